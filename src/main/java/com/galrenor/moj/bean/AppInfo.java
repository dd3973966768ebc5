/*
 * Carries two boolean status flags, the Reason, Version, DicHash and SMSLink strings, an int
 * DeviceType and a list of DicItem entries, each exposed through a getter and setter that store or
 * return the value unchanged.
 */
package com.galrenor.moj.bean;

import java.util.ArrayList;

public class AppInfo{

    private boolean IsVersionActive; //boolean
    private boolean IsAppActive; //boolean
    private String Reason;//string
    private String Version;//string
    private String DicHash;//string
    private String SMSLink;//string
    private int DeviceType;
    private ArrayList<DicItem> DicItem ;

    public int getDeviceType() {
        return DeviceType;
    }

    public String getDicHash() {
        return DicHash;
    }

    /**
     * The getter and setter spell out the list type with fully qualified names; both refer to the
     * same ArrayList of DicItem as the field named DicItem, and they hand that list over by
     * reference.
     */
    public java.util.ArrayList<com.galrenor.moj.bean.DicItem> getDicItem() {
        return DicItem;
    }

    public String getReason() {
        return Reason;
    }

    public String getSMSLink() {
        return SMSLink;
    }

    public String getVersion() {
        return Version;
    }

    /**
     * Under JavaBeans naming, these boolean accessors expose properties named appActive and
     * versionActive, while the fields themselves are named IsAppActive and IsVersionActive.
     */
    public boolean isAppActive() {
        return IsAppActive;
    }

    public boolean isVersionActive() {
        return IsVersionActive;
    }

    public void setAppActive(boolean appActive) {
        IsAppActive = appActive;
    }

    public void setDeviceType(int deviceType) {
        DeviceType = deviceType;
    }

    public void setDicHash(String dicHash) {
        DicHash = dicHash;
    }

    public void setDicItem(java.util.ArrayList<com.galrenor.moj.bean.DicItem> dicItem) {
        DicItem = dicItem;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public void setSMSLink(String SMSLink) {
        this.SMSLink = SMSLink;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public void setVersionActive(boolean versionActive) {
        IsVersionActive = versionActive;
    }
}
