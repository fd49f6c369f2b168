/*
 * An immutable pair of strings set once in the constructor; neither is checked, so either may be
 * null.
 */
package com.meldebex.model;

/**
 * An EventBus event: msg names what happened, data carries the object it concerns.
 */
public class MSGdata {

    private String msg;

    private String data;

    public MSGdata(String msg, String data) {
        this.msg = msg;
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
