/*
 * Runs the appointment-booking screen: the user picks a branch, then a service, then a time in a
 * calendar activity, and confirms the booking. Each choice narrows the next one. The branch choice
 * fetches services and the service choice reveals the time picker. Requests go through
 * controller.sessionStore and answer through the callback interfaces this fragment implements, and
 * every answer dismisses the shared progressDialog first. A successful booking schedules a
 * reminder alarm and may start a barcode check-in; request codes 2, 3 and 4 tie each launched
 * activity to its branch in onActivityResult. selectedBranch, selectedService and
 * currentReservation hold the choices and survive recreation through the saved-instance bundle.
 */
package com.galrenor.moj.MOJServices.appointment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import app.experts.api.AppointmentApi;
import app.experts.api.RequestStatus;
import app.util.AppUtils;
import app.util.Logger;

import com.galrenor.moj.MOJServices.AppointmentBarcodeReaderActivity;
import com.galrenor.moj.MOJServices.AppointmentCalendarActivity;
import com.galrenor.moj.MOJServices.AppointmentServiceActivity;
import com.galrenor.moj.MOJServices.AppointmentTicketActivity;
import com.galrenor.moj.MOJServices.reservations.SectionViewModel;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.AppointmentBranch;
import com.galrenor.moj.bean.AppointmentCustomer;
import com.galrenor.moj.bean.AppointmentReservation;
import com.galrenor.moj.bean.AppointmentService;

import dmax.dialog.SpotsDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Receives the branch list, service list, booking, queue-position and visit-type answers from
 * AppointmentApi, so one instance is both the screen and the receiver of every network reply it
 * starts.
 */
