/*
 * Carries one auction record as public fields with no methods of its own: ids and counts as long,
 * amounts as double, text and dtm-prefixed values as String, plus maps, lists and an
 * AuctionStatus. The fields have no initializers, so they start at Java defaults: an unset long
 * reads 0, a double 0.0, a boolean false and any reference null, and a 0 can't be told apart from
 * a value never filled. The two nested enums add fixed sets of constants, and each status carries
 * a string and an int code.
 */
package com.galrenor.moj.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Serializing an instance needs every non-null field value to be serializable too. The
 * LinkedHashMap, ArrayList and enum fields meet this, while the List fields depend on the list
 * object assigned to them. Because no serialVersionUID is declared, the default one is computed
 * from the class shape, so adding or removing fields changes it.
 */
public class Auction implements Serializable {

    public long intAuctionId;
    public long intAuctionTypeCode;
    public long intAuctionsCount;
    /**
     * The dtm-prefixed fields are Strings, not Date objects, so no format is checked here, and any
     * comparison or parsing is done by the code that reads them.
     */
    public String dtmAuctionStartDateFrom;
    public String dtmAuctionStartDateTo;
    public String dtmAuctionEndDateFrom;
    public String dtmAuctionEndDateTo;
    public String strAuctionName;
    public String strCoverImage;
    public long intAuctionsSearchFormType;
    public long intLoginUser;
    public String strCssClass;
    public String strIcon;
    public String strLink;
    public String strMyAuctionBiddingValueWord;
    public String strLastAuctionBiddingValueWord;

    public String strAnnouncementName;
    public long intCurrentAnnouncementSerial;
    public long intAttPropertyOtherCode;
    public String strAttPropertyOtherName;
    public long intAttachedPropertyCode;
    public long intAttachedPropertySerial;
    public double decAnnouncementStartBidAmount;
    public String strAuctionStatus;
    public String strAuctionEndDateFormated;
    public String strDataBaseSysDateFormated;
    public String dtmDataBaseSysDate;
    public double decParCasesLeftAmount;
    public double decParCasesTotal;
    public long intAllowBidding;
    public double decMinimumBid;
    public double decHighestBidAmount;
    public String dtmAnnouncementStartDate;
    public String dtmAnnouncementEndtDate;
    public String strAttachedPropertyText;
    public String strAttachedPropEstimatedValue;
    public String strBidTime;
    public String strCOMPANY_NAME;
    public String strCOMMERCIAL_NAME;
    public String strDepartment_name;
    public String strHod_name;
    public long intDeleted;
    public String dtmAttachedPropertyDate;
    public long intStatusCode;
    public String strStatusName;
    public String strISSUENUMBER;
    public long intVehicle_type_code;
    public String strVehicle_type;
    public long intVehicleUsageCode;
    public String strVehicle_usage_name;
    public long intVehicle_color_code;
    public String strVehicle_color;
    public String strVehicle_body_number;
    public String strVehicle_number;
    public long intRegBookYear;
    public long intVehicle_Date_of_manufacture;
    /**
     * Unlike the neighbouring int-prefixed fields, which are long, this one is declared int.
     */
    public int intVehicle_Date_of_manufacture_code;
    public String strVehicle_Date_of_manufacture;
    public long intVehicle_Date_of_manufacture_From;
    public long intVehicle_Date_of_manufacture_To;
    public String strEngineTypeName;
    public long intEngineTypeCode;
    public String strVehicle_sub_number;
    public long intEngine_Capacity;
    public String strEngine_Capacity;
    public String strVehicle_engine_number;
    public long intGearTypeCode;
    public String strGearTypeName;
    public long intImpoundment_place;
    public String strImpoundmentLot;
    public String strRefusedReasonName;
    public String strRefusedReasonNote;
    public String dtmAttacPropertyReleaseDate;
    public long intPropertyTypeCode;
    public String strPropertyTypeName;
    public String strOTHER_TYPE;
    public String strCOMPANY_REGISRATION_NUMBER;
    public String strCOMPANY_NATIONAL_ID;
    public long intCompanyTypeCode;
    public String strCOMPANY_TYPE_name;
    public long intPartyTypeCode;
    public String strPartyTypeName;
    public long intSectCode;
    public String strSector_name;
    public long intDistrectCode;
    public long intVillCode;
    public String strOTHER_DESCRIPTION;
    public long intLand_TYPE_CODE;
    public String strLand_TYPE;
    public String strLand_AREA;
    public long intIsMortgage;
    public long intUserIdForAuctionStatus;
    public long intEstimatedAmmount;
    public double decEstimatedValue;
    public String dtmNEWSPAPERDATE;
    public String strNEWSPAPERNAME;
    public long intCaseId;

