/*
 * Shows a reservation's ticket: branch, service, ticket number, date and check-in time with its
 * digits converted. When opened with the "fromScan" flag it fetches the server time and checks
 * whether now lies within an allowed number of minutes around the reservation's DateOfReservation,
 * showing a dialog when too late or too early. The shared progress dialog is shown before the time
 * request and dismissed in onTimeZoneResult. Back and configuration changes are handled so the
 * caller always receives RESULT_OK on back.
 */
package com.galrenor.moj.MOJServices;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.AppointmentReservation;

import app.experts.api.AppointmentApi;
import app.util.AppUtils;
import app.util.Logger;

import dmax.dialog.SpotsDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AppointmentTicketActivity extends androidx.appcompat.app.AppCompatActivity
    implements
    AppointmentApi.TimeZoneCallback{
    TextView branchName;
    TextView serviceName;
    TextView ticketNumber;
    TextView reservationDate;
    TextView reservationTime;
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", new Locale("ar"));
    AppointmentReservation reservation;
    private AlertDialog progressDialog;
    Controller controller;

    @Override
    public void onBackPressed() {

        // Back always reports RESULT_OK, which the details screen answers by closing itself too.
        setResult(RESULT_OK);
     finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.verbose(getClass(), "MOJ 2015 onConfigurationChanged");
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);

    }
    /**
     * Replaces each ASCII digit with the table entry at the same index and copies every other
     * character unchanged, e.g. in "09:30" the colon stays and each digit is swapped.
     */
    private String toArabicDigits(String value) {
        final char[] arabicChars = {'\u0660','\u0661','\u0662','\u0663','\u0664','\u0665','\u0666','\u0667','\u0668','\u0669'};
        StringBuilder b = new StringBuilder();
        for (int i=0; i<value.length(); i++) {
            if (value.charAt(i) >= '0' && value.charAt(i) <= '9') {
                b.append(arabicChars[value.charAt(i) - '0']);
            } else {
                b.append(value.charAt(i));
            }
        }
        return b.toString();
    }
    private void checkInAfterScan() {

        if (controller.isNetworkConnected()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            showProgressDialog();
            // The server time arrives in onTimeZoneResult, which this activity receives as the
            // callback.
            controller.sessionStore.fetchServerTime(this);

        } else {

            showConnectionError();

        }
    }
    private void showMessage(String message) {

       new AlertDialog.Builder(this)
                .setTitle(getString(R.string.service_appointment))
                .setMessage(message)
                .setIcon(R.drawable.icon)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    // The OK button only closes the dialog.
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                    }
                })
                .show();
    }
    private void showConnectionError(){

        if (!controller.isNetworkConnected()) {
            controller.showConnectionAlert(this,getString(R.string.internetconnectionerror), getString(R.string.sure), Boolean.FALSE);
        } else {
            Toast.makeText(this, getString(R.string.internt_connection_error), Toast.LENGTH_LONG).show();
        }
    }
    private void showProgressDialog(){
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.setMessage(getString(R.string.ncrc_pleasewait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    public Date parseDateTime (String date) {

        // drop any fractional seconds
        String [] str = date.split("\\.");

        DateFormat formatter;
        Date convertedDate = new Date();
        formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {

            convertedDate = formatter.parse(str[0]);
        } catch (ParseException ex) {

            // An unparseable string yields null instead of the current time.
            return null;
        }

        return convertedDate;
    }
    @Override
    public void onTimeZoneResult (int returnCode, String returnData){

        // allowed check-in window in minutes, 15 when not configured
        int allowedMinutes = controller.selectedIndex;
        // Example: with selectedIndex 0 the window is 15 minutes on each side of the reservation
        // time.
        if (allowedMinutes == 0)
            allowedMinutes = 15;
        Date currentDate = Calendar.getInstance().getTime();


        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // use the server time when available, the device time otherwise
        switch (returnCode) {
            case 1:
                // Any other return code leaves the device time read above in place.
                currentDate = AppUtils.parseUtcDate(returnData);
                break;
        }
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(currentDate);
        Calendar reservationCalendar = Calendar.getInstance();
        reservationCalendar.setTime(reservation.DateOfReservation);
        // Positive means the reservation time has passed, negative means it is still ahead.
        long mlSeconds = nowCalendar.getTimeInMillis() - reservationCalendar.getTimeInMillis();

        // toMinutes truncates, so 15 minutes 59 seconds late still counts as 15 and passes with a
        // 15-minute window; only from 16 minutes is the time-passed message shown.
        if(TimeUnit.MILLISECONDS.toMinutes(mlSeconds) > allowedMinutes ) {
            showMessage(getString(R.string.appoitnment_time_pass_message));
        }
        else if(TimeUnit.MILLISECONDS.toMinutes(mlSeconds) < -allowedMinutes ) {
            reservationCalendar.add(Calendar.MINUTE, -allowedMinutes);
            Date beforeDate =  reservationCalendar.getTime();
            String before = timeFormat.format(beforeDate);
            // The calendar already sits at the window start, so adding twice the window lands at
            // its end.
            reservationCalendar.add(Calendar.MINUTE, allowedMinutes*2);
            Date afterDate =  reservationCalendar.getTime();
            String after = timeFormat.format(afterDate);

            String message = String .format(getResources().getString(R.string.appoitnment_time_not_yet_message),before,after);
            Logger.debug(getClass(), "Message For Before checkin:"+message);
            // A time inside the window shows no message.
            showMessage(message);

        }


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setAppLocale(this);
        controller = Controller.getInstance();
        setContentView(R.layout.activity_appointment_ticket);
        branchName = (TextView) findViewById(R.id.txt_branch_name);
        reservationTime = (TextView) findViewById(R.id.txt_reservation_time);
        serviceName = (TextView) findViewById(R.id.txt_service_name);
        ticketNumber = (TextView) findViewById(R.id.txt_ticket_number);
        reservationDate = (TextView) findViewById(R.id.txt_reservation_date);


        Bundle mBundle = getIntent().getExtras();

        if (mBundle != null) {

            reservation = (AppointmentReservation) mBundle.getSerializable("reservation");



            branchName.setText(reservation.Branch.NameAr);

            ticketNumber.setText(reservation.TicketId);



            serviceName.setText(reservation.Service.Name);

            boolean isFromAdd = mBundle.getBoolean("isFromAdd");

            Date date = null;
            boolean isFromscan =   mBundle.getBoolean("fromScan");
            // The time check is started before the date fields are filled; its result arrives
            // later through the callback.
            if (isFromscan)
                checkInAfterScan();
            // "isFromAdd" picks the local-time parser; otherwise the date is treated as a UTC
            // server value.
            if (isFromAdd) {
                date=  parseDateTime(reservation.DateTimeOfReservation);
            }
            else {
                 date = AppUtils.parseUtcDate(reservation.DateTimeOfReservation);


            }
            // Day name and date in one field with an Arabic locale; a null date from either parser
            // is not guarded here.
            SimpleDateFormat dateFormatD = new SimpleDateFormat("EEEE  yyyy/MM/dd", new Locale("ar"));
            reservationDate.setText(dateFormatD.format(date));
            reservationTime.setText(toArabicDigits(reservation.CheckInTime));



        }


    }
    @Override
    protected   void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The app locale is applied again when state is saved.
        AppUtils.setAppLocale(this);
    }
}
