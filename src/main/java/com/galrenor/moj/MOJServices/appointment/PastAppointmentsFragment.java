/*
 * Shows the reservations whose date has passed, as a list with pull-to-refresh, a retry button and
 * a message line for empty or failed loads. Creating the view calls refreshAppointments, which
 * shows a blocking SpotsDialog and asks controller.sessionStore to fetch the customer's
 * appointments with this fragment as the callback. onAppointmentsResult then closes the dialog and
 * fills the adapter from the shared controller.reservations list, keeping only reservations that
 * getPastReservations counts as past. Tapping a row opens its locally stored ticket, and a
 * request-1 result checks a branch id before starting a visit. The single loadingDialog field is
 * shared by all these paths and cleared on pause, stop and destroy.
 */
package com.galrenor.moj.MOJServices.appointment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrenor.moj.MOJServices.AppointmentTicketActivity;
import com.galrenor.moj.MOJServices.reservations.SectionViewModel;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.AppointmentCustomer;
import com.galrenor.moj.bean.AppointmentReservation;

import app.adapter.AppointmentAdapter;
import app.experts.api.AppointmentApi;
import app.experts.api.NcrcRepository;
import app.util.AppUtils;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Build it through newInstance: customer is read from the arguments in onCreate, and the first
 * refresh, run from onCreateView, needs its PublicId.
 */
public class PastAppointmentsFragment extends Fragment implements AppointmentApi.AppointmentsCallback, AppointmentAdapter.AppointmentListener {

    AppointmentFragment loader;
    Controller controller;
    ListView listView;
    AppointmentAdapter adapter;
    TextView messageText;
    Button retryButton;
    SwipeRefreshLayout swipeRefresh;
    private AppointmentReservation selectedReservation;
    private AppointmentCustomer customer;
    // the current loading dialog in the screen if we have a dialog already and asked to the a new one we dismiss the current one and show the new on
    private AlertDialog loadingDialog;

    /**
     * A fetch starts only when online; otherwise showNetworkError runs and the list keeps whatever
     * it already shows.
     */
    private void refreshAppointments() {
        if (controller.isNetworkConnected()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            showLoadingDialog();
            // The answer comes back through onAppointmentsResult, which is where this dialog is
            // closed again.
            controller.sessionStore.fetchCustomerAppointments(this, customer.PublicId);
        } else {
            showNetworkError();
        }
    }

    private SectionViewModel viewModel;

