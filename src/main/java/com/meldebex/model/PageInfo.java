/*
 * A serializable holder of one page image URL; it has a getter but no setter.
 */
package com.meldebex.model;

import java.io.Serializable;

/**
 * One homework page of a Task.
 */
public class PageInfo implements Serializable {

    private String pageurl;//页面图片

    public String getPageurl() {
        return pageurl;
    }
}
