/*
 * A plain data holder with only public fields and no methods or constructor, so other code fills
 * and reads every field directly. Unset ints read 0, floats 0.0f and Strings null, so a zero
 * cannot be told apart from a value never supplied. Every dtm-prefixed date and every dec- or
 * dcm-prefixed amount is a String and must be parsed before comparison or arithmetic.
 */
package com.galrenor.moj.bean.CriminalPenaltyItems.listItems;

/**
 * Unlike CriminalPenaltyItem, this class does not implement Comparable, so sorting a list of these
 * needs an explicit Comparator.
 */
public class JudgmentDetailsItem {
    public int intAllowChangeJudgmentDetails;
    public String strAppealObjectionStatusName;
    public int intRequestId;
    public String strCaseClaimMajor;
    public int intJudgmentSerial;
    public int intRegBookCode;
    public int intCaseTypeCode;
    public int intCaseYear;
    public int intCaseSerial;
    public String strCaseName;
    public String strCaseShortcutName;
    public int intCourtCode;
    public int intReportId;
    public String dtmDeliveryDate;
    public String dtmNoticeStatusDate;
    public String strNoticeStatusName;
    public int intJudgmentDayPeriod;
    public int intJudgmentMonthPeriod;
    public int intJudgmentYearPeriod;
    public String strJudgmentDetailsSummery;
    public int intDeleted;
    public int intIdentifier;
    public String strPartyName;
    public String strCaseStatusName;
    public String strCourtName;
    public int intNoticeStatusCode;
    public String strIssueNumber;
    public int intPageNumber;
    public String dtmNewsPaperDate;
    public String strNoticeMethod;
    public int intParticipantId;
    public int intPartyTypeCode;
    public String strPartyTypeName;
    public String strJudgment;
    public String strOldJudgment;
    public String strPartyJudgmentTypeName;
    public int intPartyJudgmentTypeCode;
    /**
     * This is declared float despite its enm prefix and is not a Java enum, so callers compare its
     * numeric value.
     */
    public float enmImageStatus;
    public String ObjDocument;
    public String dtmJudgmentDate;
    public String dtmAppealObjectionDate;
    public String dtmAppealEndDate;
    /**
     * Float despite the int prefix, as is intPartyDisclaimer further down.
     */
    public float intEnableExecTab;

    public String strAppealObjectionCaseName;
    public String strNewspaperReportName;
    public int intIsNewsPaperNotice;
    public int intNewsPaperCode;

    public int intDmsRefNo;


    public String strCriminalCaseName;
    public String strCriminalStatusName;
    public int intCriminalCaseSerial;
    public int intCriminalCaseYear;
    public int intCriminalRegBookCode;
    public int intCriminalStatusCode;
    public int intCriminalCTypeCode;
    /**
     * Although the name suggests an array, this field holds a single String, and callers must
     * convert it into whatever form they need.
     */
    public String arrPaymentScannedImage;
    public String strReceiptNo;
    public String dtmPaymentDate;
    public int intJudgmentTypeCode;
    public String decCaseCheckValue;

    public String decFeesAmount;
    public String decExpensesAmount;
    public String decFineAmount;

    public String decPublicFeesAmount;
    public String decPublicExpensesAmount;
    public String decPublicFineAmount;
    public String decCheckValue;
    public String decPublicCheckValue;
    public int intAllowMultiExecAmiguty;
    public int intSkipCheckCriminalStatus;

    public int intPayExpenses;

    public int intJailingTypeCode;

    /**
     * These two arr-prefixed fields are likewise single Strings, not arrays.
     */
    public String arrReplacementDecisScannedImage;
    public String arrReplacementReceiptScannedImage;
    public String strCaseType;

    /**
     * This field and decPaidAmount further down are separate String fields, and nothing here links
     * them.
     */
    public String dcmPaidAmount;
    public int intCaseSerialMod10;

    public int intNoticeSerial;
    public int intDeliveryStatusId;

    public String dtmAGObservationEndDate;
    public String dtmObservationDate;
    public int intJudgmentClose;
    public int intIsExecFinalized;

    public int intIsNewsPaperReportClosed;
    public int intPublicationStatusCode;

    public String dtmReplacmentDate;
    public String decReplacmentAmount;
    public int intisPartyDisclaimer;
    public int intHaveRelaseLetter;
    public int intJailedYearPeriod;
    public int intJailedMonthPeriod;
    public int intJailedDayPeriod;
    public int intPublicJailingTypeCode;

    public String dtmObservationStartdate;
    /**
     * This field and dtmAGObservationEndDate above are independent, so setting one leaves the
     * other null.
     */
    public String dtmAGOBSEndDate;
    public int intExecMethodCode;
    public String decPartyCaseValue;


    public int intAllowExecObjectionTransfer;
    public String decPaidAmount;
    public int intExistAlternativePunishment;
    public String strEMntPkgGetC;
    public String dtmCaseDate;

    public int intDeletedDocumentDmsRefNo;
    public String dtmIssueDateTime;
    public String strPublicJudgment;
    public int intFireForUpdate;
    public int intPublicJudgmentYearPeriod;
    public int intPublicJudgmentMonthPeriod;
    public int intPublicJudgmentDayPeriod;

    /**
     * This is spelled differently from dtmDeliveryDate above, and the two are independent fields,
     * so code must read whichever one actually gets filled.
     */
    public String dtmDelivaryDate;
    public String dtmCourtCaseLastUpdateDate;
    public int intReplacementDecisDmsRefNo;
    public String dtmExecTransferDate;
    public int intReplacementReceiptDmsRefNo;
    public String dtmExecDate;
    public int intAppealObjectionRegBookCode;
    public int intAppealObjectionCaseId;
    public int intAppealObjectionCourtCode;
    public int intAppealObjectionCaseYear;
    public String dtmCriminalJudgmentDate;
    public int intAppealObjectionCaseSerial;

    public int intAppealObjectionCTypeCode;
    /**
     * This is a float, while intisPartyDisclaimer above is an int, and the two fields are
     * independent.
     */
    public float intPartyDisclaimer;

    public int intNotificationType;

    public int intCTypeCode;
    public int intCaseId;
    public int intCriminalCourtCode;
    public int intNewsPaperDmsRefNo;
    public String strPartyClaims;
    public String strPartyExecAccEndTypeName;
    public String strPartyExecEndTypeName;
    public String strRegBookName;
    public String strStatusName;

}
