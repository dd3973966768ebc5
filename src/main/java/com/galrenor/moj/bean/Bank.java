/*
 * Holds a bank's StoreID, Name, ImageUrl and Website strings and an int BankID, read and written
 * through getters and setters that store values unchanged.
 */
package com.galrenor.moj.bean;

public class Bank {

    private String StoreID, Name, ImageUrl, Website;
    /**
     * BankID is an int that reads 0 until setBankID runs; unlike Banks, this class does not extend
     * Lookup.
     */
    private int BankID;

    public int getBankID() {
        return BankID;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getName() {
        return Name;
    }

    public String getStoreID() {
        return StoreID;
    }

    public String getWebsite() {
        return Website;
    }

    public void setBankID(int bankID) {
        BankID = bankID;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setStoreID(String storeID) {
        StoreID = storeID;
    }

    public void setWebsite(String website) {
        Website = website;
    }
}
