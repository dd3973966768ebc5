/*
 * Holds one user's details in public fields, plus string keys in Data for some of them.
 */
package com.galrenor.moj.bean;

public class NCRCUser {

    public int ID;
    public int GenderID;
    public String FirstName;
    public String FamilyName;
    public String MotherName;
    public String FatherName;
    public String MobileNumber;
    public String DateOfBirth;
    public String UserName;
    public String Password;
    public String Email;
    public String NationalNo;
    public boolean IsCspdSource;
    public String PlaceOfBirth;
    public String FirstNameEN;
    public String FamilyNameEN;
    public String GrandFatherName;
    public String GrandFatherNameEN;
    public String BirthCityJor;
    public String BirthCityEN;
    public String DocumentIssueDate;
    public String DocumentIssuePlace;
    public String Token;
    public int DocumentTypeId;
    public int NationalityId;
    public int BirthCountryCSPD;
    public String PlaceOfBirthCity;
    public String FatherNameEN;

    /**
     * Data holds only constants: TABLE_NAME plus nine keys, one each for ID, Token, GenderID,
     * FirstName, FamilyName, FatherName, Email, UserName and MobileNumber. Other fields, such as
     * Password or NationalNo, have no key here.
     */
    public static class Data {

        public static final String TABLE_NAME = "User_Data";
        public static final String ID = "Id";
        public static final String TOKEN = "Token";
        public static final String GENDER_ID = "GenderID";
        public static final String FIRST_NAME = "First_Name";
        public static final String FAMILY_NAME = "Family_Name";
        public static final String FATHER_NAME = "Father_Name";
        public static final String EMAIL = "Email";
        public static final String USER_NAME = "User_Name";

        /**
         * Unlike its siblings, this name is in mixed case; callers refer to it as
         * NCRCUser.Data.Mobile_Number.
         */
        public static final String Mobile_Number = "Mobile_Number";
    }
}
