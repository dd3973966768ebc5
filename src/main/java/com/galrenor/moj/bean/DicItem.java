/*
 * Holds an int ID, a DicID string and a Text string, with getters and setters that store values
 * unchanged; AppInfo keeps a list of these.
 */
package com.galrenor.moj.bean;

public class DicItem {

   private int ID;
   private String DicID;
   private String Text;

    public int getID() {
        return ID;
    }

    public String getDicID() {
        return DicID;
    }

    public String getText() {
        return Text;
    }

    public void setDicID(String dicID) {
        DicID = dicID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setText(String text) {
        Text = text;
    }
}
