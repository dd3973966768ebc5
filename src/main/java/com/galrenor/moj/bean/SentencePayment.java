/*
 * Holds one payment record in private fields with plain getters and setters, and identifies it by
 * case id alone. Amounts are doubles, ids and codes are longs, and error state is split across
 * intErrorExists and strErrorMsg. Because equals and hashCode use only intCaseId, two records for
 * the same case with different participants or amounts count as equal, so a HashSet keeps just one
 * of them.
 */
package com.galrenor.moj.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * Serializable with no serialVersionUID declared, so the JVM computes one from the class shape.
 * Adding, removing or retyping fields changes it, and older serialized forms then fail to read.
 */
public class SentencePayment implements Serializable {

    private long intNationCode;
    private long intGroupCode;
    private long intServiceType;
    private String strNationalNumber;
    private long intStatusCode;
    private long intCaseId;
    private long intNoticeSerial;
    private long intParticipantId;
    private long intUserID;
    /**
     * A free-text period, so no unit or range is enforced here.
     */
    private String strRequiredPeriod;
    /**
     * Amounts are doubles, so binary rounding applies: 0.1 + 0.2 yields 0.30000000000000004, and
     * sums or exact comparisons of amounts can be off by tiny fractions.
     */
    private double dblInterestAmount;
    private double dblRequiredAmount;
    private double dblInterestFeesAmount;
    private double dblRentFeesAmount;
    private double dblPaymentAmount;
   private String strPhoneNumber;
   private long intExistsPendingAccInMizan;
   private String strReferenceNo;
   private long intCourtCode;
   private String strCaseCaption;
   private String strCaseName;
   private String strCaseTypeName;
   private String strParticipantName;
   private String strPartyTypeName;
   private String strCourtName;
   /**
    * intRequestId, intRequestStatusCode and strRequestStatusMessage are independent, and the class
    * does not tie a code to its message, so callers set each one.
    */
   private long intRequestId;
    private long intRequestStatusCode;
   private String strRequestStatusMessage;
   private String strErrorMsg;
   /**
    * The only numeric field typed int, and its getter and setter use int as well.
    */
   private int intErrorExists;

    /**
     * The getters return fields as stored and none computes or checks anything, so an unset amount
     * reads as 0.0 and an unset String as null.
     */
    public double getDblInterestAmount() {
        return dblInterestAmount;
    }

    public double getDblInterestFeesAmount() {
        return dblInterestFeesAmount;
    }

    public double getDblPaymentAmount() {
        return dblPaymentAmount;
    }

    public double getDblRentFeesAmount() {
        return dblRentFeesAmount;
    }

    public double getDblRequiredAmount() {
        return dblRequiredAmount;
    }

    public long getIntCaseId() {
        return intCaseId;
    }

    public long getIntCourtCode() {
        return intCourtCode;
    }

    public int getIntErrorExists() {
        return intErrorExists;
    }

    public long getIntExistsPendingAccInMizan() {
        return intExistsPendingAccInMizan;
    }

    public long getIntGroupCode() {
        return intGroupCode;
    }

    public long getIntNationCode() {
        return intNationCode;
    }

    public long getIntNoticeSerial() {
        return intNoticeSerial;
    }

    public long getIntParticipantId() {
        return intParticipantId;
    }

    public long getIntRequestId() {
        return intRequestId;
    }

    public long getIntRequestStatusCode() {
        return intRequestStatusCode;
    }

    public long getIntServiceType() {
        return intServiceType;
    }

    public long getIntStatusCode() {
        return intStatusCode;
    }

    public long getIntUserID() {
        return intUserID;
    }

    public String getStrCaseCaption() {
        return strCaseCaption;
    }

    public String getStrCaseName() {
        return strCaseName;
    }

    public String getStrCaseTypeName() {
        return strCaseTypeName;
    }

    public String getStrCourtName() {
        return strCourtName;
    }

    public String getStrErrorMsg() {
        return strErrorMsg;
    }

    public String getStrNationalNumber() {
        return strNationalNumber;
    }

    public String getStrParticipantName() {
        return strParticipantName;
    }

    public String getStrPartyTypeName() {
        return strPartyTypeName;
    }

    public String getStrPhoneNumber() {
        return strPhoneNumber;
    }

    public String getStrReferenceNo() {
        return strReferenceNo;
    }

    public String getStrRequestStatusMessage() {
        return strRequestStatusMessage;
    }

    public String getStrRequiredPeriod() {
        return strRequiredPeriod;
    }

