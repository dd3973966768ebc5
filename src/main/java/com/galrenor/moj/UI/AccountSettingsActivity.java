/*
 * Runs an account settings screen whose sliding side menu opens popups for changing the mobile
 * number, password or email and for sending feedback, and which also logs the user out. Which menu
 * is built, and which click listener reads its positions, depends on the login preferences and on
 * the stored identity claims. Each change popup checks its fields, disables its send button, and
 * posts an encrypted JSON request through the shared Volley queue. The decrypted reply then goes
 * to a matching handler that updates the logged-in user and the saved login preferences. Feedback
 * goes through the customer store instead, and its result comes back through onResult.
 */
package com.galrenor.moj.UI;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import androidx.browser.customtabs.CustomTabsIntent;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.galrenor.moj.AuctionsServices.AuctionList;
import com.galrenor.moj.AuctionsServices.AuctionLogin;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.Auction;
import com.galrenor.moj.bean.NavDrawerItem;
import com.galrenor.moj.intlphoneinput.IntlPhoneInput;

import com.android.volley.Request;
import com.android.volley.Response;
import app.adapter.NavDrawerAdapter;
import app.common.AppState;
import app.experts.api.IdmManager;
import app.experts.api.NcrcRepository;
import app.network.json.JsonRequest;
import app.util.Logger;
import app.shared.core.util.PasswordEncoder;
import app.util.PreferenceStore;
import app.util.AppUtils;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the item-selected listener for the feedback spinner and as the callback that receives
 * the feedback request result. Any popup can therefore route events back to the shared fields
 * below.
 */
public class AccountSettingsActivity extends SlidingActivity implements AdapterView.OnItemSelectedListener, NcrcRepository.FeedbackCallback {
   
        /**
         * Bound to the views of the most recent password popup each time showChangePasswordPopup
         * runs. The views of an earlier, dismissed dialog are no longer referenced.
         */
        EditText currentPasswordField;

        EditText newPasswordField;

        EditText confirmPasswordField;

        /**
         * Filled, already trimmed, by validatePasswordForm. submitPasswordChange and
         * handleChangePasswordResponse read them later, so they hold the values of the last
         * validation that passed.
         */
        String confirmPassword = null;

        String newPassword = null;

        String currentPassword = null;

        /**
         * Rebound to the fields of the latest email popup each time showChangeEmailPopup runs.
         */
        EditText newEmailField;

        EditText confirmEmailField;

        EditText currentEmailField;

        /**
         * Set by onActivityResult when the image picker, started with request code 200, returns a
         * URI.
         */
        Uri selectedImageUri;

        /**
         * Raw strings returned by IntlPhoneInput.getNumber(), captured by validatePhoneForm.
         * submitMobileChange and handleChangeMobileResponse use them after validation.
         */
        String confirmNumber = null;

        String newNumber = null;

        String currentNumber = null;

        /**
         * Shared by all popups and always points at the send button of whichever popup opened
         * last. Submit handlers disable it, and the network callbacks and onResult enable it
         * again.
         */
        Button sendButton;

        /**
         * Holds only the most recently created popup. The close buttons, response handlers and
         * onResult all dismiss whatever this field currently refers to.
         */
        Dialog popupDialog;

        /**
         * Filled by validateEmailForm from the email fields. submitEmailChange receives the
         * current and new values, and handleChangeEmailResponse stores newEmail on success.
         */
        String currentEmail = null;

        String newEmail = null;

        String confirmEmail = null;

        /**
         * The default matches the first entry of the feedback spinner built in showContactUsPopup.
         * It stays in step with the spinner because onItemSelected writes the same strings.
         */
        String feedbackType = "تبليغ عن مشكلة";

        /**
         * Created anew by showProgressDialog and by every submit method, then dismissed by the
         * response handlers, the error listeners or onResult.
         */
        private AlertDialog progressDialog;

        /**
         * Static fields that are reassigned every time the mobile popup opens. They therefore
         * always refer to the inputs of the latest dialog.
         */
        public static IntlPhoneInput currentNumberInput;

        public static IntlPhoneInput confirmNumberInput;

        public static IntlPhoneInput newNumberInput;

        /**
         * The application context cast to Controller in onCreate. It supplies the network checks,
         * the no-network dialog and the customer store used for feedback.
         */
        Controller controller;
   
        public TextView welcomeText;
 
    	/**
    	 * Uses the "loginPrefs" file opened in onCreate. The single editor is shared by the logout
    	 * paths, which clear it, and by the response handlers, which write saved login values
    	 * through it.
    	 */
    	public SharedPreferences loginPreferences;
    	public SharedPreferences.Editor prefsEditor;

