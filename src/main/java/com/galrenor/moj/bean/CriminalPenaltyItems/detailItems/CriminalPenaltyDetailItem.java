/*
 * Holds one flat record of criminal case detail values as public fields, with no methods beyond an
 * empty constructor. Other code writes and reads the fields directly, so nothing here validates,
 * converts or links one value to another. Numeric values use int, float or double, flags use int
 * or boolean, and many values are kept as String, so any parsing or range checking is left to the
 * caller. No field has an initializer, so every field starts at its Java default (0, 0.0f, 0.0,
 * false or null) until something assigns it.
 */
package com.galrenor.moj.bean.CriminalPenaltyItems.detailItems;

public class CriminalPenaltyDetailItem {

    /**
     * Every int field here starts at 0 and is never checked, so a code of 0 cannot be told apart
     * from a value that was never set; callers needing an "absent" state must track it themselves.
     */
    public int intEndTypeCode;
    /**
     * These two fields are spelled in upper case unlike their neighbours; since there are no
     * accessors, every reader and writer must use this exact identifier, and renaming it breaks
     * all direct field references.
     */
    public String CTYPE_DESC;
    public String CLOCATION_NAME;
    public int intPanelCode;

    /**
     * The String fields start as null, so code that concatenates or compares them must guard
     * against null before use.
     */
    public String strRenewedFromBk;
    public String strRenewedToBk;
    public String strTransferedFromBkPros;
    public String strTransferedFromBkMotion;
    public String strTransferedFromBkMotionSameCourt;
    public String strCourtNameTransfFromPros;
    public String strCourtNameTransfFromMotion;
    public String strCourtNameTransfFromMotionSameCourt;
    public String strProsNotes;
    public String strAcquisionDecisionNo;
    public String strJudgeName;
    public String strOldJudgmentSummary;
    public String strPanelName;
    public String strCaseName;
    public int intCaseId;
    public int intCaseTypeCode;
    public int intCaseTypeCodeApp;
    public int intCaseSerial;
    public int intCaseYear;
    public String strCaseCyclicNo;
    public String strVehicleNumber;
    public String strSheetNumber;
    public String strDlNumber;
    public int intUserTypeCode;
    public int intExecCaseFromCaseId;
    public int intHaveExecAmbiguityDispositionType;
    public String strExecCaseFromCaseName;
    public int intIsAccelerationCase;
    public int intDomesticViolence;
    public int intIsJointOwnerShipCase;
    public int intIsFinancialCrime;
    public int intIsMoneyLaundering;
    public int intIsTreasury;
    public String strJudgmentSummary;
    /**
     * Kept as String, so whatever text the writer supplies is stored unchanged; comparing two such
     * values with compareTo is lexical, for example "9" sorts after "10", so any ordering by time
     * needs parsing first.
     */
    public String dtmCaseDate;
    public int intValidForTransfer;
    public String strCaseFlowCaseName;
    public int intTransferToCaseFlowCaseId;
    public int intProsSerial;
    public int intProsYear;
    public String dtmProsDate;
    public String dtmLastUpdateDate;
    public String strRequestRejectReason;
    public int intRequestSerial;
    public int intRequestYear;
    public String dtmCreationDate;
    public int intAgSerial;
    public int intAgYear;
    public int intAgRegBookCode;
    public int intRegBookCode;
    public String strRegBookName;
    public int intProsRegBookCode;
    public String strVillageName;
    public int intCaseProcessCode;
    public String strCaseProcessName;
    public int intProsCode;
    public String strHodCode;
    public int intLandCode;
    public int intPsCode;
    public String strPsNumber;
    public int intAgCode;
    public String strSectCode;
    public int intRenewedFrom;
    public int intRenewedTo;
    public String strBaseCaseNumber;
    public String strBaseCourtName;
    public String strBaseRegistryBook;
    public String strCivilCaseName;
    public int intCriminalJuvCaseId;
    public String strCriminalJuvCaseName;
    public String strCrimJuvCourtName;
    public int intFccCaseId;
    public String strFccCaseNote;
    public int intPartyType;
    public int intPartyTypeCode;
    public String strPartyTypeName;
    public int intCaseNameCodeForSorting;
    public int intJudgmentClosed;
    public int intAccountExist;
    public String dtmJudgmentDate;
    public int intTransferedFrom;
    public int intOrgTransferedFrom;
    public String strTransferedFromBk;
    public int intSourceCourtCode;
    public String strSourceCaseName;
    public String strSourceJudgment;
    public String strSourceCourtTypeName;
    public int intMediationCaseId;
    public String strMediatorName;
    public int intCaseIdForRenewal;
    public String dtmAgDate;
    public int intRequestId;
    public String strTrackingNo;
    public String strApplicantMobile;
    public String strApplicantEmail;
    public String strCaseNote;
    /**
     * dtmCaseDateFrom and dtmCaseDateTo are independent Strings; nothing here checks that both are
     * set or that one comes before the other.
     */
    public String dtmCaseDateFrom;
    public String dtmCaseDateTo;
    /**
     * A boolean field defaults to false, so an instance that was never filled reads as false here
     * rather than as unknown.
     */
    public boolean blnIsCompanyExist;
    public String strAgNotes;
    public int intIsJudgmentClosed;
    public int intEntryYear;
    public int intGroupCode;
    public String strVillCode;
    public String strPlotName;
    public String strDeptCode;
    public String strBasinName;
    public String strDistrectCode;
    public String strBasinNumber;
    public String strSubBasinNumber;
    public int intLastUpdateBy;
    public String strCourtName;
    public int intStatusCode;
    public String strStatusName;
    public int intCreatedBy;
    public String strCreatedBy;
    public String strMizanSourceCourtName;
    public int intSTCaseYear;
    public int intSTCaseSerial;
    public int intSTCaseRegBookCode;
    public int intSTCourtTypeCode;
    public int intSTCourtCode;
    public int intSTCourtLocationCode;
    public String strCaseCaption;
    public String strSTCourtName;
    public int intSourceMotionRegBook;
    public String strStStatusName;
    public String strLastUpdateBy;
    public int intParticpantId;
    public String strParticpantName;
    public int intUserType;
    public int intProsCaseId;
    public int intCauseOfHonor;
    public int intManualCaseSerial;
    public int intRelinkCaseId;
    public int intClassCode;
    public int intClocationCode;
    public int intIsShekatCase;
    public String dtmInvestigationDate;
    public String dtmStartPaymentDate;
    public String dtmObjectionJudgmentDate;
    public String dtmMotionJudgmentDate;
    public String dtmRetrialJudgmentDate;
    public String dtmExecutionAmbiguityJudgmentDate;
    public int intSourcePlaceCode;
    public String dtmAcquisionDecisionNo;
    public int intExecChangeOfVanue;
    public int intPaymentRequestId;
    public int intHaveSolitary;
    public String dtmAssgintionDate;
    public String dtmTransferredToJudgmentDate;
    public String strSourceRegBook;
    public int intCaseIdInAppealRegistration;
    public int intSourceSystemId;
    public int intOriginalMotionIdForMotion;
    public int intAuctionId;
    public int intTotalCases;
    public String strAttestationIds;
    public int intNumberOfHearings;
    public String strAllCaseClaims;
    public int intPartyAllowObjection;
    /**
     * Declared float although other flag-like fields are int; a float holds every whole number
     * exactly only up to 16,777,216, so larger integral values written here may be rounded.
     */
    public float intDeleted;
    public int intIsIsSubstitutionRegBook;
    /**
     * Stored as String, so the amount text is kept exactly as written, with no rounding and no
     * numeric check; arithmetic needs an explicit conversion such as new BigDecimal(text).
     */
    public String dblRequiredAmount;
    public int intPartyAllowRetrial;
    public int intPartyAllowExecutionAmbiguity;
    public int intOnHoldReasonCode;
    public int intMediatorTypeCode;
    public int intDesCourtLocationId;
    public int intDesCourtTypeId;
    public int intCaseFlowCaseId;
    public int intAllowAddNewDeed;
    public String dtmPsDate;
    public int intAllowDeleteRenewal;
    public String strCaseTypeName;
    public String strCaseNumber;
    public String strMajorCaseClaim;
    /**
     * intCaseValue and decCaseValue are separate fields of different types; setting one never
     * updates the other, so code that changes one must keep the other consistent itself.
     */
    public int intCaseValue;
    public String decCaseValue;
    public int intRenewalOnDefaultRegistry;
    public String dtmReturnDate;
    public float intSealedJuvenileCase;
    public String dtmClosedDate;
    public String dtmDistributionDate;
    public int intChangeOfVenueCourtCode;
    public int intChangeOfVenueCaseSerial;
    public int intChangeOfVenueCaseYear;
    public int intChangeOfVenueCaseFrom;
    /**
     * Declared float, while strMizanCaseNumber further down is a String; the two are not linked,
     * and the float loses exactness for whole numbers above 16,777,216.
     */
    public float intMizanCaseNumber;
    public int intSourceCourtLocation;
    public String decApplicationValue;
    public int intExecutionAmbiguityCaseFromCaseId;
    public int intObjectionCaseFromCaseId;
    public int intRetrialCaseFromCaseId;
    public int intFeeTypeCode;
    public String strFeeTypeName;
    public String decPaidAmount;
    public String decFeeAmount;
    /**
     * intCourtCategoryCode is a float and its default is 0.0f; converting it to int with a cast
     * truncates any fraction toward zero, for example 2.9f becomes 2.
     */
    public float intCourtCategoryCode;
    public int intTransferNumber;
    public int intTransferYear;
    public int intFineTypeCode;
    public int intTransferedFromPros;
    public String strCourtNameTransferedFrom;
    public int intOldRegBookCode;
    public int intAllowDelete;
    public String dtmLastTransactionDate;
    public String strSTCaseName;
    public String dtmLastAssginationPanelHistory;
    public int intSourceCourtSerial;
    public int intSourceCourtRegBook;
    public String dtmLastJudgeAssgintionDate;
    public int intObjectionCaseTypeValue;
    public int intRetrialCaseTypeValue;
    public int intExecutionAmbiguityCaseTypeValue;
    public String strOtherCaseEndTypeName;
    public int intAllowChangeCaseType;
    public int intApplicationId;
    public int intApplicationYear;
    public int intApplicationSerial;
    public int intFifthOfDebtTransferred;
    public int intIsExpensesInIntrest;
    public String dtmCasePanelLastUpdatedDate;
    public String dtmProsCaseLastUpdateDate;
    public String strCaseEndTypeName;
    public String dtmRelinkLastUpdatedDate;
    public String strProsTransferType;
    public int intMizanSourceCourtCode;
    public int intMizanSourceCtypeCode;
    public String strMizanCaseNumber;
    public int intIncludedFifthOfDebt;
    public int intTranscationType;
    public int intTypistCode;
    public String strTypistName;
    public int intProcedureStatusCode;
    public int intJudgeCode;
    public int intTransferedTo;
    public int intOldEndTypeCode;
    public int intAllowUpdateFirstDeed;
    public int intPartialExecCaseFromCaseId;
    public int intExistObjectionOra;
    public int intExistActiveObjection;
    public int intAllowTranferChangeVenue;
    public int intAllowResetEndType;
    public int intOriginalCaseIdForRetrial;
    public int intOriginalCaseIdForObjection;
    public int intAllowRenewal;
    public int intExistActiveExecutionAmbiguity;
    public int intOriginalCaseIdForExecutionAmbiguity;
    public int intMotionCaseId;
    public int intMotionAppealedTransferedFrom;
    public String strMotionName;
    public int intAllowLinkMotionToCase;
    public int intOriginalCaseIdForMotion;
    /**
     * Although the name suggests a collection, this field is a single String; if several entries
     * are carried, the writer must encode them in that one string and the reader must split them.
     */
    public String lstRelatedMotionDataModel;
    public int intTransferedFromMotion;
    public int intTransferedFromMotionSameCourt;
    public int intAppealedTransferedFrom;
    public int intMotionIdInAppealRegistration;
    public String lstNMSNotificationDataModel;
    public int intMotionOrgTransferedFrom;
    public int intAllowDisposeCivilCase;
    public int intAppealSeqId;
    public int intCourtLocation;
    public int intCourtCode;
    public String strLstCourtTypeCode;
    public String strLstCaseTypeCode;
    public int intOriginalCFlowCaseId;
    public int intOriginalCaseType;
    public String strSpecialCaseTypeName;
    public int intSpecialCaseTypeCode;
    public int intSourceCourtYear;
    public int intSourceCourtTypeCode;
    public int intOldCaseType;
    public int intValueStatusCode;
    public int intPrisonCode;
    /**
     * These float fields start at 0.0f; comparing them with == against a whole number works only
     * while the stored value is exactly representable.
     */
    public float intForPrint;
    public float intCrimExceBehviour;
    public int intIsPaid;
    public int intPostponedFeesTransferred;
    public int intPostponedFees;
    public int intSTSystemType;
    public int intAccountType;
    public String strPsdCaseId;
    public int intSourceCourtJudgmentType;
    public float intPenaltyFees;
    public float intCourtTypeCode;
    public String strValueStatusName;
    public String strExecStatusName;
    public String dtmCourtStartDate;
    public String dtmSourceCourtJudgmentDate;
    public String strReceiptNumber;
    /**
     * These boolean flags all start false; with no accessors, setting one has no side effect on
     * any related int field such as intHasHearing-style counterparts elsewhere in the record.
     */
    public boolean blnMustAgent;
    public boolean blnAllHearingsCancelled;
    public boolean blnHasHearing;
    public String dtmDisposedHearingDate;
    public boolean blnPushToMediation;
    public boolean blnjuvenileChecked;
    public boolean blnIsChequeCase;
    /**
     * A double, so decimal amounts are approximated in binary, for example 0.1 + 0.2 yields
     * 0.30000000000000004; exact money arithmetic needs a decimal type after reading it.
     */
    public double decInfractionAmount;
    public int intAllowAppealRegistration;
    public int intIsExecManualCase;
    public String dtmOffenseDate;
    public String lstPetitionDataModel;
    public String lstRelatedCourtCaseDataModel;
    public String lstCaseHearingDataModel;
    /**
     * Unlike the other intAllow fields, this one is a String, so it starts as null rather than 0
     * and any numeric meaning requires parsing such as Integer.parseInt, which throws on null or
     * non-digit text.
     */
    public String IntAllowCaseRetrial;
    public String ModificationDate;
    public String ModifiedBy;
    /**
     * Stored as float, so a check value with more than about seven significant decimal digits
     * cannot be held exactly.
     */
    public float decCaseCheckValue;
    public int intAppGetTransferFromPros;
    public String strAppGetBkTransferFromPros;
    public String strAppGetCnTransferFromPros;
    public int intAppSeqInAppealregistration;
    public int intApplicationFeeTypeCode;
    public int intSourceCaseId;
    public String strClassName;
    public String strCourtLocationName;
    public String strCourtTypeName;

    /**
     * A public no-argument constructor lets reflection-based code create an empty instance and
     * then assign fields one by one; it sets nothing, so all fields keep their defaults.
     */
    public CriminalPenaltyDetailItem() {
    }

}
