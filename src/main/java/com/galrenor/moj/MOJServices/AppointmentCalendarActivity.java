/*
 * Lets the user pick a date and a time slot for the AppointmentReservation passed in as the
 * "reservation" extra, then returns it with TimeSlot and DateTimeOfReservation filled in. onCreate
 * asks controller.sessionStore for the available dates of the branchId and serviceId extras.
 * onDatesResult looks for a date matching today and, if it finds one, fetches that day's times.
 * Picking a day in the calendar fetches times for that day instead. onTimesResult fills the
 * spinner behind a placeholder entry, and the confirm button checks the choice before returning.
 * Every fetch replaces loadingDialog with a new dialog, and every callback and every pause, stop
 * or destroy dismisses it.
 */
package com.galrenor.moj.MOJServices;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.AppointmentReservation;

import app.experts.api.AppointmentApi;
import app.util.AppUtils;
import app.util.Logger;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AppointmentCalendarActivity extends AppCompatActivity implements AppointmentApi.DatesCallback, AppointmentApi.TimesCallback{
    CalendarView calendarView;
    Spinner timeSpinner;
    Button confirmButton;
    LinearLayout timesContainer;
    LinearLayout noTimeSlotContainer;
    /**
     * Has four possible values. null means no times have been picked for the current date, and ""
     * means the last times request found no slots or failed. The placeholder text means the user
     * has not chosen yet; any other value is a real slot.
     */
    String selectedTime;
    String selectedDateText;
    String serviceId;
    /**
     * Assigned only in onCreate, to the moment the screen opened. onDatesResult compares each
     * available date against it.
     */
    Date selectedDate;
    /**
     * The same list the spinner shows, with the placeholder at index 0, so a spinner position
     * indexes straight into it.
     */
    List<String> timeSlots;
    /**
     * Stored by loadTimeSlots together with serviceId, because bookAppointment needs both later
     * for each times request.
     */
    String branchId;
    AlertDialog loadingDialog;
    private Controller controller;

    AppointmentReservation reservation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setAppLocale(this);
        setContentView(R.layout.activity_appointment_calendar);

        controller = Controller.getInstance();

        selectedDate = Calendar.getInstance().getTime();
        calendarView = findViewById(R.id.clndr_picker_date);
        timesContainer = findViewById(R.id.lnr_spn_times);
        confirmButton = findViewById(R.id.btn_confirm_time);
        timesContainer.setVisibility(View.GONE);

        noTimeSlotContainer = findViewById(R.id.lnr_no_time_slot_container);
        timeSpinner = findViewById(R.id.spn_times);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Stays null if no extras arrived; the confirm handler writes the chosen slot into
            // this object.
            reservation = (AppointmentReservation) extras.getSerializable("reservation");
        }
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView reports a full year and a zero-based month. This Date constructor
                // takes the year minus 1900 and the same zero-based month, so the day comes out
                // right at local midnight.
                Date date = new Date(year - 1900, month, dayOfMonth);
                selectedDateText = AppUtils.isoDateFormat.format(date);
                // Forgets the previous day's slot and hides the spinner, so confirm cannot submit
                // an old time while the new times are loading.
                selectedTime = null;
                timesContainer.setVisibility(View.GONE);

                bookAppointment(selectedDateText);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (selectedTime != null)
                {
                    // The placeholder is still selected, so the spinner's box gets a red border
                    // and focus, and a toast asks the user to fill in the field.
                    if(selectedTime.equals(getString(R.string.appointment_pick_time))) {
                        ((LinearLayout) timeSpinner.getParent()).setBackgroundResource(R.drawable.required_red_border);
                        timeSpinner.requestFocus();
                        Toast.makeText(getApplicationContext(), getString(R.string.ncrc_emptyfields), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // onTimesResult sets "" when the chosen day has no slots, and confirm refuses
                    // to continue in that case.
                    if (selectedTime.equals("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.appoitnment_no_time_avialable), Toast.LENGTH_LONG).show();
                        return;
                    }

                    Intent intent = new Intent();

                    // The spinner's current item is the same string that onItemSelected stored in
                    // selectedTime.
                    String time = timeSpinner.getSelectedItem().toString();

                    Bundle bundle = new Bundle();
                    reservation.TimeSlot = time;
                    reservation.DateTimeOfReservation = selectedDateText;
                    bundle.putSerializable("reservation", reservation);

                    intent.putExtras(bundle);

                    setResult(RESULT_OK,intent);
                    // Dismisses any open loading dialog before finishing, so it does not outlive
                    // the window.
                    if (loadingDialog != null)
                    {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    finish();
                }
                else {
                    Toast.makeText(getApplicationContext(), getString(R.string.appoitnment_no_time_avialable), Toast.LENGTH_LONG).show();
                }
            }
        });


        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 stores the placeholder text, which confirm rejects. A real pick also
                // turns the box's red border back to gray.
                selectedTime = timeSlots.get(position);
                ((LinearLayout)timeSpinner.getParent()).setBackgroundResource(R.drawable.required_gray_border);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Limits the calendar to one month either side of today; opened mid-month, only dates from
        // the same day last month through the same day next month can be chosen.
        Calendar maxCalender = Calendar.getInstance();
        maxCalender.add(Calendar.MONTH,1);

        Calendar minCalender = Calendar.getInstance();
        minCalender.add(Calendar.MONTH,-1);

        calendarView.setMaxDate(maxCalender.getTimeInMillis());
        calendarView.setMinDate(minCalender.getTimeInMillis());

        loadTimeSlots(getIntent().getStringExtra("branchId"), getIntent().getStringExtra("serviceId"));
    }

    /**
     * Despite its name, this method only requests the available dates; the times are fetched once
     * onDatesResult finds a matching day.
     */
    private void loadTimeSlots(String branchId, String serviceId) {
        if (controller.isNetworkConnected()) {
            if (loadingDialog != null)
            {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            this.branchId = branchId;
            this.serviceId = serviceId;
            showLoadingDialog();

            controller.sessionStore.fetchAvailableDates(this, branchId, serviceId);
        }
        else {
            showConnectionError();
        }
    }

    /**
     * Fetches the time slots for one ISO-formatted date, using the branchId and serviceId saved by
     * loadTimeSlots. The answer arrives in onTimesResult.
     */
    private void bookAppointment(String selectedDateText) {
        if (controller.isNetworkConnected()) {
            if (loadingDialog != null)
            {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            showLoadingDialog();

            controller.sessionStore.fetchAvailableTimes(this,  branchId, selectedDateText, serviceId);
        }
        else {
            showConnectionError();
        }
    }
    @Override
    public void onDatesResult(int status, List<String> dates) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // A status of 1 means success. Any other status shows a general failure toast and closes
        // the screen with no result set.
        if(status == 1)
        {
            boolean dateIs = false;
            // Uses the first available date that AppUtils.compareDates reports as equal to
            // selectedDate. It reformats that date and loads its times, and the break stops the
            // search there.
            for (String dateStr: dates)
            {
                Date date = AppUtils.parseUtcDate(dateStr);
                int dateResultis = AppUtils.compareDates(date,selectedDate);
                if(dateResultis == 0)
                {
                    selectedDateText = AppUtils.isoDateFormat.format(date);
                    bookAppointment(selectedDateText);
                    dateIs = true;
                    break;
                }
            }
            if(!dateIs)
            {
                // When today is not among the available dates, the no-slot message appears and the
                // spinner stays hidden until the user picks another day.
                noTimeSlotContainer.setVisibility(View.VISIBLE);
            }

        }else
        {
            Toast.makeText(this, getString(R.string.ncrc_general_Failed_error), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onTimesResult(int status, List<String> times) {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (status == 1)
        {
            timesContainer.setVisibility(View.VISIBLE);
            noTimeSlotContainer.setVisibility(View.GONE);
            if (times != null && times.size() != 0) {
                // Inserts the placeholder into the callback's own list, so n slots become n+1
                // entries. For example, ["09:00","09:30"] becomes [placeholder,"09:00","09:30"],
                // and spinner position 2 then yields "09:30".
                times.add(0, getResources().getString(R.string.appointment_pick_time));
                timeSlots = new ArrayList<>();
                timeSlots = times;
                populateSpinner(timeSpinner, times);
            }
            else {
                // An empty list is handled like a failure: "" makes the confirm button show the
                // no-time toast.
                selectedTime = "";
                timesContainer.setVisibility(View.GONE);
                noTimeSlotContainer.setVisibility(View.VISIBLE);
            }
        }
        else {
            selectedTime = "";
            timesContainer.setVisibility(View.GONE);
            noTimeSlotContainer.setVisibility(View.VISIBLE);
        }
    }

    private void populateSpinner(Spinner spinner, List<String> lables) {

        // Uses spinner_text_center for the closed spinner and the platform's simple dropdown item
        // for the open list.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(AppointmentCalendarActivity.this, R.layout.spinner_text_center){
            @Override
            public int getCount() {
                return super.getCount();
            }

            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (position == getCount()) {
                    ((TextView)v.findViewById(R.id.text1)).setText("");
                    ((TextView)v.findViewById(R.id.text1)).setHint(getItem(getCount()).toString());
                }
                return v;
            }
        };

        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAdapter.addAll(lables);
        spinner.setAdapter(spinnerAdapter);
        // Starts on the placeholder, so confirm rejects the choice until the user picks a real
        // slot.
        spinner.setSelection(0);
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

    private void showConnectionError() {
        // Checks the network again. When offline, it shows the controller's connection alert; when
        // the network is up, the failure is reported with a toast instead.
        if (!controller.isNetworkConnected()) {
            controller.showConnectionAlert(this, getString(R.string.internetconnectionerror),
                    getString(R.string.sure),
                    Boolean.FALSE);

        } else {
            Toast.makeText(this, getString(R.string.internt_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppUtils.setAppLocale(this);
    }

    /**
     * Dismisses any dialog still showing before it creates a new non-cancelable SpotsDialog, so at
     * most one loading dialog is ever tracked. An exception while showing is printed and ignored.
     */
    private void showLoadingDialog()
    {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = new SpotsDialog(this, R.style.Custom);
            loadingDialog.setMessage(getString(R.string.ncrc_pleasewait));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //hide loading dialog
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //hide loading dialog
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field here means any callback that arrives late finds loadingDialog null
        // and skips the dismiss.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
