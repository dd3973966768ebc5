/*
 * Shows a paid case received under "eCase" and lets the user check for and issue a stop request.
 * onCreate fills the labels and then, for court type 22, first fetches the case details
 * (onCaseDetails) and only then checks the stop request. Other courts check the stop request
 * directly. onStopRequest shows the stop button when ordering is allowed and shows an existing
 * stop number and date. The stop button sends issueRequestBan, and onRequestBan shows the returned
 * number and hides the button. A failed details or stop check closes the screen, while a failed
 * ban request only shows a toast. caseData and the single progressDialog are shared by all these
 * steps.
 */
package com.galrenor.moj.MOJServices;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.LawsuitCaseData;

import app.experts.api.LawsuitApi;

import dmax.dialog.SpotsDialog;

/**
 * Implements the three LawsuitApi callbacks used by the details, stop-check and ban requests sent
 * from this screen.
 */
public class CasePaidDetailsActivity extends AppCompatActivity
        implements
        LawsuitApi.RequestBanCallback,
        LawsuitApi.CaseDetailsCallback,
        LawsuitApi.StopRequestCallback {

    //declare
    private Controller controller;
    /**
     * Case from the intent; onCaseDetails may replace it with the loaded case while keeping the
     * stop number and date, and every request sends the current object.
     */
    LawsuitCaseData caseData;
    private AlertDialog progressDialog;

    /**
     * stopNumberText and stopDateText are filled in onCreate, but their containers stay hidden
     * until a callback confirms a stop number.
     */
    TextView courtText, caseNumberText, caseDescriptionText, caseTypeText, amountRequiredText,stopNumberText,
               stopDateText;
    /**
     * Kept so that a reply does not open a second message dialog over one that is still showing.
     */
    AlertDialog messageDialog;
    Button stopOrderButton;
    View stopNumberContainer, stopDateContainer;

    //on create
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_case_paid_details);

                    //Get Object of Controller Class
                            controller=Controller.getInstance();

                    //Variables
                            courtText=(TextView)findViewById(R.id.txt_court);
                            caseNumberText=(TextView)findViewById(R.id.txt_case_number);
                            caseDescriptionText =(TextView)findViewById(R.id.txt_descreption_in_case);
                            caseTypeText=(TextView)findViewById(R.id.txt_case_type);
                            amountRequiredText=(TextView)findViewById(R.id.txt_amount_required);
                            stopNumberText=(TextView)findViewById(R.id.stopNumberTxt);
                            stopDateText=(TextView)findViewById(R.id.stopDateTxt);
                            stopNumberContainer =findViewById(R.id.stopNumberContainer);
                            stopDateContainer =findViewById(R.id.stopDateContainer);
                            stopOrderButton=(Button)findViewById(R.id.btn_stop_order);

                            // Both stop rows start hidden; they become visible only in
                            // onRequestBan or onStopRequest.
                            stopNumberContainer.setVisibility(View.GONE);
                            stopDateContainer.setVisibility(View.GONE);



                    // getLawsuitData --> Get the Object case
                        Bundle extras=getIntent().getExtras();
                        if(extras!=null){
                            // The code that follows dereferences caseData directly, so it expects
                            // "eCase" to hold a case whenever extras exist.
                            caseData=(LawsuitCaseData) extras.getSerializable("eCase");
                            // String.valueOf prints the plain double, e.g. 150.5 as "150.5",
                            // unlike the fixed three decimals on the executive screen.
                            amountRequiredText.setText(String.valueOf(caseData.dblRequiredAmount));
                            courtText.setText(caseData.strCourtName);
                            caseNumberText.setText(caseData.strCaseName);
                            caseTypeText.setText(caseData.strClassName);
                            caseDescriptionText.setText(caseData.strCaseCaption);
                            stopNumberText.setText(String.valueOf(caseData.intNotificationSerial));
                            if(!TextUtils.isEmpty(caseData.dtmGenerateStopRequestDate)){
                                // A timestamp that uses 'T' between the date and the time is shown
                                // with a space in its place.
                                stopDateText.setText(caseData.dtmGenerateStopRequestDate.replace('T',' '));
                            }

                            stopOrderButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                requestStopOrder();

                                            }
                                        });
                          // court type 22 loads the case details before checking the stop request
                          if(caseData.intCourtTypeCode==22) {
                              // The details fetch comes first, and onCaseDetails then calls
                              // requestStopNumber, so both paths end in the stop check.
                              requestStopDetails();
                          }
                          else {
                              requestStopNumber();
                          }

                    }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The spinner is dismissed in onDestroy, onStop and onPause alike, so a reply arriving
        // later finds it null and skips the dismiss.
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog =null;
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog =null;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog =null;
        }
    }


    /**
     * Checks whether a stop request exists or can be made for caseData; onStopRequest handles the
     * reply.
     */
    private void requestStopNumber() {

            if(controller.isNetworkConnected()){
                if(progressDialog != null){
                    progressDialog.dismiss();
                    progressDialog =null;
                }
                showProgressDialog();
                controller.lookupStore.checkStopRequest(this, caseData);
            }
            else
            {
                showConnectionError();
            }
    }
    /**
     * Loads the full case details for caseData, used only for court type 22, before the stop
     * check.
     */
    private void requestStopDetails() {

        if(controller.isNetworkConnected()){
            if(progressDialog != null){
                progressDialog.dismiss();
                progressDialog =null;
            }
            showProgressDialog();
            controller.lookupStore.fetchCaseDetails(this, caseData);
        }
        else
        {
            showConnectionError();
        }
    }
    /**
     * Checks the connection again: still offline gives the controller's alert, while a connection
     * that returned between the two checks gives a toast.
     */
    private void showConnectionError() {
        if(!controller.isNetworkConnected()){
            controller.showConnectionAlert(this,getString(R.string.internetconnectionerror),getString(R.string.sure),Boolean.FALSE);
        }
        else
        {
            Toast.makeText(getApplicationContext(),getString(R.string.internt_connection_error),Toast.LENGTH_LONG).show();
        }
    }
    private void showProgressDialog() {

        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog =null;
        }
        // Not cancelable, so only a callback or a lifecycle method removes it.
        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.setMessage(getString(R.string.ncrc_pleasewait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Issues the stop (ban) request for caseData behind the spinner; onRequestBan receives the
     * result.
     */
    public void requestStopOrder() {

        if(controller.isNetworkConnected()){
            if(progressDialog != null){
                progressDialog.dismiss();
                progressDialog =null;
            }
            showProgressDialog();

            controller.lookupStore.issueRequestBan(this, caseData);

        }
        else
        {
            showConnectionError();
        }

    }


    @Override
    public void onRequestBan(int result, String message, long foreignNumber) {

        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }


        if(result == 1)
        {
            // A zero number leaves the rows and the stop button as they were, so the user can
            // still send another request.
            if(foreignNumber != 0){
                stopNumberContainer.setVisibility(View.VISIBLE);
                stopNumberText.setText(String.valueOf(foreignNumber));
                // The date row uses caseData's stored date, because this reply carries only the
                // number.
                if(!TextUtils.isEmpty(caseData.dtmGenerateStopRequestDate)){
                    stopDateContainer.setVisibility(View.VISIBLE);
                    stopDateText.setText(caseData.dtmGenerateStopRequestDate.replace('T',' '));
                }
                stopOrderButton.setVisibility(View.GONE);
            }

            if(messageDialog == null || !messageDialog.isShowing())
            {
                AlertDialog.Builder builder=new AlertDialog.Builder(CasePaidDetailsActivity.this);

                // The ban message is rendered as HTML, unlike the plain-text message in
                // onStopRequest.
                builder.setMessage(Html.fromHtml(message));
                builder.setIcon(R.drawable.icon);

                // The OK button has an empty handler and only closes the dialog.
                builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog,int id)
                    {

                    }
                });

                messageDialog =builder.create();
                messageDialog.setCancelable(false);
                messageDialog.setCanceledOnTouchOutside(false);
                messageDialog.show();
            }

        }
        else
        {
            Toast.makeText(getApplicationContext(),TextUtils.isEmpty(message) ? getString(R.string.general_Failed_error) : message,Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onStopRequest(int result, String message, boolean isOrderAble) {

        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
        if(result == 1)
        {
            stopOrderButton.setVisibility( isOrderAble ? View.VISIBLE :View.GONE);

            // Uses the serial and date held in caseData at the time of the reply; a serial of 0 or
            // less keeps the rows hidden.
            if(caseData.intNotificationSerial > 0){
                stopNumberContainer.setVisibility(View.VISIBLE);
                stopNumberText.setText(String.valueOf(caseData.intNotificationSerial));

                if(!TextUtils.isEmpty(caseData.dtmGenerateStopRequestDate)){
                    stopDateContainer.setVisibility(View.VISIBLE);
                    stopDateText.setText(caseData.dtmGenerateStopRequestDate.replace('T',' '));
                }
            }

            // The message dialog opens only when the server sent text, so a plain success updates
            // the screen silently.
            if(!TextUtils.isEmpty(message)){
                if(messageDialog == null || !messageDialog.isShowing())
                {
                    AlertDialog.Builder builder=new AlertDialog.Builder(CasePaidDetailsActivity.this);

                    builder.setMessage(message);
                    builder.setIcon(R.drawable.icon);

                    builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog,int id)
                        {

                        }
                    });

                    messageDialog =builder.create();
                    messageDialog.setCancelable(false);
                    messageDialog.setCanceledOnTouchOutside(false);
                    messageDialog.show();
                }
            }
        }
        else {
            Toast.makeText(getApplicationContext(),TextUtils.isEmpty(message) ? getString(R.string.general_Failed_error) : message,Toast.LENGTH_LONG).show();
            CasePaidDetailsActivity.this.finish();
        }

    }

    @Override
    public void onCaseDetails(int result, LawsuitCaseData eCase) {

        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
        if(result == 1 && eCase != null){
            // take the loaded case but keep the stop request info of the current one
            if(eCase.intCaseId > 0){
                long foreignNumber = caseData.intNotificationSerial;
                String stopRequestDate = caseData.dtmGenerateStopRequestDate;
                caseData = eCase;
                caseData.intNotificationSerial = foreignNumber;
                caseData.dtmGenerateStopRequestDate = stopRequestDate;
            }

            // The stop check runs after either branch, using whichever caseData is now current.
            requestStopNumber();
        }else {
            Toast.makeText(getApplicationContext(),getString(R.string.general_Failed_error),Toast.LENGTH_LONG).show();
            CasePaidDetailsActivity.this.finish();
        }
    }
}
