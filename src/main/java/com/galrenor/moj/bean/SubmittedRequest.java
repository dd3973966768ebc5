/*
 * A public-field request record with no methods, whose dates are Strings and which is Serializable
 * without an explicit serialVersionUID.
 */
package com.galrenor.moj.bean;

import java.io.Serializable;

public class SubmittedRequest implements Serializable {
    public int RequestNumber;
    public String Status;
    public String StatusDate;
    public String CourtName;
    public String DeliveryStatus;
    public String DeliveryType;
    public String Name;
    public String Nationality;
    public String Purpose;
    public String RequestDate;
}
