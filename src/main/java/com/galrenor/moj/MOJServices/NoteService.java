/*
 * Shows the logged-in account's notices in a list with pull-to-refresh. onCreate binds the views
 * and calls onRefresh. When the network is up, onRefresh has loadNotices post an encrypted request
 * through the shared Volley queue. The success listener decrypts the reply and passes it to
 * handleNoticeResponse, which fills the list through a NoticeAdapter and switches between the
 * empty view and the count header. The request field is shared with onStop, which cancels it, and
 * with onRestart, which reloads when no response had been delivered.
 */
package com.galrenor.moj.MOJServices;

import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.galrenor.moj.bean.Notice;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import app.common.AppState;
import app.util.AppUtils;
import app.util.Logger;
import app.network.json.JsonRequest;
import app.adapter.NoticeAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteService extends AccountSettingsActivity implements  SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener {


    TextView noticeCountText;
    LinearLayout emptyLayout, noticeCountLayout;
    /**
     * Created empty in onCreate so that the first onRefresh can clear it; handleNoticeResponse
     * later swaps in a new list parsed by Gson.
     */
    ArrayList<Notice> notices;
    ListView listView;
    private SwipeRefreshLayout swipeRefresh;

    Controller controller;
    /**
     * The most recent notices request, kept so onStop can cancel it and onRestart can tell whether
     * its response ever arrived.
     */
    JsonRequest request;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Shows the progress dialog, then builds a two-layer body: the inner object holds only
     * AccountId and is encrypted to a string, and the outer object carries the service path and
     * that string as "data".
     */
    void loadNotices(String... params) {
        AppUtils.showProgress(this);

        JSONObject obj = new JSONObject();
        JSONObject object = new JSONObject();
        // A JSONException here is only printed, so the request is still sent with whatever keys
        // were set before the failure.
        try {
            obj.put("AccountId", AppState.loggedInUser.getAccountId());
            object.put("url", "/Notice/Get");
            object.put("data", AppUtils.encryptRequest(obj.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        request = new JsonRequest(1, AppState.passUrl, AppUtils.getHeaders(), object.toString()
                , new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The raw, still encrypted reply is logged before decryption.
                Logger.error(getClass(), "Response: " + response);
                response = AppUtils.decryptResponse(response);
                handleNoticeResponse(response);
            }
        }, new Response.ErrorListener() {

            // On failure, the pull spinner and the progress dialog are both stopped, and the
            // connection-error toast is shown.
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                String msg = error.getMessage();
                Logger.debug(getClass(), "Error: " + msg);
                swipeRefresh.setRefreshing(false);
                AppUtils.dismissProgress();
                Toast.makeText(getApplicationContext(), getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();
            }
        });
        // The timeout is 20000 ms, with zero retries and a backoff multiplier of 1.0, so a slow
        // reply fails once straight to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        // Adding request to request queue
        Controller.getInstance().requestQueue.add(request);
    }

    /**
     * Handles the decrypted reply. Invalid JSON changes nothing on screen. A missing "Data" object
     * or an empty NoticeArray shows the empty layout. A missing NoticeArray makes getJSONArray
     * throw, which ends in the toast below.
     */
    void handleNoticeResponse(String response) {

        try {
            AppUtils.dismissProgress();
            Logger.info(getClass(), "Result Notices: " + response);

            if (AppUtils.isValidJson(response)) {
                JSONObject rootObj = new JSONObject(response);
                JSONObject dataObj = rootObj.optJSONObject("Data");
                if (dataObj != null) {
                    JSONArray noticesArray = dataObj.getJSONArray("NoticeArray");
                    if (noticesArray.length() > 0) {
                        // The "::" marker in the resource string is replaced by the count, so a
                        // reply with 3 notices puts "( 3 )" in its place.
                        noticeCountText.setText(getString(R.string.notice_number).replace("::", "( " + noticesArray.length() + " )"));

                        // The anonymous TypeToken subclass keeps the generic type
                        // ArrayList<Notice> at runtime, so Gson builds Notice objects instead of
                        // plain maps.
                        Type listType = new TypeToken<ArrayList<Notice>>() {
                        }.getType();
                        notices = new Gson().fromJson(noticesArray.toString(), listType);
                        NoticeAdapter paidCaseAdapter = new NoticeAdapter(this, R.layout.custom_notice, notices, this);
                        listView.setAdapter(paidCaseAdapter);
                        listView.setOnItemClickListener(this);
                        emptyLayout.setVisibility(View.GONE);
                        noticeCountLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        noticeCountLayout.setVisibility(View.GONE);
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    noticeCountLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();
        }

        // Runs after every path through the try block, so the pull spinner stops even for invalid
        // JSON or a caught exception.
        swipeRefresh.setRefreshing(false);
    }


    @Override
    public void onRefresh() {
        // The list must be non-null here, which is why onCreate creates it before its own call to
        // onRefresh.
        notices.clear();
        noticeCountLayout.setVisibility(View.GONE);
        if (controller.isNetworkConnected()) {
            loadNotices();
        } else {
            controller.showNoNetworkDialog(this);
        }
    }

    /**
     * Finishes the activity without calling the superclass handler.
     */
    @Override
    public void onBackPressed() {
            finish();
    }

    /**
     * When this callback is delivered, the activity finishes and relaunches itself with the same
     * intent and no animation, so onCreate runs again and reloads the notices.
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
        setContentView(R.layout.activity_note);

        // The application object is used as the Controller, which supplies the network check and
        // the no-network dialog used by onRefresh.
        controller = (Controller) getApplicationContext();
        listView = (ListView) findViewById(R.id.listView1);
        emptyLayout = (LinearLayout) findViewById(R.id.noagencies);
        noticeCountLayout = (LinearLayout) findViewById(R.id.containternumber);
        noticeCountText = (TextView)findViewById(R.id.number_of_doc);
        // Every field that onRefresh touches is assigned above, before the call to onRefresh at
        // the end of this method.
        notices = new ArrayList<Notice>();


        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(
                R.color.button_green,
                R.color.white,
                R.color.button_green,
                R.color.white);

        // Pull-to-refresh is only enabled while the list is scrolled to the top
        listView.getViewTreeObserver()
                .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        try {
                            // The expression is true only when the first visible row's top is at
                            // 0. With no rows, getChildAt(0) returns null, and the resulting
                            // exception is swallowed, leaving the enabled state as it was.
                            NoteService.this.swipeRefresh.setEnabled(!(listView.getChildAt(0).getTop() != 0));
                        } catch (Exception ex) {

                        }
                    }
                });
        // Starts the first load as soon as the views are ready.
        onRefresh();
        showWelcomeMessage();
    }





    @Override
    protected void onPause() {
        super.onPause();
        // The event is tagged with the simple class name, here "NoteService".
        Controller.getInstance().trackEvent(this, this.getClass().getSimpleName());
    }

    /**
     * Only request code 1 is handled: if the first permission was granted, NoticeAdapter saves its
     * image. Any other code is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    NoticeAdapter.saveImage();
                }
                return;
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        Controller.getInstance().trackScreen(this, this.getClass().getSimpleName());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The app locale is applied again after the superclass has saved the state.
        AppUtils.setAppLocale(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling stops Volley from delivering the response, so neither listener runs while the
        // activity is stopped.
        if(request != null) {
            request.cancel();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A load cancelled in onStop is sent again.
        if (request != null && !request.hasHadResponseDelivered()) {
            onRefresh();
        }
    }
}
