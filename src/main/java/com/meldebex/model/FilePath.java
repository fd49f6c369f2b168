/*
 * Gson fills these fields by name from the response JSON, so the names must stay description,
 * data, success and file_path.
 */
package com.meldebex.model;

import java.util.List;

/**
 * The upload server's answer: {"description":"成功","data":{"success":[{"file_path":URL}]}}.
 */
public class FilePath {

    public String description;

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<Item> success;

        public List<Item> getSuccess() {
            return success;
        }
    }

    public static class Item {

        public String file_path;
    }
}
