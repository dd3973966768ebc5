/*
 * Holds an int id and a name, set through either constructor or the setters, and shows the name as
 * its string form.
 */
package com.galrenor.moj.bean;

public class Governator {

    private int id;
    private String governatorName;

    public Governator() {
    }

    public String getGovernatorName() {
        return governatorName;
    }

    public int getId() {
        return id;
    }

    public void setGovernatorName(String governatorName) {
        this.governatorName = governatorName;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns null when the name was never set, as after the no-argument constructor.
     */
    @Override
    public String toString() {
        return this.governatorName;
    }

    public Governator(int id, String governatorName) {
        this.id = id;
        this.governatorName = governatorName;
    }
}
