/*
 * Flat data holder for one expert party's details, with public fields and no behaviour, so
 * whatever code fills it sets each field directly. Every dtm date field and arrGetPK are strings
 * rather than date or array types, and codes, flags and user ids are plain ints. A missing value
 * is left at the Java default, meaning null for strings and 0 for ints.
 */
package com.galrenor.moj.bean.ExpertItems;

public class DetailExpertPartyData {

    public int intParticipantId;
    public String dtmMembershipStartDate;
    public int intEducationDegreeCode;
    public int intGovernorateCode;
    public int intPartyExperienceYears;
    public String dtmLastUpdateDate;
    public String arrGetPK;
    public String dtmCreationDate;
    public String strEducationDegreeName;
    public String dtmMembershipEndDate;
    public int intCurrentCourtCode;
    public int intTransactionType;
    public int intCourtCode;
    public int intStatusCode;
    public int intRequestedBy;
    public String strDegreeRank;
    public int intFireForUpdate;
    public String enmItemStatus;
    public int intExpertCode;
    public int intAddressCode;
    public String strParticipantName;
    public String strAddressCity;
    public int intCreatedBy;
    public String strUniversityName;
    public String strGraduationCountry;
    public String dtmStatusDate;
    public int intActive;
    public int intLastUpdatedBy;
    public String strNote;
    public String strAddress;
    public int intExpertStatusCode;
    public String strOccupation;
    public String strStatusName;
}
