/*
 * Holds one rent record as nine private fields with getters and setters. There is no explicit
 * constructor, so an instance starts with numbers at 0 and Strings null and is filled through
 * setters. toString lists the nine fields in declaration order.
 */
package com.galrenor.moj.bean;

public class Rent {

    /**
     * AccountId is an int here, while MOJAccount stores AccountId as a long, so copying from there
     * needs a narrowing cast.
     */
    private int AccountId;
    /**
     * NationalId is a long, the same type as MOJAccount.NationalId.
     */
    private long NationalId;
    private String CourtName;
    private String RenterName;
    private String PayerName;
    private String FileNumber;
    /**
     * Amount, Duration and LastPaymentDate are Strings, so arithmetic or date comparison needs
     * parsing first.
     */
    private String Amount;
    private String Duration;
    private String LastPaymentDate;


    public int getAccountId() {
        return AccountId;
    }

    public String getAmount() {
        return Amount;
    }

    public String getCourtName() {
        return CourtName;
    }

    public String getDuration() {
        return Duration;
    }

    public String getFileNumber() {
        return FileNumber;
    }

    public String getLastPaymentDate() {
        return LastPaymentDate;
    }

    public long getNationalId() {
        return NationalId;
    }

    public String getPayerName() {
        return PayerName;
    }

    public String getRenterName() {
        return RenterName;
    }

    public void setAccountId(int accountId) {
        AccountId = accountId;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public void setCourtName(String courtName) {
        CourtName = courtName;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public void setFileNumber(String fileNumber) {
        FileNumber = fileNumber;
    }

    public void setLastPaymentDate(String lastPaymentDate) {
        LastPaymentDate = lastPaymentDate;
    }

    public void setNationalId(long nationalId) {
        NationalId = nationalId;
    }

    public void setPayerName(String payerName) {
        PayerName = payerName;
    }

    public void setRenterName(String renterName) {
        RenterName = renterName;
    }

    /**
     * Numbers are written bare and Strings in quotes; a null String prints as null.
     */
    @Override
    public String toString() {
        return "Rent{" +
                "AccountId=" + AccountId +
                ", NationalId=" + NationalId +
                ", CourtName='" + CourtName + '\'' +
                ", RenterName='" + RenterName + '\'' +
                ", PayerName='" + PayerName + '\'' +
                ", FileNumber='" + FileNumber + '\'' +
                ", Amount='" + Amount + '\'' +
                ", Duration='" + Duration + '\'' +
                ", LastPaymentDate='" + LastPaymentDate + '\'' +
                '}';
    }
}
