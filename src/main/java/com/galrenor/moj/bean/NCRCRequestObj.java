/*
 * Holds one request as public fields that callers read and write directly, with no methods or
 * validation.
 */
package com.galrenor.moj.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field makes previously serialized instances unreadable.
 */
public class NCRCRequestObj implements Serializable {

    public int ID;
    public int ReferenceNumber;
    public String RequestDate;
    public int NationalityID;
    public int GenderId;
    public String Gender;
    public String NationalID;
    public String DocID;
    public String DocType;
    public String DocIssuingDate;
    public String DocIssuingPlace;
    public int NotificationType;
    public String FirstName;
    public String FatherName;
    public String GrandfatherName;
    public String FamilyName;
    public String FirstNameAr;
    public String FatherNameAr;
    public String GrandfatherNameAr;
    public String FamilyNameAr;
    public String DateOfBirth;
    public String PlaceOfBirth;
    public String PlaceOfBirthCity;
    public String Phone;
    public String Mobile;
    public String FullName;
    public int PlaceOfBirthId;
    public String MotherName;
    /**
     * Amount is the only floating-point field. The other numbers are ints, and the rest, including
     * every date and NationalID, are Strings.
     */
    public double Amount;
    public String Status;
    public int StatusId;
    public int UserID;
    public String Email;
    public int CertLanguage;
    public int CertPurpose;
    public String JoPlaceOfBirth;
    public String Country;
    public String City;
    public String POBox;
    public String Purpose;
    public int DeliveryAgnetID;
    public String DeliveryType;
    public String CourtName;
    public String Language;
    public String ZipCode;
    public int CourtID;
    public int RequestSeqNo;
}