public class AppointmentFragment extends Fragment implements AppointmentApi.BranchesCallback, AppointmentApi.ServicesCallback
          , AppointmentApi.BookingCallback, AppointmentApi.QueuePositionCallback, AppointmentApi.VisitTypeCallback {

    /**
     * Reservation picked in the calendar activity; confirm, validation, booking and scanning all
     * read and change this one object.
     */
    private AppointmentReservation currentReservation;
    private AlertDialog progressDialog;
    /**
     * Static, so it is shared by every instance and must be set through setCallback before any
     * booking or scan path calls reload.
     */
    private static ReloadListener callback;
    /**
     * Application object cast in onCreate; it holds the branch and reservation lists and the
     * sessionStore used for all requests.
     */
    private Controller controller;
    private AppointmentBranch selectedBranch;
    private AppointmentService selectedService;

    private Spinner branchSpinner;
    /**
     * List from the last services answer; the service spinner listener indexes it by position, so
     * it must match the adapter's order.
     */
    private List<AppointmentService> services;
    private Spinner serviceSpinner;
    private Button timeButton;
    private Button confirmButton;
    private LinearLayout serviceContainer;
    private LinearLayout timeContainer;
    private final int initialMode = 2;
    private AppointmentCustomer AppointmentCustomer;

    private SectionViewModel viewModel;

    public AppointmentFragment() {
    }


    /**
     * Shown after a booking that is not for today; its only button returns the screen to its
     * starting state, asks the listener to reload and switches the pager to its first page.
     */
    private void showBookedConfirmation(AppointmentReservation viewModel) {
        String dateTime = formatDateTime(false, viewModel.DateTimeOfReservation + "T" + viewModel.TimeSlot + ":00");

        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(getString(R.string.service_appointment))
                .setMessage(getString(R.string.appointment_add_success_confirmation) + " "
                        + viewModel.Branch.NameAr + " " + dateTime + "\n "
                        + getString(R.string.appointment_scan_hint))
                .setIcon(R.drawable.icon)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    // Clears the choices before reloading so the next booking starts from the
                    // branch list.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        resetSelection();
                        callback.reload();
                        AppointmentServiceActivity.viewPager.setCurrentItem(0);
                    }
                })
                .show();
    }

    /**
     * Shown after a booking for today, offering to check in at once by scanning the branch code or
     * to do it later.
     */
    private void showBookedScanDialog(AppointmentReservation viewModel) {
        String dateTime = formatDateTime(false, viewModel.DateTimeOfReservation + "T" + viewModel.TimeSlot + ":00");
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(getString(R.string.service_appointment))
                .setMessage(getString(R.string.appointment_add_success_confirmation) + " "
                        + viewModel.Branch.NameAr + " " + dateTime + "\n "
                        + getString(R.string.appointment_scan_hint))
                .setIcon(R.drawable.icon)
                .setPositiveButton(R.string.appointment_scan_now, new DialogInterface.OnClickListener() {
                    // The captured parameter is the same object as currentReservation, which the
                    // scan result in onActivityResult compares against.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        startScanning(viewModel);
                    }
                })
                .setNegativeButton(R.string.appointment_scan_later, new DialogInterface.OnClickListener() {
                    // The later option does the same reset, reload and page switch as the plain
                    // confirmation.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        resetSelection();
                        callback.reload();
                        AppointmentServiceActivity.viewPager.setCurrentItem(0);
                    }
                })
                .show();
    }

    /**
     * Keeps at most one progress dialog on screen by dismissing any earlier one before creating a
     * new one.
     */
    private void showProgress() {

        try {
            // Any failure while building or showing the dialog is printed and not thrown, so the
            // request that follows still goes out.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;

            }
            progressDialog = new SpotsDialog(getActivity(), R.style.Custom);
            progressDialog.setMessage(getString(R.string.ncrc_pleasewait));
            progressDialog.setCancelable(false);

            progressDialog.show();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Books only when a network is present; the answer arrives in onBookingResult, which dismisses
     * the dialog shown here.
     */
    private void submitReservation(final AppointmentReservation reservation) {
        if (controller.isNetworkConnected()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            showProgress();
            // The fragment passes itself as the BookingCallback, so the result must not be
            // expected as a return value.
            controller.sessionStore.bookAppointment(this, reservation);
        } else showConnectionError();
    }

    /**
     * Runs two independent checks and reports each failure with its own toast, so both messages
     * can appear for one attempt.
     */
    private boolean validateReservation() {
        // Falls back to an empty AppointmentService when the selected branch lists no matching
        // entry, so the limit below then comes from that object's default field value.
        AppointmentService s = findAllowedService();
        boolean isValid = true;

        int number_of_allowed_reservation_per_day = s.AllowedTimePerDay;
        // The +1 counts the reservation being added; with a limit of 2 and one matching booking,
        // size is 2 and passes, while two existing bookings give 3 and fail.
        int size = getSameDayReservations().size() + 1;
        if (size > number_of_allowed_reservation_per_day) {
            Toast.makeText(getActivity(), getString(R.string.appointment_exceed_limits), Toast.LENGTH_LONG).show();
            isValid = false;
        }

        // The conflict check needs currentReservation.DateOfReservation, which
        // confirmAddReservation sets before this runs.
        List<AppointmentReservation> reservations = controller.reservations;
        if (hasConflictingReservation(reservations)) {
            Toast.makeText(getActivity(), getString(R.string.appointment_already_exists), Toast.LENGTH_LONG).show();
            isValid = false;
        }

        return isValid;
    }


    /**
     * Fills the branch spinner from the given list and selects the first entry, which fires the
     * branch listener for position 0.
     */
    private void populateBranches(Spinner Spinner, List<AppointmentBranch> arr) {
        ArrayAdapter<AppointmentBranch> adapter = new ArrayAdapter<AppointmentBranch>(getActivity(),R.layout.spinner_text_center) {

            @Override
            public int getCount() {
                return super.getCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                if (position == getCount()) {
                    ((TextView) v.findViewById(R.id.text1)).setText("");
                    ((TextView) v.findViewById(R.id.text1)).setHint(getItem(getCount()).toString());
                }

                return v;
            }
        };

        // The closed spinner uses the centred layout while the open list uses the platform
        // dropdown row.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.addAll(arr);
        Spinner.setAdapter(adapter);
        // Selecting position 0 makes the first list entry the starting state, which the listener
        // treats as no branch when its PublicId is "0".
        Spinner.setSelection(0);

    }

    /**
     * Works like populateBranches for services; the selection at 0 fires the service listener,
     * which reads the services field.
     */
    private void populateServices(Spinner Spinner, List<AppointmentService> arr) {

        ArrayAdapter<AppointmentService> servicesAdapter = new ArrayAdapter<AppointmentService>(getActivity(),R.layout.spinner_text_center) {
            @Override
            public int getCount() {
                return super.getCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                if (position == getCount()) {
                    ((TextView) v.findViewById(R.id.text1)).setText("");
                    ((TextView) v.findViewById(R.id.text1)).setHint(getItem(getCount()).toString());
                }

                return v;
            }
        };

        servicesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The adapter keeps the list order, which is what lets the listener look items up in
        // services by position.
        servicesAdapter.addAll(arr);
        Spinner.setAdapter(servicesAdapter);

        Spinner.setSelection(0);

    }


    /**
     * Turns a yyyy-MM-dd'T'HH:mm:ss string into Arabic-locale display text; with includeWeekday
     * the weekday name is prefixed, so a TimeSlot of 09:30 ends as "… - 09:30" after the date.
     */
    private String formatDateTime(boolean includeWeekday, String rawDateTime) {

        SimpleDateFormat sdf;
        if (includeWeekday)
            sdf = new SimpleDateFormat("EEEE  yyyy/MM/dd - HH:mm", new Locale("ar"));
        else
            sdf = new SimpleDateFormat("yyyy/MM/dd - HH:mm", new Locale("ar"));
        // The input is parsed by AppUtils.parseUtcDate and then printed in UTC below, so the hour
        // shown is the hour in the string.
        Date value = AppUtils.parseUtcDate(rawDateTime);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        String time = sdf.format(value);
        return time;

    }

    /**
     * Asks the server for the reservation by its PublicId before any scanning; the fragment itself
     * receives the answer.
     */
    private void startScanning(AppointmentReservation reservation) {
        if (controller.isNetworkConnected()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            showProgress();
            controller.sessionStore.getAppointmentByPublicId(this, reservation.PublicId);
        } else {
            showConnectionError();
        }

    }

    public static AppointmentFragment newInstance(int sectionNumber, AppointmentCustomer AppointmentCustomer) {
        AppointmentFragment fragment = new AppointmentFragment();
        Bundle args = new Bundle();
        // These argument keys are read back in onCreate.
        args.putInt("section_number", sectionNumber);
        args.putSerializable("AppointmentCustomer", AppointmentCustomer);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the listener in the static field, so the most recent call wins for every instance.
     */
    public static void setCallback(ReloadListener callback) {
        AppointmentFragment.callback = callback;
    }

    /**
     * Returns the form to its starting state: time text reset, confirm hidden, both adapters
     * dropped and branches refilled from controller.branches.
     */
    private void resetSelection() {
        timeButton.setText(R.string.appointment_pick_time);
        confirmButton.setVisibility(View.GONE);

        // Dropping the service adapter first leaves no stale services on show while the refilled
        // branch spinner fires its listener at position 0.
        serviceSpinner.setAdapter(null);
        branchSpinner.setAdapter(null);
        populateBranches(branchSpinner, controller.branches);
    }

    // Schedules a reminder broadcast 30 minutes before the reservation time.
    private void scheduleAlarm(AppointmentReservation viewModel) {

        // Mutates the reservation so DateTimeOfReservation afterwards holds the full timestamp;
        // onBookingResult relies on this when it parses the same field after this call.
        viewModel.DateTimeOfReservation += "T" + viewModel.TimeSlot + ":00";
        Logger.debug(getClass(), "Date oF Reservation from server :" + viewModel.DateTimeOfReservation);

        // Despite its name, reservationDate holds the current time here, and now below holds the
        // parsed reservation time.
        Calendar reservationDate = Calendar.getInstance();
        reservationDate.setTimeInMillis(System.currentTimeMillis());

        Date d = parseDateTime(viewModel.DateTimeOfReservation);
        Logger.debug(getClass(), "date after parsing " + d.toString());
        Calendar now = Calendar.getInstance();
        now.setTime(d);

        // Minutes from now to the reservation; a reservation at 10:00 checked at 09:00 gives 60.
        long diff = now.getTimeInMillis() - reservationDate.getTimeInMillis();
        long dif = TimeUnit.MILLISECONDS.toMinutes(diff);
        // Only bookings more than 30 minutes ahead get a reminder; at 09:45 for 10:00 the gap is
        // 15 and nothing is scheduled.
        if (dif > 30) {
            Intent myIntent = new Intent(getContext().getPackageName() + ".ACTION_APPOINTMENT_ALERT");
            // explicit, so the broadcast reaches the app's own receiver on API 26+
            myIntent.setClass(getContext(), AppointmentAlarmReceiver.class);
            Bundle extras = new Bundle();
            extras.putSerializable("reservation", viewModel);
            myIntent.putExtras(extras);
            // A fixed request code with FLAG_UPDATE_CURRENT maps every booking to the same
            // PendingIntent, so a new booking's extras replace the earlier one and its alarm
            // replaces the earlier alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 100, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Moves the trigger 30 minutes before the reservation; the 10:00 example fires at
            // 09:30.
            now.add(Calendar.MINUTE, -30);

            AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

            // From KitKat on, set may be delivered late, so setExact is used to keep the reminder
            // on time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(), pendingIntent);
            }
        }
    }

    /**
     * Sets currentReservation.DateOfReservation from the picked date and slot before asking, since
     * the conflict check in validateReservation compares that field.
     */
    private void confirmAddReservation(final AppointmentReservation viewModel) {

        String dateTimeOfReservation = viewModel.DateTimeOfReservation + "T" + viewModel.TimeSlot + ":00";
        // parseDateTime returns null on a malformed string, which would then reach the comparisons
        // in validateReservation.
        currentReservation.DateOfReservation = parseDateTime(dateTimeOfReservation);
        String dateTime = formatDateTime(false, dateTimeOfReservation);

        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(getString(R.string.service_appointment))
                .setMessage(getString(R.string.appointment_add_confirmation) + " " + viewModel.Branch.NameAr + " - " + dateTime)
                .setIcon(R.drawable.icon)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Validation runs only after the user agrees, and a failed check leaves
                        // the form as it is so the user can change the time.
                        if (validateReservation()) {
                            submitReservation(viewModel);
                        }
                    }

                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Shows the app's connection alert when no network is present, or a plain toast when the
     * network is up.
     */
    private void showConnectionError() {
        if (!controller.isNetworkConnected()) {
            controller.showConnectionAlert(getActivity(), getString(R.string.internetconnectionerror),
                    getString(R.string.sure), Boolean.FALSE);
        } else {
            Toast.makeText(getActivity(), getString(R.string.internt_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * nType 1 is success; an empty ticketId with ParamOut 20 is a booking to check in later, while
     * a non-empty ticketId means the server already issued a ticket.
     */
    @Override
    public void onBookingResult(int nType, int ParamOut, String ticketId, String publicId, String checkInTime) {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // The reload happens before either dialog or ticket screen, so the reservation list
        // refreshes whichever branch follows.
        if (nType == 1) {
            callback.reload();
            // An empty ticketId means no ticket yet, so the user gets a reminder and a
            // confirmation instead of the ticket screen.
            if ("".equals(ticketId)) {
                if (ParamOut == 20) {
                    currentReservation.PublicId = publicId;
                    // Keeps the server's PublicId on the reservation first, because the alarm
                    // extras and a later scan both carry this object.
                    scheduleAlarm(currentReservation);
                    Date today = Calendar.getInstance().getTime();
                    // Parses the full timestamp that scheduleAlarm just wrote into
                    // DateTimeOfReservation, so this line must stay after that call.
                    Date todayDate = parseDateTime(currentReservation.DateTimeOfReservation);
                    // A result of 0 from AppUtils.compareDates leads to the scan-now dialog; any
                    // other result shows the plain confirmation.
                    int d = AppUtils.compareDates(today, todayDate);
                    if (d == 0) {
                        showBookedScanDialog(currentReservation);

                    } else {
                        showBookedConfirmation(currentReservation);
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.ncrc_general_Failed_error), Toast.LENGTH_LONG).show();

                }
            } else {
                // A ticket was issued, so the ticket screen opens with the reservation and its
                // check-in time instead of any dialog.
                Intent intent = new Intent(getActivity(), AppointmentTicketActivity.class);
                currentReservation.TicketId = ticketId;
                currentReservation.CheckInTime = checkInTime;
                // Appends the time so the ticket screen receives the same full timestamp form that
                // scheduleAlarm produces.
                currentReservation.DateTimeOfReservation += "T" + currentReservation.TimeSlot + ":00";
                Bundle args = new Bundle();
                args.putSerializable("reservation", currentReservation);
                args.putBoolean("isFromAdd", true);
                args.putBoolean("fromScan", true);
                intent.putExtras(args);
                // Request code 4 is answered in onActivityResult, which reloads and switches pages
                // when the ticket screen returns RESULT_OK.
                startActivityForResult(intent, 4);
                resetSelection();
                AppointmentServiceActivity.viewPager.setCurrentItem(0);
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.ncrc_general_Failed_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Dismissing here, in onStop and in onDestroy keeps the dialog from outliving the window it
     * was shown in.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onCreate.
        outState.putSerializable("SelectedBranch", selectedBranch);
        outState.putSerializable("SelectedService", selectedService);
        outState.putSerializable("reservation", currentReservation);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Stores the list before checking nType, so the service listener reads the latest list even
     * after a failed answer.
     */
    @Override
    public void onServicesResult(int nType, List<AppointmentService> result) {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        services = result;
        if (nType == 1) {
            serviceContainer.setVisibility(View.VISIBLE);
            populateServices(serviceSpinner, result);
            // After recreation the saved service is found again by PublicId, because list
            // positions may differ from the earlier list.
            if (selectedService != null) {
                for (int i = 0; i < serviceSpinner.getAdapter().getCount(); i++) {
                    if (((AppointmentService) serviceSpinner.getAdapter().getItem(i)).PublicId.equals(selectedService.PublicId)) {
                        serviceSpinner.setSelection(i);
                        break;
                    }
                }
            }
            // The service listener resets the time text whenever a selection is delivered, so the
            // restored time is written 200 ms later to land after that reset.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (currentReservation != null && !TextUtils.isEmpty(currentReservation.DateTimeOfReservation)) {
                        String dateTime = formatDateTime(true,
                                currentReservation.DateTimeOfReservation + "T" + currentReservation.TimeSlot + ":00");
                        timeButton.setText(dateTime);
                    }

                }
            }, 200);

        } else {
            // On failure the pager goes back to its first page instead of leaving an empty service
            // section.
            Toast.makeText(getActivity(), getString(R.string.ncrc_general_Failed_error), Toast.LENGTH_LONG).show();
            serviceSpinner.setSelection(0);
            AppointmentServiceActivity.viewPager.setCurrentItem(0);
        }
    }

    /**
     * Also called directly from onCreateView with code 1 when controller.branches is already
     * loaded, so no request is made then.
     */
    @Override
    public void onBranchesResult(int nType, List<AppointmentBranch> result) {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (nType == 1) {
            populateBranches(branchSpinner, result);

        } else {
            Toast.makeText(getActivity(), getString(R.string.ncrc_general_Failed_error), Toast.LENGTH_LONG).show();
            AppointmentServiceActivity.viewPager.setCurrentItem(0);
        }

    }



    /**
     * True only when an existing reservation has exactly the same DateOfReservation, compared down
     * to the millisecond, and is still CREATED or ARRIVED; other statuses at the same time do not
     * block.
     */
    public boolean hasConflictingReservation(List<AppointmentReservation> result) {
        for (AppointmentReservation reservation : result) {
            // Needs DateOfReservation set on both sides; confirmAddReservation sets it on
            // currentReservation before validation.
            int difference = reservation.DateOfReservation.compareTo(currentReservation.DateOfReservation);
            Logger.debug(getClass(), "Date from list:" + reservation.DateOfReservation + " - " + currentReservation.DateOfReservation);
            if (difference == 0) {
                if (reservation.Status == RequestStatus.CREATED.getCode() || reservation.Status == RequestStatus.ARRIVED.getCode()) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Whatever resultCode and resultData hold, this dismisses the dialog and shows the general
     * failure toast.
     */
    @Override
    public void onVisitTypeResult(int resultCode, String resultData) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        Toast.makeText(getActivity(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
    }

    /**
     * A positive position is stored and starts the barcode reader; every other case, including
     * codes 4 and -10, shows the same failure toast.
     */
    @Override
    public void onQueuePositionResult(int responseCode, int position) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (responseCode == 1) {

            if (position > 0) {

                // Id is reused to hold the queue position on the current reservation, which the
                // scan step then carries to startVisit.
                currentReservation.Id = position;
                startActivityForResult(new Intent(getActivity(), AppointmentBarcodeReaderActivity.class), 3);

            } else {
                Toast.makeText(getActivity().getApplicationContext(),
                        getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
            }
        } else if (responseCode == 4) {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
        } else if (responseCode == -10) {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.general_Failed_error),
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Request 2 is the calendar, 3 the barcode reader and 4 the ticket screen; other codes fall
     * through and do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // The calendar returns the filled reservation, which replaces currentReservation and
            // sets the time text.
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    if (timeButton.getVisibility() == View.VISIBLE)
                        confirmButton.setVisibility(View.VISIBLE);

                    // The confirm button only appears while the time section is visible, and only
                    // after the calendar returns RESULT_OK.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        currentReservation = (AppointmentReservation) extras.getSerializable("reservation");
                        String dateTime = formatDateTime(true,
                                currentReservation.DateTimeOfReservation + "T" + currentReservation.TimeSlot + ":00");

                        timeButton.setText(dateTime);
                    }
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // The scanned value is read from the "brnachId" extra and compared as text
                    // with the branch's numeric Id; branch 12 matches only the string "12".
                    String barcode = data.getStringExtra("brnachId");

                    // A code from another branch or a cancelled scan both reset the form, reload
                    // and return to the first page.
                    if (String.valueOf(currentReservation.Branch.Id).equals(barcode)) {
                        if (controller.isNetworkConnected()) {
                            showProgress();
                            // The visit starts only when the code matches the reservation's
                            // branch; the answer comes back to this fragment.
                            controller.sessionStore.startVisit(this, currentReservation);
                        } else {
                            showConnectionError();
                        }

                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.appointment_scan_not_match_branch_id), Toast.LENGTH_LONG).show();
                        resetSelection();
                        callback.reload();
                        AppointmentServiceActivity.viewPager.setCurrentItem(0);
                    }
                } else {
                    resetSelection();
                    callback.reload();
                    AppointmentServiceActivity.viewPager.setCurrentItem(0);
                }
                break;

            // The ticket screen's OK reloads the list and returns to the first page; other results
            // leave the screen as it is.
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    callback.reload();
                    AppointmentServiceActivity.viewPager.setCurrentItem(0);
                }
                break;
        }


    }

    /**
     * Drops anything from the first dot onwards, so "…T09:30:00.123" is parsed as "…T09:30:00";
     * the result is read in the device's default time zone.
     */
    public Date parseDateTime(String dtString) {
        String arrDt[] = dtString.split("\\.");
        Date date = null;

        final String OLD_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
        // The pattern must match the strings built elsewhere as date + "T" + TimeSlot + ":00".
        SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);


        try {
            date = sdf.parse(arrDt[0]);
        } catch (ParseException e) {
            // Returns null on a malformed string instead of throwing, so callers receive null.
            return null;
        }

        return date;
    }

    /**
     * Restores the three choices first, then the section number and customer from the arguments
     * written by newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keys must match those written in onSaveInstanceState, or the choices come back as
        // null.
        if (savedInstanceState != null) {
            selectedBranch = (AppointmentBranch) savedInstanceState.getSerializable("SelectedBranch");
            selectedService = (AppointmentService) savedInstanceState.getSerializable("SelectedService");
            currentReservation = (AppointmentReservation) savedInstanceState.getSerializable("reservation");
        }
        viewModel = ViewModelProviders.of(this)
                .get(SectionViewModel.class);
        // Section 1 is used when the fragment was created without arguments.
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt("section_number");
            AppointmentCustomer = (AppointmentCustomer) getArguments().getSerializable("AppointmentCustomer");
        }
        viewModel.setSection(index);
        // Assumes the application object is a Controller; onCreateView and every request path read
        // it.
        controller = (Controller) this.getActivity().getApplicationContext();
    }

    /**
     * Collects reservations for the selected service that are CREATED or ARRIVED and for which
     * AppUtils.compareDates with currentReservation reports 0; validateReservation compares their
     * count with the daily limit.
     */
    public List<AppointmentReservation> getSameDayReservations() {
        List<AppointmentReservation> reservations = new ArrayList<>();

        for (AppointmentReservation reservation : controller.reservations) {
            Date date1 = currentReservation.DateOfReservation;
            Date date2 = reservation.DateOfReservation;
            int difference = AppUtils.compareDates(date1, date2);
            // Both currentReservation.DateOfReservation and selectedService must be set here,
            // which the confirm flow makes sure of.
            if (difference == 0 && reservation.Service.PublicId.equals(selectedService.PublicId)
                    && (reservation.Status == RequestStatus.ARRIVED.getCode() || reservation.Status == RequestStatus.CREATED.getCode()))
                reservations.add(reservation);
        }

        return reservations;
    }

    /**
     * Finds the selected service in the branch's ServicesAllowTime list by PublicId, which carries
     * the daily limit for that branch.
     */
    public AppointmentService findAllowedService() {
        AppointmentService appointmentService = new AppointmentService();
        for (AppointmentService service : selectedBranch.ServicesAllowTime) {
            if (service.PublicId.equals(selectedService.PublicId)) {
                appointmentService = service;
                break;
            }
        }
        return appointmentService;
    }


    /**
     * Binds the views and listeners, then loads branches from the cache or the server, and finally
     * reselects a saved branch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_appointment, container, false);
        branchSpinner = root.findViewById(R.id.spn_branches);
        serviceSpinner = root.findViewById(R.id.spn_service);
        timeButton = root.findViewById(R.id.spn_reservation_time);
        serviceContainer = root.findViewById(R.id.lnr_service_container);

        confirmButton = root.findViewById(R.id.btn_confirm_reservation);
        timeContainer = root.findViewById(R.id.lnr_reservation_time_container);

        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Indexes controller.branches by spinner position, so that list must be in the
                // same order as the adapter's items.
                AppointmentBranch branchId = controller.branches.get(position);
                // An entry whose PublicId is "0" stands for no choice and hides the service and
                // time sections.
                if (!"0".equals(branchId.PublicId)) {
                    if (controller.isNetworkConnected()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        selectedBranch = controller.branches.get(position);
                        showProgress();
                        controller.sessionStore.fetchServices(AppointmentFragment.this, branchId.PublicId);
                    } else {
                        showConnectionError();
                    }
                    timeButton.setText(R.string.appointment_pick_time);
                    confirmButton.setVisibility(View.GONE);
                } else {
                    // Clears both choices so a later time click cannot carry the previous branch
                    // or service.
                    selectedBranch = null;
                    selectedService = null;
                    serviceContainer.setVisibility(View.GONE);
                    timeContainer.setVisibility(View.GONE);
                    timeButton.setText(R.string.appointment_pick_time);
                    confirmButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        serviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the services field by position, so it relies on the adapter having been
                // filled from that same list.
                AppointmentService s = services.get(position);
                if (!"0".equals(s.PublicId)) {
                    timeContainer.setVisibility(View.VISIBLE);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // A new service invalidates any picked time, so the time text is reset and
                    // confirm is hidden.
                    selectedService = services.get(position);
                    timeButton.setText(R.string.appointment_pick_time);
                    confirmButton.setVisibility(View.GONE);
                } else {
                    selectedService = null;
                    timeContainer.setVisibility(View.GONE);
                    timeButton.setText(R.string.appointment_pick_time);
                    confirmButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Builds a reservation with the customer, branch and service already chosen, so it assumes
        // both spinners hold real choices.
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), AppointmentCalendarActivity.class);
                AppointmentReservation viewModel1 = new AppointmentReservation();
                viewModel1.Customer = AppointmentCustomer;
                viewModel1.Branch = selectedBranch;
                viewModel1.Service = selectedService;
                // The calendar activity receives the branch and service ids as separate extras as
                // well as inside the reservation.
                intent.putExtra("branchId", selectedBranch.PublicId);
                intent.putExtra("serviceId", selectedService.PublicId);
                Bundle args = new Bundle();
                args.putSerializable("reservation", viewModel1);
                intent.putExtras(args);
                // Request code 2 is handled in onActivityResult, which takes the picked reservation from the
                // result.
                startActivityForResult(intent, 2);
            }
        });

        // Passes currentReservation, the object returned by the calendar, into the confirm dialog.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAddReservation(currentReservation);
            }
        });

        // A null list means branches have not been loaded yet, so they are fetched; otherwise the
        // cached list is shown at once.
        List<AppointmentBranch> branches = controller.branches;
        if (branches == null) {
            if (controller.isNetworkConnected()) {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                showProgress();
                controller.sessionStore.fetchBranches(this);
            } else {
                showConnectionError();
            }
        } else
            onBranchesResult(1, branches);


        // Only works when the adapter is already filled, which is the cached-list case; after a
        // fresh fetch the adapter is still empty here.
        if (selectedBranch != null && branchSpinner.getAdapter() != null) {
            for (int i = 0; i < branchSpinner.getAdapter().getCount(); i++) {
                if (((AppointmentBranch) branchSpinner.getAdapter().getItem(i)).PublicId.equals(selectedBranch.PublicId)) {
                    branchSpinner.setSelection(i);
                    break;
                }
            }
        }

        return root;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Implemented by whoever owns the reservation list; reload is called after bookings, scans and
     * ticket results.
     */
    public interface ReloadListener {
        void reload();
    }


}