        /**
         * Handles the full seven-entry menu built by initSideMenu. Positions 0 to 6 correspond to
         * the order in which those items are added, so reordering the resource arrays also changes
         * which action each row runs.
         */
        private class MainMenuItemClickListener implements  ListView.OnItemClickListener {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
            // The menu is closed before any action runs, so it is already hidden when a popup
            // opens or another activity starts.
            getSlidingMenu().toggle();
                switch(position){
                case 0:
                    startActivity(new Intent(AccountSettingsActivity.this, About.class));
                	break;
                case 1:
                	showChangeMobilePopup();
                	break;
                case 2:
                	showChangePasswordPopup();
                	break;
                case 3:
                    showChangeEmailPopup();
                	break;
                case 4:
                	showContactUsPopup();
                	break;
                case 5:
                	finish();
                	break;
                // Logout wipes the saved login preferences, the identity session, the stored
                // PublicId and the in-memory user. It then opens Option and finishes this screen.
                case 6:
                	//logout the user
                    prefsEditor.clear();
                    // commit() writes synchronously. The cleared preferences are therefore on disk
                    // before the next screen starts.
                    prefsEditor.commit();
                    IdmManager.getInstance().clearSession();
                    PreferenceStore.remove(getApplicationContext(), "PublicId");
                    AppState.loggedInUser = null;
                    
                    Intent intent = new Intent(AccountSettingsActivity.this, Option.class);
                    startActivity(intent);  
                    finish();
                    // Runs after finish() has been requested. This is fine because finish() does
                    // not stop the rest of this method from executing.
                    Controller.setEnabled(false);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(
                            NOTIFICATION_SERVICE);
                    // Removes every notification the app has posted. Alerts left behind by the
                    // logged-out session no longer stay visible.
                    notificationManager.cancelAll();

                    badge.BadgeCounter.with(AccountSettingsActivity.this).clear();

                	break;  
                }
            }
        }

        //called when screen is rotated
        @Override
        public void onConfigurationChanged(Configuration newConfig)
        {
        	// Restarts the activity with its own intent instead of adjusting the layout in place.
        	// onCreate then reapplies the locale and rebuilds the menu for the new configuration.
        	super.onConfigurationChanged(newConfig);
        	Logger.verbose(this.getClass(), "App 2015 onConfigurationChanged");
        	Intent intent = getIntent();
        	// NO_ANIMATION stops the restart from showing a close-and-open transition when the
        	// screen rotates.
        	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        	finish();
        	startActivity(intent);
        }

        /**
         * Builds one menu row for every entry of the idm arrays, in order. Row clicks are handled
         * by GuestMenuItemClickListener, which acts only on positions 0 to 3.
         */
        private void setupIdmSideMenu() {
            String[] menuItems = getResources().getStringArray(R.array.nav_drawer_idm_items);
            TypedArray navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_idm_icons);
            ListView list = (ListView)findViewById(R.id.list_slidermenu);
            ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<>();
            for (int idx = 0; idx < menuItems.length; idx++) {
                // getResourceId returns -1 when an index has no icon resource. The row is then
                // created with -1 as its icon id.
                navDrawerItems.add(new NavDrawerItem(menuItems[idx], navMenuIcons.getResourceId(idx, -1)));
            }
            // The TypedArray is recycled only after every icon id has been read. Reading it after
            // recycle() would throw.
            navMenuIcons.recycle();
            list.setOnItemClickListener(new GuestMenuItemClickListener());
            NavDrawerAdapter adapter = new NavDrawerAdapter(this, navDrawerItems);
            list.setAdapter(adapter);
        }

        /**
         * Chooses the menu: when NormalLoginEnabled is unset or true and identity claims load, the
         * idm menu is used. When it is true but no claims load, the seven-item main menu is used.
         * When it is false, the idm menu is always used.
         */
        public void initSideMenu(){
           if(PreferenceStore.getBoolean(getApplicationContext(), "NormalLoginEnabled", true)) {
               if(IdmManager.getInstance().loadIdmClaims() != null) {
                   setupIdmSideMenu();
               } else {
                   String[] sideMenuItems = getResources().getStringArray(R.array.nav_drawer_items);

                   TypedArray navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
                   ListView list = (ListView)findViewById(R.id.list_slidermenu);
                   ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<NavDrawerItem>();

                   // Reads exactly indices 0 to 6. Both nav_drawer arrays must hold at least seven
                   // entries, or an ArrayIndexOutOfBoundsException is thrown here.
                   navDrawerItems.add(new NavDrawerItem(sideMenuItems[0],
                           navMenuIcons.getResourceId(0, -1)));
                   navDrawerItems.add(new NavDrawerItem(sideMenuItems[1],
                           navMenuIcons.getResourceId(1, -1)));
                   navDrawerItems.add(new NavDrawerItem(sideMenuItems[2],
                           navMenuIcons.getResourceId(2, -1)));
                   navDrawerItems.add(new NavDrawerItem(sideMenuItems[3],
                           navMenuIcons.getResourceId(3, -1)));
                   navDrawerItems.add(new NavDrawerItem(sideMenuItems[4],
                           navMenuIcons.getResourceId(4, -1)));
                   navDrawerItems.add(new NavDrawerItem(sideMenuItems[5],
                           navMenuIcons.getResourceId(5, -1)));
                   navDrawerItems.add(new NavDrawerItem(sideMenuItems[6],
                           navMenuIcons.getResourceId(6, -1)));
                   navMenuIcons.recycle();
                   // MainMenuItemClickListener expects this exact seven-row order. Changing how
                   // many rows are added here means updating its switch cases too.
                   list.setOnItemClickListener(new MainMenuItemClickListener());
                   NavDrawerAdapter adapter = new NavDrawerAdapter(this, navDrawerItems);
                   list.setAdapter(adapter);
               }
           } else {
               setupIdmSideMenu();
           }

        }

        /**
         * Clears the greeting text and makes the settings icon toggle the menu. If either view is
         * absent, the exception is swallowed and the screen keeps running.
         */
        public void setupHeaderWithoutName(){
            try{
                welcomeText = (TextView) findViewById(R.id.welcome);
                welcomeText.setText("");
                ImageView menuIcon = (ImageView) findViewById(R.id.settings);
                menuIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                    getSlidingMenu().toggle();
                    }
                });
            }catch(Exception e){}
        }
        /**
         * The greeting is the welcome string, a space, and the user's first name. If loggedInUser
         * is null, the exception is swallowed before the icon listener is attached.
         */
        public void showWelcomeMessage(){
            try{
                welcomeText = (TextView) findViewById(R.id.welcome);
                welcomeText.setText(getString(R.string.welcome_message) +" "+
                        AppState.loggedInUser.getFirstName() + " ");

                ImageView menuIcon = (ImageView) findViewById(R.id.settings);

                menuIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                    getSlidingMenu().toggle();
                    }
                });
            }catch(Exception e){}
        }
        /**
         * In logged-in mode it adds six rows handled by AuctionMenuItemClickListener. Otherwise it
         * adds three rows handled by AuctionGuestMenuItemClickListener. Each listener's switch
         * matches its row count.
         */
        public void setupAuctionSideMenu(boolean isLoggedInMode) {
            ListView list = (ListView)findViewById(R.id.list_slidermenu);
            ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<NavDrawerItem>();
            String[] auctionMenuItems;
            TypedArray navMenuIcons;

            if(isLoggedInMode) {
                auctionMenuItems = getResources().getStringArray(R.array.auction_side_menu_items_logged_in);
                navMenuIcons = getResources().obtainTypedArray(R.array.auction_side_menu_icon_logged_in);

                navDrawerItems.add(new NavDrawerItem(auctionMenuItems[0], navMenuIcons.getResourceId(0, -1)));
                navDrawerItems.add(new NavDrawerItem(auctionMenuItems[1], navMenuIcons.getResourceId(1, -1)));
                navDrawerItems.add(new NavDrawerItem(auctionMenuItems[2], navMenuIcons.getResourceId(2, -1)));
                navDrawerItems.add(new NavDrawerItem(auctionMenuItems[3], navMenuIcons.getResourceId(3, -1)));
                navDrawerItems.add(new NavDrawerItem(auctionMenuItems[4], navMenuIcons.getResourceId(4, -1)));
                navDrawerItems.add(new NavDrawerItem(auctionMenuItems[5], navMenuIcons.getResourceId(5, -1)));
                list.setOnItemClickListener(new AuctionMenuItemClickListener());
            } else {
                auctionMenuItems = getResources().getStringArray(R.array.auction_side_menu_items_logged_out);
                navMenuIcons = getResources().obtainTypedArray(R.array.auction_side_menu_icons_logged_out);

                navDrawerItems.add(new NavDrawerItem(auctionMenuItems[0], navMenuIcons.getResourceId(0, -1)));
                navDrawerItems.add(new NavDrawerItem(auctionMenuItems[1], navMenuIcons.getResourceId(1, -1)));
                navDrawerItems.add(new NavDrawerItem(auctionMenuItems[2], navMenuIcons.getResourceId(2, -1)));
                list.setOnItemClickListener(new AuctionGuestMenuItemClickListener());
            }

            // Both branches assign navMenuIcons, so one recycle call after the if/else covers
            // either array.
            navMenuIcons.recycle();
            NavDrawerAdapter adapter = new NavDrawerAdapter(this, navDrawerItems);
            list.setAdapter(adapter);
        }
        //called when activity is created
        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // The locale is applied before the menu reads its string arrays, so the menu labels
            // come out in the app's chosen language.
            AppUtils.setAppLocale(this);
            // The cast works only if the application class is Controller. Otherwise a
            // ClassCastException is thrown.
            controller = (Controller) getApplicationContext();
            
            loginPreferences = getSharedPreferences("loginPrefs",  Context.MODE_PRIVATE);
            prefsEditor = loginPreferences.edit();
            
            // Must run before initSideMenu. It installs the behind view that contains
            // list_slidermenu, which initSideMenu looks up.
            configureSlidingMenu();
            initSideMenu();
        }

        //called when the activity state is saved
        @Override
        protected void onSaveInstanceState(Bundle outState){
            super.onSaveInstanceState(outState);

            // Applies the app locale again when state is saved, after the superclass has saved its
            // state.
            AppUtils.setAppLocale(this);
        }

        /**
         * Position 0 maps to the first spinner label and position 1 to the second. Any other
         * position leaves feedbackType unchanged, so the two strings here must match the items
         * given to the spinner.
         */
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                   long arg3) {
            if((arg2 == 0)){
                feedbackType = "تبليغ عن مشكلة";
            }
            if((arg2 == 1)){

                feedbackType = "تقديم اقتراح";

            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

        /**
         * Handles the four-row idm menu: position 0 shows About, 1 opens the contact popup, 2
         * finishes this screen and 3 logs out.
         */
        private class GuestMenuItemClickListener implements ListView.OnItemClickListener {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                getSlidingMenu().toggle();
                switch(position) {
                    case 0:
                        startActivity(new Intent(AccountSettingsActivity.this, About.class));
                        break;
                    case 1:
                        showContactUsPopup();
                        break;
                    case 2:
                        finish();
                        break;
                    case 3:
                        // logout the user
                        prefsEditor.clear();
                        prefsEditor.commit();
                        IdmManager.getInstance().clearSession();
                        AppState.loggedInUser = null;
                        Intent intent = new Intent(AccountSettingsActivity.this, Option.class);
                        startActivity(intent);
                        finish();
                        Controller.setEnabled(false);
                        NotificationManager notificationManager = (NotificationManager) getSystemService(
                                NOTIFICATION_SERVICE);
                        notificationManager.cancelAll();
                        badge.BadgeCounter.with(AccountSettingsActivity.this).clear();
                        break;
                }
            }
        }

        /**
         * Handles the three-row auction guest menu: 0 opens the manual, 1 opens the usage policy
         * and 2 opens AuctionLogin.
         */
        private class AuctionGuestMenuItemClickListener implements ListView.OnItemClickListener {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getSlidingMenu().toggle();
                switch (position) {
                    case 0:
                        // Both web links open only with a network connection. Without one, the
                        // controller's no-network dialog is shown and nothing is launched.
                        if (controller.isNetworkConnected()) {
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            // The custom tab toolbar is tinted with a fixed color parsed from a
                            // hex string.
                            builder.setToolbarColor(Color.parseColor("#20455B"));
                            CustomTabsIntent customTabsIntent = builder.build();
                            customTabsIntent.launchUrl(AccountSettingsActivity.this, Uri.parse("https://mobile.service.example/docs/auctions_manual.pdf"));
                        } else {
                            controller.showNoNetworkDialog(AccountSettingsActivity.this);
                        }
                        break;
                    case 1:
                        if (controller.isNetworkConnected()) {
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            builder.setToolbarColor(Color.parseColor("#20455B"));
                            CustomTabsIntent customTabsIntent = builder.build();
                            customTabsIntent.launchUrl(AccountSettingsActivity.this, Uri.parse("https://auctions.service.example/UsagePolicy.aspx"));
                        } else {
                            controller.showNoNetworkDialog(AccountSettingsActivity.this);
                        }
                        break;
                    case 2:
                        Intent intent = new Intent(AccountSettingsActivity.this, AuctionLogin.class);
                        // OpenHome is true, so the login screen knows it was opened from this
                        // menu.
                        intent.putExtra("OpenHome", true);
                        startActivity(intent);
                        break;
                }
            }
        }

        /**
         * Handles the six-row logged-in auction menu. The list intent is built once before the
         * switch and is only started by positions 0 to 2, each with a different ListingAuctionFrom
         * extra.
         */
        private class AuctionMenuItemClickListener implements ListView.OnItemClickListener {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getSlidingMenu().toggle();
                Intent listActivityIntent = new Intent(AccountSettingsActivity.this, AuctionList.class);
                switch (position) {
                    case 0:
                        listActivityIntent.putExtra("AuctionListingFrom", Auction.ListingAuctionFrom.MY_AUCTIONS);
                        startActivity(listActivityIntent);
                        break;
                    case 1:
                        listActivityIntent.putExtra("AuctionListingFrom", Auction.ListingAuctionFrom.MY_REQUESTS);
                        startActivity(listActivityIntent);
                        break;
                    case 2:
                        listActivityIntent.putExtra("AuctionListingFrom", Auction.ListingAuctionFrom.MY_FAVORITE);
                        startActivity(listActivityIntent);
                        break;
                    case 3:
                        if (controller.isNetworkConnected()) {
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            builder.setToolbarColor(Color.parseColor("#20455B"));
                            CustomTabsIntent customTabsIntent = builder.build();
                            customTabsIntent.launchUrl(AccountSettingsActivity.this, Uri.parse("https://mobile.service.example/docs/auctions_manual.pdf"));
                        } else {
                            controller.showNoNetworkDialog(AccountSettingsActivity.this);
                        }
                        break;
                    case 4:
                        if (controller.isNetworkConnected()) {
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            builder.setToolbarColor(Color.parseColor("#20455B"));
                            CustomTabsIntent customTabsIntent = builder.build();
                            customTabsIntent.launchUrl(AccountSettingsActivity.this, Uri.parse("https://auctions.service.example/UsagePolicy.aspx"));
                        } else {
                            controller.showNoNetworkDialog(AccountSettingsActivity.this);
                        }
                        break;
                    case 5:
                        // Storing an empty auctionUser marks the auction user as signed out. The
                        // menu is then rebuilt in guest mode and the greeting is cleared, with no
                        // network call.
                        PreferenceStore.putString(AccountSettingsActivity.this, "auctionUser", "");
                        setupAuctionSideMenu(false);
                        setupHeaderWithoutName();
                        break;
                }
            }
        }

        /**
         * Starts a chooser over image pick apps with request code 200. onActivityResult handles
         * only that code.
         */
        private void openImagePicker() {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 200);
        } 

    /**
     * Asks for permissions only when both storage permissions are denied, using request code 1. If
     * either one is already granted, the picker opens at once.
     */
    public void requestStoragePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, storagePermissions, 1);
        } else {
            openImagePicker();
        }
    }

    /**
     * Read permission comes first. This matters because onRequestPermissionsResult looks only at
     * grantResults[0].
     */
    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

        @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Opens the picker when the first result, the read permission, is granted. A denial or an
        // empty result array does nothing.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                openImagePicker();
            }

        }

        /**
         * setBehindOffsetRes runs after setBehindOffset(100), so the dimension resource sets the
         * final offset. The fade degree is 0.35 on a 0-to-1 scale.
         */
        private void configureSlidingMenu() {
            setBehindContentView(R.layout.activity_main_menu);
            getSlidingMenu().setBehindOffset(100);
            getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
            getSlidingMenu().setShadowDrawable(R.drawable.shadow);
            getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
            getSlidingMenu().setFadeDegree(0.35f);
            getSlidingMenu().setTouchModeAbove(1);
        }
    
    /**
     * The send click runs validation first, then the network check, then disables the button and
     * submits. A failed validation or a missing connection leaves the button enabled so the user
     * can try again.
     */
    private void showChangeEmailPopup(){
        popupDialog = new Dialog(this);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupDialog.setContentView(R.layout.popup_change_email);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(popupDialog.getWindow().getAttributes());
        // Stretches the dialog to the full screen width. Its height follows its content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        popupDialog.getWindow().setAttributes(lp);
       
        ImageView closeBtn = (ImageView)popupDialog.findViewById(R.id.close);
        sendButton = (Button)popupDialog.findViewById(R.id.send);
        currentEmailField = (EditText)popupDialog.findViewById(R.id.currentemail1);
        newEmailField = (EditText)popupDialog.findViewById( R.id.newemail);
        confirmEmailField = (EditText)popupDialog.findViewById( R.id.confirmemail);
        sendButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                if(validateEmailForm()){
            		if(controller.isNetworkConnected()){
                        // The button stays disabled until the response or error listener
                        // re-enables it, which blocks duplicate change requests while one is in
                        // flight.
                        sendButton.setEnabled(false);
                        submitEmailChange(currentEmail,newEmail);
            		}else{
            			controller.showNoNetworkDialog(AccountSettingsActivity.this);
            		}
            	}
            }
        });
                 
        closeBtn.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
            }
        });

        // A transparent window background lets only the popup layout's own background show.
        popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        popupDialog.show();
    }

    /**
     * Drops any earlier dialog reference without dismissing it, then shows a new cancelable
     * dialog. Cancelling hides the dialog but does not cancel the request.
     */
    private void showProgressDialog(){
        if(progressDialog != null)progressDialog = null;
        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.setMessage(getString(R.string.pleasewait));
        progressDialog.setCancelable(true);
        progressDialog.show();
    }
    private boolean validateEmailForm()
    {
    	try
    	{
            confirmEmail =  confirmEmailField.getText().toString();
            newEmail = newEmailField.getText().toString();
            currentEmail = currentEmailField.getText().toString();
            // The raw text is compared untrimmed. A field holding only spaces passes this check
            // and then fails the email pattern.
            if(confirmEmail.equals("") || newEmail.equals("") || currentEmail.equals("")){
            	Toast.makeText(this, getString(R.string.emptyfields),Toast.LENGTH_LONG).show();
            	return false;            	
            }
            else if(!Patterns.EMAIL_ADDRESS.matcher(currentEmail).matches())
            {
                currentEmailField.requestFocus();
                Toast.makeText(getApplicationContext(), "البريد الالكتروني الحالي غير صحيح",Toast.LENGTH_LONG).show();
                return false;
            }
            else if(!Patterns.EMAIL_ADDRESS.matcher(newEmail).matches())
            {
                newEmailField.requestFocus();
                Toast.makeText(getApplicationContext(), "البريد الالكتروني الجديد غير صحيح",Toast.LENGTH_LONG).show();
                return false;
            }
            else if(!Patterns.EMAIL_ADDRESS.matcher(confirmEmail).matches())
            {
                confirmEmailField.requestFocus();
                Toast.makeText(getApplicationContext(), "تاكيد البريد الالكتروني غير صحيح",Toast.LENGTH_LONG).show();
                return false;
            }
            else if(newEmail.equals(currentEmail)){
            	Toast.makeText(this, getString(R.string.identical_email), Toast.LENGTH_LONG).show();
                return false;
            }else if(!newEmail.equals(confirmEmail)){
            	Toast.makeText(this, getString(R.string.not_identical_email), Toast.LENGTH_LONG).show();
                return false;
            }

    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();            	
    	}
    	// Reached when no check has returned false, and also after an exception inside the try
    	// block.
    	return true;
    }
    
    
    
    /**
     * Same dialog setup as the email popup, but it binds three phone inputs to the static fields
     * before wiring the send and close buttons.
     */
    private void showChangeMobilePopup(){
        popupDialog = new Dialog(this);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupDialog.setContentView(R.layout.popup_change_mobile);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(popupDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        popupDialog.getWindow().setAttributes(lp);
       
        ImageView closeBtn = (ImageView)popupDialog.findViewById(R.id.close);
        sendButton = (Button)popupDialog.findViewById( R.id.send);
        currentNumberInput = (IntlPhoneInput)popupDialog.findViewById(R.id.currentnumber);
        newNumberInput = (IntlPhoneInput)popupDialog.findViewById( R.id.newnumber);
        confirmNumberInput = (IntlPhoneInput)popupDialog.findViewById( R.id.confirmnumber);
        // The confirm input's text field is disabled, so it cannot be typed into from this popup.
        confirmNumberInput.phoneEditText.setEnabled(false);
        
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View arg0) {
                    if(validatePhoneForm()){
                            
                        if(controller.isNetworkConnected()){
                                  sendButton.setEnabled(false);
                                  submitMobileChange(currentNumber,newNumber);
                                }else{
                                    controller.showNoNetworkDialog(AccountSettingsActivity.this);
                                    }
                            }
                    }
               });
                 
        closeBtn.setOnClickListener(new View.OnClickListener() { 

            @Override
                        public void onClick(View v) {
                        popupDialog.dismiss();
                            }

                });

        popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        popupDialog.show();
            }
    /**
     * Checks, in order: empty numbers, new equal to current, and new differing from confirm. Only
     * then does it run each input's own isValid. For example, new +1555 and confirm +1556 stop at
     * the mismatch message before any isValid call.
     */
    private boolean validatePhoneForm()
    {
    	try
    	{
            confirmNumber =  confirmNumberInput.getNumber();
            newNumber = newNumberInput.getNumber();
            currentNumber = currentNumberInput.getNumber();
            if(confirmNumber.equals("") || newNumber.equals("") || currentNumber.equals("")){
            	Toast.makeText(this, getString(R.string.emptyfields),Toast.LENGTH_LONG).show();
                return false;
            }else if(newNumber.equals(currentNumber)){
            	Toast.makeText(this, getString(R.string.identical_number), Toast.LENGTH_LONG).show();
                return false;
            }else if(!newNumber.equals(confirmNumber)){
            	Toast.makeText(this, getString(R.string.not_identical_number), Toast.LENGTH_LONG).show();
                return false;
            }  else {           
                // Reads the three numbers again just before the per-input validity checks.
                confirmNumber =  confirmNumberInput.getNumber();
                newNumber = newNumberInput.getNumber();
                currentNumber = currentNumberInput.getNumber();
                
                
                if(!currentNumberInput.isValid()){
                    
                    Toast.makeText(getApplicationContext(), "رقم الموبايل الحالي غير صحيح",Toast.LENGTH_LONG).show();
                    return false;
                }else if(!newNumberInput.isValid()){ 
                    
                    Toast.makeText(getApplicationContext(), "رقم الموبايل الجديد غير صحيح",Toast.LENGTH_LONG).show();
                    return false;
                }else if(!confirmNumberInput.isValid()){
                    
                    Toast.makeText(getApplicationContext(), " رقم موبايل التاكيد غير صحيح",Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }
                
     	}
    	catch(Exception e)
    	{
    		e.printStackTrace();    
    	}
    	// Reached only when an exception is thrown, so any failure while reading the inputs counts
    	// as invalid.
    	return false;
    }
    
    
    /**
     * Validated values are trimmed again before submitting. The second trim changes nothing,
     * because validatePasswordForm already trimmed them.
     */
    private void showChangePasswordPopup(){
        popupDialog = new Dialog(this);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupDialog.setContentView(R.layout.popup_change_password);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(popupDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        popupDialog.getWindow().setAttributes(lp);
       
        ImageView closeBtn = (ImageView)popupDialog.findViewById(R.id.close);
        sendButton = (Button)popupDialog.findViewById(R.id.send);
        currentPasswordField = (EditText)popupDialog.findViewById(R.id.currentpassword);
        confirmPasswordField = (EditText)popupDialog.findViewById(R.id.confirmpassword);
        newPasswordField = (EditText)popupDialog.findViewById(R.id.newpassword);
        sendButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0)
            {
            	if(validatePasswordForm()){
                    if(controller.isNetworkConnected()){
                        sendButton.setEnabled(false);
                        submitPasswordChange(currentPassword.trim(),newPassword.trim());
                    }else{
                        controller.showNoNetworkDialog(AccountSettingsActivity.this);
                        }
                }
            }
        });
                 
        closeBtn.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
            }
        });

        popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        popupDialog.show();
    }

    /**
     * The customer store calls this after sendFeedback. On success the contact popup closes. On
     * failure it stays open with its text, so the user can send again.
     */
    @Override
    public void onResult(NcrcRepository.RequestStatus status) {
        sendButton.setEnabled(true);

        // Expects progressDialog to hold the dialog that sendFeedback showed.
        if(progressDialog.isShowing())progressDialog.dismiss();

        if (status == NcrcRepository.RequestStatus.STATUS_SUCCESS) {
            Toast.makeText(this, R.string.feedback_sent, Toast.LENGTH_LONG).show();
            popupDialog.dismiss();
        } else {
            Toast.makeText(this, R.string.general_Failed_error, Toast.LENGTH_LONG).show();
        }
    }

  /**
   * Checks, in order: empty fields, new equal to current, the encoded new password failing
   * AppUtils.isValidPassword, and new differing from confirm. For example, an empty confirm field
   * stops at the empty-fields message before any encoding happens.
   */
  private boolean  validatePasswordForm()
    {
    	confirmPassword =  confirmPasswordField.getText().toString().trim();
        newPassword = newPasswordField.getText().toString().trim();
        currentPassword = currentPasswordField.getText().toString().trim();
        
        if(confirmPassword.equals("") || newPassword.equals("") || currentPassword.equals("")) {
        	Toast.makeText(this, getString(R.string.emptyfields),Toast.LENGTH_LONG).show();
            return false;
        }else if(newPassword.equals(currentPassword)){
        	Toast.makeText(this, getString(R.string.identical_password), Toast.LENGTH_LONG).show();
            return false;
        }else if(!AppUtils.isValidPassword(PasswordEncoder.encode(newPassword))) {
            Toast.makeText(this, R.string.invalid_password, Toast.LENGTH_LONG).show();
            return false;
        }else if(!newPassword.equals(confirmPassword)){
        	Toast.makeText(this, getString(R.string.not_identical_password), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
 
  private void showContactUsPopup(){
      popupDialog = new Dialog(this);
      popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      popupDialog.setContentView(R.layout.popup_contactus);
      WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
      lp.copyFrom(popupDialog.getWindow().getAttributes());
      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
      lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
      popupDialog.getWindow().setAttributes(lp);
      // These labels must stay identical to the strings written by onItemSelected, because those
      // strings are what sendFeedback receives.
      String[] items = new String[] { "تبليغ عن مشكلة","تقديم اقتراح" };
      final Spinner feedbackSpinner = (Spinner)popupDialog.findViewById(R.id.spinnerFeedBack);
      final EditText feedbackText = (EditText)popupDialog.findViewById(R.id.content);
      feedbackSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
      // Spinner selections are routed to this activity's onItemSelected, which updates
      // feedbackType.
      feedbackSpinner.setOnItemSelectedListener(this);
      ImageView closeBtn = (ImageView)popupDialog.findViewById(R.id.close);
      sendButton = (Button)popupDialog.findViewById(R.id.send);
      ImageView arrow = (ImageView)popupDialog.findViewById(R.id.arrow);
      
      ImageView attachment = (ImageView)popupDialog.findViewById(R.id.attachment);

      attachment.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Runtime permissions exist from API 23. Older versions open the picker directly.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                  requestStoragePermission(AccountSettingsActivity.this);
              } else {
                  openImagePicker();
              }
          }
      });
      
      arrow.setOnClickListener(new View.OnClickListener() { 
          @Override
          public void onClick(View v) {
              // The arrow icon opens the spinner's dropdown as if the spinner itself had been
              // tapped.
              feedbackSpinner.performClick();
          }
      });
      
      sendButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View arg0) {
          	String content = feedbackText.getText().toString().trim();

              // Trimmed content that is empty focuses the text box and shows a toast instead of
              // sending. feedbackType is read at click time, so the last spinner choice is the one
              // sent.
              if(content.equals("")){
                  feedbackText.requestFocus();
                  Toast.makeText(getApplicationContext(), "الرجاء ادخال محتوى الرسالة",Toast.LENGTH_LONG).show();
                  return;
              }else{
              	sendFeedback(feedbackType,content);
              }

          }
      });

      closeBtn.setOnClickListener(new View.OnClickListener() { 
          @Override
          public void onClick(View v) {
              popupDialog.dismiss();
          }
      });

      popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
      popupDialog.show();
  }

    /**
     * Shows the progress dialog first, because onResult dismisses it. This activity is passed as
     * the callback so the result comes back to onResult.
     */
    void sendFeedback(String feedbackType,String content){
        if(controller.isNetworkConnected()){
            showProgressDialog();
            controller.customerStore.sendFeedbackForCurrentUser(this, feedbackType, content, this);
        }else{
            Toast.makeText(AccountSettingsActivity.this, getString(R.string.internetconnectionerror),Toast.LENGTH_LONG).show();
        }
    }

  //various methods for handling different kinds of server responses
    void handleChangeMobileResponse(String resp){

        // Status code "7" counts as success: the new number is saved on the user and the popup
        // closes. The server's message is shown for every valid JSON reply, and any exception
        // closes the popup and shows the connection error.
        try{
            if(progressDialog.isShowing())progressDialog.dismiss();

            if(AppUtils.isValidJson(resp)){
                JSONObject json = new JSONObject(resp);
                JSONObject data = json.getJSONObject("Data");
                JSONObject error = json.getJSONObject("Response");
                String errorCode = error.getString("Code");
                if(errorCode.equals("7")){
                    // Long.parseLong accepts a leading plus sign but throws on spaces or other
                    // separators, which sends control to the catch block.
                    AppState.loggedInUser.setMobile(Long.parseLong(newNumber));
                    if(loginPreferences.getBoolean("saveLogin", false)){
                        // When saveLogin is set, the Mobile value from the reply's Data object
                        // replaces the number just set from newNumber.
                        AppState.loggedInUser.setMobile(data.getLong("Mobile"));
                        prefsEditor.apply();
                    }
                    popupDialog.dismiss();
                }
                Toast.makeText(AccountSettingsActivity.this, error.getString("Message"),Toast.LENGTH_LONG).show();
            }
        }
        catch(Exception e){
        	popupDialog.dismiss();
        	
            e.printStackTrace();
            Toast.makeText(AccountSettingsActivity.this, getString(R.string.internetconnectionerror),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Status code "7" counts as success: newEmail is stored on the user and, when saveLogin is
     * set, under the "email" key. A reply that is not valid JSON only dismisses the progress
     * dialog.
     */
    void handleChangeEmailResponse(String resp){

        try{
            if(progressDialog.isShowing())progressDialog.dismiss();

            if(AppUtils.isValidJson(resp)){
                JSONObject json = new JSONObject(resp);
                // The result is discarded, but a reply without a Data object throws here and takes
                // the catch path.
                json.getJSONObject("Data");
                JSONObject error = json.getJSONObject("Response");
                String errorCode = error.getString("Code");
                if(errorCode.equals("7")){
                    AppState.loggedInUser.setEmail(newEmail);
                    if(loginPreferences.getBoolean("saveLogin", false)){
                        prefsEditor.putString("email", newEmail);
                        prefsEditor.apply();
                    }

                    popupDialog.dismiss();
                }
                Toast.makeText(AccountSettingsActivity.this,error.getString("Message"),Toast.LENGTH_LONG).show();
            }
        }catch(Exception e){
        	popupDialog.dismiss();
            e.printStackTrace();
            Toast.makeText(AccountSettingsActivity.this, getString(R.string.internetconnectionerror),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Status code "3" counts as success here. The trimmed new password goes to the user object
     * and, when saveLogin is set, to the "password" preference. Any other code leaves the popup
     * open with the server's message.
     */
    void handleChangePasswordResponse(String resp){

        try{

            if(progressDialog.isShowing())progressDialog.dismiss();

            if(AppUtils.isValidJson(resp)){
                JSONObject json = new JSONObject(resp);
                json.getJSONObject("Data");
                JSONObject error = json.getJSONObject("Response");
                String errorCode = error.getString("Code");
                if(errorCode.equals("3")){
                    AppState.loggedInUser.setPassword(newPassword);
                    if(loginPreferences.getBoolean("saveLogin", false)){
                        prefsEditor.putString("password", newPassword);
                        prefsEditor.apply();
                    }
                    popupDialog.dismiss();
                }
                Toast.makeText(AccountSettingsActivity.this, error.getString("Message"),Toast.LENGTH_LONG).show();
            }

        }catch(Exception e){
            popupDialog.dismiss();
            e.printStackTrace();
            Toast.makeText(AccountSettingsActivity.this, getString(R.string.internetconnectionerror),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * params[0] is the current email and params[1] the new one. Each is trimmed, then sent with
     * the account id in an encrypted payload wrapped with the endpoint path.
     */
    void submitEmailChange(String...params){
        if(progressDialog != null)progressDialog = null;
        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.setMessage(getString(R.string.pleasewait));
        progressDialog.setCancelable(true);
        progressDialog.show();
        JSONObject obj1 = new JSONObject();
        JSONObject obj2 = new JSONObject();
        try {
            obj1.put("OldEmail", params[0].trim());
            obj1.put("Email", params[1].trim());
            obj1.put("AccountId", AppState.loggedInUser.getAccountId());
            obj2.put("url", "Account/ChangeEmail");
            obj2.put("data", AppUtils.encryptRequest(obj1.toString()));

        }

        catch (JSONException e) {
            e.printStackTrace();

        }

        // Method 1 is Volley's POST. The response listener re-enables the send button, then
        // decrypts the reply before handleChangeEmailResponse parses it.
        Request<String> request = new JsonRequest(1, AppState.passUrl, AppUtils.getHeaders(), obj2.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Logger.warn(getClass(), "Response: " + response);
                sendButton.setEnabled(true);
                handleChangeEmailResponse(AppUtils.decryptResponse(response));
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        // Network failures re-enable the button and dismiss the progress dialog
                        // but keep the popup open, so the user can resend the same input.
                        sendButton.setEnabled(true);

                        String msg = error.getMessage();
                        Logger.debug(getClass(), "Error: " + msg);
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();

                    }

                } );

        // The timeout is 20000 ms with zero retries and a 1.0 backoff multiplier, so a slow server
        // produces a single error after about twenty seconds.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000,0,1.0f));
        Controller.getInstance().requestQueue.add(request);


    }
    /**
     * Posts the mobile change like submitEmailChange, with params[0] as the current number and
     * params[1] as the new one.
     */
    void submitMobileChange(String...params)
    {
        if(progressDialog != null)progressDialog = null;
        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.setMessage(getString(R.string.pleasewait));
        progressDialog.setCancelable(true);
        progressDialog.show();

    	JSONObject obj1 = new JSONObject();
    	JSONObject obj2 = new JSONObject();
    	try {
			obj1.put("AccountId", AppState.loggedInUser.getAccountId());
			// numbers are sent with a 00 international prefix instead of +
			obj1.put("OldMobile", params[0].trim().replace("+", "00"));
			obj1.put("Mobile", params[1].trim().replace("+", "00"));
			obj2.put("url", "Account/ChangeMobileNumber");
			obj2.put("data", AppUtils.encryptRequest(obj1.toString()));
		
        } 
    	
		catch (JSONException e) {
			e.printStackTrace();

		}
    	
    	Request<String> request = new JsonRequest(1, AppState.passUrl, AppUtils.getHeaders(), obj2.toString(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

                Logger.warn(getClass(), "Response: " + response);
                sendButton.setEnabled(true);
				handleChangeMobileResponse(AppUtils.decryptResponse(response));
			}
		},
			new Response.ErrorListener() {

				@Override
				public void onErrorResponse(com.android.volley.VolleyError error) {

                    sendButton.setEnabled(true);
					String msg = error.getMessage();
					Logger.debug(getClass(), "Error: " + msg);
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();

				}

			} );
		
    	request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000,0,1.0f));
		Controller.getInstance().requestQueue.add(request);
    	
    	
    }

    /**
     * params[0] is the current password and params[1] the new one. Both are run through
     * PasswordEncoder before being placed in the encrypted payload.
     */
    void submitPasswordChange(String...params){
        if(progressDialog != null)progressDialog = null;
        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.setMessage(getString(R.string.pleasewait));
        progressDialog.setCancelable(true);
        progressDialog.show();

        JSONObject obj1 = new JSONObject();
        JSONObject obj2 = new JSONObject();
        try {
            obj1.put("Password", PasswordEncoder.encode(params[1]));
            // IsReset is sent as the string "false", not a JSON boolean.
            obj1.put("IsReset", "false");
            obj1.put("OldPassword", PasswordEncoder.encode(params[0]));
            obj1.put("AccountId", AppState.loggedInUser.getAccountId());
            obj2.put("url", "Account/ChangePassword");
            obj2.put("data", AppUtils.encryptRequest(obj1.toString()));

        }

        catch (JSONException e) {
            e.printStackTrace();

        }

        Request<String> request = new JsonRequest(1, AppState.passUrl, AppUtils.getHeaders(), obj2.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Logger.warn(getClass(), "Response: " + response);
                sendButton.setEnabled(true);
                handleChangePasswordResponse(AppUtils.decryptResponse(response));
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        sendButton.setEnabled(true);

                        String msg = error.getMessage();
                        Logger.debug(getClass(), "Error: " + msg);
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();

                    }

                } );

        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000,0,1.0f));
        Controller.getInstance().requestQueue.add(request);


    }
    /**
     * Only request code 200, the image picker, is handled. A cancelled pick or a missing data URI
     * leaves selectedImageUri unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
switch(requestCode) { 
case 200:
    if(resultCode == RESULT_OK && imageReturnedIntent != null && imageReturnedIntent.getData() != null){  
        try{
            selectedImageUri = imageReturnedIntent.getData();
        }
        catch(Exception e){e.printStackTrace();}
    }
    break; 
}	
}
}
