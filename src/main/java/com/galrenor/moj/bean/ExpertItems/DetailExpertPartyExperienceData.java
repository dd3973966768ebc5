/*
 * Plain data holder for one work-experience entry of a participant: period from and to as strings,
 * institution, years and description.
 */
package com.galrenor.moj.bean.ExpertItems;

public class DetailExpertPartyExperienceData {


    public int intParticipantId;
    public int intSerial;
    public String dtmWorkPeriodFrom;
    public String dtmWorkPeriodTo;
    public String strInstitutionName;
    public int intExperienceYears;
    public int intExpertCode;
    public String strExperienceDescription;

}
