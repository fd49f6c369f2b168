/*
 * Plain data bean for one answer to a task, stored through the Bmob SDK as a BmobObject and
 * Java-serializable. It links a UserB and a list of RightAnswer entries. Accessors only store and
 * return fields, with no checks or derived values, so each reference field stays null until a
 * setter or a query fills it.
 */
package com.meldebex.model;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;
import java.util.ArrayList;

public class Answer extends BmobObject implements Serializable{

    private Integer answerid;//作答id

    /**
     * Held as an Integer here, while RightAnswer keeps its taskid as a String, so matching the two
     * needs a conversion.
     */
    private Integer taskid;

    private String type;//任务类型

    private String state;//状态

    private String fduserid;//用户B id

    private String evaMsg;//用户A对解答的评价信息

    /**
     * The only primitive field, so an unset value reads as 0 rather than null.
     */
    private int evaluateNO;

    private UserB userB;

    private ArrayList<RightAnswer> rightAnswers;

    public UserB getUserB() {
        return userB;
    }

    public void setUserB(UserB userB) {
        this.userB = userB;
    }

    public Integer getTaskid() {
        return taskid;
    }

    public void setTaskid(Integer taskid) {
        this.taskid = taskid;
    }

    public Integer getAnswerid() {
        return answerid;
    }

    public void setAnswerid(Integer answerid) {
        this.answerid = answerid;
    }


    public ArrayList<RightAnswer> getRightAnswers() {
        return rightAnswers;
    }

    public void setRightAnswers(ArrayList<RightAnswer> rightAnswers) {
        this.rightAnswers = rightAnswers;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFduserid() {
        return fduserid;
    }

    public void setFduserid(String fduserid) {
        this.fduserid = fduserid;
    }

    public int getEvaluateNO() {
        return evaluateNO;
    }

    public void setEvaluateNO(int evaluateNO) {
        this.evaluateNO = evaluateNO;
    }

    public String getEvaMsg() {
        return evaMsg;
    }

    public void setEvaMsg(String evaMsg) {
        this.evaMsg = evaMsg;
    }
}
