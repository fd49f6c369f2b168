/*
 * Bmob-stored, serializable bean for one task. It holds a subject, content, type, state, reward,
 * remarks and a list of PageInfo pages, and links to a UserB and, through answerobjid, to an
 * answer. Accessors only store and return values, with no state or price rules enforced here.
 */
package com.meldebex.model;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;
import java.util.ArrayList;

public class Task extends BmobObject implements Serializable{
    
    private Integer taskid;//id
    
    private String subject;
    
    private String content;//内容
    
    private String state;//状态
    
    private String jduserid;//用户B id
    
    private String evaMsg;//解答评价
    
    /**
     * Wrapper type, so an unset price is null, and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer price;//赏金
    
    private UserB userB;

    private String type;//任务类型
    
    private String bzMsg;// 备注信息

	/**
	 * Serializing a Task also serializes each PageInfo in this list, so that class must be
	 * Serializable too.
	 */
	private ArrayList<PageInfo> pagepiclist;// 页面信息

	/**
	 * Held as a String, unlike the Integer answerid of Answer, so the two can't be compared
	 * without a conversion.
	 */
	private String answerobjid;//作答id
    
    public String getAnswerobjid() {
		return answerobjid;
	}

	public void setAnswerobjid(String answerobjid) {
		this.answerobjid = answerobjid;
	}

	public String getBzMsg() {
		return bzMsg;
	}

	public void setBzMsg(String bzMsg) {
		this.bzMsg = bzMsg;
	}
    
    public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArrayList<PageInfo> getPagepiclist() {
		return pagepiclist;
	}

	public void setPagepiclist(ArrayList<PageInfo> pagepiclist) {
		this.pagepiclist = pagepiclist;
	}
    
    public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

    public UserB getUserB() {
		return userB;
	}

	public void setUserB(UserB userB) {
		this.userB = userB;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getTaskid() {
		return taskid;
	}

	public void setTaskid(Integer taskid) {
		this.taskid = taskid;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getJduserid() {
		return jduserid;
	}

	public void setJduserid(String jduserid) {
		this.jduserid = jduserid;
	}

	public String getEvaMsg() {
		return evaMsg;
	}

	public void setEvaMsg(String evaMsg) {
		this.evaMsg = evaMsg;
	}
}
