/*
 * Gson-mapped set of OpenID ID-token claims, standard ones such as iss, sub, exp and iat plus
 * names, national number, contact and lawsuit id. Read-only getters expose part of it, and
 * toUserLogin turns it into the app's UserLogin. Every field carries @Expose, so a Gson built with
 * excludeFieldsWithoutExposeAnnotation still maps all of them.
 */
package com.galrenor.moj.idm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galrenor.moj.bean.UserLogin;

import app.common.AppState;

public class IdmClaims {

    @Expose
    @SerializedName("iss")
    private String issuer;

    @Expose
    @SerializedName("sub")
    private String subject;

    /**
     * exp and iat are JWT numeric dates, held as longs; an absent claim leaves 0.
     */
    @Expose
    @SerializedName("exp")
    private long expiry;

    @Expose
    @SerializedName("iat")
    private long issuedAt;

    @Expose
    @SerializedName("gender")
    private String gender;

    @Expose
    @SerializedName("birthdate")
    private String birthDate;

    @Expose
    @SerializedName("egovUserFN_ar")
    private String firstNameAr;

    @Expose
    @SerializedName("egovUserSN_ar")
    private String secondNameAr;

    @Expose
    @SerializedName("egovUserTN_ar")
    private String thirdNameAr;

    @Expose
    @SerializedName("egovUserLN_ar")
    private String lastNameAr;

    @Expose
    @SerializedName("userFullName")
    private String fullName;

    @Expose
    @SerializedName("userNationalNumber")
    private String nationalNumber;

    @Expose
    @SerializedName("mobile")
    private String mobile;

    @Expose
    @SerializedName("mail")
    private String email;

    @Expose
    @SerializedName("at_hash")
    private String atHash;

    @Expose
    @SerializedName("rt_hash")
    private String rtHash;

    /**
     * Defaults to 0 when the claim is absent; setLawsuitId is the only setter, so callers can fill
     * it after parsing.
     */
    @Expose
    @SerializedName("lawsuitId")
    private long lawsuitId;

    @Expose
    @SerializedName("aud")
    private String audience;

    public String getBirthDate() {
        return this.birthDate;
    }

    public String getSubject() {
        return this.subject;
    }

    /**
     * Returns the Arabic first name claim, egovUserFN_ar.
     */
    public String getFirstName() {
        return this.firstNameAr;
    }

    public long getExpiry() {
        return this.expiry;
    }

    public long getLawsuitId() {
        return this.lawsuitId;
    }

    public String getEmail() {
        return this.email;
    }

    public String getMobile() {
        return this.mobile;
    }

    /**
     * Returns the userNationalNumber claim as a string.
     */
    public String getNationalId() {
        return this.nationalNumber;
    }

    public void setLawsuitId(long id) {
        this.lawsuitId = id;
    }

    /**
     * Long.valueOf drops leading zeros, for example a mobile of "00123" becomes 123. A null or
     * non-numeric mobile or national number throws NumberFormatException. The device id comes from
     * AppState.alternateErrorCode, not from the claims.
     */
    public UserLogin toUserLogin() {
        UserLogin result = new UserLogin();
        result.setAccountId(this.getLawsuitId());
        result.setMobile(Long.valueOf(this.getMobile()));
        result.setEmail(this.getEmail());
        result.setNationalId(Long.valueOf(this.getNationalId()));
        result.setFirstName( this.getFirstName());
        result.setDeviceId(AppState.alternateErrorCode);
        result.setBirthDate(this.getBirthDate());
        return result;
    }
}
