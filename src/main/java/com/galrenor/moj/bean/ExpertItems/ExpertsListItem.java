/*
 * Flat data holder for one row of an expert list, with public fields and no behaviour. It mixes
 * the expert's own ids, status and experience class and type with a corporate party and a
 * corporate comm party, each with its own participant id, name, address, city and address code.
 * Dates and lstGetSortedSignature are strings, and codes and flags are ints. Fields the source
 * leaves unset keep Java defaults, null or 0.
 */
package com.galrenor.moj.bean.ExpertItems;

public class ExpertsListItem {


    public int intExpertParticipantId;
    public int intCurrentCourtCode;
    public String dtmCreationDate;
    public String dtmLastUpdateDate;
    public String arrGetPK;
    public String strNote;
    public int intTransactionType;
    public int intCourtCode;
    public int intCreatedBy;
    public int intRequestedBy;
    public String strUserLogin;
    public int intLastUpdatedBy;
    public int intExpertTypeCode;
    public int  intCorporateCommParticipantId;
    public String strEducationDegreeName;
    public int intExpertAddressCode;
    public int intCorporateParticipantId;
    public int intExpertStatusCode;
    public int intExpertCode;
    public int intAddressCode;
    public String strCorporateAddressCity;
    public String strExperienceTypeName;
    public int intIsNormalMoral;
    public String strCorporateCommName;
    public String lstGetSortedSignature;
    public int intExperienceClassCode;
    public String strCorporateAddress;
    public String strCorporateName;
    public String strCorporateCommAddressCity;
    public String strExpertTypeName;
    public String strCorporateCommAddress;
    public String strExperienceClassName;
    public int intCorporateCommIdAddressCode;
    public int intExperienceTypeCode;
    public String strExpertName;
    public String strExpertStatusName;
}
