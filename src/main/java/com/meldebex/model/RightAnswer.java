/*
 * Bmob-stored, serializable bean for one page of an answer. It holds a picture URL, a page URL, a
 * UserB and a list of PointInfo marks. Accessors have no logic, and two getter/setter pairs share
 * the single rAnswerid field.
 */
package com.meldebex.model;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;
import java.util.ArrayList;

public class RightAnswer extends BmobObject implements Serializable{
    
	private Integer rAnswerid;//id
    
	private String taskid;//所属任务id 
    
	private String picurl;
	
	private String pageurl;
	
	/**
	 * PointInfo is Serializable, so this list is written out with the object when it is
	 * serialized.
	 */
	private ArrayList<PointInfo> pointInfos;

	private UserB userB;
	
	

	public String getPageurl() {
		return pageurl;
	}

	public void setPageurl(String pageurl) {
		this.pageurl = pageurl;
	}

	public Integer getrAnswerid() {
		return rAnswerid;
	}

	public void setrAnswerid(Integer rAnswerid) {
		this.rAnswerid = rAnswerid;
	}

	public ArrayList<PointInfo> getPointInfos() {
		return pointInfos;
	}

	public void setPointInfos(ArrayList<PointInfo> pointInfos) {
		this.pointInfos = pointInfos;
	}

	public UserB getUserB() {
		return userB;
	}

	public void setUserB(UserB userB) {
		this.userB = userB;
	}

	/**
	 * A non-static inner class, so an instance can only be created through an existing
	 * RightAnswer. It is not Serializable, and no field here holds one.
	 */
	public class Yyinfo{
    	
    	private Integer id;

    	private String yyurl;//语音的链接

		public Integer getId() {
			return id;
		}

		public void setId(Integer id) {
			this.id = id;
		}

		public String getYyurl() {
			return yyurl;
		}

		public void setYyurl(String yyurl) {
			this.yyurl = yyurl;
		}
    }

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	
	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	public Integer getRanswerid() {
		return rAnswerid;
	}

	public void setRanswerid(Integer ranswerid) {
		this.rAnswerid = ranswerid;
	}
}
