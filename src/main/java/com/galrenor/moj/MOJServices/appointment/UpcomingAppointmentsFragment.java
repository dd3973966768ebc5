/*
 * Shows the reservations dated now or later in a list with pull-to-refresh, a retry button and a
 * message line, and lets the user open each one. refreshAppointments shows a blocking SpotsDialog
 * and asks controller.sessionStore for the customer's appointments; onAppointmentsResult closes it
 * and refills the adapter from controller.reservations filtered by getUpcomingReservations.
 * Tapping a row in the CREATED state opens the details screen as request 100, other rows open
 * their stored ticket as request 4. An OK result from either screen, or a reload() call through
 * AppointmentFragment, fetches again. The loadingDialog field is shared by all paths and cleared
 * on pause, stop and destroy.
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

import com.galrenor.moj.MOJServices.AppointmentDetailsActivity;
import com.galrenor.moj.MOJServices.AppointmentTicketActivity;
import com.galrenor.moj.MOJServices.reservations.SectionViewModel;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.AppointmentCustomer;
import com.galrenor.moj.bean.AppointmentReservation;

import app.adapter.AppointmentAdapter;
import app.experts.api.AppointmentApi;
import app.experts.api.NcrcRepository;
import app.experts.api.RequestStatus;
import app.util.AppUtils;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UpcomingAppointmentsFragment extends Fragment implements AppointmentApi.AppointmentsCallback, AppointmentAdapter.AppointmentListener, AppointmentFragment.ReloadListener{

    AppointmentFragment loader;
    Controller controller;
    ListView listView;
    AppointmentAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    TextView messageText;
    Button retryButton;
    // the reservation the user last opened from the list
    private AppointmentReservation selectedReservation;
    //the current user used in the requests
    private AppointmentCustomer customer;

    // the current loading dialog in the screen if we have a dialog already and asked to the a new one we dismiss the current one and show the new on
    private AlertDialog loadingDialog;

    /**
     * Connectivity is read a second time: still offline shows the controller's connection alert,
     * already back online shows a long toast with the connection error text.
     */
    private void showNetworkError() {
        if (!controller.isNetworkConnected()) {
            controller.showConnectionAlert(getActivity(), getString(R.string.internetconnectionerror), getString(R.string.sure), false);
        } else {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.internt_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Every refresh path (creation, swipe, retry, reload and OK results) comes through here, so
     * the network check and single-dialog handling live in one place.
     */
    private void refreshAppointments() {
        if (controller.isNetworkConnected()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            showLoadingDialog();
            // customer must already be set from the arguments, since its PublicId goes into the
            // request; the reply arrives in onAppointmentsResult.
            controller.sessionStore.fetchCustomerAppointments(this, customer.PublicId);
        } else {
            showNetworkError();
        }
    }

    private SectionViewModel viewModel;

    /**
     * The two keys written here are the ones onCreate reads back.
     */
    public static UpcomingAppointmentsFragment newInstance(int index, AppointmentCustomer appcust) {
        UpcomingAppointmentsFragment fragment = new UpcomingAppointmentsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("section_number", index);
        bundle.putSerializable("AppointmentCustomer", appcust);
        fragment.setArguments(bundle);
        return fragment;
    }




    /**
     * Code 1 fills the list, code 4 shows the empty-list message with retry, and -10 or any other
     * code shows the general failure text with retry; a failure leaves the earlier rows in the
     * adapter.
     */
    @Override
    public void onAppointmentsResult(int code, List<AppointmentReservation> reservations) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (code == 1) {
            // Rows come from the shared controller.reservations through the date filter, not from
            // the reservations argument.
            List<AppointmentReservation> data = getUpcomingReservations();
            // The first success creates the adapter with this fragment as its listener; later ones
            // clear and refill that same adapter.
            if (adapter == null) {
                adapter = new AppointmentAdapter(getActivity(), R.layout.reservation_item, data, this);
                listView.setAdapter(adapter);
            }else{
                adapter.clear();
                adapter.addAll(data);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            // The empty message reappears only when the filter kept nothing, e.g. when every
            // reservation gives a positive compareDates result and so belongs to the past tab.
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



    /**
     * show the loading dialog.
     */
    private void showLoadingDialog() {
        if (loadingDialog != null) {
            // dismiss the previous dialog if any and create new one
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // A non-cancelable dialog keeps the list out of reach until a result, a lifecycle callback
        // or the next call here dismisses it.
        loadingDialog = new SpotsDialog(getActivity(), R.style.Custom);
        loadingDialog.setMessage(getString(R.string.ncrc_pleasewait));
        loadingDialog.setCancelable(false);

        loadingDialog.show();

    }

    @Override
    public void onPause() {
        // Dismissing here, in onStop and in onDestroy keeps the dialog from staying attached to a
        // window that is going away; a late result then finds the field null.
        super.onPause();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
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
     * Keeps each reservation for which AppUtils.compareDates(now, date) is zero or negative; a
     * positive result sends it to the past tab, whose filter is the exact complement. Now is read
     * again per item, and an empty shared list gives an empty list.
     */
    public List<AppointmentReservation> getUpcomingReservations() {
        List<AppointmentReservation> list = new ArrayList<AppointmentReservation>();
        for (AppointmentReservation reservation : controller.reservations) {
            int value = AppUtils.compareDates(Calendar.getInstance().getTime(), reservation.DateOfReservation);
            if (value <= 0) {
                list.add(reservation);
            }
        }
        return list;
    }

    @Override
    public void reload() {
        refreshAppointments();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 compares the branch id from the "brnachId" extra with selectedReservation and
        // starts a visit only on a match and when online.
        super.onActivityResult(requestCode,resultCode,data);
        switch (requestCode){
            case 1:
                if(resultCode == Activity.RESULT_OK){
                    String brnachId = data.getStringExtra("brnachId");
                    // Integer.parseInt throws when the extra is not a number.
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
                // 4 and 100 are the codes the row click uses for the ticket and details screens;
                // an OK from either fetches the list again.
                case 4:
                    if(resultCode == Activity.RESULT_OK){
                        refreshAppointments();
                    }
                    break;
            case 100:
                if(resultCode == Activity.RESULT_OK){
                    refreshAppointments();
                }
                break;
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(SectionViewModel.class);
        int index = 0;
        if (getArguments() != null) {
            index = getArguments().getInt("section_number");
            customer = (AppointmentCustomer) getArguments().getSerializable("AppointmentCustomer");
        }
        viewModel.setSection(index);
        controller = Controller.getInstance();
        loader = new AppointmentFragment();
        // A static setter on AppointmentFragment is used to register this fragment, so reload() is
        // reached through the class rather than through the loader instance.
        AppointmentFragment.setCallback(this);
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

        // The swipe spinner stops at once because progress is shown by the loading dialog.
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        swipeRefresh.setRefreshing(false);
                            refreshAppointments();
                    }
                }
        );

        // Fetches on every view creation, so a rebuilt view loads the list again.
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
                AppointmentReservation reservation = (AppointmentReservation) parent.getAdapter().getItem(position);
                // A reservation whose Status equals RequestStatus.CREATED's code opens the details
                // screen; any other status tries its stored ticket.
                if (reservation.Status == RequestStatus.CREATED.getCode()) {
                    // The customer is attached and the row kept as selectedReservation, which the
                    // request-1 branch of onActivityResult reads.
                    reservation.Customer = customer;
                    selectedReservation = reservation;
                    Bundle b = new Bundle();
                    b.putSerializable("reservation", selectedReservation);
                    Intent intent = new Intent(getActivity(), AppointmentDetailsActivity.class);
                    intent.putExtras(b);
                    startActivityForResult(intent, 100);
                } else {
                    //get ticket details
                    AppointmentReservation loadedRes = NcrcRepository.getInstance(getActivity()).loadTicket(reservation.PublicId);
                    // Without a stored ticket or with an empty TicketId the tap does nothing;
                    // otherwise TicketId and CheckInTime are copied onto the adapter's object
                    // before it goes into the intent.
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
