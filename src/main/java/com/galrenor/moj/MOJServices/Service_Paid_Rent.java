/*
 * Shows the logged-in user's paid rent payments in a pull-to-refresh list and opens a detail
 * screen when a row is tapped. Each resume or swipe calls fetchPaymentList, which posts an
 * encrypted enquiry through the app's shared Volley queue. The decrypted reply goes to
 * handleResponse, which parses it, removes duplicates, rebuilds the adapter and switches between
 * the list, the no-records view and a toast. The spinner, the refresh indicator and the pending
 * request are fields shared by these steps, and onStop cancels the request.
 */
package com.galrenor.moj.MOJServices;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrenor.moj.R;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.UI.AccountSettingsActivity;
import com.galrenor.moj.bean.Response;
import com.galrenor.moj.bean.SentencePayment;

import app.common.AppState;
import app.util.AppUtils;
import app.util.Logger;
import app.network.json.JsonRequest;
import app.adapter.PaymentAdapter;
import badge.BadgeCounter;

import dmax.dialog.SpotsDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Service_Paid_Rent extends AccountSettingsActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener
{

    /**
     * Kept so onStop can cancel the fetch that is still in flight.
     */
    JsonRequest request;
    /**
     * Holds the one spinner dialog; fetchPaymentList replaces it and both callbacks dismiss it.
     */
    private AlertDialog progressDialog;
    private SwipeRefreshLayout refreshLayout;
    Controller controller;
    ListView paymentList;
    LinearLayout noAgenciesView, containerView;
    TextView countText;
    PaymentAdapter adapter;
    /**
     * Backs the adapter; handleResponse reassigns it to the parsed list, and onRefresh clears
     * whichever list is current.
     */
    ArrayList<SentencePayment> payments;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppUtils.setAppLocale(Service_Paid_Rent.this);
        setContentView(R.layout.activity_service_paid_rent);

		// With no logged-in user, notifications and the launcher badge are cleared and the
		// activity is closed.
		if (AppState.loggedInUser == null) {
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
			BadgeCounter.with(Service_Paid_Rent.this).clear();
			finish();
		}
		controller = (Controller) getApplicationContext();
        paymentList         = (ListView)        findViewById(R.id.listView1);
        noAgenciesView      = (LinearLayout)    findViewById(R.id.noagencies);
        containerView      = (LinearLayout)    findViewById(R.id.containternumber);
        countText           = (TextView)        findViewById(R.id.number_of_doc);

        payments           	= new ArrayList<>();

        // This adapter is not attached to the list; handleResponse builds and attaches a new one
        // for each successful reply.
        adapter             = new PaymentAdapter(getApplicationContext(), R.layout.custom_paid_1, payments);
        refreshLayout       = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.button_green, R.color.white, R.color.button_green, R.color.white);

        // Pull-to-refresh is only allowed while the list is scrolled to the top
        paymentList.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
        {
            @Override
            public void onScrollChanged()
            {
                try
                {
                    // When the list has no children, getChildAt(0) is null and the exception is
                    // swallowed, so the swipe keeps its previous enabled state.
                    refreshLayout.setEnabled(paymentList.getChildAt(0).getTop() == 0);
                }
                catch (Exception e)
                {

                }
            }
        });

        showWelcomeMessage();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped payment is passed as the "data" extra to the detail screen.
        SentencePayment complaint = (SentencePayment) parent.getItemAtPosition(position);
        Intent p = new Intent(Service_Paid_Rent.this, Service_Paid_Rent_Descrption.class);
        p.putExtra("data", complaint);
        startActivity(p);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The app locale is applied again here, as it is in onCreate.
        AppUtils.setAppLocale(Service_Paid_Rent.this);
    }
    @Override
    public void onBackPressed()
    {
        finish();
    }
    @Override
    protected void onPause()
    {
        super.onPause();
		Controller.getInstance().trackEvent(Service_Paid_Rent.this, getClass().getSimpleName());
    }
    @Override
    protected void onResume()
    {
        super.onResume();
		// Every resume reloads the list when online, so returning from the detail screen fetches
		// fresh data.
		Controller.getInstance().trackScreen(Service_Paid_Rent.this, getClass().getSimpleName());
        if (controller.isNetworkConnected())
        {
            // Posting to the layout's queue runs setRefreshing after the view is attached, so the
            // indicator is visible during the fetch.
            refreshLayout.post(new Runnable()
            {
                @Override
                public void run()
                {
                    refreshLayout.setRefreshing(true);
                    fetchPaymentList();
                }
            });
        }
        else
        {
            controller.showNoNetworkDialog(Service_Paid_Rent.this);
        }
    }
    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        Logger.verbose(getClass(), "MOJ 2015 " + "onConfigurationChanged");
        // Restarts the activity with its own intent and no animation instead of adapting the
        // current views to the new configuration.
        Intent i = getIntent();
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(i);
    }

    void fetchPaymentList(String... params)
    {
        // Dismisses any earlier spinner so back-to-back fetches never stack two dialogs.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }

        progressDialog = new SpotsDialog(Service_Paid_Rent.this, R.style.Custom);
        progressDialog.setMessage(getString(R.string.pleasewait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        final JSONObject params1 = new JSONObject();
        final JSONObject finalParams = new JSONObject();
        try
        {
            // The enquiry is keyed on the account id, with the nation code fixed at 1 and the
            // service type at 2.
            params1.put("strNationalNumber", AppState.loggedInUser.getAccountId());
            params1.put("intNationCode", 1);
			params1.put("intServiceType", 2);

            finalParams.put("url", "/PaymentEnquiry/PaymentList");
            // Only the encrypted payload is sent; the outer object names the server path the
            // bypass URL forwards to.
            finalParams.put("data", AppUtils.encryptRequest(params1.toString()));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        request = new JsonRequest(Request.Method.POST, AppState.bypassUrl, AppUtils.getHeaders(), finalParams.toString(), new com.android.volley.Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Logger.error(getClass(), "Response: " + response);
				// The reply is decrypted before parsing, so handleResponse always receives plain
				// JSON.
				String decrypt = AppUtils.decryptResponse(response);
				handleResponse(decrypt);
			}

        }, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				String errorString = error.getMessage();
				Logger.debug(getClass(), "Error: " + errorString);
				// On a network error, the spinner stops, the list area is hidden and the cached
				// payments are cleared.
				refreshLayout.setRefreshing(false);
				progressDialog.dismiss();
				containerView.setVisibility(View.GONE);
				AppUtils.showCenteredToast(getApplicationContext(), getString(R.string.internetconnectionerror), Toast.LENGTH_LONG);
				payments.clear();
				adapter.notifyDataSetChanged();
			}
        });

        // A 20-second timeout with zero retries, so a failed call reaches the error listener once,
        // with no silent resend.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        // The app's shared request queue carries each fetch.
        Controller.getInstance().requestQueue.add(request);
    }
    void handleResponse(String response)
    {
        try
        {
            // Dismissing first means the spinner closes on every outcome, including the parse
            // failures caught below.
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            Logger.info(getClass(), "Result Lawsuits: " + response);

            Gson gson = new Gson();
            JSONObject jObj = new JSONObject(response);
            // If the "Response" key is missing, optJSONObject returns null and toString throws,
            // which ends in the generic error toast.
            Response rsp = gson.fromJson(jObj.optJSONObject("Response").toString(), Response.class);
            // A code of 1 marks success; any other code shows the server's message with both views
            // hidden.
            if (rsp.getCode() == 1)
            {
                JSONObject data = jObj.optJSONObject("Data");
                if (data != null)
                {
                    JSONArray agencies = data.getJSONArray("PaymentArray");
                    if (agencies.length() > 0)
                    {
                        // The "::" marker in the string is replaced by the raw array length, e.g.
                        // "( 4 )" for four entries, and this count is taken before duplicates are
                        // removed.
                        countText.setText(getString(R.string.rentpaidnumber).replace("::","( " + agencies.length() + " )"));
                        Type type1 = new TypeToken<ArrayList<SentencePayment>>()
                        {
                        }.getType();

						payments = new Gson().fromJson(agencies.toString(), type1);

						// Remove duplicate payments
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        {
							payments = (ArrayList<SentencePayment>) payments.stream().distinct().collect(Collectors.toCollection(ArrayList::new));
                        }
                        else
                        {
                            ArrayList<SentencePayment> unique = new ArrayList<SentencePayment>();
                            for (SentencePayment list : payments)
                            {
                                if (!unique.contains(list))
                                {
                                    unique.add(list);
                                }
                            }
                            payments = unique;
						}

						// A fresh adapter is attached on each success, so the list shows exactly
						// the deduplicated payments.
						adapter = new PaymentAdapter(getApplicationContext(), R.layout.custom_paid_1, payments);
                        paymentList.setAdapter(adapter);
                        paymentList.setOnItemClickListener(this);

                        noAgenciesView.setVisibility(View.GONE);
                        containerView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // An empty PaymentArray and a missing "Data" object both show the
                        // no-records view.
                        noAgenciesView.setVisibility(View.VISIBLE);
                        containerView.setVisibility(View.GONE);
                    }
                }
                else
                {
                    noAgenciesView.setVisibility(View.VISIBLE);
                    containerView.setVisibility(View.GONE);
                }
            }
            else
            {
                noAgenciesView.setVisibility(View.GONE);
                containerView.setVisibility(View.GONE);
                AppUtils.showCenteredToast(getApplicationContext(), rsp.getMessage(), Toast.LENGTH_LONG);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception while parsing shows the same connection toast as a network failure.
            AppUtils.showCenteredToast(getApplicationContext(), getString(R.string.internetconnectionerror), Toast.LENGTH_LONG);
            containerView.setVisibility(View.GONE);
        }

        // Runs after both success and failure, so the swipe indicator always stops.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        if (request != null)
        {
            // Cancelling keeps Volley from delivering a reply to views of a stopped activity;
            // onResume starts a new fetch.
            request.cancel();
        }
    }

    @Override
    public void onRefresh()
    {
        // The old list is hidden and cleared before reloading, so stale rows never show beside a
        // new count.
        containerView.setVisibility(View.GONE);
        payments.clear();
        if (controller.isNetworkConnected())
        {
            fetchPaymentList();
        }
        else
        {
            // When offline, no request is sent and only the no-network dialog is shown.
            controller.showNoNetworkDialog(Service_Paid_Rent.this);
        }
    }
}
