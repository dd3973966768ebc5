/*
 * A mutable record of public fields with no constructor or accessors, so other code fills and
 * reads every field directly. Unset ints read 0, floats 0.0f, booleans false and object fields
 * null, so a zero cannot be told apart from a value never supplied. Dates other than mDate, and
 * most dec-prefixed amounts, are kept as Strings that callers must parse themselves, and a few
 * int-prefixed fields are declared float. The only behaviour is the Comparable implementation,
 * which orders items by intCaseId from highest to lowest, so sorting a list of these puts the
 * largest case id first. No other member reads any field.
 */
package com.galrenor.moj.bean.CriminalPenaltyItems.listItems;

import android.os.Build;

import java.util.Date;

/**
 * Implementing Comparable over itself lets Collections.sort or List.sort order a list of these
 * without a separate Comparator, and that natural order is descending by case id.
 */
public class CriminalPenaltyItem implements Comparable<CriminalPenaltyItem>
{
    /**
     * This is the only field compareTo reads. Because equals is not overridden, two distinct items
     * that share this id compare as 0 but are not equal, so a TreeSet or TreeMap ordered by them
     * keeps only one.
     */
    public int intCaseId;
    public int intRegBookCode;
    public int intRequestId;
    public int intParticpantId;
    public int intPartyType;
    public int intCourtTypeCode;
    public int intPartyTypeCode;
    public String strRegBookName;
    public String strCourtTypeName;
    public String strPartyTypeName;
    /**
     * This is declared float even though its name starts with int. A String field,
     * strMizanCaseNumber, is also declared further down; the two are separate fields and nothing
     * in this class keeps them in step.
     */
    public float intMizanCaseNumber;
    public String strParticpantName;
    public String strRequestRejectReason;
    public String strCaseFlowCaseName;
    public String strOtherCaseEndTypeName;
    public String strValueStatusName;
    public String strCaseEndTypeName;
    public String strExecCaseFromCaseName;
    public int intFeeTypeCode;
    public String strFeeTypeName;
    /**
     * The dtm-prefixed fields are plain Strings and no format is enforced, so comparing them as
     * text orders them correctly only if whatever fills them writes a sortable format.
     */
    public String dtmCaseDateFrom;
    public String dtmCaseDateTo;
    public String strBaseRegistryBook;
    public String strBaseCaseNumber;
    public String strBaseCourtName;
    public String strOldJudgmentSummary;
    public String strJudgmentSummary;
    public String strClassName;
    public String strLastUpdateBy;
    public String strLstCaseTypeCode;
    public String strLstCourtTypeCode;
    public int intProsCaseId;
    public int intProsRegBookCode;
    public int intRelinkCaseId;
    public int intMediationCaseId;
    public int intMotionCaseId;
    public int intPsCode;
    public String strHodCode;
    public String strDeptCode;
    public String strSectCode;
    public String strStatusName;
    public String strCaseName;
    public String strTransferedFromBkMotion;
    public String strCourtNameTransfFromMotion;
    public String strTransferedFromBkMotionSameCourt;
    public String strCourtNameTransfFromMotionSameCourt;
    public String strAcquisionDecisionNo;
    public String dtmExecutionAmbiguityJudgmentDate;
    public String dtmAcquisionDecisionNo;

    public String strTransferedFromBkPros;
    public int intAuctionId;
    public int intProsSerial;
    public int intProsYear;
    public String strDistrectCode;
    public String strTransferedFromBk;
    public String strCourtNameTransferedFrom;
    public String strSourceRegBook;
    public int intAppSeqInAppealregistration;
    public int intIncludedFifthOfDebt;
    public String strAttestationIds;

