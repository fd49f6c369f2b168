/*
 * A Bmob table row for one wallet entry; Bmob maps fields to columns by name, so renaming a field
 * changes its column. Only money, msg and type have getters, which is all OrderAdapter reads;
 * worderid and userid can only be set.
 */
package com.meldebex.model;

import cn.bmob.v3.BmobObject;

/**
 * One wallet entry. money is in fen: positive for income, negative for a withdrawal (type "-1").
 */
public class Order extends BmobObject {

    private Integer money;//金额（分）

    private String msg;//说明

    private String worderid;//流水号

    private String type;//"-1" 支出

    private String userid;

    public Integer getMoney() {
        return money;
    }

    public void setMoney(Integer money) {
        this.money = money;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setWorderid(String worderid) {
        this.worderid = worderid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
