/*
 * Ties one reservation to its branch, service and customer objects, adds time, status and ticket
 * fields, and names the Tickets_Data table columns through TicketData.
 */
package com.galrenor.moj.bean;

import java.io.Serializable;
import java.util.Date;

public class AppointmentReservation implements Serializable {

    public int Id;

    public String PublicId;

    /**
     * The three nested objects start as empty instances, so a new reservation never has a null
     * Branch, Service or Customer until code assigns one.
     */
    public AppointmentBranch Branch = new AppointmentBranch();

    public AppointmentService Service = new AppointmentService();

    public AppointmentCustomer Customer = new AppointmentCustomer();

    public String TimeSlot;

    public Date DateOfReservation;

    public int Status;
    public String TicketId;

    public String DateTimeOfReservation;
    public String CheckInTime;
    public String Name;

    public static class TicketData {

        /**
         * The PUBLIC_ID constant maps to a column called Id, not PublicId.
         */
        public static final String TABLE_NAME = "Tickets_Data";
        public static final String TIKCET_ID = "Ticket_Id";
        public static final String CHECKIN_TIME = "Checkin_Time";
        public static final String PUBLIC_ID = "Id";
    }
}
