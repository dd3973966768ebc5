/*
 * Lets the user view and change the mobile number and email held by NcrcRepository. onCreate asks
 * the repository for the current values, and onInfo fills the form from that callback. The update
 * button runs several checks, then opens an agreement popup whose continue button calls
 * submitUpdate, and onStatus reports the result. One spinner dialog field is shown before each
 * repository call and dismissed in both callbacks. Red borders set by validation are reset by text
 * watchers as soon as the user edits the field.
 */
package com.galrenor.moj.MOJServices;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrenor.moj.Custom.TextViewEx;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.UI.AccountSettingsActivity;
import com.galrenor.moj.intlphoneinput.IntlPhoneInput;
import com.galrenor.moj.intlphoneinput.CountryRepository;

import app.experts.api.NcrcRepository;

import dmax.dialog.SpotsDialog;

/**
 * Acts as the update button's click listener and as the repository callback: the repository
 * answers a fetch through onInfo and an add through onStatus.
 */
public class CommunicationInfoActivity extends AccountSettingsActivity implements View.OnClickListener, NcrcRepository.CommunicationCallback {

    EditText emailInput;
    LinearLayout emailContainer;
    LinearLayout mobileContainer;
    Button updateButton;
    Dialog popupDialog2;
    Controller controller;
    IntlPhoneInput phoneInput;
    /**
     * Set in onCreate and submitUpdate; onInfo and onStatus dismiss whichever instance is current.
     */
    private AlertDialog spinnerDialog;