    /**
     * A LinkedHashMap keeps insertion order, so iterating CourtInformation or Specifications
     * returns their name-value pairs in the order they were put.
     */
    public LinkedHashMap<String, String> CourtInformation;
    public long intCaseYear;
    public long intCaseSerial;
    public String dtmAttachedPropertyReleaseDate;
    public String dtmAuctionDate;
    public String dtmAuctionEndDate;
    public long intNeedSpecialApproval;
    public LinkedHashMap<String, String> Specifications;
    public long intDeptCode;

    public long intHodCode;
    public long intCtypeCode;
    public long intClocationCode;
    public long intIsDistAmtPercent;
    public double decShareValue;

    public long intSaleValue;
    public List<String> ListOfExtraData;
    public String strDistrect_name;
    public String eFawateercomBillingNumber;
    /**
     * Several amounts appear twice, as a long int field and a double dec field, such as
     * intAuctionAmount and decAuctionAmount or intBidderExpenses and decBidderExpenses; nothing
     * here keeps such pairs equal.
     */
    public long intAuctionAmount;
    public double decAuctionAmount;
    public long intCaseDistributionAmount;
    public double decCaseDistributionAmount;
    public long intBidderExpenses;
    public double decBidderExpenses;
    public double decUserMaxBidAmount;
    public double decIndividualAmount;
    public double decSharesAmount;
    public String strPLOT_NAME;
    public String strAuctionTypeName;
    public long intBidderGroupCode;

    public long intEstimatedValue;
    public String strVillage_NAME;
    public long intExtraPartyTypeCode;
    public List<String> ListBriefInfo;
    public int intCountofauctionbidding;
    public String strAuction_request_status_name;
    public long intAuctionRequestId;
    public long intRequestStatusCode;
    public String strAuction_request_number;
    /**
     * Status starts as null rather than UNKNOWN, because it has no initializer.
     */
    public AuctionStatus Status;
    public long intReturnMyapplication;
    public String strUserallowbidforgroup;
    public ArrayList<String> ListOfImages;
    public String strAuction_view_DETAILS;
    public long intViewAuctionOnPortal;
    /**
     * EnteredWantedBidValue and EnteredIncreaseDecreasedBidValue break the prefix pattern but are
     * double, like the dec fields.
     */
    public double EnteredWantedBidValue;
    public long intUserIdForMyAuctions;
    public long intReturnMyFavorite;
    public long IsFAVORITE;

    public long intCourtCode;
    public String strCourtName;
    public String strCaseName;
    public String strAuction_view_STREET_NAME;
    public String strAuction_view_BUILDING_NUMBER;
    public String strAuction_view_APARTMENT_NUMBER;
    public String dtmReferralDate;
    public String strExpertName;

    public double EnteredIncreaseDecreasedBidValue;

    public ArrayList<String> ReportsUrl;
    public ArrayList<String> ListOfExpertReports;
    public String strfullNameSelect;

    public long intParticipantIdForUser;
    public long intParticipantId;
    public String strWinningBidderName;
    public String _strWinningBidderName;
    public String strHighestBidderName;
    public String strHodCode;
    public int intUserAuctionStatus;

    public String AdvertisementUrl;
    public String announcementUrl;
    public boolean blnAuctionHasDownPayment;
    public boolean blnAuctionHasWinningBidder;
    public boolean blnDidntStartYet;
    public boolean blnIsLoginUserWinnerBidder;

    /**
     * Four plain constants with no values attached, so only name() and ordinal() identify each
     * one.
     */
    public enum ListingAuctionFrom {
        MY_AUCTIONS, MY_REQUESTS, FROM_CATEGORY, MY_FAVORITE
    }

    /**
     * Each status pairs a display string with an int code, and the codes run 0 to 9 in declaration
     * order, so GetIntValue() equals ordinal() for every constant; inserting or reordering a
     * constant would break that match.
     */
    public enum AuctionStatus {
        UNKNOWN("Unknown", 0),

        NOTSUBSCRIBED("NotSubscribed", 1),

        NO_REFERENCE_NUMBER("NoRefNumber", 2),

        WAIT_APPROVE("waitApprove", 3),

        APPROVE_CANCELED("ApproveCanceled", 4),

        DENIED("Denied", 5),

        NOT_PAID("NotPaid", 6),

        SUBSCRIBEDCANBID("CanBid", 7),

        USER_NOT_ACTIVE("UserNotActive", 8),
        USER_ACCOUNT_ERROR("UserAccountError", 9);

        private String StringValue;
        private int intValue;

        private AuctionStatus(String str, int intValue) {
            StringValue = str;
            this.intValue = intValue;
        }

        public int GetIntValue() {
            return intValue;
        }

        /**
         * Returns the stored string rather than the constant name, so SUBSCRIBEDCANBID prints as
         * CanBid, and AuctionStatus.valueOf("CanBid") throws IllegalArgumentException because
         * valueOf needs the name SUBSCRIBEDCANBID.
         */
        @Override
        public String toString() {
            return StringValue;
        }
    }
}
