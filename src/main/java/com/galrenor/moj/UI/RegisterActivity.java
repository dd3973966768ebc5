/*
 * Runs a sign-up screen that validates a form, confirms the phone number, shows terms, posts an
 * encrypted registration, then checks a returned code and posts a verification. Tapping register
 * runs validateFields, an email pattern check and the phone widget's own check. The confirmation
 * dialog leads to the terms dialog, whose agree button calls sendRegistration.
 * handleRegisterResponse opens the code dialog, where CodeCountdownTimer counts down, and a
 * matching code calls sendVerification, whose handler finishes the activity on success. The
 * verification dialog, code field and city field sit in static fields shared across instances,
 * which onDestroy clears only for the owning instance.
 */
package com.galrenor.moj.UI;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import app.common.AppState;
import app.network.json.JsonRequest;
import app.analytics.AnalyticsHelper;
import app.util.AppUtils;
import app.util.Logger;
import app.shared.core.util.ReservationLoader;
import com.galrenor.moj.Custom.TextViewEx;
import com.galrenor.moj.Notification.FirebaseTokenManager;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.intlphoneinput.IntlPhoneInput;

import dmax.dialog.SpotsDialog;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {

    /**
     * Request code matched in onRequestPermissionsResult for the phone-state permission result.
     */
    private static final int PERMISSION_REQUEST_READ_PHONE_STATE = 1;
    /**
     * Static, so it outlives this instance; onDestroy releases it only when this activity is its
     * owner, and CodeCountdownTimer reads it when finishing.
     */
    public static Dialog verificationDialog;
    public static EditText codeInput;
    /**
     * Static as well; filled with the selected country name in onResume and after a permission
     * grant, and sent as the City field of the registration.
     */
    public static EditText city;
    Dialog dialog;
    EditText email;
    EditText mobileNumber;
    EditText referenceNumber;
    EditText description;
    LinearLayout calendarContainer;
    TextView birthdate;
    Button registerButton;
    Controller app;
    CodeCountdownTimer countdownTimer;
    TextView countdownView;
    LinearLayout mobileContainer;
    LinearLayout emailContainer;
    /**
     * Cleared by the second email watcher on every text change; nothing in this class sets it
     * true.
     */
    Boolean verifiedFlag = false;
    /**
     * Set from the register response Data and compared against what the user types in the code
     * dialog.
     */
    Integer verificationCode = 0;
    /**
     * Account id from the register response, sent back as AccountId by sendVerification.
     */
    long accountId = 0;
    /**
     * Birthdate parts chosen in the picker; month is zero-based as DatePicker gives it, and zero
     * year and day mean nothing has been picked yet.
     */
    int birthYear = 0;
    int birthMonth = 0;
    int birthDay = 0;
    ImageView infoIcon;
    IntlPhoneInput phoneInput;
    /**
     * Seconds left shown in the code dialog; reset to 300 when the dialog opens and when the timer
     * ends with an empty code, and decremented once per tick.
     */
    long remainingSeconds = 300;
    private AlertDialog progressDialog;
    private BroadcastReceiver smsReceiver;
    /**
     * Reacts to connectivity broadcasts while the activity is resumed (registered in onResume,
     * unregistered in onPause): when connected it asks again for a push token, otherwise it shows
     * the no-network dialog.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (app.isNetworkConnected()) {
                registerForPush();
            } else {
                app.showNoNetworkDialog(RegisterActivity.this);
            }
        }
    };
    boolean pendingRequest = false;

    /**
     * Checks required fields in a fixed order and marks each empty one. Every failing check calls
     * requestFocus, so the last failing one keeps focus; with reference number and email both
     * empty, email ends focused. Returns false if any check fails, and city gets focus but no red
     * border.
     */
    private boolean validateFields() {
        boolean isValid = true;

        if (referenceNumber.getText().toString().trim().equals("")) {
            referenceNumber.requestFocus();
            referenceNumber.setBackgroundResource(R.drawable.required_red_border);
            isValid = false;
        }

        if (mobileNumber.getText().toString().trim().equals("")) {
            mobileNumber.setBackgroundResource(R.drawable.required_red_border);
            mobileNumber.requestFocus();
            isValid = false;
        }

        if (phoneInput.getNumber() == null || phoneInput.getNumber().trim().equals("")) {
            mobileContainer.setBackgroundResource(R.drawable.required_red_border);
            phoneInput.requestFocus();
            isValid = false;
        }

        if (email.getText().toString().trim().equals("")) {
            emailContainer.setBackgroundResource(R.drawable.required_red_border);
            email.requestFocus();
            isValid = false;
        }

        //check for empty birthdate
        if (birthdate.getText().toString().trim().equals("")) {
            calendarContainer.setBackgroundResource(R.drawable.required_red_border);
            birthdate.requestFocus();
            isValid = false;
        }

        if (city.getText().toString().trim().equals("")) {
            city.requestFocus();
            isValid = false;
        }

        // The emptiness test trims but the length test does not, so the raw text must be exactly
        // 10 characters; "123456789" fails with the ten-digit toast while "1234567890" passes.
        if (!mobileNumber.getText().toString().trim().equals("") && mobileNumber.getText().toString().length() != 10) {
            mobileNumber.setBackgroundResource(R.drawable.required_red_border);
            mobileNumber.requestFocus();
            Toast.makeText(getApplicationContext(), getString(R.string.socalNumber10digites), Toast.LENGTH_LONG).show();
            isValid = false;
        }

        return isValid;
    }

    /**
     * Hides the soft keyboard using the decor view's window token, doing nothing when the activity
     * or its window is missing; dispatchTouchEvent calls it for touches outside the focused field.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Looks up the form views and wires click handling; it must run after setContentView and
     * before addTextWatchers, which attaches to these fields. The info icon, calendar container,
     * birthdate text and register button all route to this activity's onClick.
     */
    private void bindViews() {

        referenceNumber = findViewById(R.id.refernceNumber);

        // Focusing the reference number field pops a tooltip anchored on the info icon.
        referenceNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showTooltip(infoIcon, getString(R.string.moreinfo));
                }
            }
        });

        mobileNumber = findViewById(R.id.socalNumber);
        email = findViewById(R.id.email);
        city = findViewById(R.id.city);
        calendarContainer = findViewById(R.id.calendarContainer);
        description = findViewById(R.id.description);
        birthdate = findViewById(R.id.birthdate);
        emailContainer = findViewById(R.id.emailContainer);
        infoIcon = findViewById(R.id.info);
        infoIcon.setOnClickListener(this);

        registerButton = findViewById(R.id.register);

        calendarContainer.setOnClickListener(this);
        birthdate.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        mobileContainer = findViewById(R.id.mobileNumberContainer);
        phoneInput = findViewById(R.id.my_phone_input);
    }

    /**
     * Asks FirebaseTokenManager for a push token only when the Play Services check passes; the
     * token arrives asynchronously in onPushTokenReceived.
     */
    private void registerForPush() {
        if (checkPlayServices()) {
            FirebaseTokenManager.getInstance().requestToken(this,
                    token -> onPushTokenReceived(token));
        }
    }

    /**
     * Shows a dialog with a DatePicker; the set button stores year, month and day, writes the date
     * into birthdate as dd/MM/yyyy and closes. For example year 1990, month 4 (zero-based) and day
     * 7 show as 07/05/1990.
     */
    private void showBirthdatePicker() {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.date_time_picker);

        final DatePicker datePicker = dialog.findViewById(R.id.date_picker);
        // Blocking descendant focus keeps the picker's inner views from taking focus.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        dialog.findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = new GregorianCalendar(datePicker.getYear(),
                        datePicker.getMonth(),
                        datePicker.getDayOfMonth());

                birthYear = datePicker.getYear();
                birthMonth = datePicker.getMonth();
                birthDay = datePicker.getDayOfMonth();

                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                birthdate.setText(dateFormat.format(calendar.getTime()));

                dialog.dismiss();
            }
        });

        // Month is zero-based, so only year and day mark an unset date
        if (birthYear != 0 && birthDay != 0) {
            // Reopening the picker after a choice starts it on the stored date.
            DatePicker datePicker2 = dialog.findViewById(R.id.date_picker);
            datePicker2.updateDate(birthYear, birthMonth, birthDay);
        }

        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Builds a tooltip with id 101 anchored left of the given view, with arrow, overlay and
     * floating animation; touches inside or outside close it, with 3000 ms passed to the close
     * policy, an 800 ms activate delay and a 300 ms show delay.
     */
    private void showTooltip(View tv, String text) {
        Tooltip.Builder builder = new Tooltip.Builder(101)
                .anchor(tv, Tooltip.Gravity.LEFT).closePolicy(new Tooltip.ClosePolicy()
                .insidePolicy(true, false).outsidePolicy(true, false), 3000L).activateDelay(800L).showDelay(300L).text(text)
                .maxWidth(500).withArrow(true)
                .withOverlay(true)
                .withStyleId(R.style.ToolTipOverlayCustomStyle)
                .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT);
        Tooltip.make(this, builder.build()).show();
    }

    /**
     * Shows the terms text in a full-width dialog held in the shared dialog field; only the agree
     * button sends the registration, while disagree and close just dismiss it.
     */
    private void showTermsDialog() {
        dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popupagree);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        TextViewEx termsView = dialog.findViewById(R.id.text);
        termsView.setText(getString(R.string.termsofuse2), true);

        ImageView close = dialog.findViewById(R.id.close);

        Button agree = dialog.findViewById(R.id.agree);
        Button disagree = dialog.findViewById(R.id.disagree);

        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ten arguments must stay in this order, since sendRegistration reads them by
                // index: reference number, mobileNumber text (sent as NationalId), full phone
                // number, email, birthdate passed through ReservationLoader.formatText, a fixed
                // district literal, city, description, AppState.defaultErrorCode (sent as IMEI)
                // and the push token (sent as DeviceId, or an empty string when none has arrived).
                sendRegistration(referenceNumber.getText().toString().trim(),
                        mobileNumber.getText().toString().trim(),
                        phoneInput.getNumber().trim(),
                        email.getText().toString().trim(),
                        ReservationLoader.formatText(birthdate.getText().toString().trim()),
                        "عمان",
                        city.getText().toString().trim(),
                        description.getText().toString().trim(),
                        AppState.defaultErrorCode,
                        TextUtils.isEmpty(AppState.alternateErrorCode) ? "" : AppState.alternateErrorCode.trim());
                dialog.dismiss();
            }
        });

        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Shows the picture layout in a full-width dialog with a transparent background and a close
     * icon; opened by tapping the info icon.
     */
    private void showPictureDialog() {
        final Dialog pictureDialog = new Dialog(this);

        pictureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pictureDialog.setContentView(R.layout.picture);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(pictureDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        pictureDialog.getWindow().setAttributes(layoutParams);

        ImageView close = pictureDialog.findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pictureDialog.dismiss();
            }
        });
        pictureDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        pictureDialog.show();
    }

    /**
     * Opens the code entry dialog and restarts the five-minute countdown. The dialog and code
     * field go into the static fields, with this activity set as owner so onDestroy can tell
     * whether they are its own.
     */
    private void showVerificationCodeDialog(final Integer code, final long accountId) {

        remainingSeconds = 300;

        verificationDialog = new Dialog(this);
        verificationDialog.setOwnerActivity(this);

        verificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        verificationDialog.setContentView(R.layout.popup_verified_code);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(verificationDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        verificationDialog.getWindow().setAttributes(layoutParams);

        codeInput = verificationDialog.findViewById(R.id.code);
        countdownView = verificationDialog.findViewById(R.id.countertv);

        ImageView close = verificationDialog.findViewById(R.id.close);

        Button send = verificationDialog.findViewById(R.id.send);
        // Cancels a timer left from an earlier dialog so its countdown stops updating the label.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // 300000 ms with 1000 ms ticks matches the 300 seconds in remainingSeconds, about one
        // decrement per tick.
        countdownTimer = new CodeCountdownTimer(300000, 1000);
        countdownTimer.start();


        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code gives a prompt toast; otherwise the typed number must equal the
                // code from the register response before sendVerification is called with the
                // account id as a string.
                if (!codeInput.getText().toString().trim().equals("")) {
                    if (code == Integer.parseInt(codeInput.getText().toString().trim())) {
                        sendVerification(accountId + "");
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.VerificationCodeIsNotCorrect), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.enterVerificationCode), Toast.LENGTH_LONG).show();
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                verificationDialog.dismiss();
            }
        });
        verificationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        verificationDialog.show();
    }

    /**
     * Asks the user to confirm the phone number shown in a field; yes closes it and opens the
     * terms dialog, while no and close only dismiss. It uses the shared dialog field, which
     * showTermsDialog then replaces.
     */
    private void showMobileVerifiedDialog(String number) {
        dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_verified_mobile);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        ImageView close = dialog.findViewById(R.id.close);

        Button yes = dialog.findViewById(R.id.yes);
        Button no = dialog.findViewById(R.id.no);
        EditText mobile = dialog.findViewById(R.id.mobile);
        mobile.setText(number);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showTermsDialog();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

    }

    /**
     * Attaches watchers that remove the red borders set by validateFields and the response
     * handlers as soon as the user edits the matching field.
     */
    private void addTextWatchers() {

        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        referenceNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                referenceNumber.setBackgroundResource(R.drawable.round_edittext_default);
            }
        });

        mobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mobileNumber.setBackgroundResource(R.drawable.round_edittext_default);
                // Ten characters match the length validateFields requires, so a complete entry
                // moves focus on to email.
                if (s.toString().length() == 10) {
                    email.requestFocus();
                }
            }
        });

        // Watches the phone widget's inner text field but resets the border on the surrounding
        // container, which is where validation and the -2 response code paint it.
        phoneInput.phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mobileContainer.setBackgroundResource(R.drawable.round_edittext_default);
            }
        });

        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                emailContainer.setBackgroundResource(R.drawable.round_edittext_default);
            }
        });

        birthdate.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                calendarContainer.setBackgroundResource(R.drawable.round_edittext_default);
            }
        });

        // A second email watcher; any edit clears verifiedFlag.
        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                verifiedFlag = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Delegates to AnalyticsHelper with request code 9000; registerForPush only proceeds when this
     * returns true.
     */
    private boolean checkPlayServices() {
        return AnalyticsHelper.checkPlayServices(9000, this);
    }

    /**
     * Stores the token in AppState.alternateErrorCode, where the terms dialog picks it up as
     * DeviceId. It also broadcasts the token through Controller and records sentTokenToServer as
     * true in the default shared preferences.
     */
    private void onPushTokenReceived(String token) {
        AppState.alternateErrorCode = token;

        Controller.getInstance().broadcastDeviceId(token);

        Logger.verbose(getClass(), "GCM Registration Token received");

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
    }

    /**
     * Marks the birthdate, mobileNumber and reference number fields red; used when the server
     * answers code 3.
     */
    private void highlightRequiredFields() {
        calendarContainer.setBackgroundResource(R.drawable.required_red_border);
        mobileNumber.setBackgroundResource(R.drawable.required_red_border);
        referenceNumber.setBackgroundResource(R.drawable.required_red_border);
    }

    /**
     * Hides the keyboard when a touch up or move lands outside the focused EditText, then always
     * passes the event on. Fields whose class name starts with android.webkit. are left alone.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        if (v == null) return super.dispatchTouchEvent(ev);

        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (v instanceof EditText) {
                String viewClass = v.getClass().getName();
                if (!viewClass.startsWith("android.webkit.")) {
                    int[] sourceCoordinates = new int[2];
                    v.getLocationOnScreen(sourceCoordinates);
                    // Converts the raw screen point into the view's parent coordinates so it can
                    // be compared to left, top, right and bottom. For example, a view with left 20
                    // at screen x 100 touched at raw x 150 gives x = 70, which is inside when its
                    // right edge is past 70.
                    float x = ev.getRawX() + v.getLeft() - sourceCoordinates[0];
                    float y = ev.getRawY() + v.getTop() - sourceCoordinates[1];
                    if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
                        hideKeyboard(this);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Posts the registration. It builds the account JSON from the ten params, encrypts it, wraps
     * it with the Account/Register route and sends it to AppState.passUrl through the shared
     * Volley queue. A progress dialog stays up until handleRegisterResponse or the error listener
     * dismisses it.
     */
    void sendRegistration(final String... params) {

        if (progressDialog != null)
        {
            progressDialog = null;
        }

        // A new cancellable progress dialog on each call; the response handlers dismiss whichever
        // one this field holds at that moment.
        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.setMessage(getString(R.string.pleasewait));
        progressDialog.setCancelable(true);
        progressDialog.show();

        JSONObject regObj = new JSONObject();

        try {
            // Fixed values fill the remaining fields at sign-up: account id, verification code and
            // password as "0", IsVerified as "false" and Device_Type as "1".
            regObj.put("AccountId", "0");
            regObj.put("ReferenceNumber", params[0].trim());
            regObj.put("NationalId", params[1].trim());
            regObj.put("Mobile", params[2].trim());
            regObj.put("Email", params[3].trim());
            regObj.put("BirthdayDate", params[4].trim());
            regObj.put("District", params[5].trim());
            regObj.put("City", params[6].trim());
            regObj.put("Details", params[7].trim());
            regObj.put("VerificationCode", "0");
            regObj.put("IsVerified", "false");
            regObj.put("Password", "0");
            regObj.put("IMEI", params[8]);
            regObj.put("DeviceId", params[9]);
            regObj.put("Device_Type", "1");
        } catch (JSONException je) {
            je.printStackTrace();
        }

        AppUtils.encryptRequest(regObj.toString());

        // The server route goes in url and the encrypted payload in data; only this wrapper is
        // sent.
        JSONObject finalObj = new JSONObject();

        try {
            finalObj.put("url", "Account/Register");
            finalObj.put("data", AppUtils.encryptRequest(regObj.toString()));
        } catch (JSONException je) {
            je.printStackTrace();
        }

        Request<String> jsonRequest = new JsonRequest(
                Request.Method.POST, AppState.passUrl, AppUtils.getHeaders(),
                finalObj.toString(), new Response.Listener<String>() {

            @Override
            public void onResponse(String responseObj) {
                Logger.warn(getClass(), "Response: " + responseObj);
                // The body is decrypted before parsing; handleRegisterResponse treats anything
                // that is not valid JSON as a connection error.
                handleRegisterResponse(AppUtils.decryptResponse(responseObj));
            }
        }, new Response.ErrorListener() {

            // Network failures and timeouts end here: the progress dialog closes and a generic
            // connection error toast is shown.
            @Override
            public void onErrorResponse(VolleyError error) {
                String errStr = error.getMessage();
                Logger.debug(getClass(), "Error: " + errStr);
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();
            }
        });

        int socketTimeout = 20000;
        // Zero retries with a 1.0 multiplier mean a single attempt that fails after 20 seconds
        // without a response.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        jsonRequest.setRetryPolicy(policy);
        Controller.getInstance().requestQueue.add(jsonRequest);
    }

    /**
     * Uses the same wrapper and transport as sendRegistration, but for the Account/VerfiyAccount
     * route, sending only the account id from params[0] with IsVerified true.
     */
    void sendVerification(final String... params) {

        if (progressDialog != null)
        {
            progressDialog = null;
        }

        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.setMessage(getString(R.string.pleasewait));
        progressDialog.setCancelable(true);
        progressDialog.show();

        JSONObject regObj = new JSONObject();
        JSONObject finalObj = new JSONObject();

        try {
            regObj.put("AccountId", params[0]);
            regObj.put("IsVerified", true);
            finalObj.put("url", "Account/VerfiyAccount");
            finalObj.put("data", AppUtils.encryptRequest(regObj.toString()));
        } catch (JSONException je) {
            je.printStackTrace();
        }

        Request<String> jsonRequest = new JsonRequest(
                Request.Method.POST, AppState.passUrl, AppUtils.getHeaders(),
                finalObj.toString(), new Response.Listener<String>() {

            @Override
            public void onResponse(String responseObj) {
                Logger.warn(getClass(), "Response: " + responseObj);
                handleVerifyResponse(AppUtils.decryptResponse(responseObj));
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String errStr = error.getMessage();
                Logger.debug(getClass(), "Error: " + errStr);
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();
            }
        });

        RetryPolicy policy = new DefaultRetryPolicy(20000, 0, 1.0f);
        jsonRequest.setRetryPolicy(policy);
        Controller.getInstance().requestQueue.add(jsonRequest);
    }


    /**
     * Back closes the activity directly.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Routes taps: info opens the picture dialog, the calendar container or birthdate opens the
     * date picker, and register runs the checks that lead to the number confirmation dialog. Any
     * exception thrown in these steps is caught and printed.
     */
    @Override
    public void onClick(View arg0) {
        try {
            switch (arg0.getId()) {
                case R.id.info:
                    showPictureDialog();
                    break;

                case R.id.calendarContainer:
                case R.id.birthdate:
                    showBirthdatePicker();
                    break;

                case R.id.register:
                    InputMethodManager inputManager;
                    View focusedView = this.getCurrentFocus();
                    if (focusedView != null) {
                        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                    // With no network only the toast is shown and no field is checked.
                    if (!this.app.isNetworkConnected()) {
                        Toast.makeText(getApplicationContext(), getString(R.string.nointernet), Toast.LENGTH_LONG).show();
                        break;
                    }
                    // Checks run in order (required fields, email pattern, phone widget validity),
                    // and the first failure shows its toast and stops; the confirmation dialog
                    // appears only when all pass.
                    if (validateFields()) {

                        if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()) {
                            email.requestFocus();
                            Toast.makeText(this, getString(R.string.invalidEmail), Toast.LENGTH_LONG).show();
                            emailContainer.setBackgroundResource(R.drawable.required_red_border);
                            return;
                        }

                        if (phoneInput.isValid())
                            showMobileVerifiedDialog(phoneInput.getNumber());
                        else {
                            Toast.makeText(getApplicationContext(), getString(R.string.invalidMobileNumber), Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else
                        Toast.makeText(getApplicationContext(), getString(R.string.emptyfields), Toast.LENGTH_LONG).show();
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the activity with its own intent and no animation on any configuration change, so
     * onCreate applies layout and locale afresh; the new instance starts without saved state.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Logger.verbose(getClass(), "MOJ 2015 onConfigurationChanged");

        Intent i = getIntent();
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(i);
    }

    /**
     * Applies the app locale before inflating the layout so strings load in that locale, then
     * binds views, adds watchers, creates the local receiver and requests a push token.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.setAppLocale(this);

        setContentView(R.layout.activity_register);

        app = (Controller) getApplicationContext();

        bindViews();
        addTextWatchers();

        // Created here, before onResume first registers it, so the local register and unregister
        // calls get a non-null receiver.
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

            }
        };

        registerForPush();
    }

    /**
     * Undoes what onResume set up: both receivers are unregistered and Controller is deactivated.
     * An event is also tracked with the class name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Controller.getInstance().trackEvent(this, getClass().getSimpleName());
        unregisterReceiver(connectivityReceiver);
        Controller.deactivate();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
    }

    /**
     * Stops the countdown and clears the static dialog, code field and city only if they belong to
     * this instance. After a configuration restart a newer instance may already have replaced
     * them, and this check leaves its references in place.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (verificationDialog != null && verificationDialog.getOwnerActivity() == this) {
            verificationDialog.dismiss();
            verificationDialog = null;
            codeInput = null;
        }
        if (city != null && city.getContext() == this) {
            city = null;
        }
    }

    /**
     * Handles the phone-state permission result. A grant, rechecked with ContextCompat, refreshes
     * AppState.defaultErrorCode and the city name; a denial or empty result closes the activity.
     * Exceptions from the token lookup are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_READ_PHONE_STATE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_PHONE_STATE)
                            != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    try {
                        AppState.defaultErrorCode = AppUtils.getSessionToken(this);
                    } catch (Exception e) {
                    }

                    city.setText(phoneInput.selectedCountry.getName());

                } else {
                    this.finish();
                }
            }
        }
    }

    /**
     * Registers the connectivity and local receivers that onPause releases, marks Controller
     * active and tracks the screen. It then refreshes AppState.defaultErrorCode and the city name
     * and lets AppUtils show its update dialog. A failure in the token or city step is printed and
     * the rest still runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        LocalBroadcastManager.getInstance(this).registerReceiver(
                smsReceiver, new IntentFilter("registrationComplete"));

        Controller.activate();
        Controller.getInstance().trackScreen(this, getClass().getSimpleName());
        try {
            AppState.defaultErrorCode = AppUtils.getSessionToken(this);
            city.setText(phoneInput.selectedCountry.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppUtils.showUpdateDialog(this);
    }

    /**
     * Reapplies the app locale whenever state is saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppUtils.setAppLocale(this);
    }

    /**
     * Drives the code dialog's countdown label from remainingSeconds and closes the dialog when
     * time runs out with nothing typed. It reads the static code field and dialog that
     * showVerificationCodeDialog sets before starting it.
     */
    public class CodeCountdownTimer extends CountDownTimer {
        public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The dialog is dismissed only when it is still showing and the code field is empty; a
            // typed code keeps it open after the countdown ends.
            if (verificationDialog != null && verificationDialog.isShowing()
                    && codeInput.getText().toString().equals("")) {
                remainingSeconds = 300;
                verificationDialog.dismiss();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Once any code text is present the label is hidden; the onFinish call then leaves the
            // dialog open because the field is not empty.
            if (!codeInput.getText().toString().equals("")) {
                countdownView.setVisibility(View.GONE);
                onFinish();
            }
            remainingSeconds--;
            // DateUtils shows the seconds as minutes and seconds, so the first tick's 299 becomes
            // 04:59 before ReservationLoader.formatText is applied.
            countdownView.setText(ReservationLoader.formatText(DateUtils.formatElapsedTime(remainingSeconds)));
        }
    }

    /**
     * Closes the progress dialog and acts on Response.Code. Code 1 stores VerificationCode and
     * AccountId from Data and opens the code dialog; 4, -5, 3, -2 and -6 show their own toasts,
     * and 4, 3 and -2 also paint red borders. Any other code shows nothing. Text that is not valid
     * JSON, or a missing Data, Response or Code, ends in the connection error toast.
     */
    void handleRegisterResponse(final String s) {
        try {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if (AppUtils.isValidJson(s)) {
                JSONObject responseObj = new JSONObject(s);
                JSONObject data = responseObj.getJSONObject("Data");
                JSONObject response = responseObj.getJSONObject("Response");

                if (response.getString("Code").equals("1")) {
                    verificationCode = data.getInt("VerificationCode");
                    accountId = data.getLong("AccountId");
                    showVerificationCodeDialog(verificationCode, accountId);

                } else if (response.getString("Code").equals("4")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.emailexist), Toast.LENGTH_LONG).show();
                    emailContainer.setBackgroundResource(R.drawable.required_red_border);
                } else if (response.getString("Code").equals("-5")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.isexist), Toast.LENGTH_LONG).show();
                } else if (response.getString("Code").equals("3")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.incorrect_data), Toast.LENGTH_LONG).show();
                    highlightRequiredFields();
                } else if (response.getString("Code").equals("-2")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.number_exit), Toast.LENGTH_LONG).show();
                    mobileContainer.setBackgroundResource(R.drawable.required_red_border);
                } else if (response.getString("Code").equals("-6")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.reregister), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On Response.Code 1 it closes the code dialog, reports success and finishes; any other code
     * shows the server's Message. A Data object must be present, because getJSONObject throws
     * without it and the catch then shows the connection error toast.
     */
    void handleVerifyResponse(final String s) {
        try {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if (AppUtils.isValidJson(s)) {
                JSONObject responseObj = new JSONObject(s);
                responseObj.getJSONObject("Data");
                JSONObject response = responseObj.getJSONObject("Response");

                if (response.getString("Code").equals("1")) {
                    verificationDialog.dismiss();
                    Toast.makeText(getApplicationContext(), getString(R.string.register_success), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), response.getString("Message"), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();
        }
    }
}
