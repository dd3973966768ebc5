/*
 * Holds an item name and a layout id, and the one-argument constructor sets the layout id to 2.
 */
package com.galrenor.moj.bean.CriminalPenaltyItems;

public class PenaltyDetailItem {
    public int LayoutId;
    public String itemName;

    public PenaltyDetailItem(String itemName,int layoutId) {
        this.itemName = itemName;
        this.LayoutId = layoutId;
    }

    public PenaltyDetailItem(String itemName) {
        this.itemName = itemName;
        this.LayoutId = 2;
    }
}
