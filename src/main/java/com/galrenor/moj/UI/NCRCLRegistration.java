/*
 * Runs a registration form: the fields are checked locally, the mobile number is rewritten into a
 * full 00962 or 00-prefixed form, and the user confirms the number in a dialog before the account
 * goes to NcrcRepository. A click on the register button runs validateInputs and then the stricter
 * checks. Confirming the number calls registerUser, and the repository answers through
 * onRegistered. On success that opens the code dialog, whose verifyPin call is answered by
 * onVerify, which moves on to NCRCOption. State passes between these steps in fields: the spinner
 * listener sets selectedGender, the click handler sets mobileNumber, and onRegistered sets
 * verificationId for the later verifyPin call.
 */
package com.galrenor.moj.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import app.model.AppRecord;
import app.util.Logger;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own repository callback, so onRegistered and onVerify arrive on this instance and
 * can use its fields and dialogs directly.
 */
public class NCRCLRegistration extends AppCompatActivity implements NcrcRepository.RegisterCallback, NcrcRepository.PinCallback {
    Controller controller;
    /**
     * Created only inside the mobile-confirmation "yes" handler. onRegistered dismisses it, so
     * registration must always start from that handler.
     */
    private AlertDialog progressDialog;
    Spinner genderSpinner;
    /**
     * The three name fields are sent to the server but are not required by validateInputs; only
     * their red border is cleared as the user types.
     */
    EditText userNameInput, passwordInput, confirmPasswordInput, emailInput, confirmEmailInput, mobileInput, familyNameInput, firstNameInput, fatherNameInput;

    /**
     * Filled in onCreate with two real choices and a hint entry that must stay last, because the
     * spinner adapter hides its last item.
     */
    ArrayList<Lookup> genders;

    /**
     * Set by the spinner listener from the same list index the adapter shows. It stays null until
     * a selection event fires, and validateInputs rejects both null and the hint's ID of -1.
     */
    Lookup selectedGender;
    LinearLayout emailContainer;
    LinearLayout confirmEmailContainer;
    ImageView registerButton;
    LinearLayout genderContainer;
    /**
     * Holds the normalized number built in the register click handler. The "yes" handler reads
     * this field, not the raw input text, when it fills the user record.
     */
    String mobileNumber;

    Dialog mobileVerificationDialog;
    /**
     * Stored by onRegistered and sent back with the entered code in verifyPin, so the code dialog
     * only works after a successful registration reply.
     */
    int verificationId;

    EditText verificationCodeInput;

    /**
     * Checks every required field rather than stopping at the first empty one, so each empty field
     * gets a red border. Whitespace-only text counts as empty because of trim. Later fields call
     * requestFocus after earlier ones, so focus ends on the last failing field in this order: user
     * name, password, confirmation, email, email confirmation, mobile, gender.
     */
    private boolean validateInputs() {
        boolean isValidate = true;

        if (userNameInput.getText().toString().trim().equals("")) {
            userNameInput.requestFocus();
            userNameInput.setBackgroundResource(R.drawable.required_red_border);
            isValidate = false;
        }

        if (passwordInput.getText().toString().trim().equals("")) {
            passwordInput.setBackgroundResource(R.drawable.required_red_border);
            passwordInput.requestFocus();
            isValidate = false;
        }


        if (confirmPasswordInput.getText().toString().trim().equals("")) {
            confirmPasswordInput.setBackgroundResource(R.drawable.required_red_border);
            confirmPasswordInput.requestFocus();
            isValidate = false;
        }

        // The email fields mark their surrounding containers instead of the EditText. Their text
        // watchers reset those same containers.
        if (emailInput.getText().toString().trim().equals("")) {
            emailContainer.setBackgroundResource(R.drawable.required_red_border);
            emailInput.requestFocus();
            isValidate = false;
        }


        if (confirmEmailInput.getText().toString().trim().equals("")) {
            confirmEmailContainer.setBackgroundResource(R.drawable.required_red_border);
            confirmEmailInput.requestFocus();
            isValidate = false;
        }


        if (mobileInput.getText().toString().trim().equals("")) {
            mobileInput.setBackgroundResource(R.drawable.required_red_border);
            mobileInput.requestFocus();
            isValidate = false;
        }


        // ID -1 belongs to the hint entry built in onCreate, so leaving the spinner on its hint
        // fails this check.
        if (selectedGender == null || selectedGender.ID == -1) {
            genderContainer.setBackgroundResource(R.drawable.required_red_border);
            genderSpinner.requestFocus();
            isValidate = false;
        }


        return isValidate;

    }