    public String strSourceCourtTypeName;
    public int intApplicationId;
    public int intSourceCaseId;
    public String strCaseProcessName;
    public String strCaseTypeName;
    public String strCaseNote;
    public int intSourceCourtTypeCode;
    public int intSourceCourtCode;
    public int intSourceCourtLocation;
    public int intSourceCourtRegBook;
    public int intSourceCourtYear;
    public int intSourceCourtSerial;
    public int intCaseYear;
    public int intCourtCode;
    public int intDeleted;
    public int intSourceSystemId;
    public int intStatusCode;
    public String strCreatedBy;
    public int intFccCaseId;
    public String strFccCaseNote;
    public int intIsAccelerationCase;
    public int intIsJointOwnerShipCase;
    public int intIsShekatCase;
    public int intPartyAllowRetrial;
    public int intOriginalCaseIdForRetrial;
    public int intCaseIdForRenewal;
    public int intPartyAllowExecutionAmbiguity;
    public int intOriginalCaseIdForExecutionAmbiguity;
    public int intOriginalCaseType;
    public int intRetrialCaseTypeValue;
    public int intRetrialCaseFromCaseId;
    public int intOnHoldReasonCode;
    public String strPanelName;
    public String strTypistName;
    public String strJudgeName;
    public String strMediatorName;
    public String strSourceJudgment;
    public int intCourtLocation;
    public String dtmCasePanelLastUpdatedDate;
    public String dtmRelinkLastUpdatedDate;
    public String dtmLastUpdateDate;
    public String dtmDisposedHearingDate;
    public int intIsJudgmentClosed;
    public int intIsMoneyLaundering;
    public String dtmLastJudgeAssgintionDate;
    /**
     * Another float-typed field with an int prefix, so reading it into an int needs an explicit
     * cast.
     */
    public float intForPrint;
    public String dtmDistributionDate;
    public String dtmPsDate;
    public int intSTCourtTypeCode;
    public int intSTCourtCode;
    public int intSTCourtLocationCode;
    public int intSTSystemType;
    public String strSTCourtName;
    public int intSTCaseYear;
    public int intSTCaseSerial;
    public int intSTCaseRegBookCode;
    public String strSTCaseName;
    public String strStStatusName;
    public int intAllowLinkMotionToCase;
    public int intAllowDelete;
    public String strVehicleNumber;
    public int intAllowAppealRegistration;
    public String strSheetNumber;
    public int intEndTypeCode;
    public String strDlNumber;
    public int intAgYear;
    public int intAgCode;
    public String dtmAgDate;
    public int intAgSerial;
    public String strAgNotes;
    public int intAppealedTransferedFrom;
    public int intAllowUpdateFirstDeed;
    public int intProsCode;
    public int intAllowTranferChangeVenue;
    public int intTransferedTo;
    public int intOldCaseType;
    public int intOldEndTypeCode;
    public int intOldRegBookCode;
    public int intCreatedBy;
    public String strCourtName;
    public String strSpecialCaseTypeName;
    public int intSpecialCaseTypeCode;
    public String strCriminalJuvCaseName;
    public String strCrimJuvCourtName;
    public String strAllCaseClaims;
    public int intTranscationType;
    public int intRequestYear;
    public int intRequestSerial;
    public int intAppealSeqId;
    public int intTransferedFrom;
    public String strCaseNumber;
    public String dtmAssgintionDate;
    public int intGroupCode;
    public int intJudgeCode;
    public String dtmCaseDate;
    public int intPanelCode;
    public int intUserType;
    public int intTransferNumber;
    public int intUserTypeCode;
    public int intSourceCourtJudgmentType;
    public String dtmCreationDate;
    public int intAgRegBookCode;
    public int intLastUpdateBy;
    public int intCaseTypeCode;
    public int intNumberOfHearings;
    public int intTransferedFromPros;
    public int intMotionAppealedTransferedFrom;
    public String strCivilCaseName;
    public int intTotalCases;
    public int intValueStatusCode;
    public String strReceiptNumber;
    public int intCaseTypeCodeApp;
    public int intApplicationYear;
    public int intApplicationSerial;
    public int intCriminalJuvCaseId;
    public int intCaseValue;
    public int intPaymentRequestId;
    public int intClassCode;
    public String strCaseCaption;
    public int intLandCode;
    public String strBasinName;
    public String strPlotName;
    public String strBasinNumber;
    public String strSubBasinNumber;
    public String strVillageName;
    public String strVillCode;
    public String strCourtLocationName;
    public int intIsPaid;
    public String dtmStartPaymentDate;
    /**
     * This is the only double among the dec-prefixed fields. The others, such as decCaseValue,
     * decPaidAmount and decInfractionAmount, are Strings, so arithmetic across them needs parsing
     * first.
     */
    public double decFeeAmount;
    public String dtmInvestigationDate;
    public int intApplicationFeeTypeCode;
    public String decCaseValue;
    public String strMajorCaseClaim;
    public int intObjectionCaseFromCaseId;
    public int intIsExpensesInIntrest;
    /**
     * Despite the capital Int prefix this is a String, unlike the int-typed intAllow fields around
     * it; when unset it reads null, not 0.
     */
    public String IntAllowCaseRetrial;
    public int intExecCaseFromCaseId;
    public int intAllowDeleteRenewal;
    public int intRenewedTo;
    public int intTransferedFromMotion;
    public int intTransferedFromMotionSameCourt;
    public int intRenewedFrom;
    public int intJudgmentClosed;
    public int intOriginalCFlowCaseId;
    public int intCaseSerial;
    public int intCaseIdInAppealRegistration;
    public int intMotionIdInAppealRegistration;
    public int intAllowChangeCaseType;
    public String strProsTransferType;
    public int intExistActiveExecutionAmbiguity;
    public int intOrgTransferedFrom;
    public int intTransferYear;
    public int intFifthOfDebtTransferred;
    public int intPostponedFeesTransferred;

