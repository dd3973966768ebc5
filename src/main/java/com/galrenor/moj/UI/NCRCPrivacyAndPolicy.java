/*
 * Shows the privacy policy and, once the user agrees, submits the request data passed in by the
 * previous screen. Agree, when online, shows a non-cancelable progress dialog and hands
 * requestData to NcrcRepository.addRequest along with this activity. handleResponseStatus takes a
 * status with the result fields, dismisses that dialog, and then either opens the payment
 * confirmation screen or shows an error toast in the language chosen by detectArabicLocale in
 * onCreate.
 */
package com.galrenor.moj.UI;

import static android.widget.Toast.LENGTH_LONG;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;

import app.experts.api.NcrcRepository;
import app.util.Logger;
import app.util.PreferenceStore;

import dmax.dialog.SpotsDialog;

import org.json.JSONObject;

public class NCRCPrivacyAndPolicy extends AppCompatActivity {
    boolean isArabic;
    Button cancelButton;
    Button agreeButton;
    String requestData;
    private AlertDialog progressDialog;
    Controller controller;


    /**
     * Offline, shows the controller's alert; if the network is up by the time this runs, shows a
     * connection error toast instead.
     */
    private void showNoConnectionError() {
        if (!controller.isNetworkConnected()) {
            controller.showConnectionAlert(this, getString(R.string.internetconnectionerror), getString(R.string.sure), false);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.internt_connection_error), LENGTH_LONG).show();
        }
    }

    /**
     * With an empty stored value, the device configuration locale decides: "ar_JO" lowercased is
     * "ar_jo", which starts with "ar", so Arabic is chosen. A stored value must equal "ar"
     * exactly.
     */
    private void detectArabicLocale() {

        String locale = PreferenceStore.getString(this, "", "");

        if (TextUtils.isEmpty(locale)) {

            String defaultLocale = getResources().getConfiguration().locale.toString().toLowerCase();
            if (defaultLocale.startsWith("ar")) {
                isArabic = true;
            } else {
                isArabic = false;
            }


        } else {
            if (locale.equals("ar")) {
                isArabic = true;
            } else {
                isArabic = false;
            }

        }
    }

    /**
     * Picks the message for the detected language and falls back to the generic failure string
     * when that message is null or empty.
     */
    private void showFailureToast(String arabicMessage, String englishMessage) {

        if (isArabic) {
            if (!TextUtils.isEmpty(arabicMessage)) {
                Toast.makeText(getApplicationContext(), arabicMessage, LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.ncrc_general_Failed_error), LENGTH_LONG).show();
            }


        } else {
            if (!TextUtils.isEmpty(englishMessage)) {
                Toast.makeText(getApplicationContext(), englishMessage, LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.ncrc_general_Failed_error), LENGTH_LONG).show();
            }

        }
    }

    private void showProgressDialog() {

        //showing progress dialog
        if (progressDialog != null) {
            progressDialog = null;
        }
        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.setMessage(getString(R.string.ncrc_pleasewait));
        // Not cancelable, so back or an outside touch cannot close it; in this class only
        // handleResponseStatus dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ncrc_privacy_policy);

        Intent i = getIntent();
        // Runs before any toast can be shown, so isArabic is set whenever showFailureToast reads
        // it.
        detectArabicLocale();
        // A JSON string that is sent as is and later parsed for AmountPaid.
        requestData = i.getStringExtra("RequestData");


        cancelButton = (Button) findViewById(R.id.btn_cancel);
        agreeButton = (Button) findViewById(R.id.btn_agree);

        controller = Controller.getInstance();


        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(NCRCPrivacyAndPolicy.this, NCRC_Intro.class);
                startActivity(i);
                finish();
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (controller.isNetworkConnected()) {
                    showProgressDialog();
                    NcrcRepository ncrcRepository = NcrcRepository.getInstance(getApplicationContext());
                    ncrcRepository.addRequest(NCRCPrivacyAndPolicy.this, requestData);

                } else {
                    showNoConnectionError();
                }

            }
        });


    }

    /**
     * Must be called after showProgressDialog, because progressDialog is assigned only there.
     * Status 1 opens the confirmation screen; -10 shows the generic failure toast; 2 and any other
     * value show the language-specific message. arabicEnglish carries the Arabic text and is
     * passed first to showFailureToast.
     */
    public void handleResponseStatus(int status, int reqSeqNo, int AppNum, int providerCode, String url, String englishErrorMessage, String arabicEnglish) {
        progressDialog.dismiss();
        if (status == 1) {
            Logger.debug(getClass(), "status:" + status);
            Intent i = new Intent(NCRCPrivacyAndPolicy.this, NCRCPayementConfirmation.class);
            // The numbers are sent as strings, because NCRCPayementConfirmation reads them with
            // getStringExtra.
            i.putExtra("applicationNumber", String.valueOf(AppNum));
            i.putExtra("ReqSeqNo", String.valueOf(reqSeqNo));
            try {
                JSONObject t = new JSONObject(requestData);
                // For example, AmountPaid 15 becomes "15.0". If requestData is not JSON or has no
                // AmountPaid, the exception is swallowed, Amount is left out, and the next screen
                // reads null.
                double amount = t.getDouble("AmountPaid");
                i.putExtra("Amount", String.valueOf(amount));
            } catch (Exception err) {

            }
            startActivity(i);
            // Finishing removes the policy screen, so back from the confirmation screen does not
            // return here.
            finish();

        } else if (status == 2) {
            showFailureToast(arabicEnglish, englishErrorMessage);
        } else if (status == -10) {
            Toast.makeText(getApplicationContext(), getString(R.string.ncrc_general_Failed_error), LENGTH_LONG).show();
        } else {
            showFailureToast(arabicEnglish, englishErrorMessage);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
