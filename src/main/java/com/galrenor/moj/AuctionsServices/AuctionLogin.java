/*
 * Takes a username and password, checks that neither is blank, and sends them to the controller's
 * cache login, which reports back through onLogin. On success it either opens the category list or
 * broadcasts refreshData so an open auction list reloads, then finishes. The OpenHome intent extra
 * picks between these. A result of 8 offers to open the auctions site in a custom tab, and other
 * failures show a toast. One non-cancelable loading dialog covers the request and is closed by the
 * callback or when the activity pauses, stops or is destroyed.
 */
package com.galrenor.moj.AuctionsServices;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.AuctionUser;

import app.experts.api.AuctionService;

import dmax.dialog.SpotsDialog;

public class AuctionLogin extends androidx.appcompat.app.AppCompatActivity implements AuctionService.LoginCallback {

    EditText usernameInput;
    EditText passwordInput;
    Button loginButton, registerButton;
    private Controller controller;
    private AlertDialog loadingDialog;
    /**
     * Defaults to true, so a caller that passes no OpenHome extra gets the category list after
     * login.
     */
    private boolean openHome = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auction_login);

        controller = Controller.getInstance();

        usernameInput = (EditText) findViewById(R.id.edt_user_name);
        passwordInput = (EditText) findViewById(R.id.edtPassword);
        loginButton = (Button) findViewById(R.id.btn_login);
        registerButton = (Button) findViewById(R.id.btn_register);
        if (getIntent() != null) {
            openHome = getIntent().getBooleanExtra("OpenHome", true);

        }
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateInputs())
                    attemptLogin();
            }
        });

        // Opens the auctions site in a browser custom tab with a fixed toolbar colour instead of a
        // screen inside the app.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(Color.parseColor("#20455B"));
                builder.build().launchUrl(view.getContext(), Uri.parse("https://auctions.example/"));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Both fields are checked on every call, so each blank one gets the red border. When both are
     * blank, focus ends on the password field because it is requested last. Whitespace-only text
     * counts as blank, but attemptLogin sends the text untrimmed.
     */
    private boolean validateInputs() {
        Boolean isValid = true;
        if (usernameInput.getText().toString().trim().equals("")) {
            usernameInput.setBackgroundResource(R.drawable.required_red_border);
            usernameInput.requestFocus();
            isValid = false;
        }

        if (passwordInput.getText().toString().trim().equals("")) {
            passwordInput.setBackgroundResource(R.drawable.required_red_border);
            passwordInput.requestFocus();
            isValid = false;
        }
        return isValid;
    }

    /**
     * When offline no dialog is shown and no request is made; showConnectionError explains
     * instead.
     */
    private void attemptLogin() {
        if ((controller).isNetworkConnected()) {

            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            showLoadingDialog();
            (controller).cache.login(AuctionLogin.this, usernameInput.getText().toString(), passwordInput.getText().toString());
        } else showConnectionError();
    }

    private void showConnectionError() {
        if (!(controller)
                .isNetworkConnected()) {
            (controller).showConnectionAlert(
                    this,
                    getString(R.string.internetconnectionerror)
                    ,
                    getString(R.string.sure)
                    , false);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.internt_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    private void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        loadingDialog = new SpotsDialog(AuctionLogin.this,
                R.style.Custom);
        loadingDialog.setMessage(getString(R.string.ncrc_pleasewait));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Result 1 means success, and 8 shows the dialog built from auction_expired_password. Result 2
     * shows the login-failed toast, and any other value shows the general error toast. The
     * activity finishes only on 1.
     */
    @Override
    public void onLogin(int result, AuctionUser auctionUser) {

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (result == 1) {
            if (openHome) {
                Intent i = new Intent(this, AuctionCategoryList.class);
                // If AuctionCategoryList is already in the task, the activities above it are
                // cleared rather than a second copy being stacked.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } else {
                // The action name matches the filter AuctionList registers, so an open list there
                // refetches at once.
                Intent intent = new Intent(Controller.getInstance()
                        .getPackageName() + ".refreshData");
                LocalBroadcastManager.getInstance(Controller.getInstance()
                        ).sendBroadcast(intent);
            }
            this.finish();
        } else if (result == 8) {
            // The positive button opens the same site as the register button; the negative button
            // only closes the dialog, and the user stays here.
            AlertDialog.Builder ald16 = new AlertDialog.Builder(this);
            ald16.setCancelable(false).setMessage(this.getString(R.string.auction_expired_password)).setIcon(R.drawable.icon).setPositiveButton(R.string.auction_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(Color.parseColor("#20455B"));
                    builder.build().launchUrl(AuctionLogin.this, Uri.parse("https://auctions.example/"));
                }
            }).setNegativeButton(R.string.auction_no, null).show();
        } else if (result == 2) {

            Toast.makeText(getApplicationContext(), getString(R.string.auction_login_failed), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
        }
    }
}
