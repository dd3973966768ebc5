/*
 * A public-field tracking record whose amount, ids, serial, year and status code are all floats,
 * while the tracking date stays a String.
 */
package com.galrenor.moj.bean.CriminalPenaltyItems.detailItems;

public class CaseTrackingDataModelItem {
	
	public float intCaseId;
	public float decAmount;
	public float intStatusCode;
	public String strStatusName;
	public String strPayingReference;
	public float intOrderRequestSerial;
	public float intOrderRequestYear;
	public String dtmTrackingDate;
	

}
