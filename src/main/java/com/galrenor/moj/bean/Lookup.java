/*
 * Holds one lookup entry with English and Arabic names and three flags; toString picks which name
 * to show from a shared static setting.
 */
package com.galrenor.moj.bean;

import com.galrenor.moj.Other.Controller;

public class Lookup {

    public int ID;
    public String DisplayNameEn;
    public String DisplayNameAr;
    public boolean IsNameInEnglishOnly;
    public boolean IsForJordanians;
    public boolean IsPaper;


    @Override
    public String toString() {

        // Reads the static Controller.lookup: an ID of 1 selects the Arabic name and any other
        // value the English one. A null Controller.lookup throws NullPointerException.
        if (Controller.lookup.ID == 1)
            return DisplayNameAr;

        return DisplayNameEn;
    }

    public static class Data {

        public static final String ID = "Id";
        public static final String DISPLAY_NAME_EN = "Name_En";

        public static final String DISPLAY_NAME_AR = "Name_Ar";
        public static final String IS_NAME_ENGLISH_ONLY = "Is_Name_English";
        public static final String ISFORJORDANIANS = "Is_For_Jordanian";
        public static final String IsPaper = "Is_Paper";
    }
}
