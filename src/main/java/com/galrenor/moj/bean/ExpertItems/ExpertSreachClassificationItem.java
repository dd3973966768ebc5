/*
 * Lookup entry for the classification search, with public fields and a natural order by its
 * display text.
 */
package com.galrenor.moj.bean.ExpertItems;

public class ExpertSreachClassificationItem implements Comparable<ExpertSreachClassificationItem>{

    public int strLookupId;
    public String dtmCreationDate;
    public String strExtendibleLookupText;
    public String dtmLastUpdateDate;
    public String objLookupExtraValue;
    public String strLookupText;
    public int    intLookupId;
    public int enmItemStatus;
    public int intCurrentCourtCode;
    public int intLastUpdatedBy;
    public int intRequestedBy;
    public int intCreatedBy;
    public int intTransactionType;

    @Override
    public int compareTo(ExpertSreachClassificationItem anotherInterventionObject) {
        return this.strLookupText.compareTo(anotherInterventionObject.strLookupText);

    }

}
