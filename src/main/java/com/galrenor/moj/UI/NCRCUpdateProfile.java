/*
 * Lets a signed-in user view and edit their profile on the registration layout, with the password,
 * confirm-email and mobile-hint sections hidden and the user name and mobile fields locked.
 * onCreate loads the stored user, shows a blocking progress dialog and asks NcrcRepository for the
 * profile, which arrives in onProfile and fills the form and the gender spinner. Pressing update
 * runs validateFields, then the space and email checks, and sends the edited user through
 * updateProfile, whose result arrives in onUpdate. Both callbacks dismiss the shared
 * progressDialog field; a status of 5 clears stored user data and opens MenuPathServices, while
 * the failure request IDs return to NCRC_Intro.
 */
package com.galrenor.moj.UI;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.Lookup;
import com.galrenor.moj.bean.NCRCUser;

import app.experts.api.NcrcRepository;
import app.util.AppUtils;
import app.util.Logger;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers as the callback for both the profile load and the profile update, so one instance
 * receives both results.
 */
public class NCRCUpdateProfile extends  AppCompatActivity
        implements NcrcRepository.UpdateProfileCallback,NcrcRepository.ProfileCallback{

    /**
     * Form fields bound in onCreate; password, confirm-password and confirm-email stay hidden, and
     * user name and mobile number are display-only.
     */
    EditText userNameField,passwordField,confirmPasswordField,emailField,confirmEmailField ,
            firstNameField, fatherNameField,familyNameField,mobileNumberField;
    LinearLayout mobileHintLayout, emailContainer,confirmEmailContainer,genderContainer ;

    Button updateButton;

    /**
     * Starts as the stored user from onCreate, is replaced by the profile in onProfile, and has
     * the form values written into it before the same object is sent to updateProfile.
     */
    NCRCUser user;

    Spinner genderSpinner;
    /**
     * Gender choices in adapter order: male (ID 3), female (ID 4), then a hint entry with ID -1
     * that the adapter hides from the dropdown.
     */
    ArrayList<Lookup> lookups;
    /**
     * Stays null until the spinner reports a choice or onProfile sets it; validateFields treats
     * null and the hint ID -1 as missing.
     */
    Lookup selectedGender;
    Controller controller;
    /**
     * One dialog field is shared by the load and the update, and each repository callback
     * dismisses it first.
     */
    private android.app.AlertDialog progressDialog;

    /**
     * Runs every check instead of stopping at the first failure, so each empty field gets a red
     * border. Each check requests focus in turn, so focus ends on the last failing field. First,
     * father and family names are not checked here.
     */
    private boolean validateFields() {

        boolean valid=true;

        // Trimming makes a value of only whitespace count as empty.
        if(userNameField.getText().toString().trim().equals("")){
            userNameField.requestFocus();
            userNameField.setBackgroundResource(R.drawable.required_red_border);
            valid=false;
        }

        if(emailField.getText().toString().trim().equals("")){
            emailContainer.setBackgroundResource(R.drawable.required_red_border);
            emailField.requestFocus();
            valid=false;
        }
        // The hint entry carries ID -1, so leaving the spinner on its hint fails this check just
        // like a null selection.
        if(selectedGender==null || selectedGender.ID==-1){
            genderContainer.setBackgroundResource(R.drawable.required_red_border);
            genderSpinner.requestFocus();
            valid=false;
        }
        return  valid;
    }

    /**
     * Takes the window token from the decor view, so the keyboard closes whichever field has
     * focus; flag 0 hides it unconditionally.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * With no network it shows the controller's connection alert; if the network is up but a
     * request still failed, it shows a long toast instead.
     */
    private void showInternetError() {

        if (!controller.isNetworkConnected()) {
            controller.showConnectionAlert(NCRCUpdateProfile.this, "Internet Connection Error", "Make sure your device is connected to the internet.", Boolean.FALSE);
        } else {
            Toast.makeText(getApplicationContext(), "يوجد لديك مشكلة في الاتصال بالانترنت يرجى التاكد من اتصالك بالانترنت", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Builds an adapter that hides its last item, so the final lookup serves as a grey placeholder
     * rather than a selectable option.
     */
    private void setupGenderSpinner(Spinner spinner,ArrayList<Lookup> lookups) {
        ArrayAdapter adapter = new ArrayAdapter<Lookup>(this, android.R.layout.simple_spinner_dropdown_item) {

            @Override
            public int getCount() {
                // With three lookups this count is 2, so the dropdown lists only male and female.
                return super.getCount() - 1; // you dont display last item. It is used as hint.
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                // This index is reached only when the spinner is set to the hidden last item, for
                // example 2 with three lookups; the text is cleared and the label is shown as a
                // hint.
                if (position == getCount()) {
                    ((TextView) v.findViewById(android.R.id.text1)).setText("");
                    ((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(getCount()).toString());
                }
                return v;
            }

        };
        // set the item list in the adapter
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.addAll(lookups);

        spinner.setAdapter(adapter);
        // adapter.getCount() equals the hint's index, so the spinner starts by showing the
        // placeholder.
        spinner.setSelection(adapter.getCount());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // Indexes the activity's lookups list by position; this matches the adapter
                // because the adapter was filled from the same list in the same order.
                selectedGender=NCRCUpdateProfile.this.lookups.get(i);
                // A real choice removes any red border that validateFields set.
                genderContainer.setBackgroundResource(R.drawable.round_edittext_default);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * requestID 1 carries a server status, where 0 means success and 5 means an invalid token. Any
     * other status under request 1 only dismisses the dialog. Request IDs 2, -10 and any other
     * value except 5 show a failure toast and go back to NCRC_Intro.
     */
    @Override
    public void onUpdate(int requestID, int statusCode) {

        progressDialog.dismiss();

        if(requestID == 1){
            if (statusCode == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.ncrc_update_message_success), Toast.LENGTH_LONG).show();

            } else if (statusCode == 5) {
                // invalid token

                Toast.makeText(getApplicationContext(), getString(R.string.ncrc_invalid_token), Toast.LENGTH_LONG).show();
                // Stored user data is cleared before opening MenuPathServices and finishing this
                // screen.
                NcrcRepository.getInstance(getApplicationContext()).clearUserData();

                Intent i = new Intent(NCRCUpdateProfile.this, MenuPathServices.class);

                startActivity(i);
                finish();
            }
        }
        else if (requestID == 2) {

            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();

            Intent i = new Intent(NCRCUpdateProfile.this, NCRC_Intro.class);

            startActivity(i);
            finish();
        }

        else if (requestID == -10) {

            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();

            Intent i = new Intent(NCRCUpdateProfile.this, NCRC_Intro.class);

            startActivity(i);
            finish();
        }
        else if (requestID != 5) {

            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();

            Intent i = new Intent(NCRCUpdateProfile.this, NCRC_Intro.class);

            startActivity(i);
            finish();
        }

    }

    /**
     * The whole trimmed string must match: a local part of 1 to 256 letters, digits or the
     * characters + . _ % -, then an @, then a host label that starts with a letter or digit, then
     * one or more dot-separated labels. A host without any dot therefore fails.
     */
    public boolean isValidEmail(String target) {

        Pattern emailPattern = Pattern.compile(
                "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                        "\\@" +
                        "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                        "(" +
                        "\\." +
                        "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                        ")+"
        );
        Matcher matcher = emailPattern.matcher(target.trim());
        return matcher.matches();


    }
    /**
     * Looks only for the plain space character, so a tab or other whitespace passes this check.
     */
    public boolean containsSpaces(String pass) {

      if(pass.contains(" ")){
          return  true;
      }

        return  false;
    }
    /**
     * Uses the same request-ID and status scheme as onUpdate. Unlike onUpdate, every request ID
     * other than 1, 2 and -10 also returns to NCRC_Intro.
     */
    @Override
    public void onProfile(int requestID, int statusCode, NCRCUser user) {
        progressDialog.dismiss();
        if(requestID == 1){
            if (statusCode == 0) {
                this.user=user;

                emailField.setText(user.Email);
                firstNameField.setText(user.FirstName);
                fatherNameField.setText(user.FatherName);
                familyNameField.setText(user.FamilyName);
                userNameField.setText(user.UserName);
                mobileNumberField.setText(user.MobileNumber);
                // GenderID 3 selects male at position 0; any other value, including 4, selects
                // female at position 1.
                genderSpinner.setSelection(user.GenderID==3?0:1);
                // Sets the gender directly rather than waiting for the spinner listener, so a
                // later validation sees the loaded value.
                selectedGender=lookups.get(genderSpinner.getSelectedItemPosition());

            } else if (statusCode == 5) {
                // invalid token

                Toast.makeText(getApplicationContext(), getString(R.string.ncrc_invalid_token), Toast.LENGTH_LONG).show();
                NcrcRepository.getInstance(getApplicationContext()).clearUserData();
                Intent i = new Intent(NCRCUpdateProfile.this, MenuPathServices.class);

                startActivity(i);
                finish();
            }
        }
        else if (requestID == 2) {

            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();

            Intent i = new Intent(NCRCUpdateProfile.this, NCRC_Intro.class);

            startActivity(i);
            finish();
        }

        else if (requestID == -10) {

            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();

            Intent i = new Intent(NCRCUpdateProfile.this, NCRC_Intro.class);

            startActivity(i);
            finish();
        }
        else {
            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();

            Intent i = new Intent(NCRCUpdateProfile.this, NCRC_Intro.class);

            startActivity(i);
            finish();
        }

    }

    /**
     * Finishes and restarts with the same intent and no animation, so onCreate runs again,
     * reapplies the locale and reloads the profile.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);

        Logger.verbose(NCRCUpdateProfile.this.getClass(), "jordanianjudicialquery 2015 onConfigurationChanged");
        // Refresh the activity and show updated values
        final Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale is set before any layout is inflated so that the strings load in the chosen
        // language.
        AppUtils.setAppLocale(this);

        // The application object is the Controller, which supplies the network check and the
        // connection alert.
        controller = (Controller) getApplicationContext();

        user = NcrcRepository.getInstance(getApplicationContext()).loadUser();
        // Without a stored user no profile request is made, and the form stays empty.
        if (user != null) {

            if (progressDialog != null) {
                progressDialog = null;
            }
            progressDialog = new SpotsDialog(NCRCUpdateProfile.this, R.style.Custom);
            progressDialog.setMessage(getString(R.string.pleasewait));
            // The dialog cannot be cancelled during the load, so the empty form cannot be used
            // until onProfile dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The reply arrives in onProfile, which fills the fields that are bound further down
            // in this method.
            NcrcRepository.getInstance(getApplicationContext()).loadProfile(NCRCUpdateProfile.this, user.ID, user.Token, user.UserName);

        }
        // Reuses the registration layout; the steps below reveal the update button and hide the
        // sections that registration alone needs.
        setContentView(R.layout.activity_register_ncrc);

        genderSpinner = (Spinner) findViewById(R.id.spn_gender);

        userNameField = (EditText) findViewById(R.id.edt_user_name);
        passwordField = (EditText) findViewById(R.id.edt_password);
        confirmPasswordField = (EditText) findViewById(R.id.edt_confirm_pass);
        emailField = (EditText) findViewById(R.id.edt_email);
        mobileHintLayout = (LinearLayout) findViewById(R.id.lnr_hint_mobile_number);

        confirmEmailField = (EditText) findViewById(R.id.edt_confirm_email);
        firstNameField = (EditText) findViewById(R.id.edt_firstname);
        fatherNameField = (EditText)findViewById(R.id.edt_fathername);
        familyNameField = (EditText) findViewById(R.id.edt_familyname);
        mobileNumberField = (EditText) findViewById(R.id.edt_mobileNumber);

        emailContainer= (LinearLayout) findViewById(R.id.emailContainer);
        confirmEmailContainer= (LinearLayout) findViewById(R.id.lnr_confirm_emailContainer);
        genderContainer= (LinearLayout) findViewById(R.id.rel_gender_container);

        updateButton = (Button) findViewById(R.id.btn_update);
        // The layout is shared with registration, so the update button is made visible here.
        updateButton.setVisibility(View.VISIBLE);

        // The list order must match the positions used in onProfile: male at index 0, female at 1
        // and the hint last.
        lookups =new ArrayList<>();
        Lookup male = new Lookup();
        male.DisplayNameAr="ذكر";
        male.DisplayNameEn="Male";
        male.ID=3;
        lookups.add(male);
        Lookup female = new Lookup();
        female.DisplayNameAr="أنثى";
        female.DisplayNameEn="Female";
        female.ID=4;
        lookups.add(female);
        Lookup gender = new Lookup();
        gender.DisplayNameAr="الجنس";
        gender.DisplayNameEn="Gender";
        gender.ID=-1;
        lookups.add(gender);

        setupGenderSpinner(genderSpinner,lookups);

        // Password and confirm-password are hidden through their parent LinearLayouts, so the
        // layout must keep those fields wrapped in them.
        mobileHintLayout.setVisibility(View.GONE);
        ((LinearLayout)passwordField.getParent()).setVisibility(View.GONE);
        confirmEmailContainer.setVisibility(View.GONE);
        ((LinearLayout)confirmPasswordField.getParent()).setVisibility(View.GONE);
        // User name and mobile number can only be filled by onProfile.
        mobileNumberField.setEnabled(false);
        userNameField.setEnabled(false);
        // Each watcher resets its field to the default border once the text changes, which undoes
        // the red border from validation.
        userNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {


                userNameField.setBackgroundResource(R.drawable.round_edittext_default);

            }
        });

        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                emailContainer.setBackgroundResource(R.drawable.round_edittext_default);
            }
        });

        firstNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                firstNameField.setBackgroundResource(R.drawable.round_edittext_default);
            }
        });

        fatherNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                fatherNameField.setBackgroundResource(R.drawable.round_edittext_default);
            }
        });


        familyNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                familyNameField.setBackgroundResource(R.drawable.round_edittext_default);
            }
        });


        // The order of checks is required fields, then spaces in the user name, then the email
        // format, then the network. Only when all of them pass is a request sent.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view
            ) {

                hideKeyboard(NCRCUpdateProfile.this);

                if (validateFields()) {
                    // Only the user name is checked for spaces, and only after validateFields has
                    // confirmed it is not empty.
                    if(containsSpaces(userNameField.getText().toString())){
                        userNameField.setBackgroundResource(R.drawable.required_red_border);
                        userNameField.requestFocus();
                        Toast.makeText(getApplicationContext(), getString(R.string.ncrc_user_name_without_spaces), Toast.LENGTH_LONG).show();
                    } else if (!isValidEmail( emailField.getText().toString())) {
                        emailContainer.setBackgroundResource(R.drawable.required_red_border);
                        emailField.requestFocus();
                        Toast.makeText(getApplicationContext(), getString(R.string.ncrc_reg_email_error), Toast.LENGTH_LONG).show();
                    }
                    else if (controller.isNetworkConnected()) {

                        if (progressDialog != null) {
                            progressDialog = null;
                        }
                        progressDialog = new SpotsDialog(NCRCUpdateProfile.this, R.style.Custom);
                        progressDialog.setMessage(getString(R.string.pleasewait));
                        // Unlike the load dialog, this one can be cancelled, but onUpdate still
                        // calls dismiss when the reply arrives.
                        progressDialog.setCancelable(true);
                        progressDialog.show();

                        // Copies the form into the loaded user, so fields that the form does not
                        // show, such as ID and Token, keep their loaded values.
                        user.FirstName = firstNameField.getText().toString();
                        user.GenderID = selectedGender.ID;
                        user.Email = emailField.getText().toString();
                        user.UserName=userNameField.getText().toString();
                        user.FatherName=fatherNameField.getText().toString();
                        user.Password=passwordField.getText().toString();
                        user.FamilyName=familyNameField.getText().toString();
                        user.FamilyName=familyNameField.getText().toString();
                        user.FamilyName=familyNameField.getText().toString();
                        // The result arrives in onUpdate.
                        NcrcRepository.getInstance(getApplicationContext()).updateProfile(NCRCUpdateProfile.this, user);

                    } else {
                        showInternetError();
                    }

                } else {
                    // Shown when validateFields fails; the red borders mark which fields are
                    // missing.
                    Toast.makeText(getApplicationContext(), getString(R.string.emptyfields), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Email receives the initial focus because user name and mobile number are disabled.
        emailField.requestFocus();
        emailField.setFocusableInTouchMode(true);
        emailField.setFocusable(true);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Reapplies the app locale when state is saved, as onCreate does.
        AppUtils.setAppLocale(this);
    }
}
