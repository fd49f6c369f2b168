/*
 * Holds the payout account number, the holder's name and a verification flag, with plain getters
 * and setters. auth starts false, so a new object counts as unverified until setAuth is called.
 */
package com.meldebex.model;

import java.io.Serializable;

/**
 * The user's payout account, kept inside UserB as a plain object (not a table of its own).
 */
public class AccountMessage implements Serializable {

    private String zfb;//支付宝账号

    private String zfbName;//支付宝姓名

    /**
     * A boxed Boolean, so setAuth(null) is accepted and readers may see null.
     */
    private Boolean auth = false;//是否已通过认证

    public String getZfb() {
        return zfb;
    }

    public void setZfb(String zfb) {
        this.zfb = zfb;
    }

    public String getZfbName() {
        return zfbName;
    }

    public void setZfbName(String zfbName) {
        this.zfbName = zfbName;
    }

    public Boolean getAuth() {
        return auth;
    }

    public void setAuth(Boolean auth) {
        this.auth = auth;
    }
}
