/*
 * Shows one sentence payment passed in the launching Intent and walks the user through getting a
 * payment reference number for an amount no larger than the required amount. A tap on pay (or the
 * keyboard's Done key) validates the amount and then opens a terms dialog. Agreeing sends
 * requestInterest, whose reply reaches handleInterestResponse and then showConfirmPaidDialog.
 * Choosing to pay with or without interest sets the final amount and sends requestRefNumber, whose
 * reply opens showPaidDialog. Both requests serialize the shared payment object, and both reuse
 * the progressDialog spinner, which their handlers dismiss; if a reference number already exists,
 * the screen only shows it for copying.
 */
package com.galrenor.moj.MOJServices;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galrenor.moj.R;
import com.galrenor.moj.Custom.TextViewEx;
import com.galrenor.moj.UI.AccountSettingsActivity;
import com.galrenor.moj.UI.Banks;
import com.galrenor.moj.bean.Response;
import com.galrenor.moj.bean.SentencePayment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import app.common.AppState;
import app.util.DecimalInputFilter;
import app.util.Logger;
import app.util.AppUtils;
import app.network.json.JsonRequest;

import dmax.dialog.SpotsDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class Service_Paid_Lawsuit_Descrption extends AccountSettingsActivity
        implements OnClickListener, TextView.OnEditorActionListener {
    /**
     * The SentencePayment read from the Intent extras. It is changed in place (payment amount,
     * phone number) before each request serializes it, so the last value set is the one sent.
     */
    SentencePayment payment;
    EditText paymentAmountInput;
    Button payButton;
    Button copyButton;
    LinearLayout paymentNumberContainer, paymentPriceContainer, rejectNoteContainer;
    /**
     * A single spinner shared by both network calls. Each request replaces it, and the matching
     * response or error handler dismisses it.
     */
    private AlertDialog progressDialog;
    /**
     * The raw text of the amount that passed validation in onClick. The confirm dialog is built
     * from this text, so editing the field while the interest request is in flight does not change
     * the base amount.
     */
    private String validatedAmount;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug(getClass(), "jordanianjudicialquery 2015 onConfigurationChanged");
        Intent e = getIntent();
        e.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(e);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so that strings inflated from the layout use
        // the app's language.
        AppUtils.setAppLocale(Service_Paid_Lawsuit_Descrption.this);
        setContentView(R.layout.activity_service_paid_lawsuit_descrption);

        // The launching Intent must carry a Serializable SentencePayment under "data". Without
        // extras or that key, a NullPointerException follows here or at the first use of payment.
        payment = (SentencePayment) getIntent().getExtras().getSerializable("data");

        paymentAmountInput = (EditText) findViewById(R.id.Paymentamount);
        paymentAmountInput.setFilters(new InputFilter[]{new DecimalInputFilter(8, 3)});
        // With these arguments the key listener accepts digits, a leading sign and a decimal
        // point. That is why onClick has to reject values such as "-" and "-5" on its own.
        paymentAmountInput.setKeyListener(DigitsKeyListener.getInstance(true, true));
        // Listener to detect when the done key has been pressed
        paymentAmountInput.setOnEditorActionListener(this);
        // Tapping the field selects its whole text (see the Paymentamount case in onClick), so new
        // input replaces the old amount.
        paymentAmountInput.setOnClickListener(this);

        payButton = (Button) findViewById(R.id.pay);
        payButton.setOnClickListener(this);

        copyButton = (Button) findViewById(R.id.copy);
        copyButton.setOnClickListener(this);

        ((TextView) findViewById(R.id.court)).setText(payment.getStrCourtName());
        ((TextView) findViewById(R.id.lawsuit_number)).setText(payment.getStrCaseName());
        ((TextView) findViewById(R.id.descriptionlawsuit)).setText(payment.getStrCaseCaption());
        ((TextView) findViewById(R.id.classification_suits)).setText(payment.getStrCaseTypeName());
        ((TextView) findViewById(R.id.recipeslawsuit)).setText(payment.getStrPartyTypeName());
        ((TextView) findViewById(R.id.amount)).setText(payment.getDblRequiredAmount() + " دينار " + "");

        try {
            TextView delay = (TextView) findViewById(R.id.delay);
        } catch (Exception ex) {

        }
        // The bank list opens the Banks screen; this activity stays open underneath.
        LinearLayout bankList = (LinearLayout) findViewById(R.id.banklist);
        bankList.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Banks.class));

            }
        });
        final LinearLayout getPaid = (LinearLayout) findViewById(R.id.getPaid);
        TextView paymentNumber = (TextView) findViewById(R.id.paymentNumberTxt);
        paymentNumber.setOnClickListener(this);

        paymentNumberContainer = (LinearLayout) findViewById(R.id.paymentNumberContainer);
        paymentPriceContainer = (LinearLayout) findViewById(R.id.PaymentPriceContainer);
        rejectNoteContainer = (LinearLayout) findViewById(R.id.rejectNoteConatiner);
        // A non-null, non-empty reference number means one was already issued. The screen then
        // shows it for copying, hides amount entry and the pay button, and shows the bank list.
        // Both null and "" count as having no reference.
        if (payment.getStrReferenceNo() != null && !payment.getStrReferenceNo().equals("")) {
            payButton.setText("الغاء");
            payButton.setVisibility(View.GONE);
            paymentNumberContainer.setVisibility(View.VISIBLE);
            paymentPriceContainer.setVisibility(View.GONE);
            bankList.setVisibility(View.VISIBLE);
            paymentAmountInput.setEnabled(false);
            rejectNoteContainer.setVisibility(View.VISIBLE);
            paymentNumber.setText("( " + payment.getStrReferenceNo() + " )");
        } else {
            rejectNoteContainer.setVisibility(View.GONE);
            paymentNumberContainer.setVisibility(View.GONE);
            paymentPriceContainer.setVisibility(View.VISIBLE);
            bankList.setVisibility(View.GONE);
            payButton.setText("متابعة");
            paymentAmountInput.setEnabled(true);

        }

        // When getIntExistsPendingAccInMizan() returns 1, this block overrides both branches
        // above: getPaid is shown and the pay, amount, reference and reject-note views are hidden.
        // Bank list visibility is left as the branch set it.
        if (payment.getIntExistsPendingAccInMizan() == 1) {
            getPaid.setVisibility(View.VISIBLE);
            rejectNoteContainer.setVisibility(View.GONE);
            paymentNumberContainer.setVisibility(View.GONE);
            paymentPriceContainer.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
        }

        showWelcomeMessage();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay:
                paymentAmountInput.requestFocus();

                // Once a reference number exists, pay does nothing, so a second number cannot be
                // requested from this path.
                if ((payment.getStrReferenceNo() != null) && (!payment.getStrReferenceNo().equals("")))
                    break;
                String amount = paymentAmountInput.getText().toString();
                // Empty text or a lone "." is caught here with its own message, before any
                // parsing.
                if (amount.trim().equals("") || amount.trim().equals(".")) {
                    Toast.makeText(getApplicationContext(), "الرجاء ادخال القمية المراد دفعها", Toast.LENGTH_LONG).show();
                    return;
                }
                // The key listener accepts a sign, so a negative, zero or unreadable amount (such as
                // "-") can reach this point and is rejected here.
                if (parseAmount(amount) <= 0) {
                    Toast.makeText(getApplicationContext(), "الرجاء ادخال القيمة المراد دفعها بشكل صحيح",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // Double.parseDouble cannot throw here, because parseAmount already parsed the
                // same string. Equality is allowed: with a required amount of 120.5, entering
                // 120.5 passes and 130 is rejected.
                if ((Double.parseDouble(amount) > payment.getDblRequiredAmount())) {
                    Toast.makeText(getApplicationContext(), "القيمة المراد دفعها اكبر من القيمة المطلوبة",
                            Toast.LENGTH_LONG).show();
                    return;
                }

                // The amount is kept in two forms: as a double on payment, which the interest
                // request serializes, and as text in validatedAmount, which the confirm dialog
                // uses.
                payment.setDblPaymentAmount(Double.parseDouble(amount));
                validatedAmount = amount;
                showAgreeDialog();
                break;
            case R.id.Paymentamount:
                try {
                    // Selecting the whole text lets the next keystroke replace the amount; any
                    // exception from setSelection is ignored.
                    paymentAmountInput.setSelection(0, paymentAmountInput.getText().length());
                } catch (Exception ex) {

                }
                break;
            case R.id.paymentNumberTxt:
            // Tapping either the reference label or the copy button copies the same reference
            // number.
            case R.id.copy:
                copyReferenceNumber(payment);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onClick(payButton);
            return true;
        }
        return false;
    }

    /**
     * Shows the terms text in a full-width dialog with a transparent window background. Only agree
     * moves on, to requestInterest; disagree and close just dismiss the dialog.
     */
    private void showAgreeDialog() {
        final Dialog dialog = new Dialog(Service_Paid_Lawsuit_Descrption.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popupagree_paidlawsuit);
        // Copying the window's current attributes before overriding width and height keeps its
        // other settings unchanged.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        TextViewEx description = (TextViewEx) dialog.findViewById(R.id.text);
        // TextViewEx.setText is called with the terms string resource and true.
        description.setText(getString(R.string.termuser4), true);

        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        final Button agree = (Button) dialog.findViewById(R.id.agree);
        Button disagree = (Button) dialog.findViewById(R.id.disagree);

        agree.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                requestInterest();
                dialog.dismiss();

            }
        });

        disagree.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.show();

    }


    /**
     * Confirms the amount to request. Yes uses the base amount plus interest fees and interest; no
     * uses the base amount alone. Both then call requestRefNumber, while cancel and close dismiss
     * the dialog without a request.
     */
    private void showConfirmPaidDialog(final String paymentAmount, final SentencePayment paymentObj) {
        final Dialog dialog = new Dialog(Service_Paid_Lawsuit_Descrption.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_confirm_paid);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        Button no = (Button) dialog.findViewById(R.id.no);
        Button yes = (Button) dialog.findViewById(R.id.yes);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);

        LinearLayout actionLayout = (LinearLayout) dialog.findViewById(R.id.actionLayout);

        TextView totalAmountText = (TextView) dialog.findViewById(R.id.totalAmount);
        totalAmountText.setText("( " + paymentAmount + " ) ");


        // The interest shown and added is the sum of the two interest fields from the interest
        // reply, not from the payment object held by this screen.
        double intereset = paymentObj.getDblInterestFeesAmount() + paymentObj.getDblInterestAmount();

        TextView intresetTxt = (TextView) dialog.findViewById(R.id.intreset);

        // With zero interest, paying with or without it would give the same amount. So the
        // interest text and the no option are hidden, and the action row's weight sum drops from
        // 90 to 60. The exact comparison with 0 holds when both parts are 0.
        if (intereset == 0) {

            intresetTxt.setVisibility(View.GONE);
            no.setVisibility(View.GONE);
            actionLayout.setWeightSum(60);
        } else {
            cancel.setVisibility(View.VISIBLE);
            actionLayout.setWeightSum(90);
        }

        // Worked example: entered text "100", interest fees 2.5 and interest 5 give intereset 7.5
        // and totalAmount 107.5. paymentAmount is the input field's text as it was when the amount
        // was validated, not as it is when the interest reply arrives.
        final double totalAmount = Double.parseDouble(paymentAmount) + intereset;

        // Every "::" in the string resource is replaced by the interest and every "=" by the
        // total, both as default double text. With the example above, that gives 7.5 and 107.5.
        intresetTxt.setText(getString(R.string.intreset).replace("::", intereset + "").replace("=", totalAmount + ""));

        yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Yes overwrites the payment amount with the total, and requestRefNumber then
                // serializes payment with that value.
                payment.setDblPaymentAmount(totalAmount);
                requestRefNumber();
                dialog.dismiss();

            }
        });

        no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // No resets the payment amount to the validated base amount, which undoes nothing
                // but restates the value set in onClick.
                payment.setDblPaymentAmount(Double.parseDouble(paymentAmount));
                requestRefNumber();
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.show();

    }


    /**
     * Shows the newly issued reference number for copying. The bank list and close both dismiss
     * the dialog and finish the activity, so the user leaves the screen that issued the number.
     * Cancelling the dialog any other way leaves the activity open with pay hidden.
     */
    private void showPaidDialog(final SentencePayment paymentInfo) {
        final Dialog dialog = new Dialog(Service_Paid_Lawsuit_Descrption.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_paid_lawsuit_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        TextView paymentNumber = (TextView) dialog.findViewById(R.id.PaymentNumber);
        paymentNumber.setText(paymentInfo.getStrReferenceNo());

        paymentNumber.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                copyReferenceNumber(paymentInfo);
            }
        });


        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        Button copy = (Button) dialog.findViewById(R.id.copy);

        LinearLayout bankList = (LinearLayout) dialog.findViewById(R.id.banklist);


        bankList.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Banks.class));
                dialog.dismiss();
                finish();
            }
        });

        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        copy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                copyReferenceNumber(paymentInfo);

            }
        });


        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.show();

    }


    /**
     * Puts the reference number on the system clipboard as plain text under the label "label" and
     * confirms it with a toast.
     */
    private void copyReferenceNumber(SentencePayment paymentInfo) {

        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", paymentInfo.getStrReferenceNo());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getApplicationContext(), "تم نسخ رقم الدفع", Toast.LENGTH_LONG).show();
    }


    /**
     * Builds an envelope with the server path under "url" and the Gson-serialized, encrypted
     * payment under "data", then sends it to AppState.bypassUrl through the shared request queue.
     * The url varargs parameter is not read.
     */
    void requestRefNumber(String... url) {

        if (progressDialog != null) {
            progressDialog = null;
        }

        progressDialog = new SpotsDialog(this,
                R.style.Custom);
        progressDialog.setMessage(getString(R.string.pleasewait));
        // Cancelling the spinner only hides it; the request still completes, and
        // handleRefNumberResponse still runs.
        progressDialog.setCancelable(true);

        progressDialog.show();

        JSONObject requestJson = new JSONObject();
        try {

            Gson gson = new Gson();
            // The logged-in user's mobile value is stored on payment as text before serialization,
            // so the reference request carries it. Concatenating with "" turns the value into a
            // String whatever its type.
            payment.setStrPhoneNumber(AppState.loggedInUser.getMobile() + "");
            String data = gson.toJson(payment);
            requestJson.put("url", "/PaymentEnquiry/GetRefNumber");
            requestJson.put("data", AppUtils.encryptRequest(data));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonRequest jsonRequest = new JsonRequest(1,
                AppState.bypassUrl, AppUtils.getHeaders(), requestJson.toString(),
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response1) {
                        Logger.info(getClass(),
                                "Response: " + response1);
                        // The reply body is decrypted before it is parsed as JSON.
                        handleRefNumberResponse(AppUtils.decryptResponse(response1));
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = error.getMessage();
                Logger.error(getClass(), "Error: "
                        + errorMsg);

                progressDialog.dismiss();
                AppUtils.showToast(
                        getApplicationContext(),
                        getString(R.string.internetconnectionerror),
                        Toast.LENGTH_LONG);

            }
        });

        // A 20-second timeout with zero retries means a slow or failed request goes straight to
        // the error listener and is not sent again.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        // Adding request to request queue
        com.galrenor.moj.Other.Controller.getInstance().requestQueue.add(jsonRequest);

    }


    /**
     * Same envelope and send path as requestRefNumber, but with the interest path. It does not set
     * the phone number, so payment is sent as onClick left it, carrying the validated amount.
     */
    void requestInterest() {

        if (progressDialog != null) {
            progressDialog = null;
        }

        progressDialog = new SpotsDialog(this,
                R.style.Custom);
        progressDialog.setMessage(getString(R.string.pleasewait));
        progressDialog.setCancelable(true);

        progressDialog.show();

        JSONObject requestJson = new JSONObject();
        try {

            Gson gson = new Gson();
            String data = gson.toJson(payment);
            requestJson.put("url", "/PaymentEnquiry/PaymentList/GetInterest");
            requestJson.put("data", AppUtils.encryptRequest(data));


        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonRequest jsonRequest = new JsonRequest(1,
                AppState.bypassUrl, AppUtils.getHeaders(), requestJson.toString(),
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response1) {
                        Logger.info(getClass(),
                                "Response: " + response1);
                        handleInterestResponse(AppUtils.decryptResponse(response1));
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = error.getMessage();
                Logger.error(getClass(), "Error: "
                        + errorMsg);

                progressDialog.dismiss();
                AppUtils.showToast(
                        getApplicationContext(),
                        getString(R.string.internetconnectionerror),
                        Toast.LENGTH_LONG);

            }
        });

        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        // Adding request to request queue
        com.galrenor.moj.Other.Controller.getInstance().requestQueue.add(jsonRequest);

    }


    /**
     * Expects a JSON object with a "Response" object (code and message) and a "Data" object
     * holding a SentencePayment. Code 1 opens the paid dialog; any other code shows the server's
     * message. Any exception, including a missing "Response" or "Data" object, ends in the generic
     * connection-error toast.
     */
    void handleRefNumberResponse(String jsonString) {
        try {
            // The spinner is dismissed first, so it closes whether the reply succeeds, is rejected
            // or fails to parse.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Logger.debug(getClass(), "Result Lawsuits: " + jsonString);

            JSONObject resultObject = new JSONObject(jsonString);

            Gson gson = new Gson();
            Response response = gson.fromJson(resultObject.optJSONObject("Response").toString(), Response.class);

            if (response.getCode() == 1) {
                SentencePayment responeObject = gson.fromJson(resultObject.optJSONObject("Data").toString(),
                        SentencePayment.class);

                if (responeObject != null) {
                    showPaidDialog(responeObject);
                    // Hiding the button and locking the amount field after a reference number is
                    // issued stops this screen from requesting another one. INVISIBLE keeps its
                    // space in the layout.
                    payButton.setVisibility(View.INVISIBLE);
                    paymentAmountInput.setEnabled(false);
                }
            } else {

                AppUtils.showToast(
                        getApplicationContext(),
                        response.getMessage(),
                        Toast.LENGTH_LONG);

            }

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(
                    getApplicationContext(),
                    getString(R.string.internetconnectionerror),
                    Toast.LENGTH_LONG);
        }
    }

    /**
     * Unlike handleRefNumberResponse, this reads no "Response" code; it needs only valid JSON with
     * a "Data" object. Text that is not valid JSON just closes the spinner with no message, while
     * a missing "Data" object throws and shows the connection-error toast.
     */
    void handleInterestResponse(String jsonString) {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Logger.debug(getClass(), "Result Lawsuits: " + jsonString);
            if (AppUtils.isValidJson(jsonString)) {
                JSONObject responeObject = new JSONObject(jsonString).optJSONObject("Data");
                Gson gson = new Gson();
                SentencePayment paymentObj = gson.fromJson(responeObject.toString(), SentencePayment.class);
                if (paymentObj != null) {
                    // validatedAmount is passed instead of the field's current text, so the base
                    // amount is the one that passed validation.
                    showConfirmPaidDialog(validatedAmount, paymentObj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(
                    getApplicationContext(),
                    getString(R.string.internetconnectionerror),
                    Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppUtils.setAppLocale(Service_Paid_Lawsuit_Descrption.this);
    }

    /**
     * Returns 0 for text Double.parseDouble cannot read, so a single "<= 0" check in onClick
     * rejects unreadable, zero and negative amounts. For example, "-" gives 0 and "-5" gives -5,
     * and both are rejected.
     */
    private static double parseAmount(String amount) {
        try {
            return Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

}
