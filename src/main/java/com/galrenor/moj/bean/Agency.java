/*
 * Holds one notary document record as ten String fields, each read and written through a plain
 * getter and setter that stores or returns the value unchanged, with no checks or conversion. No
 * field is derived from another, so each value stays null until its setter runs, and toString just
 * joins the current values into one line.
 */
package com.galrenor.moj.bean;

public class Agency{

    /**
     * All ten fields are Strings, including the ID and date fields, so any parsing or formatting
     * of them happens in the code that fills or reads this class.
     */
    private String
            DocumentID, NotaryDepartment,
            DocumentDate, DocumentStatus,
            PartyType,PartyTypetwo, Parties;
    private String DocumentType;
    private String DocumentGeneralType;
    private String DocumentGeneralTypeID;

    /**
     * The accessor names follow the JavaBeans pattern, so a tool that reads properties through
     * accessors sees documentDate rather than the capitalized field name DocumentDate.
     */
    public String getDocumentDate() {
        return DocumentDate;
    }

    public String getDocumentGeneralType() {

         return DocumentGeneralType;
    }

    public String getDocumentGeneralTypeID() {
        return DocumentGeneralTypeID;
    }

    public String getDocumentID() {
        return DocumentID;
    }

    public String getDocumentStatus() {
        return DocumentStatus;
    }

    public String getDocumentType() {
        return DocumentType;
    }

    public String getNotaryDepartment() {
        return NotaryDepartment;
    }

    public String getParties() {
        return Parties;
    }

    public String getPartyType() {
        return PartyType;
    }

    public String getPartyTypetwo() {
        return PartyTypetwo;
    }

    public void setDocumentDate(String documentDate) {
        DocumentDate = documentDate;
    }

    public void setDocumentGeneralType(String documentGeneralType) {
        DocumentGeneralType = documentGeneralType;
    }

    public void setDocumentGeneralTypeID(String documentGeneralTypeID) {
        DocumentGeneralTypeID = documentGeneralTypeID;
    }

    public void setDocumentID(String documentID) {
        DocumentID = documentID;
    }

    public void setDocumentStatus(String documentStatus) {
        DocumentStatus = documentStatus;
    }

    public void setDocumentType(String documentType) {
        DocumentType = documentType;
    }

    public void setNotaryDepartment(String notaryDepartment) {
        NotaryDepartment = notaryDepartment;
    }

    public void setParties(String parties) {
        Parties = parties;
    }

    public void setPartyType(String partyType) {
        PartyType = partyType;
    }

    public void setPartyTypetwo(String partyTypetwo) {
        PartyTypetwo = partyTypetwo;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes after its name, and Java string concatenation
        // prints an unset field as null, so a record with only DocumentID set to 12 gives
        // Agency{DocumentID='12', NotaryDepartment='null', ...}.
        return "Agency{" +
                "DocumentID='" + DocumentID + '\'' +
                ", NotaryDepartment='" + NotaryDepartment + '\'' +
                ", DocumentType='" + DocumentType + '\'' +
                ", DocumentDate='" + DocumentDate + '\'' +
                ", DocumentStatus='" + DocumentStatus + '\'' +
                ", PartyType='" + PartyType + '\'' +
                ", PartyTypetwo='" + PartyTypetwo + '\'' +
                ", Parties='" + Parties + '\'' +
                ", DocumentGeneralType='" + DocumentGeneralType + '\'' +
                '}';
    }
}