    public int intIsTreasury;
    public int intSourceMotionRegBook;
    /**
     * The name has a bln prefix, but the field is declared float, so it cannot be used directly as
     * an if condition and must be compared with a number instead.
     */
    public float blnIsCompanyExist;
    public int intCourtCategoryCode;
    public int intOriginalCaseIdForMotion;
    public int intIsIsSubstitutionRegBook;
    public int intChangeOfVenueCaseSerial;
    public int intChangeOfVenueCaseYear;
    public int intChangeOfVenueCaseFrom;
    public int intExistObjectionOra;
    public int intExistActiveObjection;
    public int intProcedureStatusCode;
    public int intPrisonCode;
    public int intAllowResetEndType;

    public int intAllowDisposeCivilCase;
    public String dtmObjectionJudgmentDate;
    public String dtmRetrialJudgmentDate;
    public String dtmTransferredToJudgmentDate;
    public String dtmMotionJudgmentDate;
    public String dtmSourceCourtJudgmentDate;
    public String strExecStatusName;
    public int intExecutionAmbiguityCaseFromCaseId;

    public String decPaidAmount;
    /**
     * This field is a String, not a double, whatever its dbl prefix suggests.
     */
    public String dblRequiredAmount;
    public int intPenaltyFees;
    public int intPostponedFees;
    public int intIsExecManualCase;
    public int intPartialExecCaseFromCaseId;
    public String decCaseCheckValue;
    public String dtmProsDate;
    public String dtmJudgmentDate;
    public String dtmCourtStartDate;
    public String dtmLastTransactionDate;
    public String strMotionName;
    public String dtmReturnDate;
    public int intObjectionCaseTypeValue;
    public int intValidForTransfer;
    public int intFineTypeCode;
    public int intIsFinancialCrime;
    public int intMediatorTypeCode;
    /**
     * These are genuine boolean flags. When nothing sets them they stay false, which cannot be
     * told apart from an explicit false.
     */
    public boolean blnPushToMediation;
    public boolean blnHasHearing;
    public boolean blnAllHearingsCancelled;
    public String dtmProsCaseLastUpdateDate;
    public String decApplicationValue;
    /**
     * ModifiedBy and ModificationDate start with a capital letter, unlike the other fields, so any
     * code that maps data onto fields by name must match these exact spellings.
     */
    public String ModifiedBy;
    public int intAccountType;
    public String ModificationDate;
    public int intAllowAddNewDeed;
    public String strAppGetBkTransferFromPros;
    public String strAppGetCnTransferFromPros;
    public String strCaseCyclicNo;
    public String strMizanSourceCourtName;
    public int intSourcePlaceCode;
    public int intHaveSolitary;
    public boolean blnMustAgent;
    public String decInfractionAmount;
    public int intDomesticViolence;
    public String dtmClosedDate;

