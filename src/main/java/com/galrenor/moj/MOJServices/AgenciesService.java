/*
 * Shows the agency guarantees on record for the logged-in account, in a list that supports
 * pull-to-refresh. onCreate closes the screen when no user is logged in. Otherwise it wires up the
 * views and calls onRefresh, which empties the list and, when the network is up, calls
 * loadAgencies. loadAgencies posts a JSON envelope, and the response is passed through
 * AppUtils.decryptResponse before showAgencies parses it into Agency beans and binds them. The
 * request field is shared with onStop and onRestart: onStop cancels the pending load, and
 * onRestart starts it again.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.UI.AccountSettingsActivity;
import com.galrenor.moj.bean.Agency;

import app.common.AppState;
import app.adapter.AgencyAdapter;
import app.network.json.JsonRequest;
import app.util.AppUtils;
import app.util.Logger;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgenciesService extends AccountSettingsActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener{
    Controller controller;
    LinearLayout noAgenciesContainer;
    LinearLayout numberContainer;
    TextView numberOfDocText;
    /**
     * Replaced by the Gson result in showAgencies and handed to the new adapter. onRefresh clears
     * it and notifies whatever adapter is currently attached.
     */
    ArrayList<Agency> agencies;
    private SwipeRefreshLayout swipeRefreshLayout;
    ListView listView;
    /**
     * Holds the most recently sent load, so onStop can cancel it and onRestart can check whether
     * its response ever arrived.
     */
    JsonRequest request;

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sends an analytics event named after the simple class name each time the screen pauses;
        // onResume records the matching screen view.
        Controller.getInstance().trackEvent(this, this
                .getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Controller.getInstance().trackScreen(this, this
                .getClass().getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setAppLocale(this);
        setContentView(R.layout.activity_agencies);
        // loadAgencies reads AppState.loggedInUser.getAccountId(), so without a user this screen
        // cannot build its request. It instead cancels all notifications, clears the badge count
        // and closes; the return skips the rest of onCreate.
        if(AppState.loggedInUser == null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            badge.BadgeCounter.with(this).clear();
            finish();
            return;
        }

        controller = (Controller)getApplicationContext();
        listView = (ListView) findViewById(R.id.listView1);
        noAgenciesContainer = (LinearLayout) findViewById(R.id.noagencies);
        numberContainer = (LinearLayout)findViewById(R.id.containternumber);
        numberOfDocText = (TextView) findViewById(R.id.number_of_doc);
        agencies = new ArrayList<>();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.button_green,
                R.color.white, R.color.button_green,
                R.color.white);

        // Allows pull-to-refresh only while the first visible row's top edge sits at 0. When the
        // list has no rows, getChildAt(0) returns null and the resulting exception is swallowed,
        // so the enabled state stays unchanged.
        listView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                try{
                    swipeRefreshLayout.setEnabled(listView.getChildAt(0).getTop() == 0);
                }catch (Exception e){}
            }
        });

        // onRefresh reads agencies, numberContainer and controller, so it must come after they
        // are assigned.
        onRefresh();
        showWelcomeMessage();
    }

    /**
     * Shows a progress indicator, then builds an envelope of the form
     * {"url":"/AgencyGuarantee/Get","data":<encrypted {"AccountId":...}>} and posts it to
     * AppState.passUrl. The indicator is dismissed either in showAgencies or in the error
     * listener.
     */
    void loadAgencies(String... strings){
        AppUtils.showProgress(this);

        JSONObject data = new JSONObject();

        JSONObject req = new JSONObject();
        try {
            data.put("AccountId", AppState.loggedInUser.getAccountId());

            req.put("url", "/AgencyGuarantee/Get");
            req.put("data", AppUtils.encryptRequest(data.toString()));
        } catch (JSONException e) {
            // If a put fails, the exception is only printed, and the request still goes out with
            // whatever fields req already holds.
            e.printStackTrace();
        }

        request = new JsonRequest(1,
                AppState.passUrl,
                AppUtils.getHeaders(),
                req.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.warn(getClass(), "Response: "+s);
                        // The raw body is decrypted before any parsing; showAgencies expects the
                        // plain JSON text.
                        showAgencies(AppUtils.decryptResponse(s));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError t) {
                        String error = t.getMessage();
                        Logger.debug(getClass(), "Error: "+error);
                        // Every Volley error, whatever its cause, ends the same way: the refresh
                        // spinner and progress indicator stop, and a connection-error toast
                        // appears.
                        swipeRefreshLayout.setRefreshing(false);
                        AppUtils.dismissProgress();
                        Toast.makeText(AgenciesService.this.getApplicationContext(), AgenciesService.this.getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();
                    }
                });
        // Sets a 20000 ms timeout with 0 retries, so a slow or failed call produces exactly one
        // error callback after about 20 seconds. With no retries, the 1.0 backoff multiplier never
        // applies.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        Controller.getInstance().requestQueue.add(request);
    }

    /**
     * Expects {"Data":{"AgencyGuaranteeArray":[...]}}. If Data holds no AgencyGuaranteeArray,
     * getJSONArray throws, and the catch shows the connection toast.
     */
    void showAgencies(String response){
        try {
            AppUtils.dismissProgress();
            Logger.info(this.getClass(),"Result Lawsuits: " + response);

            // A response that fails the JSON check leaves both containers exactly as onRefresh
            // left them: the count row hidden and the empty message unchanged.
            if (AppUtils.isValidJson(response)) {
                Gson gson = new Gson();
                JSONObject jsonObj = new JSONObject(response);
                JSONObject data = jsonObj.optJSONObject("Data");

                if (data != null) {
                    JSONArray jsonArray = data.getJSONArray("AgencyGuaranteeArray");
                    if (jsonArray.length() > 0) {
                        // The docnumber string holds a "::" marker. With 3 agencies, the marker is
                        // replaced by "( 3 )".
                        numberOfDocText.setText(getString(R.string.docnumber).replace("::","( "+jsonArray.length()+" )"));

                        Type listType2 = new TypeToken<ArrayList<Agency>>() {
                        }.getType();
                        // Gson maps each array element onto an Agency, matching JSON keys to field
                        // names.
                        agencies = gson.fromJson(jsonArray.toString(), listType2);

                        AgencyAdapter itemsAdapter = new AgencyAdapter(getApplicationContext(), R.layout.custom_agency, agencies);
                        listView.setAdapter(itemsAdapter);
                        listView.setOnItemClickListener(this);

                        noAgenciesContainer.setVisibility(View.GONE);
                        numberContainer.setVisibility(View.VISIBLE);
                    }else {
                        noAgenciesContainer.setVisibility(View.VISIBLE);
                        numberContainer.setVisibility(View.GONE);
                    }
                }else {
                    noAgenciesContainer.setVisibility(View.VISIBLE);
                    numberContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();
        }

        // Runs on every path, including the catch, so the pull-to-refresh spinner never stays
        // spinning after a response.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Clears the old rows right away, so stale agencies are not shown while the new load is in
        // flight.
        agencies.clear();
        if (listView.getAdapter() != null) {
            ((AgencyAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
        numberContainer.setVisibility(View.GONE);
        // When offline, only the no-network dialog is shown and no request is made.
        if (controller.isNetworkConnected()){
            loadAgencies();
        } else {
            controller.showNoNetworkDialog(this);
        }
    }

    /**
     * Handles a configuration change by finishing and relaunching itself with the same intent and
     * no animation. The new instance runs onCreate again and reloads the list.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.verbose(getClass(), "MOJ 2015 onConfigurationChanged");
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reapplies the app locale when state is saved, alongside the call made in onCreate.
        AppUtils.setAppLocale(this);
    }

    @Override
    public void onStop() {
        super.onStop();
         if (request != null){
            // Cancelling keeps the response and error listeners from touching this screen's views
            // while it is stopped.
            request.cancel();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A load cancelled in onStop is sent again.
        if (request != null && !request.hasHadResponseDelivered()) {
            // onRefresh clears the list and replaces request with a fresh load.
            onRefresh();
        }
    }

}
