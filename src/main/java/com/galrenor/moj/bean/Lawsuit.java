/*
 * Carries one lawsuit record as private fields behind getters and setters. It is filled either
 * field by field after the empty constructor, or all at once through the nine-argument
 * constructor. toString renders every field as text.
 */
package com.galrenor.moj.bean;

public class Lawsuit {
    private long Id;
    private String Court;
    private String Type;
    private String No;
    private String Description;
    private String Category;
    private String LastDate;
    private String Status;

    /**
     * Like Id, this defaults to 0 when the empty constructor is used.
     */
    private int CTypeCode;

    public int getCTypeCode() {
        return CTypeCode;
    }

    public void setCTypeCode(int CTypeCode) {
        this.CTypeCode = CTypeCode;
    }

    public String getCategory() {
        return Category;
    }

    public String getCourt() {
        return Court;
    }

    public String getDescription() {
        return Description;
    }

    public long getId() {
        return Id;
    }

    public String getLastDate() {
        return LastDate;
    }

    public String getNo() {
        return No;
    }

    public String getStatus() {
        return Status;
    }

    public String getType() {
        return Type;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public void setCourt(String court) {
        Court = court;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setId(long id) {
        Id = id;
    }

    public void setLastDate(String lastDate) {
        LastDate = lastDate;
    }

    public void setNo(String no) {
        No = no;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setType(String type) {
        Type = type;
    }

    /**
     * Fields appear in a different order from their declarations. No is printed without quotes,
     * while CTypeCode, though an int, is printed inside quotes. A null String prints as the word
     * null.
     */
    @Override
    public String toString() {
        return "Lawsuit{" +
                "Id=" + Id +
                ", Court='" + Court + '\'' +
                ", No=" + No +
                ", Type='" + Type + '\'' +
                ", Description='" + Description + '\'' +
                ", Category='" + Category + '\'' +
                ", Status='" + Status + '\'' +
                ", LastDate='" + LastDate + '\'' +
                ", CTypeCode='" + CTypeCode + '\'' +
                '}';
    }

    /**
     * Arguments two to eight are all Strings, so swapping two of them still compiles and stores
     * values in the wrong fields. Callers must keep this order.
     */
    public Lawsuit(long Id, String Court, String Type, String No, String Description, String Category, String LastDate, String Status, int CTypeCode) {
        this.Id = Id;
        this.Court = Court;
        this.Type = Type;
        this.No = No;
        this.Description = Description;
        this.Category = Category;
        this.LastDate = LastDate;
        this.Status = Status;
        this.CTypeCode = CTypeCode;
    }

    /**
     * Leaves Id and CTypeCode at 0 and every String field null until its setter runs.
     */
    public Lawsuit(){

}
}
