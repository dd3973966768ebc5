/*
 * Sub-menu for paid services. Three buttons open the payment, paid-rent and penalties screens,
 * each passing on the NationalId extra this activity received. onCreate sets the locale, reads
 * that extra and wires the buttons. A configuration change restarts the activity with its own
 * intent, and pause and resume report the screen to Controller's tracking.
 */
package com.galrenor.moj.UI;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galrenor.moj.MOJServices.PaymentServicesMenuActivity;
import com.galrenor.moj.MOJServices.Service_Paid_Rent;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.PenaltiesServices.PenaltiesListActivity;
import com.galrenor.moj.R;

import app.util.AppUtils;
import app.util.Logger;

public class MenuServicesPaid extends AccountSettingsActivity implements View.OnClickListener{
	
Button paymentButton,paidRentButton,penaltiesButton;
	
	String nationalId = "";

	@Override
	public void onClick(View v) {
		
		// intent stays null for any view other than the three buttons, so nothing is started.
		Intent intent = null;
		
		if(v==paymentButton){
			
			intent = new Intent(this,PaymentServicesMenuActivity.class);
			intent.putExtra("NationalId", nationalId);
		
		}else if(v==paidRentButton){
			
			intent = new Intent(this,Service_Paid_Rent.class);
			intent.putExtra("NationalId", nationalId);
		
		}else if(v==penaltiesButton){
			
			intent = new Intent(this,PenaltiesListActivity.class);
			intent.putExtra("NationalId", nationalId);
			
		}
		
		if(intent != null)
			startActivity(intent);
		
	}
	
	@Override
	public void onConfigurationChanged(final Configuration newConfig){

		super.onConfigurationChanged(newConfig);
		Logger.verbose(this.getClass(), "jordanianjudicialquery 2015 onConfigurationChanged");
		// Relaunching the same intent without animation rebuilds the screen, so onCreate reapplies
		// the locale for the new configuration.
		final Intent intent = getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		startActivity(intent); 
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// The locale is applied before inflation so the button labels use the app's language.
		AppUtils.setAppLocale(this);

		setContentView(R.layout.activity_menu_services_paid);
		
		// With no extras the lookup throws and the exception is swallowed; nationalId then stays
		// "", and that empty value is what gets forwarded.
		try{
			
			Bundle extras = getIntent().getExtras();
		    nationalId = extras.getString("NationalId");
		    
			
		}catch(Exception ex){
		}
		
		paymentButton = (Button)findViewById(R.id.service_paid_1);
		paidRentButton = (Button)findViewById(R.id.service_paid_2);
		penaltiesButton = (Button)findViewById(R.id.service_paid_3);
		
		paymentButton.setOnClickListener(this);
		paidRentButton.setOnClickListener(this);
		penaltiesButton.setOnClickListener(this);
		
		showWelcomeMessage();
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
}