    /**
     * The keys put here must match the ones onCreate reads back from getArguments.
     */
    public static PastAppointmentsFragment newInstance(int index, AppointmentCustomer appointmentCustomer) {
        PastAppointmentsFragment fragment = new PastAppointmentsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("section_number", index);
        bundle.putSerializable("AppointmentCustomer", appointmentCustomer);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Connectivity is checked again here: offline gives the controller's connection alert, while a
     * network that is back by now gives a long toast with the connection error text instead.
     */
    private void showNetworkError() {
        if (!controller.isNetworkConnected()) {
            controller.showConnectionAlert(getActivity(), getString(R.string.internetconnectionerror), getString(R.string.sure), false);
        } else {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.internt_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * show the loading dialog.
     */
    private void showLoadingDialog() {
        if (loadingDialog != null) {
            // dismiss the previous dialog if any and create new one
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Being non-cancelable, the dialog blocks the list until onAppointmentsResult, a lifecycle
        // callback or the next showLoadingDialog dismisses it.
        loadingDialog = new SpotsDialog(getActivity(), R.style.Custom);
        loadingDialog.setMessage(getString(R.string.ncrc_pleasewait));
        loadingDialog.setCancelable(false);

        loadingDialog.show();

    }

    @Override
    public void onPause() {
        // Dismissing here, and again in onStop and onDestroy, keeps the dialog from staying
        // attached to a window that is leaving the screen; a result that arrives later finds the
        // field null and skips its own dismiss.
        super.onPause();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Walks the shared controller.reservations and keeps each one for which
     * AppUtils.compareDates(now, date) is positive; the upcoming tab keeps the rest (zero or
     * below), so for one compare result a reservation lands in exactly one tab. Now is read again
     * for every item, and an empty shared list gives an empty list, never null.
     */
    public List<AppointmentReservation> getPastReservations() {
        List<AppointmentReservation> list = new ArrayList<AppointmentReservation>();
        for (AppointmentReservation reservation : controller.reservations) {
            int value = AppUtils.compareDates(Calendar.getInstance().getTime(), reservation.DateOfReservation);
            if (value > 0) {
                list.add(reservation);
            }
        }
        return list;
    }


    @Override
    public void onStop() {
        super.onStop();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Code 1 rebuilds the list, code 4 shows the empty-list message with retry, and -10 or any
     * other code shows the general failure text with retry; only code 1 touches the adapter, so
     * after a failure the earlier rows stay in place.
     */
    @Override
    public void onAppointmentsResult(int code, List<AppointmentReservation> reservations) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (code == 1) {
            listView.setVisibility(View.VISIBLE);
            // The rows come from controller.reservations through the filter, not from the
            // reservations argument.
            List<AppointmentReservation> data = getPastReservations();
            // The adapter is made once with this fragment as its listener; later results clear and
            // refill the same adapter.
            if (adapter == null) {
                adapter = new AppointmentAdapter(getActivity(), R.layout.reservation_item, data, this);
                listView.setAdapter(adapter);
            }else{
                adapter.clear();
                adapter.addAll(data);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            // Retry and message are hidden first and the empty message comes back only when the
            // filter kept nothing, e.g. when compareDates gives zero or less for every
            // reservation.
            retryButton.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
            if (data == null || data.size() == 0) {
                messageText.setVisibility(View.VISIBLE);
                messageText.setText(getString(R.string.appoitmnet_list_empty_message));
            }
        } else if (code == 4) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(getString(R.string.appoitmnet_list_empty_message));
            retryButton.setVisibility(View.VISIBLE);
        } else if (code == -10) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(getString(R.string.ncrc_general_Failed_error));
            retryButton.setVisibility(View.VISIBLE);
        } else {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(getString(R.string.ncrc_general_Failed_error));
            retryButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 with RESULT_OK carries the branch id as a string extra, and Integer.parseInt
        // throws on text that is not a number. A branch that differs from the selected
        // reservation's stops with a toast; a match starts a visit behind the loading dialog.
        // Every other request code, including the 4 used for the ticket screen below, falls
        // through without action.
        super.onActivityResult(requestCode,resultCode,data);
        switch (requestCode){
            case 1:
                if(resultCode == Activity.RESULT_OK){
                    String brnachId = data.getStringExtra("brnachId");
                    if(selectedReservation.Branch.Id != Integer.parseInt(brnachId)){
                        Toast.makeText(getActivity().getApplicationContext(),getString(R.string.appointment_scan_not_match_branch_id),Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (controller.isNetworkConnected()) {
                        showLoadingDialog();
                        controller.sessionStore.startVisit(this,selectedReservation);
                    }else{
                        showNetworkError();
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model only receives the section index, which stays 0 when there are no
        // arguments.
        viewModel = ViewModelProviders.of(this).get(SectionViewModel.class);
        int index = 0;
        if (getArguments() != null) {
            index = getArguments().getInt("section_number");
            customer = (AppointmentCustomer) getArguments().getSerializable("AppointmentCustomer");
        }
        viewModel.setSection(index);
        controller = Controller.getInstance();
        loader = new AppointmentFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.list_appointment_fragment, container, false);
        retryButton = root.findViewById(R.id.btn_retry);
        messageText = root.findViewById(R.id.txt_message);
        listView = (ListView) root.findViewById(R.id.list_appointment);


        swipeRefresh = root.findViewById(R.id.swipeRefreshLayout);

        // The swipe spinner is stopped at once because progress is shown by the loading dialog
        // instead.
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        swipeRefresh.setRefreshing(false);
                            refreshAppointments();
                    }
                }
        );

        // Runs on every view creation, so a tab whose view was destroyed and rebuilt loads its
        // list again.
        refreshAppointments();
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshAppointments();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows with a stored ticket whose TicketId is non-empty open the ticket
                // screen; any other tap does nothing. TicketId and CheckInTime are copied onto the
                // adapter's own object before it is serialized into the intent.
                AppointmentReservation reservation = (AppointmentReservation) parent.getAdapter().getItem(position);
                //get ticket details
                AppointmentReservation loadedRes = NcrcRepository.getInstance(getActivity()).loadTicket(reservation.PublicId);
                if (loadedRes != null && !TextUtils.isEmpty(loadedRes.TicketId)) {
                    reservation.TicketId = loadedRes.TicketId;
                        Intent intent = new Intent(getActivity(), AppointmentTicketActivity.class);
                        reservation.TicketId = loadedRes.TicketId;
                        reservation.CheckInTime = loadedRes.CheckInTime;
                        Bundle b = new Bundle();
                        b.putSerializable("reservation", reservation);
                        intent.putExtras(b);
                        startActivityForResult(intent, 4);
                }

            }
        });
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
