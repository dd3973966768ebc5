/*
 * Groups class codes and names with case and participant ids as public fields and no behaviour.
 * intClassCode, intPClassCode and intIsMajor are floats.
 */
package com.galrenor.moj.bean.CriminalPenaltyItems.detailItems;

public class CaseClaimDataItem {
	  public int intCreatedBy;
      public float intClassCode;
      public String strClassName;
	  public float intPClassCode;
	  public String strPClassName;
	  public float intIsMajor;
	  public int intClassActive;
	  public int intParticipantId;
      public int intCaseId;
	  public int intOldClassCode;
	  public String strLowNo;
	  public int intValidateCaseValue;
}
