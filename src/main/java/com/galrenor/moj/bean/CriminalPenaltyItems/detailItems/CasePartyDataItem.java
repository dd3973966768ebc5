/*
 * Carries one case party's details as a large flat set of public fields with no methods or
 * constructor. It covers names and contact data, case and court ids, confinement periods, bail,
 * judgment and expense values, and probation and group data. Every field keeps its Java default
 * until it is assigned. Values prefixed dec and dtm are Strings, and several int-prefixed codes
 * are floats.
 */
package com.galrenor.moj.bean.CriminalPenaltyItems.detailItems;

public class CasePartyDataItem {
			public  boolean blnFormated;
			/**
			 * The full name sits beside the separate name parts, and nothing here derives it from
			 * them, so each must be assigned on its own.
			 */
			public	String strFullName;
			public int intCaseId;
			public int intParticipantId;
			public String strFirstName;
			public String strSecondName;
			public  String strThirdName;
			public  String strFamilyName;
			public  String strMotherName;
			/**
			 * A boxed Boolean, so it starts as null rather than false, and unboxing it in an if or
			 * into a boolean before it is set throws NullPointerException.
			 * blnAlloweToRemovedFromList behaves the same way.
			 */
			public  Boolean IsExist;
			public  int intAddressCode;
			public  String strAddress;
			public  String strEmail;
			public  String strPhone;
			public  String strMobile;
			public  String strPoBox;
			public  String strNationName;
			public  String strCityName;
			public  int intEducationLevelCode;
			public  String strOccupation;
			public  int intJuvEducationLevelCode;
			public  String strHealthStatus;
			public  int intSocialLevelCode;
			public  int intFamilyStatus;
			public  int intRepresesntedByStateLawyer;
			public  int intProsCourtId;
			public  int intProsCaseId;
			public  String strLeaderAttornyName;
			public  int intProsConfinedNotAllow;
			public  int intCourtsConfinedNotAllow;
			/**
			 * Despite the int prefix this is a float, as are intSelected, intAddressType,
			 * intCityCode, intIsPerson, intItemStatus and intValueChanged. Whole values up to
			 * 16,777,216 are exact, but == against a computed float can miss.
			 */
			public  float intPartyTypeCode;
			public  String strPartyTypeName;
			public  int intNpPartyCapacityId;
			public  String strNpPartyCapacityName;
			public  String strNpPartyCapacityOtherName;
			public  String strPartyRepresent;
			public  String strNpPartyRepresentName;
			public  String strNpPartyRepresentNote;
			public  String strNationalNo;
			public  int intNpPartyRepresentCode;
			public  String strDefendantNote;
			/**
			 * This field, intOldAddressCode, intOldJudgmentTypeCode and intOldNationNumber are
			 * plain ints independent of their current counterparts, and nothing here keeps each
			 * pair in step.
			 */
			public  int intOldParticipantId;
			public  int intIsOfficer;
			public  int intExecPartyTypeCode;
			public String strExecPartyTypeName;
			public  int intSignerRoleCode;
			public  float intSelected;
			public  int intExtraPartyTypeCode;
			public  float intAddressType;
			public  String strAddressTypeName;
			public  float intCityCode;
			public  int intCreatedBy;
			public  int intGroupCode;
			public  float intIsPerson;
			public  String strCreatedBy;
			public  String strLastUpdateBy;
			public  String strStatusName;
			public  int intDmsRefNoDocument;
			public  String strApplicantMobile;
			public  String strApplicantEmail;
			
			
			public  int  intMaxPunishmentPeriod;
			public  String dtmLastUpdateDate;
			public  String dtmCreationDate;
			public  String dtmCaseDate;
			public  Boolean blnAlloweToRemovedFromList;
			public  int intNationCode;
			public  String strCaseName;
			public  String strCaseTypeName;
			public  String strCourtName;
			public  float intItemStatus;
			public  String strCaseClaims;
			public int intSignerParticipantId;
			public int intCourtId;
			public int intCourtTypeCode;
			public int intCaseSerial;
			public int intCaseYear;
			public int intGender;
			public int intJuvenile;
			public int intRelationshipId;
			public int intParentParticipantId;
			public int intAddPartyDirectToCase;
			public int intRelatedTo;
			public int intIsPrimary;
			public int intCourtCaseId;
			public int intJudgmentTypeCode;
			public String dtmLastIntrestDate;
			public String strJudgment;
			/**
			 * A String like the other dec fields, so arithmetic needs a parse first. new
			 * BigDecimal(decBailValue) throws NullPointerException on null and
			 * NumberFormatException on an empty string.
			 */
			public String  decBailValue;
			public int intBailTypeCode;
			public String strBailNote;
			public int intUserType;
			public String strClassName;
			public String strGroupName;
			public String dtmBirthEstDate;
			public int intProbationOfficerReport;
			public int intPrimaryParticipantId;
			public int intGroupJudgedIntrestRate;
			public int intRegBookCode;
			public String strSignerParticipantName;
			public int intDocumentTypeCode;
			public int intParentTotalShares;
			public String arrDocumentScannedImage;
			/**
			 * These primitive booleans default to false, unlike the boxed IsExist and
			 * blnAlloweToRemovedFromList, which default to null.
			 */
			public boolean blnAddedAsGroup;
			public boolean blnAttorneyRequiredChecked;
			public boolean blnFlagChecked;
			public boolean blnIsReplaceParticipantScreen;
			public boolean blnProbationOfficerChecked;
			/**
			 * The monetary and share values from here down are Strings too, so their format and
			 * precision stay exactly as supplied.
			 */
			public String decCaseValue;
			public String decGroupAttorneyExpenses;
			public String decGroupOtherExpenses;
			public String decNoOfShares;
			public String decOriginalAttorneyExpenses;
			public String decOriginalJudgedExpenses;
			public String decOriginalOtherExpenses;
			public String dtmBailDate;
			public String dtmGroupStartDateIntrest;
			public String dtmJudjmentDate;
			public int intActive;
			public int intAttorneyRequiredId;
			public int intDeletedDmsRefNo;
			/**
			 * intFireForUpdate and intUploadChunkIdentifier also appear in CaseAttachmentDataItem
			 * with the same int type.
			 */
			public int intFireForUpdate;
			public int intGroupTypeCode;
			public int intIsDead;
			public int intIsExtensionMotion;
			public int intIsPartyConfined;
			public int intJudgmentTypeAllowExecutionAmbiguity;
			public int intJudgmentTypeAllowObjection;
			public int intJudgmentTypeAllowRetrial;
			public int intJuvenileDispositionDataSaved;
			public int intLastUpdateBy;
			public int intOffensPlace;
			public int intOffenseWayCode;
			public int intOfficerNumber;
			public int intOldAddressCode;
			public int intOldJudgmentTypeCode;
			public int intOldNationNumber;
			public int intOrgPartyTypeCode;
			public int intOriginalJudgmentTypeCode;
			public int intParentGroupCode;
			public int intProbationOfficerId;
			public int intProsConfinedExtensionMax;
			public int intProsConfinedPeriod;
			public int intProsConfinedPeriodMax;
			public int intProsExtensionPeriod;
			public int intRelatedParticipantId;
			public int intSerial;
			public int intTakafolGroupTypeCode;
			public int intUploadChunkIdentifier;
			public float intValueChanged;
			public String strAttorneyRequired;
			public String strEndTypeName;
			public String strFormatedFullName;
			public String strFullNameArabicSound;
			public String strGroupJudgedAmount;
			public String strGroupTaxableAmount;
			public String strJudgeGroupName;
			public String strJudgmentTypeText;
			public String strOffensAddress;
			public String strOffensePlace;
			public String strPartyNote;
			public String strProbationOfficer;
			public String strProbationOfficerNote;
			public String strRemainTaxableAmount;
			public String strSignerRoleName;
	
}
