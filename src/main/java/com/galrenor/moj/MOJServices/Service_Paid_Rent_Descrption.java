/*
 * Shows a rent-payment detail screen for a SentencePayment passed in the launching intent under
 * "data", and lets the user request a payment reference number for it. onCreate fills the labels
 * and picks a layout: entry fields when no reference number exists, the reference number and bank
 * list when one does, and a pending section when getIntExistsPendingAccInMizan() returns 1. A pay
 * tap, or the keyboard Done action, checks the amount and months and then runs the agreement
 * dialog, the confirm dialog and sendPaymentRequest in that order. The request is built from the
 * shared payment object with Gson and encrypted. handlePaymentResponse then shows the returned
 * reference number in a dialog whose close and bank-list actions end the activity.
 */
package com.galrenor.moj.MOJServices;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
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
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galrenor.moj.R;
import com.galrenor.moj.Custom.TextViewEx;
import com.galrenor.moj.UI.Banks;
import com.galrenor.moj.UI.AccountSettingsActivity;
import com.galrenor.moj.bean.Response;
import com.galrenor.moj.bean.SentencePayment;

import app.common.AppState;
import app.util.DecimalInputFilter;
import app.util.Logger;
import app.util.AppUtils;
import app.shared.core.util.ReservationLoader;
import app.network.json.JsonRequest;

import dmax.dialog.SpotsDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the amount field, the pay and copy buttons and the
 * payment-number text, and as the editor-action listener for both input fields, so onClick and
 * onEditorAction dispatch on which view fired.
 */
