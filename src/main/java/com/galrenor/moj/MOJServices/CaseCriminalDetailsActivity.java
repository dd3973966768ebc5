/*
 * Shows one criminal case with its amounts and fee breakdown, and leads the user to get or use a
 * payment reference. onCreate binds the case passed in as "eCase", then refreshCaseData asks the
 * lookup store for fresh details. onCaseDetails stores the reply and calls loadFees, and onFees
 * rebinds the view, lists the fees and keeps the fee request. The receipt button sends that
 * request through requestPaymentReference, and onPaymentOrder shows the returned number. Both the
 * pay button and the reference dialog open the bank list with that number and close this screen.
 * All three network calls share one progressDialog: it is shown before each call and dismissed in
 * each callback and in onPause, onStop and onDestroy.
 */
package com.galrenor.moj.MOJServices;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.UI.NCRCBankList;
import com.galrenor.moj.bean.Fees;
import com.galrenor.moj.bean.LawsuitCaseData;

import app.experts.api.LawsuitApi;

import dmax.dialog.SpotsDialog;

import java.util.List;
import java.util.Locale;

/**
 * The three callback interfaces let the lookup store report back into this activity: case details
 * first, then fees, then the payment order.
 */
public class CaseCriminalDetailsActivity extends AppCompatActivity implements LawsuitApi.CaseDetailsCallback,LawsuitApi.PaymentOrderCallback,LawsuitApi.FeesCallback {


    TextView courtText,caseNumberText,participantText,caseTypeText,caseCaptionText,paymentNumberText,judgmentText;
    TextView fineAmountText,expensesAmountText,feesAmountText,totalBeforeFeesText,checkAmountText,companyFinesText;
    TextView totalText;
    LinearLayout feesContainer,checkAmountContainer,companyFinesContainer,paymentNumberContainer;
    /**
     * Starts as the object from the launching intent and is replaced by the server copy in
     * onCaseDetails; every amount and label in bindCaseData is read from it.
     */
    LawsuitCaseData caseData;
    Button receiptButton,payButton;
    View checkAmountDivider,companyFinesDivider;
    private Controller controller;
    /**
     * Holds at most one non-cancelable spinner, and null whenever none is showing, so every
     * dismissal site checks for null before dismissing.
     */
    private AlertDialog progressDialog;
    /**
     * Is null until onFees succeeds; requestPaymentReference passes this value to the
     * payment-order call unchanged.
     */
    private LawsuitApi.FeeRequest paymentRequest;


