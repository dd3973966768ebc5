/*
 * Map reply for the parse call holding the number's parts: for example, +966501234567 gives
 * CountryCode 966, NationalNumber 501234567 and RegionCode SA. Controller then adds the flag image
 * under Image.
 */
package com.galrenor.moj.Other;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.HashMap;

class ParsedPhoneResult extends HashMap<String, Object>{
    final Controller controller;
    final Phonenumber.PhoneNumber phoneNumber;
    final PhoneNumberUtil phoneUtil;
    ParsedPhoneResult(Controller controller, Phonenumber.PhoneNumber phoneNumber, PhoneNumberUtil phoneUtil) {
        this.controller = controller;
        this.phoneNumber = phoneNumber;
        this.phoneUtil = phoneUtil;
        put("NationalNumber", phoneNumber.getNationalNumber());
        put("CountryCode", phoneNumber.getCountryCode());
        put("RegionCode", phoneUtil.getRegionCodeForNumber(phoneNumber));
    }
}