    public String strSourceCaseName;

    public String strCourtNameTransfFromPros;
    /**
     * Float despite the int prefix, like intForPrint and intMizanCaseNumber.
     */
    public float intCrimExceBehviour;

    public int intAccountExist;
    public String strTrackingNo;

    public int intChangeOfVenueCourtCode;

    public int intExecChangeOfVanue;

    public int intAppGetTransferFromPros;
    public String dtmOffenseDate;
    public int intPartyAllowObjection;

    /**
     * The j after the bln prefix is lower-case, so name-based mapping must use this exact
     * spelling.
     */
    public boolean blnjuvenileChecked;

    public boolean blnIsChequeCase;

    public int intCauseOfHonor;
    public String dtmLastAssginationPanelHistory;

    public String strMizanCaseNumber;

    /**
     * This is the only java.util.Date field and it starts null, so readers must check for null or
     * set it first. Date is mutable, so sharing one instance between items lets a change made
     * through one item show in the other.
     */
    public Date mDate;

    /**
     * CLOCATION_NAME and CTYPE_DESC use upper-case names unlike the rest, so as with ModifiedBy,
     * name-based mapping must match them exactly.
     */
    public String CLOCATION_NAME;
    public String CTYPE_DESC;
    public int intAllowRenewal;
    public int intCaseFlowCaseId;
    /**
     * compareTo ignores this field and sorts only on intCaseId, so ordering by this value needs a
     * separate Comparator.
     */
    public int intCaseNameCodeForSorting;
    public int intCaseProcessCode;
    public int intClocationCode;
    public int intDesCourtLocationId;
    public int intDesCourtTypeId;
    public int intEntryYear;
    public int intExecutionAmbiguityCaseTypeValue;
    public int intHaveExecAmbiguityDispositionType;
    public int intManualCaseSerial;
    public int intMizanSourceCourtCode;
    public int intMizanSourceCtypeCode;
    public int intMotionOrgTransferedFrom;
    public int intOriginalCaseIdForObjection;
    public int intOriginalMotionIdForMotion;
    public int intRenewalOnDefaultRegistry;
    public int intSealedJuvenileCase;
    public int intTransferToCaseFlowCaseId;
    public int intTypistCode;
    public String strApplicantEmail;
    public String strApplicantMobile;
    public String strProsNotes;
    public String strPsNumber;
    public String strPsdCaseId;
    public String strRenewedFromBk;
    public String strRenewedToBk;

    // Sorts by case id, newest (highest) first
    @Override
    public int compareTo(CriminalPenaltyItem obj)
    {
        // Long.compare is available only from API level 19 (KITKAT), so older devices take the
        // boxed path below; both paths produce the same order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The arguments are reversed, with the other item first, to sort descending. With
            // this.intCaseId = 5 and obj.intCaseId = 9, Long.compare(9, 5) is positive, so this
            // item sorts after obj and 9 comes first. Widening to long also rules out the overflow
            // that subtracting two ints could cause.
            return Long.compare(obj.intCaseId,intCaseId);
        } else {
            // Both ids are boxed into Long and compared with Long.compareTo, which gives the same
            // sign as Long.compare. obj is again the receiver, so the order stays descending.
            Long long1 = Long.valueOf(obj.intCaseId);
            Long long2 = Long.valueOf(this.intCaseId);
            return long1.compareTo(long2);
        }
    }

}
