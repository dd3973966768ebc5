/*
 * Shows the logged-in account's rental records in an expandable list with pull-to-refresh.
 * onCreate returns early when no user is logged in. Otherwise it binds the views and calls
 * onRefresh, which clears the list and, when the network is up, has loadRents post an encrypted
 * request through the shared Volley queue. The decrypted reply goes to handleRentResponse, which
 * fills the list through a RentExpandableAdapter and toggles the header and the no-rent text. The
 * request field lets onStop cancel a pending load and onRestart send it again.
 */
package com.galrenor.moj.MOJServices;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.UI.AccountSettingsActivity;
import com.galrenor.moj.bean.Rent;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import app.common.AppState;
import app.util.AppUtils;
import app.util.Logger;
import app.network.json.JsonRequest;
import app.adapter.RentExpandableAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RentService extends AccountSettingsActivity implements  SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener {


    private SwipeRefreshLayout swipeRefresh;
    /**
     * Holds the column header; hidden at the start of each load and shown only when rows arrive.
     */
    LinearLayout headerContainer;

    private ExpandableListView rentList;
    TextView noRentText;
    Controller controller;
    /**
     * The latest rental request, read by onStop to cancel it and by onRestart to check whether its
     * response arrived.
     */
    JsonRequest request;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Hides the header before sending, so a refresh that fails or returns nothing leaves it
     * hidden.
     */
    void loadRents(String... params) {
        AppUtils.showProgress(this);
        headerContainer.setVisibility(View.GONE);
        // Only AccountId goes into the encrypted inner object; the outer object pairs it with the
        // rental enquiry path.
        JSONObject obj = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            obj.put("AccountId", AppState.loggedInUser.getAccountId());
            object.put("url", "/Rental/Enquire");
            object.put("data", AppUtils.encryptRequest(obj.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The reply is decrypted in the listener before handleRentResponse sees it, and errors
        // stop both the spinner and the progress dialog.
        request = new JsonRequest(1, AppState.passUrl, AppUtils.getHeaders(), object.toString()
                , new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Logger.error(getClass(), "Response: " + response);
                response = AppUtils.decryptResponse(response);
                handleRentResponse(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                String msg = error.getMessage();
                Logger.debug(getClass(), "Error: " + msg);
                swipeRefresh.setRefreshing(false);
                AppUtils.dismissProgress();
                Toast.makeText(getApplicationContext(), getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();
            }
        });
        // The timeout is 20 seconds with no retries, so a timeout goes straight to the error
        // listener.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        // Adding request to request queue
        Controller.getInstance().requestQueue.add(request);
    }

    /**
     * Invalid JSON leaves the screen unchanged. A missing "Data" object only shows the no-rent
     * text, while the header stays hidden from loadRents. An empty RentalArray hides the header
     * and shows the text. A missing RentalArray throws and is caught below.
     */
    void handleRentResponse(String response) {

        try {
            AppUtils.dismissProgress();
            if (AppUtils.isValidJson(response)) {
                Gson gson = new Gson();
                JSONObject rootObj = new JSONObject(response);
                JSONObject dataObj = rootObj.optJSONObject("Data");
                if (dataObj != null) {
                    JSONArray rentArray = dataObj.getJSONArray("RentalArray");
                    if (rentArray.length() > 0) {
                        headerContainer.setVisibility(View.VISIBLE);
                        noRentText.setVisibility(View.GONE);
                        // The TypeToken subclass keeps the element type Rent at runtime, so Gson
                        // builds Rent objects.
                        Type listType = new TypeToken<ArrayList<Rent>>() {
                        }.getType();
                        // The parsed list replaces the field, so the list created in onCreate and
                        // cleared by onRefresh is dropped here.
                        rents = new Gson().fromJson(rentArray.toString(), listType);
                        rentList.setAdapter(new RentExpandableAdapter(this, rents));
                        rentList.setOnItemClickListener(this);
                        noRentText.setVisibility(View.GONE);
                    } else {
                        headerContainer.setVisibility(View.GONE);
                        noRentText.setVisibility(View.VISIBLE);
                    }
                } else {
                    noRentText.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();
        }

        // The pull spinner stops on every path out of the try block.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Created in onCreate before the first onRefresh, because onRefresh clears it.
     */
    ArrayList<Rent> rents;

    @Override
    public void onRefresh() {
        rents.clear();
        if (controller.isNetworkConnected()) {
            loadRents();
        } else {
            controller.showNoNetworkDialog(this);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Relaunches this activity from its own intent without animation, so onCreate runs again,
     * including the login check and the first load.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.verbose(getClass(), "Acme 2015 onConfigurationChanged");
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setAppLocale(this);
        setContentView(R.layout.activity_rent_service);
        // With no logged-in user, this cancels all notifications, clears the launcher badge, and finishes
        // before any view or field is set up. onRefresh never runs, so request stays null for
        // onStop.
        if(AppState.loggedInUser==null){
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            badge.BadgeCounter.with(this).clear();
            finish();
            return;
        }
        // This code runs only with a logged-in user; each view and field that onRefresh uses is
        // set before its call at the end.
        noRentText = (TextView) findViewById(R.id.norent);
        rentList = (ExpandableListView) findViewById(R.id.listView);
        controller = (Controller) getApplicationContext();
        headerContainer = (LinearLayout) findViewById(R.id.headerContainer);
        rents = new ArrayList<Rent>();
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(
                R.color.button_green,
                R.color.white,
                R.color.button_green,
                R.color.white);

        // Pull-to-refresh is only enabled while the list is scrolled to the top
        rentList.getViewTreeObserver()
                .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        try {
                            // Pull-to-refresh is enabled only when the first row's top is at 0. An
                            // empty list makes getChildAt(0) null, and that exception is ignored.
                            RentService.this.swipeRefresh.setEnabled(!(rentList.getChildAt(0).getTop() != 0));
                        } catch (Exception ex) {

                        }
                    }
                });
        // Starts the first rental load once the views are bound.
        onRefresh();
        showWelcomeMessage();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The event carries the simple class name, "RentService".
        Controller.getInstance().trackEvent(this, this.getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Controller.getInstance().trackScreen(this, this.getClass().getSimpleName());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppUtils.setAppLocale(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        // Cancelling prevents Volley from delivering the pending reply while the activity is
        // stopped.
        if(request != null) {
            request.cancel();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A load cancelled in onStop is sent again.
        if (request != null && !request.hasHadResponseDelivered()) {
            // Clears the current list and starts a new load, subject to the same network check as
            // a pull.
            onRefresh();
        }
    }
}
