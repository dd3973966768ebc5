/*
 * Carries one case attachment record as a flat set of public fields, with no methods or
 * constructor, so every field keeps its Java default (0, 0.0f or null) until code assigns it.
 * Dates with the dtm prefix are held as plain Strings, and several int-prefixed values are floats.
 */
package com.galrenor.moj.bean.CriminalPenaltyItems.detailItems;

public class CaseAttachmentDataItem {
	
	public String strDocumentNumber;
	public String dtmDocumentDate;
	public int intDocumentTypeCode;
	public int intDmsRefNo;
	public String strDocumentTypeName;
	public String dtmAttachDate;
	public int intAttachmentType;
	/**
	 * Despite the int prefix this is a float, like intPartyTypeCode, intDmsRefNoScannedProBody,
	 * intItemStatus and intAttachSerial. Whole values above 16,777,216 are not exact, so
	 * 16,777,217 is stored as 16,777,216.
	 */
	public float intAttachTypeCode;
	public String strAttachTypeName;
	public String strAttachNote;
	public float intPartyTypeCode;
	public String strPartyTypeName;
	public float intDmsRefNoScannedProBody;
	public float intItemStatus;
	public int intPageIndex;
	public int intCreatedBy;
	public String strCreatedBy;
	public int intLastUpdateBy;
	public String strLastUpdateBy;
	public String strAttachmentFor;
	public int intIsStopingDocument;
	public int intUserId;
	public int intMotionId;
	public int intUserType;
	public String strApplicantMobile;
	public String strApplicantEmail;
	
	
	public int intAttachmentForType;
	public int intAssessmentTypeCategoryID;
	public String dtmLastUpdateDate;
	public String dtmCreationDate;
	
	public int intDeletedDmsRefNo;
	public int intRelatedDocApplicationId;
	public int intDeletedDocumentDmsRefNo;
	public String strLocalFileName;
	public String strDocumentSharedPath;
	public String strDocumentPath;
	public int intIsTransfered;
	public int intDocumentStatus;
	public int intApplicationID;
	public int intDocApplicationId;
	public int intDocClocation;
	public int intDocCourtCode;
	public int intDocReg;
	public int intDocSerial;
	public int intDocYear;
	/**
	 * Typed as String despite its prefix. The same holds for arrCaseAttachmentImage and
	 * lstDocumentReferenceDataModel, which each hold one String rather than an array or list.
	 */
	public String ObjDocument;
	public int intCaseId;
	public int intHearingSerial;
	public String strAttchmentForNationalNumber;
	public int intManualDocumentStatus;
	public int intManualDocumentTypeCode;
	public String dtmManualDocumentDate;
	public String arrCaseAttachmentImage;
	public String strDocumentExtention;
	/**
	 * A separate field from intLastUpdateBy above, so assigning one leaves the other unchanged.
	 */
	public int intLastUpdatedBy;
	public int intCategoryFlag;
	public int intNjDocumentTypeCode;
	public int intNjNoOfTranslatedPages;
	public int intNjPublicPowerAttorney;
	public int intNjPrivatePowerAttorney;
	public int intNjNoOfSegnatures;
	public int intNjDocumentValue;
	public String lstDocumentReferenceDataModel;
	public int intStepNumber;
	public int intStatusSerial;
	public int intUploadChunkIdentifier;
	public float intAttachSerial;
	public int intFireForUpdate;
	public int intExperClassCode;
	public int intExpertProviderCode;
	public int intDocumentCategoryCode;
}
