package com.meldebex.model;

import java.io.Serializable;

/**
 * Not a BmobObject, so it has no id of its own. It is held in RightAnswer's pointInfos list, and is
 * Serializable like RightAnswer.
 */
public class PointInfo implements Serializable {

	private String type;//类型
	
    private String rightAnswerid;
    
    private Double ptx;//坐标x

    private Double pty;//坐标y
	
	private String data;

	private String yyurl;// 语音的链接

	/**
	 * Set in epoch milliseconds when the object is built. No setter exists.
	 */
	private Long createdtime=System.currentTimeMillis();//创建时间
	
	public Long getCreatedtime() {
		return createdtime;
	}

	public String getData() {
		return data;
	}
	
	
	public void setData(String data) {
		this.data = data;
	}

	public String getYyurl() {
		return yyurl;
	}

	public void setYyurl(String yyurl) {
		this.yyurl = yyurl;
	}

	public Double getPtx() {
		return ptx;
	}

	public void setPtx(Double ptx) {
		this.ptx = ptx;
	}

	public Double getPty() {
		return pty;
	}

	public void setPty(Double pty) {
		this.pty = pty;
	}

	public String getRightAnswerid() {
		return rightAnswerid;
	}

	public void setRightAnswerid(String rightAnswerid) {
		this.rightAnswerid = rightAnswerid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
}
