/*
 * Adds an Amount double and a FeeNo string to the Lookup fields.
 */
package com.galrenor.moj.bean;

public class Fees extends Lookup {

    public double Amount;
    public String FeeNo;

}
