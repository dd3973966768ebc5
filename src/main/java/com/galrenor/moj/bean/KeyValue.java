/*
 * Holds one Key/Value pair of strings in public mutable fields.
 */
package com.galrenor.moj.bean;

public class KeyValue {

    public String Key;
    public String Value;
}