    /**
     * First network step; its reply arrives in onCaseDetails, which chains on to loadFees.
     */
    private void refreshCaseData() {
        if (controller.isNetworkConnected()) {
            if(progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            showProgressDialog();
            controller.lookupStore.fetchCaseDetails(this, caseData);
        } else {
            showConnectionError();
        }
    }

    /**
     * Second step in the chain, called only from onCaseDetails once fresh case data is stored; the
     * result comes back through onFees.
     */
    private void loadFees() {
        if (controller.isNetworkConnected()) {
            if(progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            showProgressDialog();
            // The application context is passed as well as this activity, which receives the
            // FeesCallback.
            controller.lookupStore.calculateFees(getApplication(), this, caseData);
        } else {
            showConnectionError();
        }
    }

    /**
     * Adds one row per fee and sums the amounts; for fees of 1.5 and 0.25 the rows read "1.500"
     * and "0.250" and the total reads "1.750". An empty list gives a total of "0.000", but onFees
     * only calls this with a non-empty list.
     */
    private void showFees(List<Fees> fees) {
        LayoutInflater inflater = getLayoutInflater();
        double totalFees = 0;
        for (Fees item : fees) {
            // With a null parent, the layout_* attributes on the row's root are ignored, and the
            // row takes the container's default layout params when added.
            View row = inflater.inflate(R.layout.item_creiminal_fees, null);
            TextView amountText = row.findViewById(R.id.txt_item_criminal_fee_amount);
            // Locale.US keeps a dot as the decimal separator and Western digits whatever the
            // device language is, with three decimal places.
            amountText.setText(String.format(Locale.US, "%.3f", item.Amount));
            TextView titleText = row.findViewById(R.id.txt_item_criminal_fee_title);
            titleText.setText(item.toString());
            feesContainer.addView(row);
            totalFees += item.Amount;
        }
        // totalText shows the sum of the fee rows only; the pre-fee subtotal goes to
        // totalBeforeFeesText in bindCaseData.
        totalText.setText(String.format(Locale.US, "%.3f", totalFees));
    }

    /**
     * Fills the text fields from caseData and computes the subtotal before fees, and it also
     * decides which payment button to show. It runs twice: once with the intent's copy in
     * onCreate, and again after fees load.
     */
    private void bindCaseData() {
        courtText.setText(caseData.strCourtName);
        caseNumberText.setText(caseData.strCaseName);
        caseTypeText.setText(caseData.strClassName);
        caseCaptionText.setText(caseData.strCaseCaption);
        participantText.setText(caseData.strParticipantName);
        judgmentText.setText(caseData.strJudgmentSummary);
        paymentNumberText.setText(caseData.strReferenceNo);

        double fineAmount = caseData.decFineAmount;
        // Subtotal example: fine 10.000 plus expenses 2.500 gives 12.500; a cheque value of 5.000
        // brings it to 17.500, and company fees of 0 add nothing.
        double totalBeforeFees = fineAmount + caseData.decExpensesAmount;

        fineAmountText.setText(String.format(Locale.US, "%.3f", fineAmount));
        expensesAmountText.setText(String.format(Locale.US, "%.3f", caseData.decExpensesAmount));
        feesAmountText.setText("");

        // The cheque row is shown only for cheque cases, and only then is the cheque value added;
        // onCreate hides this row and its divider beforehand.
        if(caseData.blnIsChequeCase == true){
            checkAmountContainer.setVisibility(View.VISIBLE);
            checkAmountDivider.setVisibility(View.VISIBLE);
            checkAmountText.setText(String.format(Locale.US, "%.3f",caseData.decCaseCheckValue));
            totalBeforeFees += caseData.decCaseCheckValue;
        }

        // Company fees are shown and added only when they are positive, so zero or negative values
        // leave the row hidden and the subtotal unchanged.
        if(caseData.decCompanyFees > 0){
            companyFinesContainer.setVisibility(View.VISIBLE);
            companyFinesDivider.setVisibility(View.VISIBLE);
            companyFinesText.setText(String.format(Locale.US, "%.3f",caseData.decCompanyFees));
            totalBeforeFees += caseData.decCompanyFees;
        }

        totalBeforeFeesText.setText(String.format(Locale.US, "%.3f", totalBeforeFees));
        // With no reference number yet, only the receipt button is offered, which requests one.
        // Once a number exists, the pay button replaces it and the number row is shown.
        if(TextUtils.isEmpty(caseData.strReferenceNo)){
            payButton.setVisibility(View.GONE);
            receiptButton.setVisibility(View.VISIBLE);
            paymentNumberContainer.setVisibility(View.GONE);
        }else{
            payButton.setVisibility(View.VISIBLE);
            receiptButton.setVisibility(View.GONE);
            paymentNumberContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it, so its only exit is the positive
     * button, which opens the bank list with the number and finishes this activity.
     */
    private void showPaymentReferenceDialog(final String paymentNumber) {
        new AlertDialog.Builder(this).setCancelable(false).setMessage(getString(R.string.payment_reference_message, paymentNumber)).setIcon(R.drawable.icon).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(CaseCriminalDetailsActivity.this, NCRCBankList.class);
                intent.putExtra("applicationNumber", paymentNumber);
                startActivity(intent);
                // Finishing here ends the activity that the case list started for a result, so the
                // list reloads its cases when control returns.
                finish();
            }
        }).show();
    }

    /**
     * Connectivity is checked again here. The alert appears when the network is still down, and
     * the toast appears only if the network came back between the caller's check and this one.
     */
    private void showConnectionError(){
        if (!controller.isNetworkConnected())
            controller.showConnectionAlert(this, getString(R.string.internetconnectionerror), getString(R.string.sure), Boolean.FALSE);
        else
            Toast.makeText(getApplicationContext(), getString(R.string.internt_connection_error), Toast.LENGTH_LONG).show();
    }

    /**
     * Replaces any existing spinner before creating a new one, so at most one progress dialog is
     * ever held in the field.
     */
    private void showProgressDialog(){
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.setMessage(getString(R.string.ncrc_pleasewait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    /**
     * Started by the receipt button; sends the fee request stored in onFees, and the result is
     * handled in onPaymentOrder.
     */
    public void requestPaymentReference() {
        if (controller.isNetworkConnected()) {
            if(progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            showProgressDialog();
            controller.lookupStore.issuePaymentOrderCriminal(this, paymentRequest);
        } else {
            showConnectionError();
        }
    }

    @Override
    public void onPaymentOrder(int status, String message, final String paymentNumber) {
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if(status == 1 && !TextUtils.isEmpty(paymentNumber)){
            // The pay button reads the payment number back from this field, so it must hold the
            // returned number before the pay button is shown.
            paymentNumberText.setText(paymentNumber);
            receiptButton.setVisibility(View.GONE);
            payButton.setVisibility(View.VISIBLE);
            paymentNumberContainer.setVisibility(View.VISIBLE);
            showPaymentReferenceDialog(paymentNumber);
        }else{
            Toast.makeText(getApplicationContext(), TextUtils.isEmpty(message) ? getString(R.string.general_Failed_error) : message, Toast.LENGTH_LONG).show();
            paymentNumberContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFees(int status, LawsuitApi.FeeRequest request, List<Fees> fees) {
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if(status == 1 && fees != null && !fees.isEmpty()){
            // Rebinding here is the first time the server copy of caseData reaches the views,
            // because onCaseDetails only stores it.
            bindCaseData();
            showFees(fees);
            this.paymentRequest = request;
        }else{
            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onCaseDetails(int status, LawsuitCaseData c) {
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if(status == 1 && c != null){
            this.caseData = c;
            loadFees();
        }else{
            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_criminal_details);
        // The controller is fetched before any view work, because refreshCaseData and the error
        // helpers depend on it.
        controller = Controller.getInstance();

        courtText = (TextView)findViewById(R.id.txt_court);
        caseNumberText = (TextView)findViewById(R.id.txt_case_number);
        participantText = (TextView)findViewById(R.id.txt_descreption_in_case);
        caseTypeText = (TextView)findViewById(R.id.txt_case_type);
        caseCaptionText = (TextView)findViewById(R.id.txt_case_personal_desc);
        paymentNumberText = (TextView)findViewById(R.id.paymentNumberTxt);
        judgmentText = (TextView)findViewById(R.id.txt_judgment_description);
        receiptButton = (Button)findViewById(R.id.btn_receipt_order);
        paymentNumberContainer = (LinearLayout)findViewById(R.id.paymentNumberContainer);
        payButton = (Button)findViewById(R.id.btn_pay);
        feesContainer = (LinearLayout)findViewById(R.id.lnr_fees_criminal);
        fineAmountText = (TextView)findViewById(R.id.txt_fine_amount_before_fees);
        expensesAmountText = (TextView)findViewById(R.id.txt_expenses_amount_before_fees);
        feesAmountText = (TextView)findViewById(R.id.txt_fees_amount_before_fees);
        totalBeforeFeesText = (TextView)findViewById(R.id.txt_total_amount_before_fees);
        checkAmountContainer = (LinearLayout)findViewById(R.id.lnr_check_amount_before_fees);
        companyFinesContainer = (LinearLayout)findViewById(R.id.lnr_company_fines_amount);
        checkAmountText = (TextView)findViewById(R.id.txt_check_amount_before_fees);
        companyFinesText = (TextView)findViewById(R.id.txt_compnay_fines_amount);

        checkAmountDivider=(View)findViewById(R.id.view_check_amount_before_fees);
        companyFinesDivider=(View)findViewById(R.id.view_company_fines_amount);

        // The optional rows start hidden; bindCaseData only ever makes them visible, so this sets
        // their state when the condition does not apply.
        checkAmountContainer.setVisibility(View.GONE);
        companyFinesContainer.setVisibility(View.GONE);
        checkAmountDivider.setVisibility(View.GONE);
        companyFinesDivider.setVisibility(View.GONE);

        totalText = (TextView)findViewById(R.id.txt_total_amount);



        // With no extras, nothing is bound, no request is made and neither button gets a listener.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Reads the case under the "eCase" key, the same key the case list uses when it opens
            // this screen.
            caseData = (LawsuitCaseData)extras.getSerializable("eCase");
            // Binding the passed-in copy first fills the screen at once, before refreshCaseData
            // replaces the data from the server.
            bindCaseData();
            refreshCaseData();
            receiptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPaymentReference();
                }
            });

            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the number currently on screen, which comes either from bindCaseData or
                    // from a successful onPaymentOrder.
                    String paymentNumber = paymentNumberText.getText().toString();
                    Intent intent = new Intent(CaseCriminalDetailsActivity.this, NCRCBankList.class);
                    intent.putExtra("applicationNumber", paymentNumber);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
