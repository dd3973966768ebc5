/*
 * Describes an auction category by id, Name, TopicName, IconId, ItemsCount and an
 * IsSubscribeToNotification flag. Its constructors fill different subsets of those fields, and it
 * holds the CAR to OTHER type codes and the column names of the Auction_Notification table.
 */
package com.galrenor.moj.bean;

import java.io.Serializable;

public class AuctionCategory implements Serializable {

    public int Id;

    public String TopicName;

    public String Name;

    public int IconId;

    public int ItemsCount;

    public boolean IsSubscribeToNotification;

    public AuctionCategory() {
    }

    /**
     * Leaves TopicName null and IsSubscribeToNotification false.
     */
    public AuctionCategory(int Id, String Name, int IconId, int ItemsCount) {
        this.Name = Name;
        this.IconId = IconId;
        this.ItemsCount = ItemsCount;
        this.Id = Id;
    }

    public AuctionCategory(int Id, String Name, String TopicName, int IocnId, int ItemsCout) {
        this.Id = Id;
        this.Name = Name;
        this.IconId = IocnId;
        this.ItemsCount = ItemsCout;
        this.TopicName = TopicName;
    }

    /**
     * Sets only Id and the flag, leaving both names null and IconId and ItemsCount at 0.
     */
    public AuctionCategory(int Id, boolean IsSubscibetoNotification) {
        this.Id = Id;
        this.IsSubscribeToNotification = IsSubscibetoNotification;
    }

    /**
     * The codes don't follow declaration order, so use GetIntValue() and not ordinal(): LAND has
     * ordinal 2 but code 7, and its toString gives Land.
     */
    public enum AuctionCategoryType {

        CAR("Cars", 3),

        APARTMENT("Apartment", 8),

        LAND("Land", 7),

        COMPANY("Company", 5),

        OTHER("Other", 9);

        private String StringValue;
        private int intValue;

        private AuctionCategoryType(String str, int intValue) {
            StringValue = str;
            this.intValue = intValue;
        }

        public int GetIntValue() {
            return intValue;
        }

        @Override
        public String toString() {
            return StringValue;
        }
    }

    /*
        Auction category Data Helper.
     */
    public static class AuctionCategoryData {

        /**
         * Only Id, Name, IconId, Topic and IsSubscribeToNotification get column names, so
         * ItemsCount has none here.
         */
        public static final String TABLE_NAME = "Auction_Notification";
        public static final String ID = "Id";
        public static final String NAME = "Name";
        public static final String ICONID = "IconId";
        public static final String TOPIC_NAME = "Topic";
        public static final String ISSUBSCRIBETONOTIFICATION = "IsSubscribeToNotification";
    }

}
