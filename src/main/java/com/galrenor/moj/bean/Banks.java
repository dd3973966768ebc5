/*
 * Adds a public Link string to the fields inherited from Lookup.
 */
package com.galrenor.moj.bean;

public class Banks extends Lookup {

    public String Link;
}
