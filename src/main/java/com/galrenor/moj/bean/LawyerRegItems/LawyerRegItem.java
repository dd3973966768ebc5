/*
 * Plain data holder for an acknowledgement: status codes, message, sub-message and an int payload.
 */
package com.galrenor.moj.bean.LawyerRegItems;

public class LawyerRegItem {

    public int IntAckStatus;
    public String strAckMessage;
    public int StatusCode;
    public String strAckSubMessage;
    public int objData;
}
