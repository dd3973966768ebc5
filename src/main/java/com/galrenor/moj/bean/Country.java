package com.galrenor.moj.bean;

/**
 * CSDBID defaults to 0.
 */
public class Country extends Lookup {

    public int CSDBID;

    /*
        Country id For search.
     */
    public static class Data {
        /*
        Country id For search.
         */
        public static final String CSPDID = "CSPDID";
    }
}
