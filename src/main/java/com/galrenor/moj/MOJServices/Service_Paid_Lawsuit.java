/*
 * Shows the logged-in user's payments for service type 1 in a pull-to-refresh list and lets the
 * user ask the server to validate one payment. Loading starts in onResume or on a swipe.
 * requestPaymentList posts to the Controller's Volley queue, and handlePaymentList parses the
 * decoded reply into the shared payments list that backs the adapter. Tapping a row either starts
 * Service_Paid_Lawsuit_Descrption (status code 2) or opens a status dialog whose send button calls
 * validatePayment. Every validation reply or error ends in onRefresh, which fetches the list
 * again. The list, the adapter and the two header layouts are shared by these callbacks, which
 * Volley and the framework run on the main thread.
 */
package com.galrenor.moj.MOJServices;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.UI.AccountSettingsActivity;
import com.galrenor.moj.bean.Response;
import com.galrenor.moj.bean.SentencePayment;

import app.common.AppState;
import app.adapter.PaymentAdapter;
import app.network.json.JsonRequest;
import app.util.AppUtils;
import app.util.Logger;
import badge.BadgeCounter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own swipe and row-click listener: onCreate registers it with swipeRefresh,
 * and handlePaymentList registers it with listView.
 */
public class Service_Paid_Lawsuit extends AccountSettingsActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    ListView listView;
    PaymentAdapter adapter;
    /**
     * Backing list of the current adapter. handlePaymentList replaces both the list and the
     * adapter, so clear() elsewhere acts on whichever pair was set last.
     */
    ArrayList<SentencePayment> payments;
    /**
     * Shown only when the server reports code 1 but returns no Data or an empty PaymentArray.
     */
    LinearLayout noAgenciesLayout;
    /**
     * Holds the count text. It is hidden on refresh, on every error and on an empty result, and
     * shown only when rows are loaded.
     */
    LinearLayout numberContainer;
    TextView numberOfDocText;
    private SwipeRefreshLayout swipeRefresh;
    Controller controller;

    private void showStatusDialog(SentencePayment payment)
    {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_validaterequest);
        dialog.setCancelable(false);
        // Copies the window's current attributes and changes only the size, so the popup spans the
        // screen width while its height follows the content.
        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        lWindowParams.copyFrom(dialog.getWindow().getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lWindowParams);
        ImageView close = dialog.findViewById(R.id.close);
        Button send = dialog.findViewById(R.id.send);
        TextView message = dialog.findViewById(R.id.message);
        message.setText(payment.getStrRequestStatusMessage());
        send.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The list is emptied before validation starts, so no rows show until the refresh
                // run by the validation reply or error fills it again.
                payments.clear();
                adapter.notifyDataSetChanged();
                validatePayment(payment);
                dialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // For status codes 1 and 3 the dialog only shows the message and a close icon. The send
        // button is removed after show(), which still takes effect on the visible view.
        if(payment.getIntRequestStatusCode() == 1 || payment.getIntRequestStatusCode() == 3)
            send.setVisibility(View.GONE);

    }

    /**
     * Only the list request is kept here, so onStop can cancel it. Each requestPaymentList call
     * overwrites it with the newest request.
     */
    JsonRequest req;

    void requestPaymentList(String... data) {
        AppUtils.showProgress(this);
        // jData is the payload. It is serialized, passed through AppUtils.encryptRequest and
        // wrapped with the endpoint path in request. Every call goes to AppState.bypassUrl, with
        // the real path carried in the body.
        JSONObject jData = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            jData.put("strNationalNumber", AppState.loggedInUser.getAccountId());
            jData.put("intNationCode", 1);
            jData.put("intServiceType", 1);
            request.put("url", "/PaymentEnquiry/PaymentList");
            request.put("data", AppUtils.encryptRequest(jData.toString()));
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the request is still sent with whatever
            // was put before the failure.
            e.printStackTrace();
        }
        req = new JsonRequest(Request.Method.POST, AppState.bypassUrl, AppUtils.getHeaders(), request.toString(),
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.warn(getClass(), "Response: " + response);
                        handlePaymentList(AppUtils.decryptResponse(response));
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String em = error.getMessage();
                        Logger.debug(getClass(), "Error: " + em);
                        // A network error resets the whole screen: spinner, progress, count header
                        // and list rows.
                        swipeRefresh.setRefreshing(false);
                        AppUtils.dismissProgress();
                        AppUtils.showCenteredToast(getApplicationContext(), getString(R.string.internetconnectionerror), Toast.LENGTH_LONG);
                        numberContainer.setVisibility(View.GONE);
                        payments.clear();
                        adapter.notifyDataSetChanged();
                    }
                });
        // Volley's DefaultRetryPolicy takes timeout, retry count and backoff. Here that means one
        // attempt that fails after 20000 ms, with no retries.
        req.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1f));
        Controller.getInstance().requestQueue.add(req);
    }

    void validatePayment(SentencePayment payment) {
        AppUtils.showProgress(this);
        JSONObject request = new JSONObject();
        try {
            Gson gson = new Gson();
            // Falls back to the user's mobile number when the payment has none. The passed payment
            // object itself is changed, so the fallback stays set on it.
            if(TextUtils.isEmpty(payment.getStrPhoneNumber()))payment.setStrPhoneNumber(""+AppState.loggedInUser.getMobile());
            // The whole SentencePayment, as Gson serializes its fields, is the validation payload.
            String data = gson.toJson(payment);
            request.put("url", "/PaymentEnquiry/validate");
            request.put("data", AppUtils.encryptRequest(data));
        }catch (JSONException e) {
            e.printStackTrace();
        }
        Request<String> validateRequest = new JsonRequest(Request.Method.POST,AppState.bypassUrl, AppUtils.getHeaders(), request.toString(),
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.warn(getClass(), "Response: " + response);
                        handleValidation( AppUtils.decryptResponse(response));
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String em = error.getMessage();
                        Logger.debug(getClass(), "Error: " + em);
                        AppUtils.dismissProgress();
                        AppUtils.showCenteredToast(getApplicationContext(), getString(R.string.internetconnectionerror), Toast.LENGTH_LONG);
                        // Even after an error the list is reloaded, because the send click emptied
                        // it. The reload is skipped if the activity is already finishing.
                        if (!isFinishing())
                            onRefresh();
                    }
                });
        validateRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1f));
        Controller.getInstance().requestQueue.add(validateRequest);
    }

    void handlePaymentList(String response) {
        try {
            AppUtils.dismissProgress();
            Gson gson = new Gson();
            JSONObject res = new JSONObject(response);
            // The reply must hold a "Response" object with code and message. If it is missing,
            // optJSONObject returns null and the resulting exception falls to the catch below,
            // which shows the connection-error toast.
            Response statsResponse = gson.fromJson(res.optJSONObject("Response").toString(), Response.class);
            if (statsResponse.getCode() == 1) {
                JSONObject data = res.optJSONObject("Data");
                if (data != null) {
                    JSONArray objects = data.getJSONArray("PaymentArray");
                    if (objects.length() > 0) {
                        // The "::" placeholder in the string resource becomes the raw array
                        // length. For example, 3 entries give "( 3 )", counted before duplicates
                        // are removed.
                        numberOfDocText.setText(getString(R.string.lawsuitpaidnumber).replace("::", "( " + objects.length() + " )"));
                        Type listType = new TypeToken<ArrayList<SentencePayment>>() {
                        }.getType();
                        payments = (new Gson().fromJson(objects.toString(), listType));
                        // Both branches drop duplicates as decided by SentencePayment.equals and
                        // keep the first occurrence in order. For example, [A, B, A] becomes [A,
                        // B]. The loop covers devices below API 24, where streams are missing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            payments = payments.stream().distinct().collect(Collectors.toCollection(ArrayList::new));
                        }else{
                            ArrayList<SentencePayment> d = new ArrayList<>();
                            for(SentencePayment pay : payments){
                                if(!d.contains(pay)){
                                    d.add(pay);
                                }
                            }
                            payments = d;
                        }
                        // A new adapter is built and attached on each successful load. The row
                        // click listener is also set only here.
                        adapter = new PaymentAdapter(getApplicationContext(), R.layout.custom_paid_1, payments);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(this);
                        noAgenciesLayout.setVisibility(View.GONE);
                        numberContainer.setVisibility(View.VISIBLE);
                    } else {
                        noAgenciesLayout.setVisibility(View.VISIBLE);
                        numberContainer.setVisibility(View.GONE);
                    }
                } else {
                    noAgenciesLayout.setVisibility(View.VISIBLE);
                    numberContainer.setVisibility(View.GONE);
                }
            } else {
                // A code other than 1 hides both header layouts and shows the server's message
                // instead of the empty-list view.
                noAgenciesLayout.setVisibility(View.GONE);
                numberContainer.setVisibility(View.GONE);
                AppUtils.showCenteredToast(getApplicationContext(), statsResponse.getMessage(), Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            // Covers bad JSON, a missing "Data" array and a null "Response".
            e.printStackTrace();
            AppUtils.showCenteredToast(getApplicationContext(), getString(R.string.internetconnectionerror), Toast.LENGTH_LONG);
            numberContainer.setVisibility(View.GONE);
        }
        // The spinner is stopped on every path, including the catch path.
        swipeRefresh.setRefreshing(false);
    }

    void handleValidation(String response) {
        try {
            AppUtils.dismissProgress();
            JSONObject res = new JSONObject(response);
            Gson gson = new Gson();
            Response statsResponse = gson.fromJson(res.optJSONObject("Response").toString(), Response.class);
            AppUtils.showToast(getApplicationContext(), statsResponse.getMessage(), Toast.LENGTH_LONG);
            // The list reloads whatever code the validation reply carries, since the send click
            // emptied it.
            onRefresh();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showCenteredToast(getApplicationContext(), getString(R.string.internetconnectionerror), Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Class screenClass = this.getClass();
        Controller.getInstance().trackScreen(this, screenClass.getSimpleName());
        // The list is fetched on every resume, not only the first. post defers the call until the
        // swipe layout's message queue runs it.
        if (controller.isNetworkConnected()) {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    requestPaymentList();
                }
            });
        } else {
            controller.showNoNetworkDialog(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reapplies the app locale when state is saved.
        AppUtils.setAppLocale(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setAppLocale(this);
        setContentView(R.layout.activity_service_paid_lawsuit);
        // Without a logged-in user, all notifications and the badge count are cleared and the
        // activity finishes. finish() does not return, so the setup below still runs.
        if (AppState.loggedInUser == null) {
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancelAll();
            BadgeCounter.with(this).clear();
            finish();
        }
        // The application context is cast to Controller, so the app's Application class must be
        // Controller.
        controller = (Controller) getApplicationContext();
        listView = (ListView) findViewById(R.id.listView1);
        noAgenciesLayout = (LinearLayout) findViewById(R.id.noagencies);
        numberContainer = (LinearLayout) findViewById(R.id.containternumber);
        numberOfDocText = (TextView) findViewById(R.id.number_of_doc);
        payments = new ArrayList<>();
        // This first empty adapter is not attached to listView. The list gets an adapter only in
        // handlePaymentList.
        adapter = new PaymentAdapter(getApplicationContext(), R.layout.custom_paid_1, payments);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.button_green, R.color.white, R.color.button_green, R.color.white);
        listView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                try {
                    // Pull-to-refresh is enabled only while the first visible row's top is at 0.
                    // With no rows, getChildAt(0) is null and the exception is caught, leaving the
                    // swipe state as it was.
                    swipeRefresh.setEnabled(listView.getChildAt(0).getTop() == 0);
                } catch (Exception e) {
                    // the list has no rows yet
                }
            }
        });
        showWelcomeMessage();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels only a pending list request. A validation request still delivers its reply after
        // onStop.
        if (req != null) {
            req.cancel();
        }
    }

    @Override
    public void onRefresh() {
        // Clears the rows before fetching, so stale payments never show while the new list loads.
        numberContainer.setVisibility(View.GONE);
        payments.clear();
        adapter.notifyDataSetChanged();
        if (controller.isNetworkConnected()) {
            requestPaymentList();
        } else {
            controller.showNoNetworkDialog(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Controller.getInstance().trackEvent(this, this.getClass().getSimpleName());
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.verbose(getClass(), "Acme 2015 onConfigurationChanged");
        // Restarts the activity with its own intent and no transition, instead of adapting the
        // current views to the new configuration.
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SentencePayment payment = (SentencePayment) parent.getItemAtPosition(position);
        // Only status code 2 opens the detail screen with the payment as the "data" extra. Every
        // other code opens the status dialog.
        if(payment.getIntRequestStatusCode() == 2) {
            Intent intent = new Intent(this, Service_Paid_Lawsuit_Descrption.class);
            intent.putExtra("data", payment);
            startActivity(intent);
        }else{
            showStatusDialog(payment);
        }
    }
}
