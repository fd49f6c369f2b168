/*
 * Has fields but no accessors, so code never reads or writes them directly; they serve only as
 * column names in queries.
 */
package com.meldebex.model;

import cn.bmob.v3.BmobObject;

/**
 * A new-message row for one user; the backend writes it, the app only queries zt and to.
 */
public class Xiaoxi extends BmobObject {

    private String zt;//状态

    private String to;//接收用户的objectId
}
