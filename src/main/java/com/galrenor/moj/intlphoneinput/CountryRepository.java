/*
 * Builds, once and under a lock, a list of every region libphonenumber supports with its calling
 * code, sorted by display name, and returns that same shared list on every call. CountryList adds
 * linear lookups by calling code or by ISO code, each returning -1 when nothing matches.
 */
package com.galrenor.moj.intlphoneinput;

import android.content.Context;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeSet;

/**
 * Every region libphonenumber knows, by name; a country's id is its dialling code.
 */
public class CountryRepository {

    public static class CountryList extends ArrayList<Country> {
        /**
         * Several regions share a calling code, such as US and CA under 1, so this returns the
         * first one in name order.
         */
        public int indexOfId(int id) {
            for (int i = 0; i < size(); i++)
                if (get(i).getCode() == id)
                    return i;
            return -1;
        }

        public int indexOfIso(String iso) {
            for (int i = 0; i < size(); i++)
                if (get(i).getIso().equalsIgnoreCase(iso))
                    return i;
            return -1;
        }
    }

    private static CountryList countries;

    public static synchronized CountryList getCountries(Context context) {
        if (countries == null) {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            countries = new CountryList();
            // The TreeSet puts the regions in ISO order first, and Collections.sort is stable, so
            // entries whose names tie keep ISO order.
            for (String region : new TreeSet<>(util.getSupportedRegions()))
                countries.add(new Country(region, util.getCountryCodeForRegion(region)));
            // Names come from the device locale on the first call, and the cached list is not
            // re-sorted if the language changes later.
            Collections.sort(countries, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        }
        return countries;
    }
}
