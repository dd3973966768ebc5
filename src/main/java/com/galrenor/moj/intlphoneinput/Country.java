package com.galrenor.moj.intlphoneinput;

import java.util.Locale;

/**
 * A country of the phone input: its region (ISO code) and dialling code.
 */
public class Country {
    private final String iso;
    private final int code;

    public Country(String iso, int code) {
        this.iso = iso;
        this.code = code;
    }

    public String getIso() {
        return iso;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return new Locale("", iso).getDisplayCountry();
    }

    @Override
    public String toString() {
        return getName() + " (+" + code + ")";
    }
}
