/*
 * Holds an item name paired with a layout id; the one-argument constructor fills in a layout id of
 * 2.
 */
package com.galrenor.moj.bean.ExpertItems;

public class DetailExpertItem {
    public String   itemName;
    public int      LayoutId;

    public DetailExpertItem(String itemName, int layoutId) {
        this.itemName = itemName;
        LayoutId = layoutId;
    }

    public DetailExpertItem(String itemName) {
        this.itemName = itemName;
        LayoutId = 2;
    }
}
