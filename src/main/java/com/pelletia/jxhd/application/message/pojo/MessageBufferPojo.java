/*
 * Plain data holder for one row of a message buffer: nine String fields, each read and written
 * only through its own getter and setter, with no validation or conversion in between.
 */
package com.pelletia.jxhd.application.message.pojo;

/**
 * 功能描述：消息缓冲表
 */
public class MessageBufferPojo {
    /**
     * Times are kept as text; nothing here checks their format, so null or an empty string is
     * stored exactly as given.
     */
    private String createTime;
    private String detailtype;
    private String idCard;
    private String msgTitle;
    private String type;
    private String updateTime;
    private String userId;
    private String ywId;
    private String yxFlag;

    /**
     * The no-arg constructor leaves every field null until its setter runs, so a getter returns
     * null for anything not yet set.
     */
    public MessageBufferPojo() {
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getDetailtype() {
        return this.detailtype;
    }

    public String getIdCard() {
        return this.idCard;
    }

    public String getMsgTitle() {
        return this.msgTitle;
    }

    public String getType() {
        return this.type;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getYwId() {
        return this.ywId;
    }

    public String getYxFlag() {
        return this.yxFlag;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDetailtype(String detailtype) {
        this.detailtype = detailtype;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setYwId(String ywId) {
        this.ywId = ywId;
    }

    public void setYxFlag(String yxFlag) {
        this.yxFlag = yxFlag;
    }
}
