/*
 * Collects a lawyer number, phone number and optional email, checks them when the register button
 * is pressed, and submits them through appController.agentStore.submitRegistration, with the
 * answer coming back to onResult. onClick runs its checks in a fixed order (connectivity, phone
 * length, email format, then required fields) and stops at the first failure. A failing field gets
 * a red border and a toast is shown. Text watchers clear that border as soon as the field is
 * edited. A non-cancelable progress dialog covers the pending request and is removed by onResult
 * or when the activity pauses, stops or is destroyed.
 */
package com.galrenor.moj.LawyersServices;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;

import app.experts.api.LawyerRegistrar;
import app.util.Logger;

import dmax.dialog.SpotsDialog;

public class LawyerRegistertion extends AppCompatActivity implements View.OnClickListener, LawyerRegistrar.RegistrationCallback {

    Button registerButton;
    /**
     * Lawyer number and phone are required; email is optional but must match the email pattern
     * when it is given.
     */
    EditText lawyerNumberField, phoneNumberField, emailField;

    Controller appController;
    private AlertDialog progressDialog;

    /**
     * Checks both fields without stopping at the first blank one, so each blank field gets the red
     * border. The later requestFocus wins: e.g. with both blank, the phone field ends up focused.
     * Whitespace-only text counts as blank.
     */
    private boolean validateRequiredFields() {

        boolean result = true;

        if (lawyerNumberField.getText().toString().trim().equals("")) {
            result = false;
            lawyerNumberField.requestFocus();
            lawyerNumberField.setBackgroundResource(R.drawable.required_red_border);

        }

        if (phoneNumberField.getText().toString().trim().equals("")) {
            result = false;
            phoneNumberField.setBackgroundResource(R.drawable.required_red_border);
            phoneNumberField.requestFocus();

        }

        return result;
    }

    /**
     * Editing any field restores its default background, clearing the red marker set by
     * validation.
     */
    private void addTextWatchers() {
        lawyerNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                lawyerNumberField.setBackgroundResource(R.drawable.round_edittext_default);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        phoneNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                phoneNumberField.setBackgroundResource(R.drawable.round_edittext_default);
                // Typing past 16 characters moves focus to the email field; e.g. the 17th
                // character jumps there, though onClick rejects that length.
                if ((s.toString().length() > 16)) {
                    emailField.requestFocus();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                emailField.setBackgroundResource(R.drawable.round_edittext_default);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    private void checkConnectionThenShowProgress() {
        if (!appController.isNetworkConnected()) {
            appController.showConnectionAlert(this, getString(R.string.internetconnectionerror), getString(R.string.sure), false);
        } else {
            showProgressDialog();
        }
    }

    private void showProgressDialog() {
        dismissProgressIfShowing();
        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.setMessage(getString(R.string.ncrc_pleasewait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void dismissProgressIfShowing() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Any exception in this handler is printed and swallowed, leaving the screen as it is.
        try {
            if (v == registerButton) {
                // Hides the soft keyboard for whichever view has focus; with no focused view,
                // nothing is hidden.
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                if (!appController.isNetworkConnected()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.nointernet), Toast.LENGTH_LONG).show();

                } else {
                    // A non-blank phone must be 9 to 16 characters long, so e.g. 8 or 17
                    // characters fail. The length is taken before trimming, so surrounding spaces
                    // count. A blank phone passes here and is caught by validateRequiredFields.
                    if (!phoneNumberField.getText().toString().trim().equals("")
                            && (phoneNumberField.getText().toString().length() > 16 || phoneNumberField.getText().toString().length() < 9)) {
                        phoneNumberField.requestFocus();
                        Toast.makeText(this, getString(R.string.phoneNumberLimit), Toast.LENGTH_LONG).show();
                        phoneNumberField.setBackgroundResource(R.drawable.required_red_border);

                    } else if (!(android.util.Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches())
                            && !(emailField.getText().toString().trim().equals(""))) {
                        // Reached only for a non-blank email that, after trimming, does not match
                        // Patterns.EMAIL_ADDRESS.
                        emailField.requestFocus();
                        Toast.makeText(this, getString(R.string.ncrc_reg_email_error), Toast.LENGTH_LONG).show();
                        emailField.setBackgroundResource(R.drawable.required_red_border);

                    } else if (!validateRequiredFields()) {
                        Toast.makeText(getApplicationContext(), getString(R.string.emptyfields), Toast.LENGTH_LONG).show();
                    } else {
                        // every thing is ok
                        Logger.info(getClass(), "pass all validation req");
                        // The values are sent as typed, untrimmed, and the answer arrives in
                        // onResult.
                        checkConnectionThenShowProgress();
                        appController.agentStore.submitRegistration(this, this, lawyerNumberField.getText().toString(), emailField.getText().toString(), phoneNumberField.getText().toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lawyer_registertion);
        // The application object must be a Controller, or this cast throws.
        appController = (Controller) (getApplicationContext());

        registerButton = (Button) findViewById(R.id.registerL);

        lawyerNumberField = (EditText) findViewById(R.id.lawyerNumberEditText);
        phoneNumberField = (EditText) findViewById(R.id.phoneNumberEditText);
        emailField = (EditText) findViewById(R.id.emailEditText);

        registerButton.setOnClickListener(this);

        addTextWatchers();
    }

    /**
     * Dismissing on destroy, pause and stop keeps the dialog from outliving the screen; onResult
     * then finds nothing to dismiss.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressIfShowing();
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissProgressIfShowing();
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissProgressIfShowing();
    }

    /**
     * A non-empty message is shown as the toast and an empty one shows the generic failure text;
     * message must be non-null, since it is dereferenced right away.
     */
    @Override
    public void onResult(int resultCode, String message) {
        dismissProgressIfShowing();
        Logger.info(getClass(), message);
        if (message.equals("") && message.isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }
}
