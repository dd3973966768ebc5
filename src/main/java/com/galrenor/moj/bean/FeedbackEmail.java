/*
 * Holds the Subject, Body, Mobile, AccountId and DeviceType of one feedback message, each read and
 * written through a getter and setter that store or return the value unchanged.
 */
package com.galrenor.moj.bean;

public class FeedbackEmail  {

    private String Subject;
    private String Body;
    private String Mobile;
    /**
     * AccountId is an int that reads 0 until set, and DeviceType here is a String, while AppInfo
     * keeps its DeviceType as an int.
     */
    private int AccountId;
    private String DeviceType;

    public int getAccountId() {
        return AccountId;
    }

    public String getBody() {
        return Body;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getSubject() {
        return Subject;
    }

    public void setAccountId(int accountId) {
        AccountId = accountId;
    }

    public void setBody(String body) {
        Body = body;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }
}
