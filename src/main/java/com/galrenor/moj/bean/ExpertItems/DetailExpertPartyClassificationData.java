/*
 * Plain data holder for one experience classification of a participant, with no behaviour: class
 * code and name, status, active flag, start and end dates as strings.
 */
package com.galrenor.moj.bean.ExpertItems;

public class DetailExpertPartyClassificationData {


    public int intParticipantId;
    public int intExperienceClassCode;
    public String strExperienceClassName;
    public int intExpertCode;
    public int intActive;
    public int intExperinceStatusCode;
    public String dtmExperinceStartDate;
    public String dtmExperinceEndDate;
    public String strExperienceTypeName;
    public int intLastRequestId;
}
