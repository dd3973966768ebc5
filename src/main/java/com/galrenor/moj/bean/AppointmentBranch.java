/*
 * Holds a branch's ids, NameAr, NameEn and its list of AppointmentService entries, and shows one
 * of the two names through toString.
 */
package com.galrenor.moj.bean;

import com.galrenor.moj.Other.Controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppointmentBranch implements Serializable {

    public int Id;

    public String PublicId;

    public String NameAr;

    public String NameEn;

    public List<AppointmentService> ServicesAllowTime = new ArrayList<>();

    /**
     * Reads Controller.lookup.ID on every call, so the same branch prints NameAr while the ID is 1
     * and NameEn for any other value.
     */
    @Override
    public String toString() {
        if (Controller.lookup.ID == 1) {
//            arabic language.
            return NameAr;
        }
        return NameEn;
    }
}
