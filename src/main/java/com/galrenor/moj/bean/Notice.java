/*
 * Holds one notice as private fields with a getter and setter each. There is no explicit
 * constructor, so an instance starts empty and is filled through setters.
 */
package com.galrenor.moj.bean;

import java.util.Date;

public class Notice {

    /**
     * dtmImageDate is a java.util.Date, while the field named Date below is a String. Java keeps
     * field and type names apart, so Date in a type position still means java.util.Date.
     */
    private Date dtmImageDate;
    private String strNoticeImage;
    /**
     * intImageSerial holds a String, while intCourtCode and intNoticeSerial hold longs that
     * default to 0.
     */
    private String intImageSerial;
    private long intCourtCode;
    private long intNoticeSerial;

    private String NoticeID;
    private String Title;
    private String Date;


    public String getDate() {
        return Date;
    }

    public Date getDtmImageDate() {
        return dtmImageDate;
    }

    public long getIntCourtCode() {
        return intCourtCode;
    }

    public String getIntImageSerial() {
        return intImageSerial;
    }

    public long getIntNoticeSerial() {
        return intNoticeSerial;
    }

    public String getNoticeID() {
        return NoticeID;
    }

    public String getStrNoticeImage() {
        return strNoticeImage;
    }

    public String getTitle() {
        return Title;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setDtmImageDate(Date dtmImageDate) {
        this.dtmImageDate = dtmImageDate;
    }

    public void setIntCourtCode(long intCourtCode) {
        this.intCourtCode = intCourtCode;
    }

    public void setIntImageSerial(String intImageSerial) {
        this.intImageSerial = intImageSerial;
    }

    public void setIntNoticeSerial(long intNoticeSerial) {
        this.intNoticeSerial = intNoticeSerial;
    }

    public void setNoticeID(String noticeID) {
        NoticeID = noticeID;
    }

    public void setStrNoticeImage(String strNoticeImage) {
        this.strNoticeImage = strNoticeImage;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
