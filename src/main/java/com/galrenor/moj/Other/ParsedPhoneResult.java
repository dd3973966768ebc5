package com.galrenor.moj.Other;

import d.c.c.a.h_2;
import d.c.c.a.m;

import java.util.HashMap;

class ParsedPhoneResult extends HashMap<String, Object>{
    final Controller controller;
    final m phoneNumber;
    final h_2 phoneUtil;
    ParsedPhoneResult(Controller controller, m phoneNumber, h_2 phoneUtil) {
        this.controller = controller;
        this.phoneNumber = phoneNumber;
        this.phoneUtil = phoneUtil;
        put("NationalNumber", phoneNumber.f());
        put("CountryCode", phoneNumber.c());
        put("RegionCode", phoneUtil.y(phoneNumber));
    }
}
