/*
 * Holds one flat record of party, attorney and document values as public fields with no methods.
 * Fields are read and written directly by other code, so nothing here checks them. No field is
 * initialised, so ints start at 0, floats at 0.0f and Strings at null.
 */
package com.galrenor.moj.bean.CriminalPenaltyItems.detailItems;

public class PartyAttorneyDataItem {
    public String dtmLastUpdateDate;
    public String dtmCreationDate;
    public String strCreatedBy;
    public int intCreatedBy;
    public String strLastUpdateBy;
    public int intLastUpdateBy;
    public int intUserType;
    public int intApplicationID;
    public int intCaseId;
    public int intDocumentCategoryCode;
    public String strDocumentExtention;
    public String strLocalFileName;
    public String strDocumentPath;
    /**
     * These float fields carry whole-number-like values but hold them exactly only up to
     * 16,777,216; beyond that, writing a larger integral value can round it.
     */
    public float intDmsRefNo;
    public float intAttorneyCode;
    public String strDocumentTypeName;
    public String strAttorneyFullName;
    public int intDocumentTypeCode;
    public float intServiceID;
    public float intParticipantId;
    public int intExperClassCode;
    public int intExpertProviderCode;
    /**
     * A float starting at 0.0f; a test such as == 1 relies on the writer storing exactly 1.0f.
     */
    public float intIsLeader;
    public String strAttorneyAddress;
    public String strAttorneyNationalNo;
    public int intAttorneyStatus;
    public int intAddressCode;
    public String strAttorneyAddressName;
    public String strDocumentSharedPath;
    public int intCourtMethod;
    public int intNotifDep;
    public int intNotifMethod;
    public int intAssessmentTypeCategoryID;
    public String strBarAssociationId;
    public String strFullName;
    public String strPartyJob;
    public String strPartyName;
    public int intSelectedParty;
    public int intRequestID;
    public String strAttorneyStatusName;
    public String strApplicantMobile;
    public String strApplicantEmail;
    public String strAddress;
    public int intPartyAge;
    public int intByAramex;
    public int intPartyNationCode;
    public int intAttorneyParticipantId;
    public String strOrignalAddress;
    public String strPartyAddress;
    public int intIsAddressCode;
    /**
     * Starts at 0 when unset, so a reader cannot distinguish an explicit first index of 0 from a
     * missing value.
     */
    public int intPageIndex;
    public String strAttorneyCityName;
    public String strPanelName;
    public String strPartyTypeName;
    public int intActiveIBANExistForAttorney;
    public int intPartyTypeCode;
    public int intIsLegalAid;
    public int intISAttorneyAddressCode;
    public int intExtraPartyTypeCode;
    public int intOrignalAddressCode;
}
