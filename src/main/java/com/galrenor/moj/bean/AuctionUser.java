/*
 * Holds a user record as public fields with no methods. Codes and ids are long, while text,
 * dtm-prefixed values and number-like values such as strNationalNo and strIbanNumber are String,
 * so all checks happen in the code that fills or reads it.
 */
package com.galrenor.moj.bean;

import java.io.Serializable;

public class AuctionUser implements Serializable {

    /**
     * Long fields default to 0 and Strings to null, so an unfilled code such as intBankCode reads
     * 0 and can't be told apart from a real code 0.
     */
    public long intUserId;
    public long intUserTypeCode;
    public long intBankCode;
    public String strUserLogin;
    public String strPassword;
    public String strEmail;
    public String strFirstName;
    public String strSecondName;
    public String strThirdName;
    public String strFamilyName;
    public long intStatusCode;
    public long intNationCode;
    public long intAddressCode;
    public String strMobile;
    public String strPhone;
    public String strNote;
    public String strNationalNo;
    public String strDocumentNumber;
    public String strIbanNumber;
    public String strOccupation;
    public String strCustomAddress;
    public long intApprovedByCourtCode;
    public long intAttorneyActive;
    public String strApprovedByCourtName;
    public long intParticipantId;
    public long intReminderDays;
    public long intGender;
    public long intNeedAuctionRequest;
    public long intApprovalPerAuction;
    public String strBankName;
    public String strBankBranch;

    //Attorney.
    public String strUserShortcutName;
    public String strAttorneyBarAssociationId;
    /**
     * The dtm fields, including the dtmRequestDateFrom and dtmRequestDateTo pair, are plain
     * Strings with no format enforced here.
     */
    public String dtmBirthEstDate;
    public long intAttorneyCode;
    public long intAttorneyStatusCode;
    public String strNationName;
    public String strStatusName;
    public String strUserTypeName;
    public String dtmStatusDate;
    public String strFullNameSelect;
    public long intAddressTypeCode;
    public long intCityCode;
    public String dtmRequestDate;
    public String dtmRequestDateFrom;
    public String dtmRequestDateTo;
    public long intDocumentTypeCode;

    public long intFlag;
    public long intValidUserPassword;
}
