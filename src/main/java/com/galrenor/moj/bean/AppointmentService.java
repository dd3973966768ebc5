/*
 * Holds a service's ids, Name, Duration and AllowedTimePerDay, and returns Name as its string
 * form.
 */
package com.galrenor.moj.bean;

import com.galrenor.moj.Other.Controller;

import java.io.Serializable;

public class AppointmentService implements Serializable {

    public int Id;

    public String PublicId;

    public String Name;

    public int Duration;

    public int AllowedTimePerDay;

    /**
     * Both branches return Name, so the label is the same whatever Controller.lookup.ID holds.
     */
    @Override
    public String toString() {
        if (Controller.lookup.ID == 1) {
            // For arabic
            return Name;
        }
        return Name;
    }
}
