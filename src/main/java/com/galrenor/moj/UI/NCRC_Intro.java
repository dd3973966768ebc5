/*
 * Entry screen for the certificate service. Two buttons open the request and enquiry screens when
 * the network is up, and a settings icon opens a popup that leads to profile editing or to the
 * account screen. On Android versions above API 25, the activity's context is wrapped with the
 * stored language, and a configuration change reapplies the saved locale and recreates the screen.
 * When the activity starts with a notificationID extra, it shows that stored notification in a
 * dialog and then deletes it from the repository.
 */
package com.galrenor.moj.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;

import app.experts.api.NcrcRepository;
import app.model.AppRecord;
import app.util.LocaleContextWrapper;
import app.util.PreferenceStore;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public class NCRC_Intro extends AppCompatActivity {

    ImageView settingsButton;
    Button submitRequestButton,queryRequestButton;
    Controller controller;


    /**
     * With no network it shows the connection alert; otherwise a request failed for another
     * reason, and a toast reports it.
     */
    private void showInternetError() {

        if (!controller.isNetworkConnected()) {
            controller.showConnectionAlert(NCRC_Intro.this, getString(R.string.internetconnectionerror), getString(R.string.sure), Boolean.FALSE);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.internt_connection_error), Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Shows a full-width, height-wrapping dialog whose buttons each dismiss it before opening the
     * next screen.
     */
    private void showSettingsPopup (){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //Remove default title bar
        dialog.setContentView(R.layout.ncrc_intro_popup);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        // The signed-in user's profile is edited from here.
        dialog.findViewById(R.id.btn_update_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(NCRC_Intro.this, NCRCUpdateProfile.class));
            }
        });
        // Logging in or registering a certificate account starts from here.
        dialog.findViewById(R.id.btn_ncrc_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(NCRC_Intro.this, NCRCOption.class));
            }
        });
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.show();
    }
    /**
     * Reads the stored language and applies it through applyLocale.
     */
    private void applySavedLanguage() {
        String language = PreferenceStore.getString(NCRC_Intro.this, "", "");
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        applyLocale(locale);
    }

    /**
     * Builds a configuration with the locale and a fixed font scale of 1, then sets scaledDensity
     * to the display density, so the system font size is ignored; for example, density 2.0 gives
     * scaledDensity 2.0. On API 30 and above, real metrics come from the activity's display. After
     * the resources are updated, the activity is recreated.
     */
    private void applyLocale(Locale locale) {
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;

        Resources resources = getResources();

        configuration.fontScale = (float) 1;

        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 30) {
            this.getDisplay().getRealMetrics(metrics);
        }else{
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        metrics.scaledDensity = configuration.fontScale * metrics.density;

        configuration.densityDpi=metrics.densityDpi;
        // update configuration
        resources.updateConfiguration(configuration, metrics);

        // refresh the activity
        recreate();

    }
    /**
     * Looks up stored notifications whose ID matches notId and shows the first match. If no record
     * matches, nothing is shown and nothing is deleted.
     */
    public void showNotificationPopup(int notId){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //Remove default title bar
        dialog.setContentView(R.layout.ncrc_popup);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        Hashtable<String, Object> notCriteria = new Hashtable<String, Object>();
        // The ID is stored as a string key because the criteria table is keyed by column name.
        notCriteria.put("ID", String.valueOf(notId));

        ArrayList<AppRecord> notifications = NcrcRepository.getInstance(NCRC_Intro.this).loadNotifications(notCriteria);
        if (notifications !=null && notifications.size()>0) {


            ImageView close = (ImageView) dialog.findViewById(R.id.close);
            TextView message = (TextView) dialog.findViewById(R.id.txt_popup_message);
            TextView title = (TextView) dialog.findViewById(R.id.txt_title);
            // A record's value becomes the title, and its label becomes the message.
            title.setText(notifications.get(0).value);
            message.setText(notifications.get(0).label);

            Button agree =(Button)dialog.findViewById(R.id.btn_dailog_agree);
            // The close icon is hidden, so the agree button is the only way to dismiss the dialog.
            close.setVisibility(View.GONE);
            agree.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            dialog.show();
            // Deleting the notification after showing it means the same notification ID finds
            // nothing on a later lookup.
            NcrcRepository.getInstance(getApplicationContext()).deleteNotifications(notCriteria);
        }
    }



    /**
     * N_MR1 is API 25, so only API 26 and above get the wrapped context, with Arabic as the
     * default language when none is stored.
     */
    @Override
    protected void attachBaseContext(Context newBase) {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            super.attachBaseContext(LocaleContextWrapper.wrapLocale(newBase, PreferenceStore.getString(newBase, "", "ar")));
        }else{
            super.attachBaseContext(newBase);
        }

    }
    /**
     * Unlike NCRCUpdateProfile, this screen reapplies the locale and calls recreate instead of
     * restarting from its intent.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        applySavedLanguage();
    }

    @Override
    public  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        controller = (Controller) getApplicationContext();

        PreferenceStore.getString(NCRC_Intro.this, "", "");

        setContentView(R.layout.ncrc_intro);


        settingsButton = (ImageView) findViewById(R.id.settings);


        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingsPopup();
            }
        });

        submitRequestButton = (Button) findViewById(R.id.btn_submit_request);
        queryRequestButton = (Button) findViewById(R.id.btn_query_request);

        // Extras are present only when something launched the screen with them, such as a
        // notification.
        Bundle extras =  this.getIntent().getExtras();
        if(extras!=null){
            // getInt returns 0 when the key is absent, so 0 means there is no notification to
            // show.
            int notID = extras.getInt("notificationID");
            if(notID!=0){
               showNotificationPopup(notID);
            }
            // Removing the extra from this intent stops a later recreation with the same intent
            // from showing the popup again.
            getIntent().removeExtra("notificationID");
        }


        submitRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network is checked before navigating, so the request screen is opened only
                // while the device reports a connection.
                if (controller.isNetworkConnected()) {

                    Intent intent = new Intent(NCRC_Intro.this, NCRCRequest.class);
                    startActivity(intent);
                } else {
                    showInternetError();
                }

            }
        });
        queryRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Follows the same rule as the submit button, but opens the enquiry screen.
                if (controller.isNetworkConnected()) {

                    Intent intent = new Intent(NCRC_Intro.this, NCRCEnquiryRequest.class);
                    startActivity(intent);
                } else {
                    showInternetError();
                }

            }
        });


    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }



}
