/*
 * Holds one account's login and device state in private fields reached through getters and
 * setters, with a no-argument constructor and a fourteen-argument one. Five boolean flags each
 * have two setters, such as setActive and setIsActive, and both write the same field. The full
 * constructor takes neither BirthDate nor canEditInfo, leaving them null and false until their
 * setters run.
 */
package com.galrenor.moj.bean;

public class UserLogin {
    private long AccountId;
    /**
     * Mobile and NationalId are longs, so any leading zeros are lost: a number written 0123 is
     * stored as 123.
     */
    private long Mobile;
    private String Email;
    private String Password;
    /**
     * A boxed Integer, so it starts as null and getVerificationCode can return null. Unboxing it
     * into an int before it is set throws NullPointerException.
     */
    private Integer VerificationCode;
    private boolean IsVerified;
    private boolean IsAuthorized;
    private boolean IsReset;
    private boolean IsActive;
    private long NationalId;
    private boolean IsCurrentDevice;
    private String FirstName;
    private String DeviceId;
    private int Device_Type;
    private String BirthDate;

    public long getAccountId() {
        return AccountId;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public int getDevice_Type() {
        return Device_Type;
    }

    public String getEmail() {
        return Email;
    }

    public String getFirstName() {
        return FirstName;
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

    public Integer getVerificationCode() {
        return VerificationCode;
    }

    public boolean isActive() {
        return IsActive;
    }

    public boolean isAuthorized() {
        return IsAuthorized;
    }

    /**
     * Reads canEditInfo, which is declared below the methods. Java allows this, and the field
     * defaults to false.
     */
    public boolean isCanEditInfo() {
        return canEditInfo;
    }

    public boolean isCurrentDevice() {
        return IsCurrentDevice;
    }

    public boolean isReset() {
        return IsReset;
    }

    public boolean isVerified() {
        return IsVerified;
    }

    public void setAccountId(long accountId) {
        AccountId = accountId;
    }

    public void setActive(boolean active) {
        IsActive = active;
    }

    public void setAuthorized(boolean authorized) {
        IsAuthorized = authorized;
    }

    public void setBirthDate(String birthDate) {
        BirthDate = birthDate;
    }

    public void setCanEditInfo(boolean canEditInfo) {
        this.canEditInfo = canEditInfo;
    }

    public void setCurrentDevice(boolean currentDevice) {
        IsCurrentDevice = currentDevice;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public void setDevice_Type(int device_Type) {
        Device_Type = device_Type;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setIsActive(boolean IsActive) {
        this.IsActive = IsActive;
    }

    public void setIsAuthorized(boolean IsAuthorized) {
        this.IsAuthorized = IsAuthorized;
    }

    public void setIsCurrentDevice(boolean IsCurrentDevice) {
        this.IsCurrentDevice = IsCurrentDevice;
    }

    public void setIsReset(boolean IsReset) {
        this.IsReset = IsReset;
    }

    public void setIsVerified(boolean IsVerified) {
        this.IsVerified = IsVerified;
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

    public void setReset(boolean reset) {
        IsReset = reset;
    }

    public void setVerificationCode(Integer verificationCode) {
        VerificationCode = verificationCode;
    }

    public void setVerified(boolean verified) {
        IsVerified = verified;
    }

    /**
     * Declared after the accessors that use it, and field order has no effect on behaviour. It is
     * the only boolean here without an Is-prefixed name and a second setter.
     */
    private boolean canEditInfo;

    /**
     * Leaves every field at its default: zero for the longs and Device_Type, false for the flags,
     * and null for the Strings and VerificationCode.
     */
    public UserLogin() {
    }

    /**
     * Copies each argument straight into its field without checks, so null strings or a null
     * verificationCode are stored as given.
     */
    public UserLogin(long accountId, long mobile, String email, String password, Integer verificationCode, boolean isVerified, boolean isAuthorized, boolean isReset, boolean isActive, long nationalId, boolean isCurrentDevice, String firstName, String deviceId, int device_Type) {
        AccountId = accountId;
        Mobile = mobile;
        Email = email;
        Password = password;
        VerificationCode = verificationCode;
        IsVerified = isVerified;
        IsAuthorized = isAuthorized;
        IsReset = isReset;
        IsActive = isActive;
        NationalId = nationalId;
        IsCurrentDevice = isCurrentDevice;
        FirstName = firstName;
        DeviceId = deviceId;
        Device_Type = device_Type;
    }

}
