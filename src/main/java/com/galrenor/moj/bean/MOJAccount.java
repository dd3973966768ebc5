/*
 * Represents one account as sixteen private fields with a getter and setter each. It is filled
 * either through the empty constructor and setters, or through the constructor that takes all
 * sixteen values in declaration order. The two booleans are read with isVerified and
 * isVerifiedEmail and written with setIsVerified and setVerifiedEmail. toString lists all sixteen
 * fields in declaration order.
 */
package com.galrenor.moj.bean;

public class MOJAccount {

    /**
     * AccountId, NationalId and Mobile are longs and hold whole numbers only; a number stored in
     * Mobile keeps no leading zeros.
     */
    private long AccountId;
    private String ReferenceNumber;
    private long NationalId;
    private String FirstName;
    private long Mobile;
    private String Email;
    private String Password;
    private String District;
    private String City;
    /**
     * IsHome is a String rather than a boolean, so any check against it compares text.
     */
    private String IsHome;
    private String Details;
    private String DeviceId;
    /**
     * VerificationCode defaults to 0 when the empty constructor is used, and the two flags below
     * default to false.
     */
    private int VerificationCode;
    private boolean IsVerified;
    private boolean VerifiedEmail;
    private String IMEI;

    public long getAccountId() {
        return AccountId;
    }

    public String getCity() {
        return City;
    }

    public String getDetails() {
        return Details;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public String getDistrict() {
        return District;
    }

    public String getEmail() {
        return Email;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getIMEI() {
        return IMEI;
    }

    public String getIsHome() {
        return IsHome;
    }

    public long getMobile() {
        return Mobile;
    }

    public long getNationalId() {
        return NationalId;
    }

    public String getPassword() {
        return Password;
    }

    public String getReferenceNumber() {
        return ReferenceNumber;
    }

    public int getVerificationCode() {
        return VerificationCode;
    }

    /**
     * Returns the value last passed to setIsVerified, or false if it was never set.
     */
    public boolean isVerified() {
        return IsVerified;
    }

    public boolean isVerifiedEmail() {
        return VerifiedEmail;
    }

    public void setAccountId(long accountId) {
        AccountId = accountId;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setDetails(String details) {
        Details = details;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public void setIsHome(String isHome) {
        IsHome = isHome;
    }

    public void setIsVerified(boolean verified) {
        IsVerified = verified;
    }

    public void setMobile(long mobile) {
        Mobile = mobile;
    }

    public void setNationalId(long nationalId) {
        NationalId = nationalId;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setReferenceNumber(String referenceNumber) {
        ReferenceNumber = referenceNumber;
    }

    public void setVerificationCode(int verificationCode) {
        VerificationCode = verificationCode;
    }

    public void setVerifiedEmail(boolean verifiedEmail) {
        VerifiedEmail = verifiedEmail;
    }

    /**
     * Each String field is quoted and each number or boolean is written bare; a null String
     * appears as null.
     */
    @Override
    public String toString() {
        return "MOJAccount{" +
                "AccountId=" + AccountId +
                ", ReferenceNumber='" + ReferenceNumber + '\'' +
                ", NationalId=" + NationalId +
                ", FirstName='" + FirstName + '\'' +
                ", Mobile=" + Mobile +
                ", Email='" + Email + '\'' +
                ", Password='" + Password + '\'' +
                ", District='" + District + '\'' +
                ", City='" + City + '\'' +
                ", IsHome='" + IsHome + '\'' +
                ", Details='" + Details + '\'' +
                ", DeviceId='" + DeviceId + '\'' +
                ", VerificationCode=" + VerificationCode +
                ", IsVerified=" + IsVerified +
                ", VerifiedEmail=" + VerifiedEmail +
                ", IMEI='" + IMEI + '\'' +
                '}';
    }

    /**
     * Parameters follow field declaration order. Several adjacent ones share a type, such as the
     * Strings from District to DeviceId and the booleans IsVerified and VerifiedEmail, so swapping
     * two of them compiles and puts values in the wrong fields.
     */
    public MOJAccount(long AccountId, String ReferenceNumber, long NationalId, String FirstName, long Mobile, String Email, String Password,
                      String District, String City, String IsHome, String Details, String DeviceId,
                      int VerificationCode, boolean IsVerified, boolean VerifiedEmail, String IMEI) {
        this.AccountId = AccountId;
        this.ReferenceNumber = ReferenceNumber;
        this.NationalId = NationalId;
        this.FirstName = FirstName;
        this.Mobile = Mobile;
        this.Email = Email;
        this.Password = Password;
        this.District = District;
        this.City = City;
        this.IsHome = IsHome;
        this.Details = Details;
        this.DeviceId = DeviceId;
        this.VerificationCode = VerificationCode;
        this.IsVerified = IsVerified;
        this.VerifiedEmail = VerifiedEmail;
        this.IMEI = IMEI;
    }

    /**
     * Leaves numbers at 0, flags false and Strings null until setters run.
     */
    public MOJAccount() {

    }
}