    Boolean emailChecked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communication_info);
        controller = (Controller) getApplicationContext();
        bindViews();
        setupListeners();

        // Without a connection a toast is shown and the screen closes, so the form is never shown
        // without loaded values.
        if (controller.isNetworkConnected()) {
            if (spinnerDialog != null)
                spinnerDialog = null;

            // Cancelable, so back can dismiss it before the callback arrives; the callback then
            // finds it not showing and skips dismiss.
            spinnerDialog = new SpotsDialog(CommunicationInfoActivity.this, R.style.Custom);
            spinnerDialog.setMessage(getString(R.string.pleasewait));
            spinnerDialog.setCancelable(true);
            spinnerDialog.show();

            NcrcRepository repo = NcrcRepository.getInstance(getApplicationContext());
            // The answer arrives in onInfo, because this activity is passed as the callback.
            repo.fetchCommunicationInfo(this);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.nointernet), Toast.LENGTH_LONG).show();
            finish();
        }


    }

    /**
     * Returns true only when both the phone and email fields are non-blank; format checks happen
     * later in onClick. For example, a blank phone and a filled email give false, with only the
     * mobile container outlined red.
     */
    private boolean validateInputs() {
        boolean phoneIsValid = true;
        boolean bothValid = false;
        String value = phoneInput.getNumber();

        if (value == null || phoneInput.getNumber().trim().equals("")) {
            phoneIsValid = false;
            mobileContainer.setBackgroundResource(R.drawable.required_red_border);
            phoneInput.requestFocus();
        }

        // Checked after the phone, so when both are blank the email field gets the last
        // requestFocus.
        if (emailInput.getText().toString().trim().equals("")) {
            bothValid = false;
            emailContainer.setBackgroundResource(R.drawable.required_red_border);
            emailInput.requestFocus();
        } else {
            // When the email is present, the result is just the phone result.
            bothValid = phoneIsValid;
        }

        return bothValid;
    }

    /**
     * Uses the decor view's window token, so the keyboard hides whichever view holds focus; a null
     * activity or window is ignored.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private void bindViews() {
        emailInput = (EditText) findViewById(R.id.email);
        emailContainer = (LinearLayout) findViewById(R.id.emailContainer);

        updateButton = (Button) findViewById(R.id.btnUpdateInfo);
        // The activity handles the click itself; onClick compares v to updateButton.
        updateButton.setOnClickListener(this);

        mobileContainer = (LinearLayout) findViewById(R.id.mobileNumberContainer);
        phoneInput = findViewById(R.id.my_phone_input);
    }

    /**
     * Shows a confirmation popup with the responsibility text. Only the continue button and the
     * close icon are visible, and continue is the only path from here to submitUpdate.
     */
    private void showAgreementDialog() {
        popupDialog2 = new Dialog(this);

        popupDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupDialog2.setContentView(R.layout.popupagree);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = popupDialog2.getWindow();
        lp.copyFrom(window.getAttributes());
        // Width fills the screen and height fits the content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        TextViewEx t = (TextViewEx) popupDialog2.findViewById(R.id.text);
        t.setText(getString(R.string.com_info_responsibility), false);
        final TextView e = (TextView) popupDialog2.findViewById(R.id.textView3);
        e.setVisibility(View.GONE);
        ImageView close = (ImageView) popupDialog2.findViewById(R.id.close);

        Button agree = (Button) popupDialog2.findViewById(R.id.agree);
        Button disagree = (Button) popupDialog2.findViewById(R.id.disagree);
        disagree.setVisibility(View.GONE);

        agree.setText(R.string.continue_label);
        disagree.setText(R.string.cancel);

        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The argument order matches submitUpdate: info[0] is the country code, info[1]
                // the national number and info[2] the trimmed email.
                submitUpdate(String.valueOf(phoneInput.getSelectedCountry().getCode()),
                        Long.toString(phoneInput.getPhoneNumber().getNationalNumber()),
                        emailInput.getText().toString().trim());
                popupDialog2.dismiss();
            }
        });

        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog2.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog2.dismiss();
            }
        });

        // A transparent window background leaves only the layout's own drawing visible.
        popupDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupDialog2.show();
    }

    private void setupListeners() {
        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        // Any edit to the number clears the red border set by validateInputs.
        phoneInput.phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mobileContainer.setBackgroundResource(R.drawable.round_edittext_default);
            }
        });

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                emailContainer.setBackgroundResource(R.drawable.round_edittext_default);
            }
        });

        // A second watcher on the same field; every change resets emailChecked to false.
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                emailChecked = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Expects exactly three values, in the order country code, mobile, email; fewer values throw
     * ArrayIndexOutOfBoundsException. The result comes back in onStatus.
     */
    void submitUpdate(String... info) {
        if (!controller.isNetworkConnected()) {
            Toast.makeText(getApplicationContext(), getString(R.string.nointernet), Toast.LENGTH_LONG).show();
        } else {
            // A fresh spinner replaces the reference each time, so the callbacks dismiss the
            // latest one.
            if (spinnerDialog != null)
                spinnerDialog = null;
            spinnerDialog = new SpotsDialog(CommunicationInfoActivity.this, R.style.Custom);
            spinnerDialog.setMessage(getString(R.string.pleasewait));
            spinnerDialog.setCancelable(true);
            spinnerDialog.show();

            NcrcRepository repo = NcrcRepository.getInstance(getApplicationContext());

            repo.addCommunicationInfo(info[0], info[1], info[2], this);
        }
    }


    /**
     * Dismisses the spinner, then reports success or failure by toast. The screen stays open in
     * both cases, so the user can edit and submit again.
     */
    @Override
    public void onStatus(NcrcRepository.RequestStatus status) {
        if (spinnerDialog.isShowing())
            spinnerDialog.dismiss();

        if (status == NcrcRepository.RequestStatus.STATUS_SUCCESS) {
            Toast.makeText(this, R.string.ncrc_update_message_success, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.general_Failed_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * SUCCESS fills the form, NO_DATA leaves it blank for a first entry, and any other status
     * clears it and closes the screen.
     */
    @Override
    public void onInfo(NcrcRepository.RequestStatus status, String countryIdString, String mobile, String email) {
        if (spinnerDialog.isShowing())
            spinnerDialog.dismiss();

        if (status == NcrcRepository.RequestStatus.STATUS_SUCCESS) {
            CountryRepository.CountryList countries = CountryRepository.getCountries(getApplicationContext());
            // countryIdString must be a numeric country id; it is mapped to a list index to get
            // the country name for the picker.
            int index = countries.indexOfId(Integer.parseInt(countryIdString));

            phoneInput.setEmptyDefault(countries.get(index).getName());
            phoneInput.setNumber(mobile);
            emailInput.setText(email);

            // Strips every space from the displayed number, so "12 345 678" becomes "12345678".
            phoneInput.phoneEditText.setText(phoneInput.phoneEditText.getText().toString().replace(" ", ""));
        } else if (status == NcrcRepository.RequestStatus.STATUS_NO_DATA) {
            phoneInput.clearNumber();
            phoneInput.setNumber("");
            emailInput.setText("");
        } else {
            Toast.makeText(this, R.string.general_Failed_error, Toast.LENGTH_LONG).show();

            phoneInput.clearNumber();
            phoneInput.setNumber("");
            emailInput.setText("");

            finish();
        }
    }

    /**
     * Hides the keyboard when a touch lifts or moves outside the focused EditText, then always
     * passes the event on. x and y turn the raw screen point into the view's parent coordinates.
     * With screen x 100, left 20 and right 220, a touch at raw x 350 gives 350 + 20 - 100 = 270,
     * which is past right, so the keyboard hides.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        if (v != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
                hideKeyboard(this);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Checks run in order: network, non-blank fields, email pattern, phone validity. The first
     * failure shows a toast and stops, and only a full pass opens the agreement popup. Any
     * exception inside is printed and not rethrown.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v == updateButton) {
                // Hides the keyboard before any toast or popup appears.
                View vv = getCurrentFocus();
                if (vv != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(vv.getWindowToken(), 0);
                }

                if (!controller.isNetworkConnected()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.nointernet), Toast.LENGTH_LONG).show();
                } else if (validateInputs()) {
                    if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString().trim()).matches()) {
                        emailInput.requestFocus();
                        Toast.makeText(this, getString(R.string.invalidEmail), Toast.LENGTH_LONG).show();
                        emailContainer.setBackgroundResource(R.drawable.required_red_border);
                        return;
                    }
                    // isValid is reached only after the non-blank and email-pattern checks pass.
                    if (!phoneInput.isValid()) {
                        Toast.makeText(getApplicationContext(), getString(R.string.invalidMobileNumber), Toast.LENGTH_LONG).show();
                        return;
                    }
                    showAgreementDialog();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.emptyfields), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Controller.activate();
        // The screen name drops "Activity", so this reports "CommunicationInfo".
        Controller.getInstance().trackScreen(this, getClass().getSimpleName().replace("Activity", ""));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reported under the same "CommunicationInfo" name as trackScreen, before deactivate.
        Controller.getInstance().trackEvent(this, getClass().getSimpleName().replace("Activity", ""));
        Controller.deactivate();
    }

}