    /**
     * Uses the decor view's window token, so the keyboard closes whichever field in the window has
     * focus.
     */
    public static void hideKeyboard(Activity activity) {
        if(activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null){
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * With no network this shows the controller's connection alert; otherwise it falls back to a
     * generic connection-error toast.
     */
    private void showConnectionError(){
        if(!controller.isNetworkConnected()){
            controller.showConnectionAlert(this, getString(R.string.internetconnectionerror), getString(R.string.sure), false);

        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.internt_connection_error), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Static, so a later instance can see a dialog an earlier one opened. onDestroy uses the owner
     * set below to dismiss only the dialog this instance created.
     */
    public static Dialog verificationCodeDialog;

    private void showVerificationCodeDialog() {

        // Builds a new dialog on every call, replacing the static reference.
        verificationCodeDialog = new Dialog(this);
        // The owner is what onDestroy compares against this activity before it dismisses and
        // clears the dialog.
        verificationCodeDialog.setOwnerActivity(this);
        verificationCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        verificationCodeDialog.setContentView(R.layout.popup_verified_code);

        // Copies the window's current attributes and changes only the width and height, so the
        // popup spans the screen width while keeping its other settings.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(verificationCodeDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        verificationCodeDialog.getWindow().setAttributes(lp);

        verificationCodeInput = verificationCodeDialog.findViewById(R.id.code);
        TextView timerInput = verificationCodeDialog.findViewById(R.id.countertv);
        // The countdown text in this layout is hidden, so no resend timer is shown.
        timerInput.setVisibility(View.GONE);
        ImageView closeDIalog = verificationCodeDialog.findViewById(R.id.close);

        Button verifyCode = verificationCodeDialog.findViewById(R.id.send);
        verifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check uses trimmed text, but the untrimmed text is what verifyPin
                // receives.
                if(!verificationCodeInput.getText().toString().trim().equals("")) {


                    NcrcRepository ncrcRepository = NcrcRepository.getInstance(getApplicationContext());
                    // Sends the stored verificationId with the code. The result comes back
                    // asynchronously through onVerify on this activity.
                    ncrcRepository.verifyPin(NCRCLRegistration.this, verificationId, verificationCodeInput.getText().toString());

                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.enterVerificationCode), Toast.LENGTH_LONG).show();
                }
            }
        });

        closeDIalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reaches the dialog through the static field. onDestroy later dismisses it again
                // only if this activity still owns it.
                NCRCLRegistration.verificationCodeDialog.dismiss();
            }
        });


        // The transparent window background lets the layout's own shape and margins show instead
        // of the default dialog frame.
        verificationCodeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        verificationCodeDialog.show();
    }

    /**
     * Asks the user to confirm the number before any network call. The number shown is the raw
     * input text passed in by the click handler, while the request uses the normalized
     * mobileNumber field.
     */
    private void showMobileVerificationDialog(String mobileNumber){

        mobileVerificationDialog = new Dialog(this);
        mobileVerificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mobileVerificationDialog.setContentView(R.layout.popup_verified_mobile);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(mobileVerificationDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mobileVerificationDialog.getWindow().setAttributes(lp);

        ImageView closeDIalog = mobileVerificationDialog.findViewById(R.id.close);
        Button yes = mobileVerificationDialog.findViewById(R.id.yes);
        Button no = mobileVerificationDialog.findViewById(R.id.no);
        EditText mobile = mobileVerificationDialog.findViewById(R.id.mobile);
        // Example: input "0791234567" is shown as typed, while the request carries
        // "00962791234567".
        mobile.setText(mobileNumber);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobileVerificationDialog.dismiss();

                // The password is sent as Base64 of its UTF-8 bytes. If encoding throws, the empty
                // string stays and is sent as the password.
                String encodedPassword = "";
                try {
                    encodedPassword = Base64.encodeToString(passwordInput.getText().toString().getBytes("UTF-8"), Base64.DEFAULT);
                } catch(Exception e) {

                }

                // A fresh progress dialog is created for each attempt. setCancelable(true) lets
                // the user close it before onRegistered arrives.
                progressDialog = new SpotsDialog(NCRCLRegistration.this, com.galrenor.moj.R.style.Custom);
                progressDialog.setMessage(NCRCLRegistration.this.getString(com.galrenor.moj.R.string.pleasewait));
                progressDialog.setCancelable(true);
                progressDialog.show();



                NCRCUser user = new NCRCUser();
                user.FirstName = firstNameInput.getText().toString();
                // selectedGender is non-null here because validateInputs had to pass before this
                // dialog could be shown. Its ID is 3 or 4 from onCreate.
                user.GenderID = selectedGender.ID;
                user.Email = emailInput.getText().toString();
                user.MobileNumber = NCRCLRegistration.this.mobileNumber;
                user.UserName = userNameInput.getText().toString();
                user.FatherName = fatherNameInput.getText().toString();
                user.FamilyName = familyNameInput.getText().toString();
                user.Password = encodedPassword;
                user.FamilyName = familyNameInput.getText().toString();
                user.FamilyName = familyNameInput.getText().toString();

                NcrcRepository ncrcRepository = NcrcRepository.getInstance(getApplicationContext());
                // Registration runs through the repository singleton. The outcome arrives in
                // onRegistered, which dismisses progressDialog and decides whether to ask for the
                // code.
                ncrcRepository.registerUser(NCRCLRegistration.this, user);



            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mobileVerificationDialog.dismiss();
            }
        });


        closeDIalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mobileVerificationDialog.dismiss();
            }
        });



        mobileVerificationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mobileVerificationDialog.show();
    }

    /**
     * The adapter hides its last element: getCount reports one fewer item than it holds. Selecting
     * index getCount therefore points at the hidden hint, so the closed spinner shows the hint
     * while the dropdown lists only real choices. For the three-item list from onCreate, getCount
     * returns 2, the dropdown shows indices 0 and 1, and setSelection(2) shows "Gender".
     */
    private void setupGenderSpinner(Spinner spinner, ArrayList<Lookup> genders) {
        ArrayAdapter<Lookup> dataAdapter = new ArrayAdapter<Lookup>(this, android.R.layout.simple_spinner_dropdown_item) {
            @Override
            public int getCount() {
                return super.getCount() - 1; // you dont display last item. It is used as hint.
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                // Only the hidden hint position reaches this branch. Its label is moved into the
                // hint so it is drawn in hint style rather than as a chosen value.
                if (position == getCount()) {
                    ((TextView) v.findViewById(android.R.id.text1)).setText("");
                    ((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(getCount()).toString()); //"Hint to be displayed"
                }

                return v;
            }
        };

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Items keep the order of the list, so an adapter position maps straight to the same index
        // in the genders field.
        dataAdapter.addAll(genders);

        spinner.setAdapter(dataAdapter);
        spinner.setSelection(dataAdapter.getCount());

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // Reads from the activity's genders field, not the parameter, so the method relies
                // on both being the same list, as in onCreate.
                selectedGender = NCRCLRegistration.this.genders.get(i);
                // Any selection event clears the red border, including one for the hint, even
                // though validateInputs will still reject the hint.
                genderContainer.setBackgroundResource(R.drawable.required_gray_border);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


    }

    public boolean isValidEmail(String strEmail) {
        Pattern pattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
        Matcher matcher = pattern.matcher(strEmail.trim());
        return matcher.matches();
    }

    /**
     * Checks for the space character only, and on the untrimmed text, so a trailing space in the
     * user name is rejected. Tabs are not checked.
     */
    public boolean containsSpace(String password) {
        return password.contains(" ");
    }

    /**
     * Loads notification records by ID in a direct call to the repository and shows the first
     * record: its value as the title and its label as the message. With a null or empty result the
     * dialog is built but never shown.
     */
    public void showNotificationPopup(int notificationID){
        Dialog viewDetailsDialog = new Dialog(this);
        viewDetailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        viewDetailsDialog.setContentView(R.layout.ncrc_popup);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(viewDetailsDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        viewDetailsDialog.getWindow().setAttributes(lp);


        Hashtable<String, Object> params = new Hashtable<>();
        params.put("ID", String.valueOf(notificationID));

        NcrcRepository ncrcRepository = NcrcRepository.getInstance(this);
        ArrayList<AppRecord> notifications = ncrcRepository.loadNotifications(params);
        if(notifications != null && notifications.size() > 0){
            ImageView closeDIalog = viewDetailsDialog.findViewById(R.id.close);
            TextView message = viewDetailsDialog.findViewById(R.id.txt_popup_message);
            TextView title = viewDetailsDialog.findViewById(R.id.txt_title);
            title.setText(notifications.get(0).value);
            message.setText(notifications.get(0).label);

            Button ok = viewDetailsDialog.findViewById(R.id.btn_dailog_agree);
            // The close icon is hidden, so the OK button is the visible way to dismiss this popup.
            closeDIalog.setVisibility(View.GONE);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    viewDetailsDialog.dismiss();
                }
            });


            closeDIalog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    viewDetailsDialog.dismiss();
                }
            });


            viewDetailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            viewDetailsDialog.show();
        }
    }

    /**
     * validate == 1 means the request was handled: the verification ID is stored, then success 0
     * opens the code dialog and success 20 reports an existing account. Any other success value
     * under validate 1 dismisses the progress dialog and shows nothing. Every other validate value
     * shows the general failure toast.
     */
    @Override
    public void onRegistered(int validate, int success, int verificationId) {
        // Assumes progressDialog was created by the "yes" handler before registerUser was called.
        progressDialog.dismiss();

        if(validate == 1) {
            this.verificationId = verificationId;

            if(success == 0) {
                showVerificationCodeDialog();
            } else if(success == 20) {
                Toast.makeText(getApplicationContext(), getString(R.string.ncrc_reg_fail_already_exists), Toast.LENGTH_LONG).show();
            }
        } else if(validate == 2){
            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
        } else if(validate == -10){
            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only validated == 1 with success == 0 counts as verified. Any other success value under
     * validated 1 means the code was wrong, and other validated values show the general failure
     * toast.
     */
    @Override
    public void onVerify(int validated, int success) {
        if(validated == 1){
            if(success == 0){

                try {
                    // Closes the activity the controller records as firstActivity, so that screen
                    // is not left in the back stack. Any exception from this call is ignored, so
                    // navigation still goes ahead.
                    controller.firstActivity.finish();
                } catch(Exception e){

                }

                Intent i = new Intent(this, NCRCOption.class);
                startActivity(i);
                // The code dialog is not dismissed here. onDestroy dismisses it because this
                // activity owns it.
                finish();

            } else {

                Toast.makeText(getApplicationContext(), getString(R.string.VerificationCodeIsNotCorrect), Toast.LENGTH_LONG).show();
            }
        } else if(validated == 2){
            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
        } else if(validated == -10){
            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rather than adjusting the layout, this restarts the screen with its own intent and no
     * transition animation. The new instance rebuilds the form from onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        Logger.verbose(getClass(), "jordanianjudicialquery 2015 onConfigurationChanged");

        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();

        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object is expected to be a Controller. It supplies the network check,
        // the connection alert and the firstActivity used in onVerify.
        controller = (Controller) getApplicationContext();
        // The locale is set before setContentView so that the layout and strings load in the
        // chosen language.
        app.util.AppUtils.setAppLocale(this);


        setContentView(R.layout.activity_register_ncrc);
        genderSpinner = findViewById(R.id.spn_gender);
        userNameInput = findViewById(R.id.edt_user_name);
        passwordInput = findViewById(R.id.edt_password);
        confirmPasswordInput = findViewById(R.id.edt_confirm_pass);
        emailInput = findViewById(R.id.edt_email);
        confirmEmailInput = findViewById(R.id.edt_confirm_email);
        firstNameInput = findViewById(R.id.edt_firstname);
        fatherNameInput = findViewById(R.id.edt_fathername);
        familyNameInput = findViewById(R.id.edt_familyname);
        mobileInput = findViewById(R.id.edt_mobileNumber);
        emailContainer = findViewById(R.id.emailContainer);
        confirmEmailContainer = findViewById(R.id.lnr_confirm_emailContainer);
        genderContainer = findViewById(R.id.rel_gender_container);
        registerButton = findViewById(R.id.register);
        registerButton.setVisibility(View.VISIBLE);


        genders = new ArrayList<>();

        // IDs 3 and 4 are the values sent as GenderID.
        Lookup male = new Lookup();
        male.DisplayNameAr = "ذكر";
        male.DisplayNameEn = "Male";
        male.ID = 3;
        genders.add(male);

        Lookup female = new Lookup();
        female.DisplayNameAr = "أنثى";
        female.DisplayNameEn = "Female";
        female.ID = 4;
        genders.add(female);

        // The hint has to be added last, with ID -1, because the adapter hides the last item and
        // validateInputs treats -1 as no selection.
        Lookup hint = new Lookup();
        hint.DisplayNameAr = "الجنس";
        hint.DisplayNameEn = "Gender";
        hint.ID = -1;
        genders.add(hint);

        setupGenderSpinner(genderSpinner, genders);

        // Each of the following watchers only resets its field's border to the default once the
        // user edits it, undoing the red border set by validation.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                passwordInput.setBackgroundResource(R.drawable.round_edittext_default);
            }
        });

        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                confirmPasswordInput.setBackgroundResource(R.drawable.round_edittext_default);
            }
        });

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                emailContainer.setBackgroundResource(R.drawable.round_edittext_default);
            }
        });

        confirmEmailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                confirmEmailContainer.setBackgroundResource(R.drawable.round_edittext_default);
            }
        });

        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mobileInput.setBackgroundResource(R.drawable.round_edittext_default);
            }
        });

        firstNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                firstNameInput.setBackgroundResource(R.drawable.round_edittext_default);
            }
        });

        fatherNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                fatherNameInput.setBackgroundResource(R.drawable.round_edittext_default);
            }
        });

        familyNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                familyNameInput.setBackgroundResource(R.drawable.round_edittext_default);
            }
        });

        userNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                userNameInput.setBackgroundResource(R.drawable.round_edittext_default);
            }
        });

        userNameInput.requestFocus();
        userNameInput.setFocusable(true);
        userNameInput.setFocusableInTouchMode(true);


        // Runs the checks in a fixed order and returns at the first failure with a specific toast:
        // required fields, no spaces in the user name, password length, password match, email
        // format, email match, mobile length, mobile prefix, and mobile normalization. Only when
        // all of them pass and the network is up does it open the confirmation dialog.
        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideKeyboard(NCRCLRegistration.this);

                if (validateInputs()) {

                    if (containsSpace(userNameInput.getText().toString())) {
                        userNameInput.setBackgroundResource(R.drawable.required_red_border);
                        userNameInput.requestFocus();
                        Toast.makeText(getApplicationContext(), getString(R.string.ncrc_user_name_without_spaces), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Counts the raw length, spaces included, so "12345 " passes with six
                    // characters.
                    if (passwordInput.getText().toString().length() < 6) {
                        passwordInput.setBackgroundResource(R.drawable.required_red_border);
                        passwordInput.requestFocus();
                        Toast.makeText(getApplicationContext(), getString(R.string.ncrc_reg_password_lenght_error), Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (!passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                        confirmPasswordInput.setBackgroundResource(R.drawable.required_red_border);
                        confirmPasswordInput.requestFocus();
                        Toast.makeText(getApplicationContext(), getString(R.string.ncrc_reg_password_mismatch), Toast.LENGTH_LONG).show();
                        return;
                    }


                    if(!isValidEmail(emailInput.getText().toString())) {
                        emailContainer.setBackgroundResource(R.drawable.required_red_border);
                        emailInput.requestFocus();
                        Toast.makeText(getApplicationContext(), getString(R.string.ncrc_reg_email_error), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Compares the untrimmed texts exactly, so the same address with an extra
                    // trailing space in one field counts as a mismatch.
                    if (!emailInput.getText().toString().equals(confirmEmailInput.getText().toString())) {
                        confirmEmailContainer.setBackgroundResource(R.drawable.required_red_border);
                        confirmEmailInput.requestFocus();
                        Toast.makeText(getApplicationContext(), getString(R.string.ncrc_reg_email_mismatch), Toast.LENGTH_LONG).show();
                        return;
                    }


                    mobileNumber = mobileInput.getText().toString().trim();

                    // The length limits 9 and 17 are inclusive. A length of at least 9 also
                    // guarantees that the substring(0, 5) and substring(0, 7) calls below stay in
                    // range.
                    if (mobileNumber.length() < 9 || mobileNumber.length() > 17) {
                        mobileInput.setBackgroundResource(R.drawable.required_red_border);
                        mobileInput.requestFocus();
                        Toast.makeText(getApplicationContext(), getString(R.string.mobilenumer7digites), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Accepts only numbers starting with "00", "07", "77", "78" or "79". For
                    // example, "0691234567" is rejected here before normalization.
                    if (!mobileNumber.substring(0, 2).equals("00") && !mobileNumber.substring(0, 2).equals("07") && !mobileNumber.substring(0, 2).equals("77")
                            && !mobileNumber.substring(0, 2).equals("78") && !mobileNumber.substring(0, 2).equals("79")) {

                        mobileInput.setBackgroundResource(R.drawable.required_red_border);
                        mobileInput.requestFocus();
                        Toast.makeText(getApplicationContext(), getString(R.string.mobilenumer7digites), Toast.LENGTH_LONG).show();
                        return;

                    }

                    // Normalizes to the 00962 form. "791234567" (9 digits) becomes
                    // "00962791234567", and "0791234567" (10 digits) drops its first 0 and becomes
                    // the same value. Other "00" numbers of length 11 or more are kept as entered,
                    // and "00962" numbers must start with 0096277, 0096278 or 0096279 and be 14
                    // long. Anything else, such as "07912345678" with 11 digits, reaches the else
                    // branch and is rejected.
                    if ((mobileNumber.substring(0, 2).equals("77") || mobileNumber.substring(0, 2).equals("78") || mobileNumber.substring(0, 2).equals("79")) && mobileNumber.length() == 9) {
                        mobileNumber = "00962" + mobileNumber; //The number doesn't start at the 0 but it 9
                    } else if (mobileNumber.substring(0, 2).equals("07") && mobileNumber.length() == 10) {
                        mobileNumber = "00962" + mobileNumber.replaceFirst("0", "");

                    } else if (mobileNumber.substring(0, 2).equals("00") && mobileNumber.length() >= 11 && !mobileNumber.substring(0, 5).equals("00962")) {
                        // international number, kept as entered
                    } else if (mobileNumber.substring(0, 5).equals("00962") && (mobileNumber.substring(0, 7).equals("0096278") || mobileNumber.substring(0, 7).equals("0096279")
                            || mobileNumber.substring(0, 7).equals("0096277")) && mobileNumber.length() == 14) {
                        // already in full local format
                    } else {
                        mobileInput.setBackgroundResource(R.drawable.required_red_border);
                        mobileInput.requestFocus();
                        Toast.makeText(getApplicationContext(), getString(R.string.mobilenumer7digites), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Clearing progressDialog here means onRegistered can only dismiss the dialog
                    // created by the coming "yes" handler.
                    if(controller.isNetworkConnected()) {
                        if (progressDialog != null)
                            progressDialog = null;

                        // Shows the raw input for confirmation. The normalized value has already
                        // been stored in mobileNumber for the request.
                        showMobileVerificationDialog(mobileInput.getText().toString());

                    } else {
                        showConnectionError();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.emptyfields), Toast.LENGTH_LONG).show();
                }

            }


        });

        // An integer extra "notificationID" opens that notification's popup over the form. A
        // missing key reads as 0, which shows nothing.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            int notificationID = bundle.getInt("notificationID");
            if(notificationID != 0){
                showNotificationPopup(notificationID);
            }

            bundle.clear();
        }

    }

    @Override
    protected void onDestroy() {
        // Because the dialog field is static, the owner check stops this instance from dismissing
        // a dialog another instance created. Clearing the field releases the reference to this
        // activity.
        if (verificationCodeDialog != null && verificationCodeDialog.getOwnerActivity() == this) {
            verificationCodeDialog.dismiss();
            verificationCodeDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Re-applies the app locale after the state is saved, using the same helper as onCreate.
        app.util.AppUtils.setAppLocale(this);
    }
}