public class Service_Paid_Rent_Descrption extends AccountSettingsActivity implements
OnClickListener, OnEditorActionListener {
	/**
	 * Payment being shown. It is read from the intent extras in onCreate, then given the chosen
	 * amount, period and phone number before Gson turns it into the request body.
	 */
	SentencePayment payment;
	EditText paymentAmountEdit;
	EditText monthsEdit;
	Button payButton;
	Button copyButton;
	TextView paymentNumberText;
	LinearLayout paymentNumberContainer;
	LinearLayout paymentPriceContainer;
	LinearLayout monthsContainer;
	LinearLayout rejectNoteContainer;
	/**
	 * Progress dialog of the current request; it is replaced on each send and dismissed by
	 * whichever of the success or error paths runs.
	 */
	private AlertDialog loadingDialog;

	/**
	 * Puts the payment's reference number on the system clipboard as plain text and confirms with
	 * a long toast. The copy button and payment-number text of the screen use it, and so does the
	 * copy button of the reference-number dialog.
	 */
	private void copyPaymentNumber(SentencePayment payment) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("label",
				payment.getStrReferenceNo());
		clipboard.setPrimaryClip(clip);
		Toast.makeText(getApplicationContext(), "تم نسخ رقم الدفع",
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Last step before sending: shows the amount and, on the yes button, stores the amount and
	 * months into payment and starts the request. The amount arrives already passed through
	 * Double, so parsing it back succeeds for values from showAgreementDialog; for example "5"
	 * arrives as "5.0" and is stored as 5.0.
	 */
	private void showConfirmDialog(final String amount, final String months) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_confirm_paid);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);

		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		ImageView close = (ImageView) dialog.findViewById(R.id.close);
		Button done = (Button) dialog.findViewById(R.id.yes);
		Button no = (Button) dialog.findViewById(R.id.no);
		// The second answer button and the interest text are hidden, leaving yes, cancel and
		// close; cancel and close only dismiss without sending.
		no.setVisibility(View.GONE);
		TextView totalAmount  = (TextView) dialog.findViewById(R.id.totalAmount);
		totalAmount.setText(amount);
		TextView intreset  = (TextView) dialog.findViewById(R.id.intreset);
		intreset.setVisibility(View.GONE);

		// if button is clicked, close the custom dialog
		done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				payment.setDblPaymentAmount(Double.parseDouble(amount));
				payment.setStrRequiredPeriod(months);
				// The fields are set before this call because sendPaymentRequest serializes
				// payment as it is at call time.
				sendPaymentRequest();
				dialog.dismiss();
			}
		});

		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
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
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
	}

	/**
	 * Shows the reference number returned by the server. Both the bank-list action and the close
	 * icon finish the activity, so after a successful request the user leaves this screen instead
	 * of returning to the entry form; copy keeps the dialog open.
	 */
	private void showPaymentNumberDialog(final SentencePayment payment) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_paid_lawsuit_dialog);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		TextView PaymentNumber = (TextView) dialog
				.findViewById(R.id.PaymentNumber);
		PaymentNumber.setText(payment.getStrReferenceNo());

		ImageView close = (ImageView) dialog.findViewById(R.id.close);
		Button copyNumber = (Button) dialog.findViewById(R.id.copy);
		LinearLayout bankList = (LinearLayout) dialog.findViewById(R.id.banklist);

		// if button is clicked, close the custom dialog
		bankList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), Banks.class);
				startActivity(intent);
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

		copyNumber.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				copyPaymentNumber(payment);
			}
		});

		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
	}

	/**
	 * Shows the terms text. Agreeing reads the amount field again and hands it, normalized through
	 * Double, to showConfirmDialog together with the months already prepared by onClick; disagree
	 * and close drop the flow.
	 */
	private void showAgreementDialog(final String months) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popupagree_paidrent);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);

		TextViewEx agreementText = (TextViewEx) dialog.findViewById(R.id.text);
		agreementText.setText(getString(R.string.termuser3), true);

		ImageView close = (ImageView) dialog.findViewById(R.id.close);
		Button agree = (Button) dialog.findViewById(R.id.agree);
		Button disagree = (Button) dialog.findViewById(R.id.disagree);

		// if button is clicked, close the custom dialog
		agree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// onClick has already checked that this text parses to a positive number, so for
				// example "12.50" becomes 12.5 and is passed on as "12.5".
				double amount = Double.parseDouble(paymentAmountEdit.getText().toString());
				showConfirmDialog(String.valueOf(amount), months);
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
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
	}

	/**
	 * Sends payment to the server to obtain a reference number. The Gson JSON of payment is
	 * encrypted with AppUtils.encryptRequest and wrapped, together with the endpoint path, in an
	 * outer object posted to AppState.bypassUrl. On success the reply is decrypted and passed to
	 * handlePaymentResponse; on failure a connection-error toast is shown.
	 */
	void sendPaymentRequest(String... params) {

		if (loadingDialog != null) {
			loadingDialog = null;
		}

		loadingDialog = new SpotsDialog(this, R.style.Custom);
		loadingDialog.setMessage(getString(R.string.pleasewait));
		loadingDialog.setCancelable(true);
		// Cancelable, so the user can hide the spinner while the request is still running.
		loadingDialog.show();

		JSONObject jsonRequest = new JSONObject();
		try {
			Gson gson = new Gson();
			// The logged-in user's phone number is set just before serialization so the body
			// carries it; appending "" turns the value into a String whatever its type.
			payment.setStrPhoneNumber(AppState.loggedInUser.getMobile() + "");
			String request = gson.toJson(payment);

			jsonRequest.put("url", "/PaymentEnquiry/GetRefNumber");
			jsonRequest.put("data", AppUtils.encryptRequest(request));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonRequest lawsuitsRequest = new JsonRequest(1,
				AppState.bypassUrl, AppUtils.getHeaders(), jsonRequest
						.toString(), new com.android.volley.Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Logger.warn(getClass(),
								"Response: " + response);
						response = AppUtils.decryptResponse(response);
						String resultLawsuits = response;

						handlePaymentResponse(resultLawsuits);
					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(com.android.volley.VolleyError error) {
						String message = error.getMessage();
						Logger.debug(getClass(),
								"Error: " + message);
						loadingDialog.dismiss();
						Toast.makeText(
								getApplicationContext(),
								getString(R.string.internetconnectionerror),
								Toast.LENGTH_LONG).show();
					}
				});
		// Volley's DefaultRetryPolicy with a 20 second timeout, zero retries and a backoff
		// multiplier of 1, so a timed-out payment request is not sent a second time.
		lawsuitsRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20 * 1000, 0,
				1));

		// Queued on the shared request queue of the Controller singleton; the call returns at once
		// and the listeners above run when the reply or error arrives.
		com.galrenor.moj.Other.Controller.getInstance().requestQueue.add(lawsuitsRequest);
	}

	/**
	 * Expects a JSON object with a "Response" object holding a code and a message. On code 1 it
	 * also expects a "Data" object, which Gson maps back to a SentencePayment carrying the
	 * reference number; any other code shows the server's message as a centered toast.
	 */
	void handlePaymentResponse(String response) {
		try {
			// Dismissed first so the spinner goes away whatever the outcome.
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();
			Logger.info(getClass(), "Result Lawsuits: " + response);

			JSONObject jObject = new JSONObject(response);
			Gson gson = new Gson();
			// If "Response" or "Data" is missing, optJSONObject returns null and calling toString
			// on it throws. The catch below turns that, and any malformed JSON, into the
			// connection-error toast.
			Response resultResponse = gson.fromJson(jObject.optJSONObject(
					"Response").toString(), Response.class);

			if (resultResponse.getCode() == 1) {
				SentencePayment temp = gson.fromJson(jObject.optJSONObject("Data")
						.toString(), SentencePayment.class);
				if (temp != null) {

					showPaymentNumberDialog(temp);
					return;

				}
			} else {
				AppUtils.showCenteredToast(getApplicationContext(),
						resultResponse.getMessage(), Toast.LENGTH_LONG);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					getString(R.string.internetconnectionerror),
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onClick(View v) {
		if (v == paymentAmountEdit) {
			try {
				// Tapping the amount field selects its whole text so that typing replaces it; any
				// failure here is ignored.
				paymentAmountEdit.setSelection(0, paymentAmountEdit.getText()
						.length());
			} catch (Exception e) {

			}
		} else if (v == paymentNumberText || v == copyButton) {
			copyPaymentNumber(payment);
		} else if (v == payButton) {

			// Entry is only processed while the payment has no reference number. When it has one,
			// onCreate hides the pay button and this branch does nothing.
			if (payment.getStrReferenceNo() == null
					|| payment.getStrReferenceNo().equals("")) {
				String amount = paymentAmountEdit.getText().toString();String months = monthsEdit.getText().toString();

				// A lone "." is caught here because it would not parse as a number.
				if (amount.trim().equals("") || amount.trim().equals(".")) {
					Toast.makeText(getApplicationContext(),
							"الرجاء ادخال القمية المراد دفعها",
							Toast.LENGTH_LONG).show();
					paymentAmountEdit.setFocusable(true);
					return;
				}
				// text that is not a number counts as an invalid amount
				double amountValue;
				try {
					amountValue = Double.parseDouble(amount);
				} catch (NumberFormatException e) {
					// Unparsable text falls back to 0 so the check below rejects it. "0" and "0.0"
					// are rejected the same way, while "12.5" passes.
					amountValue = 0;
				}
				// amount is already known to be non-blank here, so the deciding test is
				// amountValue > 0.
				if (!TextUtils.isEmpty(amount) && !(amountValue <= 0)) {
					if (months.trim().equals("")) {
						Toast.makeText(getApplicationContext(), "ادخل الاشهر",
								Toast.LENGTH_LONG).show();
						monthsEdit.setFocusable(true);
					} else {
						// Months go through ReservationLoader.normalize before the dialogs, and
						// that result is what is later stored as the required period.
						showAgreementDialog(ReservationLoader.normalize(months));
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"الرجاء ادخال القيمة المراد دفعها بشكل صحيح",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Instead of adapting the views, the activity restarts itself with its own intent and no
		// animation, so onCreate rebuilds the screen from the original extras.
		super.onConfigurationChanged(newConfig);
		Logger.verbose(getClass(), "MOJ 2015 onConfigurationChanged");
		Intent intent = getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.setAppLocale(this);
		setContentView(R.layout.activity_service_paid_rent_descrption);

		Bundle data = getIntent().getExtras();
		// The launching intent must carry a SentencePayment under "data"; every label and the
		// layout choice below read from it.
		payment  = (SentencePayment) data.getSerializable("data");

		paymentAmountEdit = (EditText) findViewById(R.id.Paymentamount);
		// Besides this filter, the key listener set below limits the amount field to digits, with
		// sign and decimal point allowed.
		paymentAmountEdit.setFilters(new InputFilter[]{new DecimalInputFilter(8, 3)});
		monthsEdit = (EditText) findViewById(R.id.months);
		monthsEdit.setOnEditorActionListener(this);
		paymentAmountEdit.setKeyListener(DigitsKeyListener.getInstance(true,
				true));
		paymentAmountEdit.setOnEditorActionListener(this);
		paymentAmountEdit.setOnClickListener(this);

		payButton = (Button) findViewById(R.id.pay);
		payButton.setOnClickListener(this);
		copyButton = (Button) findViewById(R.id.copy);
		copyButton.setOnClickListener(this);
		

		TextView court = (TextView) findViewById(R.id.court);
		court.setText(payment.getStrCourtName());
		
		final TextView lawSuitNumber = (TextView) findViewById(R.id.lawsuit_number);
		lawSuitNumber.setText(payment.getStrCaseName());

		TextView lawSuitOwner = (TextView) findViewById(R.id.owner);
		lawSuitOwner.setText(payment.getStrCaseCaption());

		TextView category = (TextView) findViewById(R.id.recipeslawsuit);
		category.setText(payment.getStrPartyTypeName());

		TextView amount = (TextView) findViewById(R.id.amount);
		amount.setText(payment.getDblRequiredAmount() + " دينار ");

		try {
			TextView overdueDays = (TextView) findViewById(R.id.delay);
		} catch (Exception e) {
		}

		LinearLayout bankList = (LinearLayout) findViewById(R.id.banklist);
		// Opens the Banks screen and keeps this activity, unlike the bank-list action in the
		// reference-number dialog, which also finishes it.
		bankList.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), Banks.class);
				startActivity(intent);
			}
		});

		LinearLayout getPaid = (LinearLayout) findViewById(R.id.getPaid);

		paymentNumberText = (TextView) findViewById(R.id.paymentNumberTxt);
		paymentNumberText.setOnClickListener(this);

		monthsContainer = (LinearLayout) findViewById(R.id.MonthsContainer);
		paymentNumberContainer = (LinearLayout) findViewById(R.id.paymentNumberContainer);
		paymentPriceContainer = (LinearLayout) findViewById(R.id.PaymentPriceContainer);

		rejectNoteContainer = (LinearLayout) findViewById(R.id.rejectNoteConatiner);
		// The layout depends on whether a reference number already exists. With one, the number,
		// reject note and bank list are shown and entry is hidden and disabled; without one, the
		// amount and months inputs and the continue button are shown.
		if (payment.getStrReferenceNo() != null
				&& !payment.getStrReferenceNo().equals("")) {
			payButton.setText("الغاء");
			payButton.setVisibility(View.GONE);
			paymentNumberContainer.setVisibility(View.VISIBLE);
			paymentPriceContainer.setVisibility(View.GONE);
			monthsContainer.setVisibility(View.GONE);
			paymentAmountEdit.setEnabled(false);
			bankList.setVisibility(View.VISIBLE);
			rejectNoteContainer.setVisibility(View.VISIBLE);
			paymentNumberText.setText("( " + payment.getStrReferenceNo()
					+ " )");
		} else {
			rejectNoteContainer.setVisibility(View.GONE);
			paymentNumberContainer.setVisibility(View.GONE);
			paymentPriceContainer.setVisibility(View.VISIBLE);
			monthsContainer.setVisibility(View.VISIBLE);
			payButton.setText("متابعة");
			bankList.setVisibility(View.GONE);
			paymentAmountEdit.setEnabled(true);
		}

		// Checked after the reference-number branch so that it overrides that choice: when the
		// flag is 1, getPaid is shown and the entry, reference, reject and pay views are hidden,
		// whatever the branch above set.
		if (payment.getIntExistsPendingAccInMizan() == 1) {
			getPaid.setVisibility(View.VISIBLE);
			rejectNoteContainer.setVisibility(View.GONE);
			paymentNumberContainer.setVisibility(View.GONE);
			paymentPriceContainer.setVisibility(View.GONE);
			monthsContainer.setVisibility(View.GONE);
			payButton.setVisibility(View.GONE);
		}

		showWelcomeMessage();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Pressing Done on either input runs the same validation as tapping pay; other actions
		// return false and are left unconsumed.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			onClick(payButton);
			return true;
		}
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Reapplies the app locale, as onCreate does, whenever state is saved.
		AppUtils.setAppLocale(this);
	}
}
