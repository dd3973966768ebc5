/*
 * Signs a user in to the NCRC service. onCreate applies the app locale, may show a notification
 * popup named by the launching intent, and wires the fields. The login button, or the editor
 * action on the password field, validates the fields, shows a progress dialog and calls
 * NcrcRepository.login with the Base64-encoded password. The result returns to onLogin, which
 * opens NCRC_Intro on success or shows a toast for the reason code. Touches outside the focused
 * text field hide the keyboard, and a configuration change restarts the activity.
 */
package com.galrenor.moj.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.NCRCUser;

import app.experts.api.NcrcRepository;
import app.model.AppRecord;
import app.util.AppUtils;
import app.util.Logger;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Handles its own editor actions and login callback, so both lead back into this instance.
 */
public class NCRCLogin extends AppCompatActivity implements TextView.OnEditorActionListener,NcrcRepository.LoginCallback {
    /**
     * Shown by the login click and dismissed in onLogin.
     */
    private AlertDialog progressDialog;
    EditText usernameField;
    EditText passwordField;
    Button loginButton;
    TextView forgotPasswordLink;
    Controller controller;
    /**
     * Trims before checking, so whitespace alone counts as empty. Both fields are checked, and
     * when both are empty the password field ends up with focus because it requests focus last.
     */
    private boolean validateFields(){
        Boolean valid = Boolean.valueOf(true);
        if (usernameField.getText().toString().trim().equals("")){
            usernameField.setBackgroundResource(R.drawable.required_red_border);
            valid = Boolean.valueOf(false);
            usernameField.requestFocus();
        }
        if (passwordField.getText().toString().trim().equals("")){
            passwordField.setBackgroundResource(R.drawable.required_red_border);
            valid = Boolean.valueOf(false);
            passwordField.requestFocus();
        }
        return valid;
    }
    /**
     * Static so that dispatchTouchEvent and the login click can pass this activity in; a null
     * activity or window does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null){
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }
    private void showConnectionError() {
        // Checks the network again: a disconnected device gets the controller's alert, and a
        // connected one gets a plain toast.
        if (!controller.isNetworkConnected()) {
            controller.showConnectionAlert(this, getString(R.string.internetconnectionerror),
                    getString(R.string.sure), false);
        }
        else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.internt_connection_error), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Looks up notifications whose ID equals the given id and, when at least one exists, shows the
     * first, with its value as the title and its label as the message. With no match the dialog is
     * built but never shown.
     */
    public void showNotificationPopup(final int notificationID) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ncrc_popup);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // Full width and wrapped height make the popup span the screen horizontally.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        Hashtable<String, Object> criteria = new Hashtable<>();
        criteria.put("ID",String.valueOf(notificationID));
        ArrayList<AppRecord> notifications =   NcrcRepository.getInstance(this).loadNotifications(criteria);

        if ((notifications!=null) && (notifications.size() > 0) ){
            ImageView cancel = (ImageView)dialog.findViewById(R.id.close);
            TextView notificationText = (TextView)dialog.findViewById(R.id.txt_popup_message);
            TextView notificationTitle = (TextView)dialog.findViewById(R.id.txt_title);
            notificationTitle.setText(notifications.get(0).value);
            notificationText.setText(notifications.get(0).label);
            Button btnAgree = (Button)dialog.findViewById(R.id.btn_dailog_agree);
            // The close icon is hidden, so the agree button is the visible way to dismiss the
            // popup.
            cancel.setVisibility(View.GONE);
            btnAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // A transparent window background lets the layout's own shape show without the default
            // dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }

    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();
        if (view != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && view instanceof EditText && !view.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            view.getLocationOnScreen(scrcoords);
            // Converts the raw screen position into the field's parent coordinates. Example: a
            // field at screen x 100 with left 20 and right 220, touched at raw x 350, gives
            // 350+20-100 = 270, past 220, so the keyboard hides.
            float x = ev.getRawX() + view.getLeft() - scrcoords[0];
            float y = ev.getRawY() + view.getTop() - scrcoords[1];
            if (x < view.getLeft() || x > view.getRight() || y < view.getTop() || y > view.getBottom())
            {
                hideKeyboard(NCRCLogin.this);
            }
        }
        return super.dispatchTouchEvent( ev );
    }
    @Override
    public void onLogin(int status, int reason, NCRCUser user) {
        progressDialog.dismiss();
        if (status == 1){
            switch (reason) {
                // Reason 0 is success: it opens the intro screen, closes the controller's first
                // activity and then finishes, so back does not return to login. Errors while
                // finishing the first activity are ignored.
                case 0:
                    Intent mainApp = new Intent(NCRCLogin.this,NCRC_Intro.class);
                    startActivity(mainApp);
                    try {
                        controller.firstActivity.finish();
                    }catch (Exception e ){}
                    finish();
                    break;
                // Reasons 15 and 10 both show the invalid-login toast, 25 shows the inactive-user
                // toast, and any other reason shows nothing.
                case 15:
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.ncrc_invalid_login), Toast.LENGTH_LONG).show();
                    break;
                case 25:
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.ncrc_login_inactive_user), Toast.LENGTH_LONG).show();
                    break;
                case 10:
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.ncrc_invalid_login), Toast.LENGTH_LONG).show();
                    break;
            }
        }
        else if (status == 2){
            Toast.makeText(getApplicationContext(),
                    getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
        }
        else if (status == -10){
            Toast.makeText(getApplicationContext(),
                    getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(getApplicationContext(),
                    getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.verbose(getClass(), "jordanianjudicialquery 2015 onConfigurationChanged");
        Intent actIntent = getIntent();
        actIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(actIntent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever it sets is in place when the layout inflates.
        AppUtils.setAppLocale(this);
        setContentView(R.layout.activity_login_ncrc);
        Bundle extras = getIntent().getExtras();
        if( extras != null ) {
            // A missing notificationID reads as 0, which means no popup.
            int notificationID = extras.getInt("notificationID");
            if (notificationID != 0 ){
                showNotificationPopup(notificationID);
            }
            extras.clear();
        }
        // The application context is cast to Controller, so the app's Application class must be
        // Controller.
        controller = (Controller)getApplicationContext();
        usernameField = (EditText)findViewById(R.id.edt_user_name);
        passwordField = (EditText)findViewById(R.id.edt_password);
        loginButton = (Button)findViewById(R.id.btn_enter);
        forgotPasswordLink = (TextView)findViewById(R.id.forgot);
        // Opens the password recovery page in a browser through an ACTION_VIEW intent.
        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://portal.example/customerforgotpassword.jspx"));
                startActivity(browserIntent);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(NCRCLogin.this);
                if (validateFields()){
                    if (controller.isNetworkConnected()){
                        if (progressDialog != null){
                            progressDialog = null;
                        }
                        // Each attempt gets a fresh, non-cancelable dialog, which onLogin
                        // dismisses.
                        progressDialog = new SpotsDialog(NCRCLogin.this, R.style.Custom);
                        progressDialog.setMessage(getString(R.string.pleasewait));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        String encrypedPassword ="";
                        try {
                            // The password's UTF-8 bytes are Base64-encoded; if that throws, an
                            // empty string is sent.
                            byte[] data = passwordField.getText().toString().getBytes("UTF-8");
                            encrypedPassword = Base64.encodeToString(data, Base64.DEFAULT);
                        }catch (Exception ex){}
                        // The username is sent as typed, because validateFields trims only for its
                        // emptiness check.
                        NcrcRepository.getInstance(getApplicationContext()).login(NCRCLogin.this,usernameField.getText().toString(),encrypedPassword);
                    }else{
                        showConnectionError();
                    }
                }else{
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.emptyfields), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Any edit clears the red border that validateFields may have set.
        usernameField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                usernameField.setBackgroundResource(R.drawable.round_edittext_default);
            }
        });
        // Any edit clears the red border that validateFields may have set.
        passwordField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                passwordField.setBackgroundResource(R.drawable.round_edittext_default);
            }
        });
        // Keyboard actions on the password field are handled by onEditorAction.
        passwordField.setOnEditorActionListener(this);
        usernameField.requestFocus();
        usernameField.setFocusable(true);
        usernameField.setFocusableInTouchMode(true);
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Action id 6 clicks the login button, reusing its validation and request path; other
        // actions return false and fall through to default handling.
        if (actionId == 6) {
            loginButton.performClick();
            return true;
        }
        return false;
    }
    @Override
    protected void onSaveInstanceState(Bundle outState){
        // Reapplies the app locale while the instance state is saved.
        super.onSaveInstanceState(outState);
        AppUtils.setAppLocale(this);
    }
}
