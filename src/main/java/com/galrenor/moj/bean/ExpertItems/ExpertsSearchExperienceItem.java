/*
 * Experience type entry for the experts search, sortable by type name. Several id-like fields are
 * strings here, unlike the int ids in the other holders.
 */
package com.galrenor.moj.bean.ExpertItems;

public class ExpertsSearchExperienceItem implements Comparable<ExpertsSearchExperienceItem>{

    public String dtmCreationDate;
    public String dtmLastUpdateDate;
    public String strExperienceTypeName;
    public String intCurrentCourtCode;
    public int intExperienceTypeCode;
    public int intActive;
    public String strExperienceTypeExpenses;
    public String intCreatedBy;
    public String intRequestedBy;
    public String strUserLogin;
    public String intLastUpdatedBy;
    public String intTransactionType;

    @Override
    public int compareTo(ExpertsSearchExperienceItem u) {
        return this.strExperienceTypeName.compareTo(u.strExperienceTypeName);
    }

}
