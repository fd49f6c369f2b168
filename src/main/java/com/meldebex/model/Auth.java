/*
 * Data bean for one identity verification submission, saved through the Bmob SDK as a BmobObject
 * and Java-serializable. It ties a UserB to a real name, an ID number, three image URLs, the zfb
 * string, a review state, a type and a note. Accessors only store and return values, with no
 * checks on format or on state changes.
 */
package com.meldebex.model;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;

public class Auth extends BmobObject implements Serializable{

    /**
     * Serializing an Auth also serializes this UserB, so that class must be Serializable or
     * writing the object throws NotSerializableException.
     */
    private UserB userB;

    private String name;//真实姓名

    private String cardsNo;//身份证号

    private String idCardurl;//身份证照片

    private String stuCardUrl;//学生证照片

    private String handCardUrl;//手持身份证照

    private String zfb;//支付宝

    /**
     * Free-form string with no allowed values enforced here, so every caller must use the same
     * spellings when writing and comparing it.
     */
    private String state;//审核状态

    private String lx;//认证类型

    private String noteMsg;//说明信息

    public String getZfb() {
        return zfb;
    }

    public void setZfb(String zfb) {
        this.zfb = zfb;
    }

    public UserB getUserB() {
        return userB;
    }

    public void setUserB(UserB userB) {
        this.userB = userB;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardsNo() {
        return cardsNo;
    }

    public void setCardsNo(String cardsNo) {
        this.cardsNo = cardsNo;
    }

    public String getIdCardurl() {
        return idCardurl;
    }

    public void setIdCardurl(String idCardurl) {
        this.idCardurl = idCardurl;
    }

    public String getStuCardUrl() {
        return stuCardUrl;
    }

    public void setStuCardUrl(String stuCardUrl) {
        this.stuCardUrl = stuCardUrl;
    }

    public String getHandCardUrl() {
        return handCardUrl;
    }

    public void setHandCardUrl(String handCardUrl) {
        this.handCardUrl = handCardUrl;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLx() {
        return lx;
    }

    public void setLx(String lx) {
        this.lx = lx;
    }

    public String getNoteMsg() {
        return noteMsg;
    }

    public void setNoteMsg(String noteMsg) {
        this.noteMsg = noteMsg;
    }
}