    /**
     * The setters assign without validation, so negative amounts, NaN or null strings are kept as
     * given.
     */
    public void setDblInterestAmount(double dblInterestAmount) {
        this.dblInterestAmount = dblInterestAmount;
    }

    public void setDblInterestFeesAmount(double dblInterestFeesAmount) {
        this.dblInterestFeesAmount = dblInterestFeesAmount;
    }

    public void setDblPaymentAmount(double dblPaymentAmount) {
        this.dblPaymentAmount = dblPaymentAmount;
    }

    public void setDblRentFeesAmount(double dblRentFeesAmount) {
        this.dblRentFeesAmount = dblRentFeesAmount;
    }

    public void setDblRequiredAmount(double dblRequiredAmount) {
        this.dblRequiredAmount = dblRequiredAmount;
    }

    public void setIntCaseId(long intCaseId) {
        this.intCaseId = intCaseId;
    }

    public void setIntCourtCode(long intCourtCode) {
        this.intCourtCode = intCourtCode;
    }

    public void setIntErrorExists(int intErrorExists) {
        this.intErrorExists = intErrorExists;
    }

    public void setIntExistsPendingAccInMizan(long intExistsPendingAccInMizan) {
        this.intExistsPendingAccInMizan = intExistsPendingAccInMizan;
    }

    public void setIntGroupCode(long intGroupCode) {
        this.intGroupCode = intGroupCode;
    }

    public void setIntNationCode(long intNationCode) {
        this.intNationCode = intNationCode;
    }

    public void setIntNoticeSerial(long intNoticeSerial) {
        this.intNoticeSerial = intNoticeSerial;
    }

    public void setIntParticipantId(long intParticipantId) {
        this.intParticipantId = intParticipantId;
    }

    public void setIntRequestId(long intRequestId) {
        this.intRequestId = intRequestId;
    }

    public void setIntRequestStatusCode(long intRequestStatusCode) {
        this.intRequestStatusCode = intRequestStatusCode;
    }

    public void setIntServiceType(long intServiceType) {
        this.intServiceType = intServiceType;
    }

    public void setIntStatusCode(long intStatusCode) {
        this.intStatusCode = intStatusCode;
    }

    public void setIntUserID(long intUserID) {
        this.intUserID = intUserID;
    }

    public void setStrCaseCaption(String strCaseCaption) {
        this.strCaseCaption = strCaseCaption;
    }

    public void setStrCaseName(String strCaseName) {
        this.strCaseName = strCaseName;
    }

    public void setStrCaseTypeName(String strCaseTypeName) {
        this.strCaseTypeName = strCaseTypeName;
    }

    public void setStrCourtName(String strCourtName) {
        this.strCourtName = strCourtName;
    }

    public void setStrErrorMsg(String strErrorMsg) {
        this.strErrorMsg = strErrorMsg;
    }

    public void setStrNationalNumber(String strNationalNumber) {
        this.strNationalNumber = strNationalNumber;
    }

    public void setStrParticipantName(String strParticipantName) {
        this.strParticipantName = strParticipantName;
    }

    public void setStrPartyTypeName(String strPartyTypeName) {
        this.strPartyTypeName = strPartyTypeName;
    }

    public void setStrPhoneNumber(String strPhoneNumber) {
        this.strPhoneNumber = strPhoneNumber;
    }

    public void setStrReferenceNo(String strReferenceNo) {
        this.strReferenceNo = strReferenceNo;
    }

    public void setStrRequestStatusMessage(String strRequestStatusMessage) {
        this.strRequestStatusMessage = strRequestStatusMessage;
    }

    public void setStrRequiredPeriod(String strRequiredPeriod) {
        this.strRequiredPeriod = strRequiredPeriod;
    }

    /**
     * Objects.hash wraps intCaseId in a one-element array and gives 31 + Long.hashCode(intCaseId),
     * so case id 5 hashes to 36. Equal records, as decided by equals, therefore share a hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(intCaseId);
    }

    /**
     * Equality needs the exact same runtime class, via getClass rather than instanceof, so a
     * subclass instance never equals a SentencePayment. It also needs a matching intCaseId, and
     * every other field is ignored. Calling setIntCaseId while the object is in a HashSet or is a
     * HashMap key changes its hash and makes it unfindable there.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Null or a different class returns false before the cast below, so that cast cannot throw
        // ClassCastException.
        if (o == null || getClass() != o.getClass()) return false;
        SentencePayment that = (SentencePayment) o;
        // A primitive long comparison, so no boxing or null handling is involved.
        return intCaseId == that.intCaseId;
    }
}
