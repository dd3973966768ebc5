/*
 * Lists banks fetched from the payment-enquiry service and opens a tapped bank's website in the
 * browser. onCreate closes the screen when no user is logged in; otherwise it calls requestBanks
 * if the network is up. requestBanks shows a spinner and queues a Volley POST tagged with this
 * activity. BanksResponseListener decrypts the reply and passes it to parseBanks, which dismisses
 * the spinner, maps the "Data" array to Bank objects and binds them to the list.
 * BanksErrorListener dismisses the spinner and shows a toast, and onDestroy cancels this screen's
 * pending requests.
 */
package com.galrenor.moj.UI;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.Bank;

import app.common.AppState;
import app.adapter.BankAdapter;
import app.network.json.JsonRequest;
import app.util.AppUtils;
import app.util.Logger;

import badge.BadgeCounter;

import dmax.dialog.SpotsDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Banks extends AccountSettingsActivity implements AdapterView.OnItemClickListener{

	Controller controller;
	ListView listView;
	ArrayList<Bank> banks;
	private AlertDialog progressDialog;
	
	 /**
	  * The params varargs are not read. The body is always {"url":"/PaymentEnquiry/Banks"}, posted
	  * to AppState.passUrl, so the service path travels inside the body rather than in the request
	  * URL.
	  */
	 void requestBanks(String... params) {

	    		if (progressDialog != null) {
					progressDialog = null;
				}
	    		
	    		// The spinner is cancelable, so the user can dismiss it; no cancel listener is
	    		// set, so dismissing it does not cancel the queued request.
	    		progressDialog = new SpotsDialog(this,R.style.Custom);
	    		progressDialog.setMessage(getString(R.string.pleasewait));
	    		progressDialog.setCancelable(true);
	    		progressDialog.show();
		    	   
	    		JSONObject jsonObj=new JSONObject();
	    		try {
			    	jsonObj.put("url", "/PaymentEnquiry/Banks");
		    			    	
		    	} catch (JSONException e) {
					e.printStackTrace();
	    		}
	    			    		    		
		    	Request<String> jsonRequest = new JsonRequest
		    			( 
		    					Request.Method.POST, 
		    					AppState.passUrl, 
		    					AppUtils.getHeaders(),
		    					jsonObj.toString(),  
				    		    new BanksResponseListener(),
				    		    new BanksErrorListener()
			    			);

		    	// The policy is a 20000 ms timeout, 0 retries and a 1.0 backoff multiplier. A
		    	// server that stays silent for 20 seconds therefore fails once and reaches
		    	// BanksErrorListener, with no second attempt.
		    	jsonRequest
		  			  .setRetryPolicy(new DefaultRetryPolicy
		  			          (
		  			          20000,
		  			          0,
		  			          1.0f));
		    	
		    	// The activity tag lets onDestroy remove exactly this screen's pending requests
		    	// with cancelAll(this).
		    	jsonRequest.setTag(this);
		    	Controller.getInstance().requestQueue.add(jsonRequest);
	    }

 
	 /**
	  * Runs on the decrypted reply. progressDialog is non-null here because requestBanks always
	  * creates it before the request is queued. Invalid JSON, or JSON without a "Data" array,
	  * leaves the list empty and shows no message. Any exception, including a Gson mapping
	  * failure, shows the connection-error toast instead. Example: {"Data":[{…},{…}]} yields two
	  * Bank rows.
	  */
	 void parseBanks(String response) {
	
	    	try {
				if (progressDialog.isShowing())
					progressDialog.dismiss();

			Logger.info(this.getClass(),"Result Lawsuits: " + response);
			if (AppUtils.isValidJson(response)) {

				Gson gson = new Gson();
				JSONObject jObj = new JSONObject(response);
				// optJSONArray returns null instead of throwing when "Data" is missing or is not
				// an array, so that case skips the binding silently.
				JSONArray jsonBanks = jObj.optJSONArray("Data");

				if (jsonBanks != null) {

					Type laListType = new TypeToken<ArrayList<Bank>>() {
					}.getType();
					banks = gson.fromJson(jsonBanks.toString(), laListType);

					BankAdapter adapter = new BankAdapter(getApplicationContext(), R.layout.custom_bank, banks);
					listView.setAdapter(adapter);
					// The click listener is attached only once rows exist, so taps can only reach
					// onItemClick with a real Bank.
					listView.setOnItemClickListener(this);

				}

			}
	    		
	    		
	    	}catch (Exception ex){
		    	
		    	ex.printStackTrace(); 
	    		
	    		 
				Toast.makeText(getApplicationContext(), getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();
	    		
	    	}
	    } 
	 
    class BanksResponseListener implements Response.Listener<String> {

		@Override
		public void onResponse(String arg0) {
	
			Logger.error(this.getClass(),"Response: " + arg0);
			// The raw reply is decrypted before parsing; parseBanks only ever sees the output of
			// AppUtils.decryptResponse.
			parseBanks(AppUtils.decryptResponse(arg0));
			
		}
    }
 
    
    public class BanksErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
                
           String json = error.getMessage(); 

           Logger.debug(this.getClass(),"Error: " + json);
           progressDialog.dismiss();
           Toast.makeText(getApplicationContext(), getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();
    
        }

   }
    
    @Override
	public void onBackPressed() { 
		this.finish();
	}
	
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.verbose(this.getClass(), "MOJ 2015 onConfigurationChanged");
        final Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        AppUtils.setAppLocale(this);
		setContentView(R.layout.activity_banks);

		// With no logged-in user, all notifications and the badge are cleared and the screen
		// closes. The return stops the network request and the list setup below from running.
		if (AppState.loggedInUser==null) {

			((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
			BadgeCounter.with(this).clear();
			this.finish();
			return;
		}
		// The application object is this app's Controller, which supplies isNetworkConnected and
		// the no-network dialog.
		controller=(Controller)getApplicationContext();

		listView = findViewById(R.id.listView1);
		banks = new ArrayList<>();
		
		if(controller.isNetworkConnected()){
			
			requestBanks();
		
		}else{
			
			controller.showNoNetworkDialog(this);
			
						
		}

        showWelcomeMessage();
	}
 
    @Override
    protected void onDestroy() {
        Controller.getInstance().requestQueue.cancelAll(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Controller.getInstance().trackEvent(this,this.getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Controller.getInstance().trackScreen(this,this.getClass().getSimpleName());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppUtils.setAppLocale(this);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
    	// The adapter yields Bank objects. The bank's website string is parsed as a URI and handed
    	// to any app that handles ACTION_VIEW.
    	Bank selectedBank=(Bank)parent.getItemAtPosition(position);

    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedBank.getWebsite()));
    	startActivity(browserIntent);
        
        
    }

}
