/*
 * Links a case, a participant and a claim class to disposition codes and names, holding current
 * and old values side by side as public fields with no methods.
 */
package com.galrenor.moj.bean.CriminalPenaltyItems.detailItems;

public class CasePartyClaimDataItem {
	
	/**
	 * A float here but an int in CasePartyDataItem, so comparing ids across the two types needs a
	 * conversion.
	 */
	public float intCaseId;
	public float intParticipantId;
	public float intClassCode;
	public String strClassName;
	public float intPartyTypeCode;
	public String strPartyTypeName;
	public int intDispositionTypeCode;
	public String strDispositionTypeName;
	public String strFullName;
	public String strDefendantNote;
	public int intCreatedBy;
	public float intIsMajor;
	public String dtmLastUpdateDate;
	public int intOriginalDispositionTypeCode;
	public int intOldDispositionTypeCode;
	public int intOldValueChanged;
	public int intValueChanged;
	public String strOldDispositionTypeName;
}
