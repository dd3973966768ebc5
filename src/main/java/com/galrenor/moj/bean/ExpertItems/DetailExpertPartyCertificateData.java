/*
 * Plain data holder for one certificate record of a participant, with no behaviour: public fields
 * for university, degree code and name, rank, number, country and a date kept as a string.
 */
package com.galrenor.moj.bean.ExpertItems;

public class DetailExpertPartyCertificateData {

    public int intParticipantId;
    public int intSerial;
    public String strUniversityName;
    public String strCertificateDescription;
    public int intEducationDegreeCode;
    public String strEducationDegreeName;
    public String strDegreeRank;
    public String strCertificateNumber;
    public String strGraduationCountry;
    public String dtmCertificateDate;
    public int intExpertCode;
}
