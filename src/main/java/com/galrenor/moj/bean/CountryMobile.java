/*
 * Extends Lookup with mobile country fields, a display text with an optional code, and
 * case-insensitive ordering.
 */
package com.galrenor.moj.bean;

import android.text.TextUtils;

public class CountryMobile extends Lookup implements Comparable<CountryMobile> {
    public int CSDBID;

    public String ISOCode;
    public String countryCode;
    public short mcc;
    public int uiOrder;

    public boolean showCountryCode;

    @Override
    public String toString() {
        String s = super.toString();
        // Appends only when countryCode is neither null nor empty and showCountryCode is true: a
        // base text of X with code 962 gives X (962).
        if (!TextUtils.isEmpty(countryCode) && showCountryCode)
            s = s + " (" + countryCode +")";

        return s;
    }

    @Override
    public int compareTo(CountryMobile rhs) {
        return this.toString().compareToIgnoreCase(rhs.toString());
    }

    public static class Data {
        /*
          Country id For search.
           */
        public static final String CSPDID = "CSPDID";
    }
}
