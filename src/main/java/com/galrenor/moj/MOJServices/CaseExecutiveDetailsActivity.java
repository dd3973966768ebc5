/*
 * Shows the details of one case received in the intent under "eCase" and leads the user from fee
 * calculation to payment. onCreate fills the before-fees amounts and case labels from that case
 * and, when extras exist, wires the buttons and requests the implementation fees. onImplementFees
 * fills the after-fees amounts and swaps the pay button for the receipt button. The receipt button
 * requests a payment order, and onImplementPaymentOrder shows the returned payment number with a
 * confirmation dialog that opens NCRCBankList. The methods share caseData, the single
 * progressDialog and paymentNumberText, which carries the payment number to the bank list.
 */
package com.galrenor.moj.MOJServices;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.galrenor.moj.UI.NCRCBankList;
import com.galrenor.moj.bean.LawsuitCaseData;

import app.experts.api.LawsuitApi;

import dmax.dialog.SpotsDialog;

import java.util.Locale;

/**
 * Implements both LawsuitApi callbacks so that the fee and payment-order requests can be sent with
 * this activity as the receiver, and their replies update the same fields.
 */
public class CaseExecutiveDetailsActivity extends AppCompatActivity implements LawsuitApi.ImplementFeesCallback, LawsuitApi.ImplementPaymentCallback{
    //declare
    private Controller controller;
    /**
     * Case read from the intent; onImplementFees writes dblPaymentAmount and totalAmount into it,
     * and the same object is sent to both lookup requests.
     */
    LawsuitCaseData caseData;
    /**
     * The one spinner for the current request; every request and callback dismisses and nulls it
     * first, so at most one is on screen.
     */
    private AlertDialog progressDialog;
    TextView courtText, caseNumberText, caseDescriptionText, caseTypeText, amountRequiredText, personalDescText,
               paymentNumberText, judgmentDescText, interestAmountText,
               interestFeesText, totalAmountText,amountBeforeFeesText,
                interestBeforeFeesText,interestFeesBeforeFeesText,totalBeforeFeesText;
    Button receiptButton, payButton;
    /**
     * Kept hidden until a payment order reply brings a non-empty payment number.
     */
    View paymentNumberContainer;
    /**
     * Remembered so that a second payment reply does not stack another confirmation over one that
     * is still showing.
     */
    AlertDialog confirmDialog;


