/*
 * Plain serializable holder for one appointment customer's ids, names, email and phone, with no
 * logic.
 */
package com.galrenor.moj.bean;

import java.io.Serializable;

public class AppointmentCustomer implements Serializable {

    public int Id;

    public String PublicId;

    public String FirstName;

    public String LastName;

    public String Email;

    public String ExternalId;

    public String Phone;
}
