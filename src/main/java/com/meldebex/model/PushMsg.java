/*
 * A Bmob row that is also Serializable, so one instance can be handed on whole. What data holds
 * depends on type, as the class comment lists; title and conMsg carry the text of the notice.
 */
package com.meldebex.model;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;

/**
 * A message pushed to tutors. type "888" goes to all, "1" to the user in "to" (data holds a
 * RightAnswer id), "0" to users whose subjects include data.
 */
public class PushMsg extends BmobObject implements Serializable {

    private String title;

    private String conMsg;//内容

    private String data;

    private String type;

    /**
     * Has no getter or setter, so it takes part only through Bmob's field mapping.
     */
    private String to;//接收用户的objectId

    /**
     * A boxed Integer, so a row without a pushid returns null, and unboxing that value throws.
     */
    private Integer pushid;//通知的id

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getConMsg() {
        return conMsg;
    }

    public void setConMsg(String conMsg) {
        this.conMsg = conMsg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getPushid() {
        return pushid;
    }

    public void setPushid(Integer pushid) {
        this.pushid = pushid;
    }
}
