/*
 * Presents a menu of four buttons, each opening a different case list activity. Every click checks
 * connectivity at that moment and starts the target activity only when connected. Otherwise
 * showConnectionError reports the failure.
 */
package com.galrenor.moj.MOJServices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;

public class PaymentServicesMenuActivity extends AppCompatActivity {

    Button executiveCaseButton;
    Button paidCaseButton;
    Button criminalCaseButton;
    Button executivePartialCaseButton;


    /**
     * Checks connectivity again. If it is still down, it shows the Controller's connection alert.
     * If the connection has come back since the click, it shows a toast with a different error
     * string instead.
     */
    private void showConnectionError()
    {
        if(!Controller.getInstance().isNetworkConnected())
        {
            Controller.getInstance().showConnectionAlert(this, getString(R.string.internetconnectionerror), getString(R.string.sure),false);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.internt_connection_error), Toast.LENGTH_LONG).show();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_services_menu);
        // The settings view is hidden only if this layout has one. INVISIBLE keeps its space in
        // the layout.
        View settings = findViewById(R.id.settings);
        if (settings != null) settings.setVisibility(View.INVISIBLE);


        // The paid-case button is looked up here but gets its listener last, after the other
        // three.
        executiveCaseButton = (Button) findViewById(R.id.btn_executive_case);
        paidCaseButton = (Button) findViewById(R.id.btn_paid_case);
        // Each listener reads the network state at click time, not when it is attached.
        executiveCaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Controller.getInstance().isNetworkConnected())
                {
                    Intent intent = new Intent(PaymentServicesMenuActivity.this, CaseExcutiveListActivity.class);
                    startActivity(intent);
                } else {
                    showConnectionError();
                }

            }
        });
        criminalCaseButton = (Button) findViewById(R.id.btn_criminal_case);
        criminalCaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Controller.getInstance().isNetworkConnected())
                {
                    Intent intent = new Intent(PaymentServicesMenuActivity.this, CaseCriminalListActivity.class);
                    startActivity(intent);
                } else {
                    showConnectionError();
                }
            }
        });
        executivePartialCaseButton = (Button) findViewById(R.id.btn_executive_partial_case);
        executivePartialCaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Controller.getInstance().isNetworkConnected())
                {
                    // This button opens Service_Paid_Lawsuit, not another case list activity.
                    Intent intent = new Intent(PaymentServicesMenuActivity.this, Service_Paid_Lawsuit.class);
                    startActivity(intent);
                } else {
                    showConnectionError();
                }
            }
        });
        paidCaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Controller.getInstance().isNetworkConnected())
                {
                    Intent intent = new Intent(PaymentServicesMenuActivity.this, CasePaidListActivity.class);
                    startActivity(intent);
                } else {
                    showConnectionError();
                }
            }
        });
    }
}