    //on create --> initialize the form layout --> initialize variables --> actions for receipt, pay
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_executive_details);

            //Get Object of Controller Class

                controller=Controller.getInstance();

            //Variables

                amountRequiredText=(TextView)findViewById(R.id.txt_amount_required);
                interestAmountText=(TextView)findViewById(R.id.txt_interest_amount);
                interestFeesText=(TextView)findViewById(R.id.txt_interest_fees_amount);
                totalAmountText=(TextView)findViewById(R.id.txt_total_amount);


                amountBeforeFeesText=(TextView)findViewById(R.id.txt_amount_required_before_fees);
                interestBeforeFeesText=(TextView)findViewById(R.id.txt_interest_amount_before_fees);
                interestFeesBeforeFeesText=(TextView)findViewById(R.id.txt_interest_fees_amount_before_fees);
                totalBeforeFeesText=(TextView)findViewById(R.id.txt_total_amount_before_fees);

                courtText=(TextView)findViewById(R.id.txt_court);
                caseNumberText=(TextView)findViewById(R.id.txt_case_number);
                caseDescriptionText =(TextView)findViewById(R.id.txt_descreption_in_case);
                caseTypeText=(TextView)findViewById(R.id.txt_case_type);
                personalDescText=(TextView)findViewById(R.id.txt_case_personal_desc);
                paymentNumberText=(TextView)findViewById(R.id.paymentNumberTxt);
                judgmentDescText = (TextView)findViewById(R.id.txt_judgment_description);
                receiptButton=(Button)findViewById(R.id.btn_receipt_order);
                payButton = (Button)findViewById(R.id.btn_pay);



                paymentNumberContainer=findViewById(R.id.paymentNumberContainer);
                // Starts hidden, so paymentNumberText stays empty until onImplementPaymentOrder
                // fills it; openBankList relies on that emptiness.
                paymentNumberContainer.setVisibility(View.GONE);

            //getLawsuitData --> Get the Object case

                Bundle extras=getIntent().getExtras();
                // The button listeners and the fee request are set up only inside this block, so
                // an intent without extras leaves both buttons without handlers and sends no
                // request.
                if(extras!=null){caseData=(LawsuitCaseData) extras.getSerializable("eCase");

                        if(caseData!=null){
                            // Example: required 100.000, interest 5.250 and interest fees 1.000
                            // give a total of 106.250, which is stored back into
                            // caseData.totalAmount.
                            double totalAmount = caseData.dblInterestAmount+caseData.dblRequiredAmount+caseData.dblInterestFeesAmount;
                            caseData.totalAmount = totalAmount;

                            // Locale.US keeps a dot as the decimal separator on any device locale,
                            // and "%.3f" always shows three decimals, so 12.5 is shown as
                            // "12.500".
                            amountBeforeFeesText.setText(String.format(Locale.US,"%.3f",caseData.dblRequiredAmount));
                            interestBeforeFeesText.setText(String.format(Locale.US,"%.3f",caseData.dblInterestAmount));
                            interestFeesBeforeFeesText.setText(String.format(Locale.US,"%.3f",caseData.dblInterestFeesAmount));
                            totalBeforeFeesText.setText(String.format(Locale.US,"%.3f",totalAmount));

                            courtText.setText(caseData.strCourtName);
                            caseNumberText.setText(caseData.strCaseName);
                            caseTypeText.setText(caseData.strClassName);
                            personalDescText.setText(caseData.strPartyTypeName);
                            caseDescriptionText.setText(caseData.strCaseCaption);

                            }

                            receiptButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestReceiptOrder();
                                }
                            });

                            // The pay button reads the payment number shown on screen; see
                            // openBankList for the case where it is still empty.
                            payButton.setOnClickListener(this::openBankList);
                            // The fees are requested as soon as the screen opens; their reply
                            // decides which button stays visible.
                            fetchPaymentNumber();
                    }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The spinner is dismissed here as well as in onStop and onPause, so it never outlives the
        // window. A reply that arrives later then finds it null and skips the dismiss.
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
     * Requests the implementation fees for caseData, while onImplementFees handles the reply.
     * Offline, it only shows the connection error and sends nothing.
     */
    private void fetchPaymentNumber() {
        if(controller.isNetworkConnected()){
            if(progressDialog != null){
                progressDialog.dismiss();
                progressDialog =null;
            }
            showProgressDialog();
            controller.lookupStore.calculateImplementationFees(this, caseData);
        }
        else
        {
            showConnectionError();
        }
    }
    /**
     * With no payment number shown yet, it repeats the fee request instead of opening the bank
     * list. Otherwise it passes the number as "applicationNumber" to NCRCBankList and finishes, so
     * back navigation skips this screen.
     */
    private void openBankList(View v){
        String paymentNumber = paymentNumberText.getText().toString();
        if(TextUtils.isEmpty(paymentNumber)){
            fetchPaymentNumber();
            return;
        }
        Intent intent=new Intent(CaseExecutiveDetailsActivity.this,NCRCBankList.class);
        intent.putExtra("applicationNumber", paymentNumber);
        startActivity(intent);
        CaseExecutiveDetailsActivity.this.finish();
    }
    /**
     * Checks the connection again. If still offline, it shows the controller's connection alert;
     * if the connection came back between the caller's check and this one, it shows a toast.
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
        // The dialog is not cancelable, so only a callback or a lifecycle method removes it.
        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.setMessage(getString(R.string.ncrc_pleasewait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    @Override
    public void onImplementPaymentOrder(int result, String message, String paymentNumber) {

          if(progressDialog != null){
                    progressDialog.dismiss();
                    progressDialog = null;
                }


        if(result == 1)
        {
            if(TextUtils.isEmpty(paymentNumber)){
                Toast.makeText(getApplicationContext(),TextUtils.isEmpty(message) ? getString(R.string.general_Failed_error) : message,Toast.LENGTH_LONG).show();
            }
            else{

                paymentNumberContainer.setVisibility(View.VISIBLE);
                paymentNumberText.setText(paymentNumber);

                // A confirmation that is still open is kept, and a new one is built only when none
                // is showing.
                if(confirmDialog == null || !confirmDialog.isShowing())
                {
                    AlertDialog.Builder builder=new AlertDialog.Builder(CaseExecutiveDetailsActivity.this);

                    // The server message is rendered as HTML, so markup in it becomes formatted
                    // text.
                    builder.setMessage(Html.fromHtml(message));
                    builder.setIcon(R.drawable.icon);

                    // confirming opens the bank list for the new payment number
                    builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog,int id)
                        {
                            // Reads the number back from the text view just filled above, which is
                            // the same value the reply delivered.
                            String paymentNumber = paymentNumberText.getText().toString();
                            Intent intent=new Intent(CaseExecutiveDetailsActivity.this,NCRCBankList.class);
                            intent.putExtra("applicationNumber", paymentNumber);
                            startActivity(intent);
                            CaseExecutiveDetailsActivity.this.finish();
                        }
                    });

                    confirmDialog =builder.create();
                    // Cancel and outside touches are disabled, so the only way out of the dialog
                    // is the positive button that opens the bank list.
                    confirmDialog.setCancelable(false);
                    confirmDialog.setCanceledOnTouchOutside(false);
                    confirmDialog.show();
                }
            }
        }
        else {
            Toast.makeText(getApplicationContext(),TextUtils.isEmpty(message) ? getString(R.string.general_Failed_error) : message,Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Sends the payment-order request for caseData behind the spinner; onImplementPaymentOrder
     * dismisses it and handles the result.
     */
    public void requestReceiptOrder() {

        if(controller.isNetworkConnected()){
            if(progressDialog != null){
                progressDialog.dismiss();
                progressDialog =null;
            }
            showProgressDialog();
            controller.lookupStore.issuePaymentOrderImplementRights(this, caseData);
        }
        else
        {
            showConnectionError();
        }
    }


    @Override
    public void onImplementFees(int result, LawsuitCaseData eCase) {

        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog =null;
        }
        if(result == 1 && eCase != null){
            // The required amount after fees comes from the returned case's dblPaymentAmount, and
            // the total adds the returned case's interest and interest fees. Example: 80.000 +
            // 4.000 + 0.500 gives 84.500.
            double requiredAmount = eCase.dblPaymentAmount;
            double totalAmount = eCase.dblInterestAmount +requiredAmount+eCase.dblInterestFeesAmount;
            caseData.dblPaymentAmount = requiredAmount;
            caseData.totalAmount = totalAmount;

            amountRequiredText.setText(String.format(Locale.US,"%.3f",requiredAmount));
            // Both interest rows are shown from caseData, the case received in the intent, not
            // from eCase.
            interestAmountText.setText(String.format(Locale.US,"%.3f",caseData.dblInterestAmount));
            interestFeesText.setText(String.format(Locale.US,"%.3f",caseData.dblInterestFeesAmount));
            totalAmountText.setText(String.format(Locale.US,"%.3f",totalAmount));

            // After a successful fee reply only the receipt button remains, so the next step is
            // requestReceiptOrder.
            payButton.setVisibility(View.GONE);
            receiptButton.setVisibility(View.VISIBLE);

        }
        else {
            Toast.makeText(getApplicationContext(),getString(R.string.general_Failed_error),Toast.LENGTH_LONG).show();
            CaseExecutiveDetailsActivity.this.finish();
        }
    }
}
