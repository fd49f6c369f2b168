/*
 * Extends BmobUser with profile fields. BmobUser supplies the username, the password and the login
 * call that LoginActivity uses, and getCurrentUser(UserB.class) rebuilds this type from the cached
 * session. Field names double as Bmob column names.
 */
package com.meldebex.model;

import cn.bmob.v3.BmobUser;

import java.util.ArrayList;

/**
 * The tutor's account row. uid is assigned by the backend, so it has no setter.
 */
public class UserB extends BmobUser {

    private String nickName;//昵称

    private String sex;

    private String city;

    private String profiles;//简介

    private String icourl;//头像

    private Integer uid;

    /**
     * Null until it is set; no default list is created.
     */
    private ArrayList<String> listSubject;//答题科目

    /**
     * Starts as an empty AccountMessage rather than null, so getAccountMessage().getAuth() is
     * false on a new object.
     */
    private AccountMessage accountMessage = new AccountMessage();

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProfiles() {
        return profiles;
    }

    public void setProfiles(String profiles) {
        this.profiles = profiles;
    }

    public String getIcourl() {
        return icourl;
    }

    public void setIcourl(String icourl) {
        this.icourl = icourl;
    }

    public Integer getUid() {
        return uid;
    }

    public ArrayList<String> getListSubject() {
        return listSubject;
    }

    public void setListSubject(ArrayList<String> listSubject) {
        this.listSubject = listSubject;
    }

    public AccountMessage getAccountMessage() {
        return accountMessage;
    }

    public void setAccountMessage(AccountMessage accountMessage) {
        this.accountMessage = accountMessage;
    }
}
