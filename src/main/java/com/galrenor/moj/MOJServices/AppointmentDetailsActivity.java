/*
 * Shows one appointment reservation received as the "reservation" intent extra and drives two
 * flows from it: check-in and rescheduling. Check-in is allowed only on the appointment day; it
 * asks the session store for the appointment, and onQueuePositionResult then opens the barcode
 * reader. A scan whose branch id matches starts the visit, and onBookingResult opens the ticket
 * screen, whose return closes this screen with RESULT_OK. Rescheduling opens the calendar screen,
 * shows the chosen slot in a second card, and validates it against controller.reservations before
 * sending it. Session store calls pass this activity as the callback, and every callback first
 * dismisses the shared progress dialog.
 */
package com.galrenor.moj.MOJServices;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.AppointmentReservation;
import com.galrenor.moj.bean.AppointmentService;

import app.adapter.AppointmentAdapter;
import app.experts.api.AppointmentApi;
import app.experts.api.RequestStatus;
import app.util.AppUtils;

import dmax.dialog.SpotsDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppointmentDetailsActivity extends 	androidx.appcompat.app.AppCompatActivity
    implements
    AppointmentAdapter.AppointmentListener,
    AppointmentApi.VisitTypeCallback,
    AppointmentApi.BookingCallback,
    AppointmentApi.QueuePositionCallback,
    AppointmentApi.RescheduleCallback{

/**
 * Reservation being shown, read from the launching intent in onCreate and passed on to the
 * calendar, barcode and ticket flows.
 */
private AppointmentReservation currentReservation;
/**
 * Slot picked on the calendar screen; it stays null until a calendar result arrives, and
 * validation and confirmReschedule read it.
 */
private AppointmentReservation rescheduledReservation;
Controller controller;
/**
 * Day-name, date and time formatters with an Arabic locale, shared by the current and new
 * appointment cards.
 */
SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", new Locale("ar"));
SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd",new Locale("ar"));
SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm",new Locale("ar"));
/**
 * Progress dialog shared by every network call; it is replaced by showProgressDialog and dismissed
 * at the start of each callback.
 */
private AlertDialog progressDialog;
//components

LinearLayout newAppointmentCard ;
TextView courtName,courtNameNew, serviceName,serviceNameNew, appointmentDay,appointmentDayNew, appointmentDate,appointmentDateNew, appointmentTime;
TextView appointmentTimeNew;
Button scanNowButton,rescheduleButton,confirmRescheduleButton;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 1: // Barcode Result
                if (resultCode == RESULT_OK) {
                    int brnachId = -1;
                    // The scanned branch arrives as a string extra under the key spelled
                    // "brnachId"; a missing or non-numeric value falls back to -1 in the catch.
                    String bId = data.getStringExtra("brnachId");

                    try {
                        brnachId = Integer.parseInt(bId);
                    } catch (Exception e) {

                        brnachId = -1;
                    }
                    // A scan is accepted only when it names the reservation's own branch; on a
                    // mismatch the visit is not started.
                    if (currentReservation.Branch.Id != brnachId) {
                        Toast.makeText(getApplicationContext(), getString(R.string.appointment_scan_not_match_branch_id), Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (controller.isNetworkConnected()) {
                        showProgressDialog();
                        controller.sessionStore.startVisit(this,currentReservation);


                    } else {

                        showConnectionError();

                    }

                }
                break;

            case 4: // Print ticket result
                // Whatever the ticket screen returns, this screen reports RESULT_OK and closes so
                // the caller can refresh.
                setResult(RESULT_OK);
                finish();
                break;
            case 105: // Calendar
                if (resultCode == RESULT_OK) {


                    Bundle mBundle = data.getExtras();

                    if (mBundle!=null) {
                        confirmRescheduleButton.setVisibility(View.VISIBLE);
                        rescheduledReservation = (AppointmentReservation) mBundle.getSerializable("reservation");

                        // Rebuilds a parseable timestamp from the date part and the slot, e.g.
                        // TimeSlot "09:30" becomes "...T09:30:00".
                        String dateTime = rescheduledReservation.DateTimeOfReservation + "T" + rescheduledReservation.TimeSlot + ":00";
                        rescheduleButton.setVisibility(View.GONE);
                        // DateOfReservation is stored here because hasConflictingAppointment and
                        // getSameDayReservations compare against it.
                        rescheduledReservation.DateOfReservation = parseDateTime(dateTime);
                        newAppointmentCard.setVisibility(View.VISIBLE);
                        Date newDate = parseDateTime(dateTime);
                        appointmentDayNew.setText(getResources().getText(R.string.appoitnment_day_title) + " " + dayFormat.format(newDate));
                        appointmentDateNew.setText(getResources().getText(R.string.appoitnment_date_title) + " " + dateFormat.format(newDate));
                        appointmentTimeNew.setText(getResources().getText(R.string.appoitnment_time_title) + " " + timeFormat.format(newDate));
                    }
                }

                break;
        }
    }

    /**
     * Sends the reschedule request as a start and end timestamp built from rescheduledReservation;
     * it must run only after a calendar result set that field.
     */
    private void confirmReschedule () {

        if (controller.isNetworkConnected()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            showProgressDialog();

            String dateTime = rescheduledReservation.DateTimeOfReservation + "T" + rescheduledReservation.TimeSlot + ":00";
            Date date = parseDateTime(dateTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            // end of the new slot: start plus the service duration
            cal.add(Calendar.MINUTE, currentReservation.Service.Duration - 1);

            // English locale keeps the digits ASCII in the request, unlike the Arabic-locale
            // display formatters.
            String dateTimeTo = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH).format(cal.getTime()) + ":00";
            controller.sessionStore.reschedule(this, currentReservation.PublicId, dateTime, dateTimeTo);


        }else {
            showConnectionError();
        }

    }
    private void showConnectionError(){

        // The network is checked again here: if offline, the controller's connection alert is
        // shown, otherwise a plain toast reports a connection error.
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
        // Non-cancelable so the user cannot dismiss it while a request is in flight; only the
        // callbacks close it.
        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.setMessage(getString(R.string.ncrc_pleasewait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    private void requestCheckIn(AppointmentReservation reservation) {

        if (controller.isNetworkConnected()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            showProgressDialog();
            // Fetches the reservation by its public id; the result comes back through this
            // activity's callback methods.
            controller.sessionStore.getAppointmentByPublicId(this, reservation.PublicId);
        }
        else {
            showConnectionError();

        }
    }
    private void openCalendar() {
        Bundle mBundle = new Bundle();
        Intent intent = new Intent(this, AppointmentCalendarActivity.class);

        // The calendar screen receives the whole reservation plus the branch and service public
        // ids, and returns the chosen slot under the same "reservation" key with request code 105.
        mBundle.putSerializable("reservation", currentReservation);
        intent.putExtra("branchId", currentReservation.Branch.PublicId);
        intent.putExtra("serviceId", currentReservation.Service.PublicId);

        intent.putExtras(mBundle);
        startActivityForResult(intent, 105);
    }
    @Override
    public void onVisitTypeResult(int resultCode, String resultData) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Every result code here, including 4 and -10, ends in the same failure toast.
        switch (resultCode) {
            case 4:
                Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();

                break;

            case -10:

                Toast.makeText(this, getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();

                break;

            default:
                Toast.makeText(this, getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onBookingResult (int resultCode,int visitType, String id, String resultData,String checkInTime) {
        if (progressDialog != null) {

            progressDialog.dismiss();
            progressDialog = null;
        }
        switch (resultCode) {

            case 1:

                // Code 1 is success: the ticket id and check-in time are stored on the reservation
                // before it is handed to the ticket screen.
                currentReservation.TicketId =id;


                currentReservation.CheckInTime =checkInTime;




                Intent appintmentTickedIntent = new Intent(this, AppointmentTicketActivity.class);
                 Bundle mBundle = new Bundle();
                mBundle.putSerializable("reservation", currentReservation);
                // "fromScan" makes the ticket screen run its check-in time-window check.
                mBundle.putBoolean("fromScan", true);
                appintmentTickedIntent.putExtras(mBundle);

                startActivityForResult(appintmentTickedIntent,4);
                break;
            case 4:

                Toast.makeText(this, getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();

                break;

            case -10:

                Toast.makeText(this, getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();


                break;
            default:
                Toast.makeText(this, getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
                break;
        }
    }
    /**
     * Reports a conflict only when a CREATED or ARRIVED reservation has exactly the same timestamp
     * as the new slot; a different minute on the same day does not count.
     */
    public boolean hasConflictingAppointment(List<AppointmentReservation> reservations){

        for (AppointmentReservation reservation : reservations){

            if (reservation.DateOfReservation.compareTo(rescheduledReservation.DateOfReservation) == 0 && ( reservation.Status == RequestStatus.CREATED.getCode() || reservation.Status == RequestStatus.ARRIVED.getCode())) {

                return true;
            }
        }
        return false;
    }
    public Date parseDateTime (String date) {

        // drop any fractional seconds
        String [] str = date.split("\\.");

        DateFormat formatter;
        Date convertedDate = new Date();
        // The pattern uses the device's default time zone and locale, unlike AppUtils.parseUtcDate
        // used for server dates elsewhere in this class.
        formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {

            convertedDate = formatter.parse(str[0]);
        } catch (ParseException ex) {

            // A string that does not match the pattern yields null rather than the current time.
            return null;
        }

        return convertedDate;
    }
    private boolean validateNewAppointment () {

      // Falls back to a fresh AppointmentService when the branch lists no settings for this
      // service.
      AppointmentService service =  getServiceSettings ();


        List<AppointmentReservation> sameDayReservations = getSameDayReservations();

        // The exact-time conflict check runs first over all reservations held by the controller,
        // so it is reported before the daily limit.
        if (hasConflictingAppointment(controller.reservations)) {

            Toast.makeText(this, getString(R.string.appointment_already_exists), Toast.LENGTH_LONG).show();

            return false;
        }
        else {

            // The daily limit applies only when moving to a different day, so a move within the
            // same day is not blocked by it. Example: with AllowedTimePerDay 2 and two active
            // bookings of this service on the new day, the size 2 >= 2 rejects the slot.
            if (AppUtils.compareDates(rescheduledReservation.DateOfReservation,currentReservation.DateOfReservation) != 0 && sameDayReservations.size() >= service.AllowedTimePerDay) {

                Toast.makeText(this, getString(R.string.appointment_exceed_limits), Toast.LENGTH_LONG).show();

                return false;
            }

        }
        return true;
    }
    /**
     * Collects reservations of the same service on the new slot's calendar day whose status is
     * ARRIVED or CREATED; it needs rescheduledReservation.DateOfReservation to be set.
     */
    public List<AppointmentReservation> getSameDayReservations () {

        List<AppointmentReservation> sameDayReservations = new ArrayList<AppointmentReservation>();

        for (AppointmentReservation reservation : controller.reservations) {

            if ( AppUtils.compareDates(rescheduledReservation.DateOfReservation,reservation.DateOfReservation) == 0 &&
               (reservation.Service.PublicId.equals(currentReservation.Service.PublicId)) &&
                (reservation.Status == RequestStatus.ARRIVED.getCode() || reservation.Status == RequestStatus.CREATED.getCode())) {

                sameDayReservations.add(reservation);
            }
        }

        return sameDayReservations;
    }
    /**
     * Looks up this service's per-day allowance in the branch's ServicesAllowTime list by public
     * id, taking the first match.
     */
    public AppointmentService getServiceSettings (){

        AppointmentService foundService = new AppointmentService();

        for (AppointmentService service : currentReservation.Branch.ServicesAllowTime) {

            if (service.PublicId.equals(currentReservation.Service.PublicId)){

                foundService = service;
                break;
            }

        }

        return foundService;
    }

    @Override
    public void onRescheduleResult(int resultCode){

        if (progressDialog != null) {

            progressDialog.dismiss();
            progressDialog = null;
        }
        switch (resultCode) {

            case 1:
                // Code 1 is success: the caller gets RESULT_OK and this screen closes; any other
                // code keeps the screen open with a failure toast.
                Toast.makeText(getApplicationContext(), getString(R.string.appoitnment_succes_change), Toast.LENGTH_LONG).show();
                setResult(RESULT_OK);
                finish();
                break;

            case -10:

                Toast.makeText(this, getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
                break;

            default:
                Toast.makeText(this, getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();


        }

    }
    @Override
    public void onQueuePositionResult(int resultCode , int queueNumber) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        switch (resultCode) {

            case 1:

                // A success with a queue number of 0 or less is treated as a failure; a positive
                // number is stored in the reservation's Id before the barcode reader opens.
                if (queueNumber > 0) {
                    currentReservation.Id = queueNumber;
                    Intent barcodeIntent = new Intent(this, AppointmentBarcodeReaderActivity.class);

                    startActivityForResult(barcodeIntent, 1);
                }
                else {
                    Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
                }
                break;

            case 4:

                Toast.makeText(this, getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
                break;

            case -10:
                Toast.makeText(this, getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
                break;


            default:
                Toast.makeText(this, getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
                break;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Restarts the activity from its original intent without animation; rescheduledReservation
        // is not carried over because the new instance reads only the intent extras.
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);

    }
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_appointment_details);
        AppUtils.setAppLocale(this);
        controller = Controller.getInstance();
        newAppointmentCard = (LinearLayout) findViewById(R.id.lnr_new_appoitment_card);
        courtName = (TextView) findViewById(R.id.txt_court_name);
        courtNameNew = (TextView) findViewById(R.id.txt_court_name_new);
        serviceName = (TextView) findViewById(R.id.txt_service_name);
        serviceNameNew = (TextView) findViewById(R.id.txt_service_name_new);
        appointmentDay = (TextView) findViewById(R.id.txt_appoitment_day);
        appointmentDayNew = (TextView) findViewById(R.id.txt_appoitment_day_new);
        appointmentDate = (TextView) findViewById(R.id.txt_appoitment_date);
        appointmentDateNew = (TextView) findViewById(R.id.txt_appoitment_date_new);
        appointmentTime = (TextView) findViewById(R.id.txt_appoitment_time);
        appointmentTimeNew = (TextView) findViewById(R.id.txt_appoitment_time_new);
        scanNowButton = (Button) findViewById(R.id.btn_scan_now);
        rescheduleButton = (Button) findViewById(R.id.btn_reschedule);
        confirmRescheduleButton = (Button) findViewById(R.id.btn_confirm_reschedule);


        Bundle mBundle = getIntent().getExtras();

        // Without extras currentReservation stays null and the cards stay unfilled.
        if (mBundle != null) {

            currentReservation = (AppointmentReservation) mBundle.getSerializable("reservation");
            // Server dates go through AppUtils.parseUtcDate here, while calendar slots use
            // parseDateTime.
            Date date = AppUtils.parseUtcDate(currentReservation.DateTimeOfReservation);

            courtName.setText(getResources().getText(R.string.appoitnment_court_name_title) + " " + currentReservation.Branch.NameAr);
            // The new-appointment card repeats the court and service because rescheduling changes
            // only the date and time.
            courtNameNew.setText(getResources().getText(R.string.appoitnment_court_name_title) + " " + currentReservation.Branch.NameAr);
            serviceName.setText(getResources().getText(R.string.appoitnment_service_title)+ " " +currentReservation.Service.Name);
            serviceNameNew.setText(getResources().getText(R.string.appoitnment_service_title)+ " " +currentReservation.Service.Name);
            appointmentDay.setText(getResources().getText(R.string.appoitnment_day_title)+ " " +dayFormat.format(date));
            appointmentDate.setText(getResources().getText(R.string.appoitnment_date_title)+ " "  +dateFormat.format(date));
            appointmentTime.setText(getResources().getText(R.string.appoitnment_time_title)+ " " +timeFormat.format(date));

        }

        scanNowButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Compares the current device date with the reservation date through
                // AppUtils.compareDates.
                Date today = Calendar.getInstance().getTime();
                Date d = AppUtils.parseUtcDate(currentReservation.DateTimeOfReservation);
                    // check-in is only allowed on the day of the appointment
                    if (AppUtils.compareDates(today, d) != 0){


                        Toast.makeText(AppointmentDetailsActivity.this, AppointmentDetailsActivity.this.getString(R.string.appointment_date_mismatch_current), Toast.LENGTH_LONG).show();
                        return;

                    }

                    requestCheckIn(currentReservation);

                }
        });
        rescheduleButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

               openCalendar();

            }
    });
        newAppointmentCard.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                openCalendar();

            }
        });
        confirmRescheduleButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // The request is sent only when validation passes; validation shows its own toast
                // on failure.
                if (validateNewAppointment()) {

                    confirmReschedule();
                }
            }
        });
    }

    @Override

    protected   void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The app locale is applied again when state is saved.
        AppUtils.setAppLocale(this);
    }
}
