/*
 * Main menu screen: each tap opens a service screen, starts a login flow, or shows a feedback
 * dialog, and a Flutter method channel lets Dart code call into the same actions. The
 * court-services login runs onClick → submitLoginDelayed → submitLogin → submitLoginRequest. The
 * request is an encrypted Volley POST whose reply goes through handleLoginResponse or
 * handleLoginError into handleLoginResult, which opens MenuServices or Option. The auction flow
 * runs a chain of cache callbacks that ends in AuctionCategoryList. All screens share one
 * progressDialog field, and loginPrefs/rememberLogin hold the remembered-login state. The chosen
 * language is kept in PreferenceStore and applied by applyLocale, which recreates the activity.
 */
package com.galrenor.moj.UI;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.galrenor.moj.R;
import com.galrenor.moj.AuctionsServices.AuctionCategoryList;
import com.galrenor.moj.ExpertServices.ExpertsSearchActivity;
import com.galrenor.moj.LawyersServices.LawyerRegistertion;
import com.galrenor.moj.MOJServices.AppointmentServiceActivity;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.bean.AppointmentCustomer;
import com.galrenor.moj.bean.AuctionUser;
import com.galrenor.moj.bean.UserLogin;
import com.galrenor.moj.idm.IDMLoginActivity;
import com.galrenor.moj.intlphoneinput.IntlPhoneInput;

import app.common.AppState;
import app.experts.api.AppointmentApi;
import app.experts.api.IdmManager;
import app.experts.api.LawsuitApi;
import app.experts.api.NcrcRepository;
import app.crypto.AesCipher;
import app.network.json.JsonRequest;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;
import app.util.Logger;
import app.util.PreferenceStore;

import dmax.dialog.SpotsDialog;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuPathServices extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        AppointmentApi.CustomerSearchCallback, AppointmentApi.CustomerCallback, NcrcRepository.FeedbackCallback {

    /**
     * Asked for together in requestStoragePermissions with request code 1, before the image picker
     * used for feedback attachments.
     */
    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    Button ncrcButton;
    Button courtServicesButton;
    Button privacyPolicyButton;
    Button auctionServicesButton;
    Button expertsServicesButton;
    Button lawyerServicesButton;
    Button egovFeedbackButton;
    ImageView facebookIcon, twitterIcon;
    Button feedbackButton;

    Controller app;
    TextView changeLangText;
    String language;
    JsonRequest request;
    Button sendButton;
    Dialog contactDialog;
    /**
     * Holds the same value as the spinner's first entry, so a feedback sent without touching the
     * spinner carries the first type; onItemSelected overwrites it by index.
     */
    String feedbackType = "تبليغ عن مشكلة";
    /**
     * Stores "saveLogin", "NationalId", "email" and "password" for the remembered court-services
     * login; the login-disabled path clears it entirely.
     */
    private SharedPreferences loginPrefs;
    /**
     * Cached copy of the "saveLogin" flag. It is re-read in onResume and at the end of
     * handleLoginResult so it follows every write to loginPrefs.
     */
    private boolean rememberLogin;
    /**
     * Single wait spinner shared by every flow; helpers dismiss it and set it to null before
     * creating a new one, so a later flow replaces an earlier one.
     */
    private AlertDialog progressDialog;

    /**
     * Handler() binds to the looper of the calling thread, here the main thread, so attemptLogin
     * runs on the UI thread 500 ms after the saved user is found.
     */
    private void attemptLoginDelayed(AuctionUser user) {
        new Handler().postDelayed(() -> attemptLogin(user), 500);
    }

    /**
     * Builds the lawyer-services intent for a Flutter activity that reuses an engine cached under
     * "MOJ_FLUTTER_ENGINE". That engine must already be registered in the cache under that id when
     * the activity starts; the transparent background lets this menu show behind the Flutter
     * screen.
     */
    private Intent createFlutterIntent() {

        return new io.flutter.embedding.android.FlutterActivity.CachedEngineIntentBuilder(FlutterActivity.class, "MOJ_FLUTTER_ENGINE")
                .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .build(this);

    }

    // Opens Facebook
    // If the native app is installed then it uses the fb scheme:
    // fb://facewebmodal/f?href=<url>
    // Or else, falls back to
    // https://www.facebook.com/<id or name>
    public static Intent facebookIntent(Context context) {
        Uri uri;
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, so
            // the catch block is how the web fallback gets chosen.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            uri = Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/mojgovjo");
        } catch (PackageManager.NameNotFoundException e) {
            uri = Uri.parse("https://www.facebook.com/mojgovjo");
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Called from onConfigurationChanged. It reads the language that toggleLanguage stores under
     * the same preference key, and because applyLocale ends with recreate(), every configuration
     * change rebuilds this activity.
     */
    private void restoreSavedLocale() {

        String language = PreferenceStore.getString(this, "", "");
        Locale current = new Locale(language);
        Locale.setDefault(current);
        applyLocale(current);

    }

    /**
     * Does nothing unless "remember login" is on or a user is already held in AppState. Otherwise
     * it passes the session token as the third value (sent as "IMEI") and
     * AppState.alternateErrorCode as the fourth (sent as "DeviceId"). Any exception dismisses the
     * spinner so the screen is not left blocked.
     */
    private void submitLogin(String loginID, String password) {

        if (!rememberLogin && AppState.loggedInUser == null)
            return;

        try {

            AppState.defaultErrorCode = AppUtils.getSessionToken(this);
            submitLoginRequest(loginID, password, AppState.defaultErrorCode, AppState.alternateErrorCode);

        } catch (Exception e) {
            e.printStackTrace();
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

    }

    /**
     * Volley success listener for the login POST; it logs the raw body and passes it unchanged to
     * handleLoginResult, which does all parsing and navigation.
     */
    private void handleLoginResponse(String result) {

        Logger.debug(getClass(), "Response: " + result);
        handleLoginResult(result);

    }

    /**
     * Volley error listener for the login POST; showRequestError dismisses the spinner and decides
     * whether to show anything.
     */
    private void handleLoginError(VolleyError error) {

        Logger.debug(getClass(), "Error: " + error.getMessage());
        error.printStackTrace();
        showRequestError(error);

    }

    /**
     * Attached to the attachment icon in the contact dialog. Before Android M there are no runtime
     * permissions, so the picker opens at once.
     */
    private void requestStoragePermission(View view) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermissions(MenuPathServices.this);

        } else {
            pickImage();
        }

    }

    /**
     * Checks run in a fixed order, and the first failure focuses its field, shows a toast and
     * stops: message, phone present, phone valid, email present, email pattern, national number
     * present, national number length. For example "123456789" has 9 characters and fails the last
     * check, while a 10-character value passes. The message is trimmed before sending; the email
     * is trimmed only for the pattern test.
     */
    private void validateAndSendFeedback(EditText msg, IntlPhoneInput number,
                                         EditText emailEditText, EditText mNationalNumber, View view) {

        String content = msg.getText().toString().trim();
        if (content.equals("")) {
            msg.requestFocus();
            Toast.makeText(getApplicationContext(), "الرجاء ادخال محتوى الرسالة", Toast.LENGTH_LONG).show();

        } else if (number.getNumber().equals("")) {
            number.requestFocus();
            Toast.makeText(getApplicationContext(), "الرجاءادخال رقم الموبايل", Toast.LENGTH_LONG).show();

        } else if (!number.isValid()) {
            Toast.makeText(getApplicationContext(), "رقم الموبايل غير صحيح", Toast.LENGTH_LONG).show();

        } else if (emailEditText.getText().toString().equals("")) {
            emailEditText.requestFocus();
            Toast.makeText(getApplicationContext(), "الرجاء ادخال البريد الالكتروني", Toast.LENGTH_LONG).show();

        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText().toString().trim()).matches()) {

            emailEditText.requestFocus();
            Toast.makeText(getApplicationContext(), "الرجاء ادخال البريد الالكتروني بشكل صحيح", Toast.LENGTH_LONG).show();

        } else if (mNationalNumber.getText().toString().equals("")) {
            mNationalNumber.requestFocus();
            Toast.makeText(getApplicationContext(), "الرجاء ادخال الرقم الوطني", Toast.LENGTH_LONG).show();

        } else if (mNationalNumber.getText().toString().length() != 10) {
            mNationalNumber.requestFocus();
            Toast.makeText(getApplicationContext(), "الرجاء ادخال الرقم الوطني بشكل صحيح", Toast.LENGTH_LONG).show();

        } else {

            sendFeedback(feedbackType, content, number.getNumber(),
                    emailEditText.getText().toString(),
                    mNationalNumber.getText().toString());
        }

    }

    /**
     * Takes a View so it can be used as a method reference for the close icon's click listener.
     */
    private void dismissContactDialog(View view) {

        contactDialog.dismiss();

    }

    /**
     * Final step of the auction flow, called from the cache login callback; it dismisses the
     * spinner and opens the category list whatever status comes back.
     */
    private void openAuctionCategories(int status, AuctionUser user) {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        startActivity(new Intent(getApplicationContext(), AuctionCategoryList.class));

    }

    /**
     * Replaces any open spinner with a non-cancelable one and logs in with the saved credentials
     * through app.cache; the callback hands off to openAuctionCategories. If the network is down,
     * the offline alert shows instead. Any exception still opens the category list.
     */
    private void attemptLogin(AuctionUser user) {

        try {

            if (app.isNetworkConnected()) {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                showPleaseWait();

                app.cache.login((status, loggedUser) -> {
                    openAuctionCategories(status, loggedUser);

                }, user.strUserLogin, user.strPassword);

            } else {
                showNoInternetDialog();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Intent menu = new Intent(getApplicationContext(), AuctionCategoryList.class);
            startActivity(menu);
        }

    }

    /**
     * finish() closes this screen first; System.exit then ends the process, and a
     * SecurityException from it is only logged.
     */
    private void exitApp(DialogInterface dialog, int which) {

        finish();
        try {
            System.exit(0);
        } catch (SecurityException e) {
            Logger.logException(e);
        }

    }

    /**
     * Reached through fetchStoredUser's status callback. An exception while reading the saved user
     * is treated as "no saved user", which opens the category list directly instead of logging in.
     */
    private void resumeStoredLogin(int userID) {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AuctionUser user = null;

        try {
            user = app.cache.getSavedUser(getApplicationContext());
        } catch (Exception ignored) {
        }

        if (user != null) {
            attemptLoginDelayed(user);
        } else {
            startActivity(new Intent(getApplicationContext(), AuctionCategoryList.class));
        }

    }

    /**
     * Middle link of the auction chain: onClick → requestUserId → here → requestUserStatus →
     * resumeStoredLogin → attemptLoginDelayed → attemptLogin → openAuctionCategories.
     */
    private void fetchStoredUser(long id) {

        app.cache.requestUserStatus(userId -> resumeStoredLogin(userId));

    }

    /**
     * Opens the privacy policy in a Chrome Custom Tab with the app's toolbar colour, so the page
     * shows over this screen instead of in a separate browser task.
     */
    private void openPrivacyPolicy(View view) {
        final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(Color.parseColor("#20455B"));
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(MenuPathServices.this, Uri.parse("http://www.moj.gov.jo/Pages/viewpage.aspx?pageID=291"));
    }

    // Switches to the other language than the current one
    private void toggleLanguage(String mLang, View view) {

        if (TextUtils.isEmpty(mLang)) {

            if (getResources().getConfiguration().locale.toString().toLowerCase().startsWith("ar"))
                Controller.lookup.ID = 2;
            else
                Controller.lookup.ID = 1;

            mLang = Controller.lookup.ID == 2 ? "en" : "ar";

            PreferenceStore.putString(this, "", mLang);
            Locale current = new Locale(mLang);
            Locale.setDefault(current);
            applyLocale(current);

        } else {
            if (mLang.equals("ar")) {
                Controller.lookup.ID = 2;
            } else {
                Controller.lookup.ID = 1;
            }
            mLang = Controller.lookup.ID == 2 ? "en" : "ar";
            PreferenceStore.putString(this, "", mLang);
            Locale current = new Locale(mLang);
            Locale.setDefault(current);
            applyLocale(current);
        }

    }

    /**
     * ACTION_VIEW with a tel: URI opens the dialer with the number filled in but does not place
     * the call, so no CALL_PHONE permission is needed.
     */
    private void callNationalCenter(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("tel:065008080"));
        startActivity(intent);
    }

    /**
     * Dispatches on the Dart method name. Every known method replies through result, so the Dart
     * future always completes, and unknown names reply notImplemented. attorneyLogout removes the
     * cached "PublicIdAttorney", which makes the next openAppointmentService search for the
     * customer again.
     */
    private void handleNavigatorCall(MethodCall methodCall, MethodChannel.Result result) {

        if (TextUtils.equals(methodCall.method, "openAboutScreen")) {

            startActivity(new Intent(MenuPathServices.this, About.class));
            result.success(null);

        } else if (TextUtils.equals(methodCall.method, "openSendFeedback")) {

            showContactDialog();
            result.success(null);

        } else if (TextUtils.equals(methodCall.method, "openAppointmentService")) {
            // argument() returns null for keys the Dart side did not send; the values go into the
            // customer object unchecked.
            String strEmail = methodCall.argument("strEmail");
            String strNationalNO = methodCall.argument("strNationalNO");
            String strFirstName = methodCall.argument("strFirstName");
            String strMobileNo = methodCall.argument("strMobileNo");

            startAppointment(strEmail, strNationalNO, strFirstName, strMobileNo);
            result.success(null);

        } else if (TextUtils.equals(methodCall.method, "attorneyLogout")) {

            PreferenceStore.remove(getApplicationContext(), "PublicIdAttorney");
            result.success("");

        } else if (TextUtils.equals(methodCall.method, "openLawyerRegistration")) {

            startActivity(new Intent(MenuPathServices.this, LawyerRegistertion.class));
            result.success(null);

        } else if (TextUtils.equals(methodCall.method, "getIndividualNationalNo")) {

            result.success(null);

        } else if (TextUtils.equals(methodCall.method, "downloadFile")) {

            String url = methodCall.argument("URL");
            String caseNumber = methodCall.argument("caseNumber");
            app.downloadPdf(url, caseNumber);

            result.success(null);

        } else {
            result.notImplemented();
        }

    }

    /**
     * A cached "PublicIdAttorney" skips the network and opens the appointment screen at once.
     * Without it, a customer search runs, and its answer comes back in onCustomerSearchResult,
     * which may in turn create the customer.
     */
    private void startAppointment(String mEmail, String mNationalID, String mFirstName, String mMobile) {
        String strCustomerPublicKey = PreferenceStore.getString(getApplicationContext(), "PublicIdAttorney", "");

        AppointmentCustomer customer = new AppointmentCustomer();

        customer.Email = mEmail;
        customer.ExternalId = mNationalID;
        customer.FirstName = mFirstName;
        customer.Phone = mMobile;

        if (TextUtils.isEmpty(strCustomerPublicKey)) {

            if (app.isNetworkConnected()) {

                showWaitDialog();

                app.sessionStore.searchCustomer(MenuPathServices.this, customer);

            } else {
                showNoInternetDialog();
            }

        } else {
            customer.PublicId = strCustomerPublicKey;

            startActivity(new Intent(MenuPathServices.this, AppointmentServiceActivity.class)
                    .putExtra("AppointmentCustomer", customer));
        }

    }

    /**
     * Forces fontScale to 1 and sets scaledDensity equal to density, so text ignores the user's
     * system font size; with density 2.75, scaledDensity also becomes 2.75. Layout direction is
     * set only above API 26, to RTL for locales starting "ar", "iw" or "ur" and LTR otherwise.
     * recreate() runs last so every view reloads with the new resources.
     */
    private void applyLocale(Locale current_local) {

        Locale.setDefault(current_local);

        Configuration config = new Configuration();
        config.locale = current_local;
        config.fontScale = 1;

        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // getDisplay() exists only from API 30; requireNonNull throws if the activity has no
            // display attached.
            Objects.requireNonNull(getDisplay()).getRealMetrics(metrics);

        } else {
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }

        metrics.scaledDensity = config.fontScale * metrics.density;
        config.densityDpi = metrics.densityDpi;
        getResources().updateConfiguration(config, metrics);

        if (Build.VERSION.SDK_INT > 26)
            if (current_local.toString().toLowerCase().startsWith("ar") ||
                    current_local.toString().toLowerCase().startsWith("iw") ||
                    current_local.toString().toLowerCase().startsWith("ur"))
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            else
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        recreate();

    }

    /**
     * The channel name must match the one used on the Dart side. The handler is set on the
     * application's engine, and setMethodCallHandler replaces any earlier handler, so each
     * onCreate points the channel at the newest instance.
     */
    private void setUpNavigatorChannel() {

        new MethodChannel(app.getFlutterEngine().getDartExecutor().getBinaryMessenger(),
                "com.galrenor.moj/navigator").setMethodCallHandler((methodCall, result) -> handleNavigatorCall(methodCall, result));

    }

    /**
     * Tells "offline" (a blocking alert from Controller) apart from "online but the request
     * failed" (a toast).
     */
    private void showConnectionError() {

        if (!Controller.getInstance().isNetworkConnected()) {

            Controller.getInstance().showConnectionAlert(MenuPathServices.this, getString(R.string.internetconnectionerror), getString(R.string.sure), false);

        } else {

            Toast.makeText(getApplicationContext(), getString(R.string.internt_connection_error), Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Shows the e-government feedback form in a WebView inside a dialog. The WebView claims to be
     * a text editor so the soft keyboard can open for the page's form fields. The dialog is 90% of
     * the real screen width and 60% of its height: 1080×2400 gives 972×1440. A cancelable spinner
     * is shown after the dialog, and the page-finished callback reads progressDialog when the load
     * ends and dismisses it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void showFeedbackWebDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(MenuPathServices.this, R.style.GoveFeedback);

        WebView child = new WebView(MenuPathServices.this) {
            @Override
            public boolean onCheckIsTextEditor() {
                return true;
            }
        };

        child.loadUrl("https://efeedback.gov.jo/feedback/1418/4");
        child.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
        // JavaScript is enabled for the hosted form, which the lint warning suppressed above
        // refers to.
        child.getSettings().setJavaScriptEnabled(true);

        dialog.setView(child);

        AlertDialog mDialog = dialog.show();

        if (mDialog.getWindow() != null) {

            Point dialogPoints = AppUtils.getRealScreenSize(getApplicationContext());
            mDialog.getWindow().setLayout((int) (dialogPoints.x * 0.9),
                    (int) (dialogPoints.y * 0.6));

            mDialog.getWindow().setGravity(Gravity.CENTER);
        }

        String language = PreferenceStore.getString(MenuPathServices.this, "", "ar");
        LocaleContextWrapper.wrapLocale(this, language);

        if (progressDialog != null) {
            progressDialog = null;
        }
        progressDialog = new SpotsDialog(app.getCurrentContext(), R.style.Custom);
        progressDialog.setMessage(getString(R.string.pleasewait));
        progressDialog.setCancelable(true);
        progressDialog.show();

    }

    /**
     * Request code 200 identifies this picker's result when it comes back to the activity.
     */
    private void pickImage() {

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 200);
    }

    /**
     * Non-cancelable spinner for appointment and feedback calls. Exceptions are swallowed, for
     * example when Controller's current context cannot host a dialog, and the request still goes
     * out.
     */
    private void showWaitDialog() {

        try {

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            progressDialog = new SpotsDialog(app.getCurrentContext(), R.style.Custom);
            progressDialog.setMessage(getString(R.string.ncrc_pleasewait));
            progressDialog.setCancelable(false);
            progressDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //Login ......

    private void submitLoginDelayed(String loginID, String password) {
        // Same 500 ms main-thread delay as the auction flow, used before the court-services login
        // request.
        new Handler().postDelayed(() -> submitLogin(loginID, password), 500);
    }

    /**
     * Blocking spinner shown before the auction and court-services logins. It is dismissed by
     * openAuctionCategories, showRequestError or handleLoginResult.
     */
    private void showPleaseWait() {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        progressDialog = new SpotsDialog(app.getCurrentContext(), R.style.Custom);
        progressDialog.setMessage(getString(R.string.pleasewait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * An HTTP 401 only dismisses the spinner and shows nothing. Any other failure, including one
     * with no network response, shows a generic connection toast and then the error text.
     */
    private void showRequestError(VolleyError error) {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        NetworkResponse response = error.networkResponse;

        if (response != null && response.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
            return;

        Toast.makeText(MenuPathServices.this, getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();
        Toast.makeText(MenuPathServices.this, error.toString(), Toast.LENGTH_LONG).show();

    }

    /**
     * Runs on every resume and acts only when a language has been stored. It compares the full
     * Locale: a config of "ar_JO" against stored "ar" is unequal, so applyLocale runs. After
     * recreate() the config holds Locale("ar"), the next resume finds them equal, and the cycle
     * ends there.
     */
    private void refreshLocale() {

        language = PreferenceStore.getString(this, "", "");
        if (!TextUtils.isEmpty(language)) {

            Locale current_local = getResources().getConfiguration().locale;

            String mCurrent = current_local.toString().toLowerCase().startsWith("ar") ? "ar" : "en";

            if (TextUtils.isEmpty(language))
                language = mCurrent;

            Locale mLang = new Locale(language);

            if (!current_local.equals(mLang)) {
                applyLocale(mLang);
            }
        }

    }

    /**
     * Used when the customer search finds no public id. The answer arrives in onCustomerResult,
     * which caches the new id.
     */
    private void createAppointmentCustomer(AppointmentCustomer customer) {

        if (app.isNetworkConnected()) {

            showWaitDialog();

            AppointmentApi.createCustomer(MenuPathServices.this, customer);
        } else {
            showNoInternetDialog();
        }

    }

    /**
     * Shows the alert only if the device is still offline, so a caller reaching this while online
     * shows nothing.
     */
    private void showNoInternetDialog() {

        if (!app.isNetworkConnected()) {
            app.showConnectionAlert(MenuPathServices.this, "Internet Connection Error",
                    "Make sure your device is connected to the internet.", false);
        }

    }

    /**
     * Each call builds a new dialog on Controller's current context and overwrites contactDialog
     * and sendButton, which onResult later uses. The window is set to full width and content
     * height with a transparent background. The spinner entries appear in the order that
     * onItemSelected maps by index.
     */
    private void showContactDialog() {

        contactDialog = new Dialog(Controller.getInstance().getCurrentContext());
        contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contactDialog.setContentView(R.layout.popup_contactus_2);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        if (contactDialog != null && contactDialog.getWindow() != null) {
            lp.copyFrom(contactDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            contactDialog.getWindow().setAttributes(lp);
        }


        if (contactDialog != null) {

            Spinner spinnerFeedBack = contactDialog.findViewById(R.id.spinnerFeedBack);
            EditText msg = contactDialog.findViewById(R.id.content);
            IntlPhoneInput number = contactDialog.findViewById(R.id.number);
            EditText emailEditText = contactDialog.findViewById(R.id.emailEditText);
            EditText mNationalNumber = contactDialog.findViewById(R.id.NationalNumber);
            spinnerFeedBack.setAdapter(new ArrayAdapter<>(MenuPathServices.this,
                    android.R.layout.simple_list_item_1, new String[]{String.valueOf("تبليغ عن مشكلة"),
                    String.valueOf("تقديم اقتراح")}));
            spinnerFeedBack.setOnItemSelectedListener(this);

            ImageView Close = contactDialog.findViewById(R.id.close);
            sendButton = contactDialog.findViewById(R.id.send);
            ImageView arrow = contactDialog.findViewById(R.id.arrow);
            ImageView attachment = contactDialog.findViewById(R.id.attachment);
            attachment.setOnClickListener(MenuPathServices.this::requestStoragePermission);

            // The arrow icon opens the spinner's dropdown, so tapping either the arrow or the
            // spinner itself changes the feedback type.
            arrow.setOnClickListener(v -> spinnerFeedBack.performClick());
            sendButton.setOnClickListener(view -> validateAndSendFeedback(msg, number, emailEditText, mNationalNumber, view));
            Close.setOnClickListener(MenuPathServices.this::dismissContactDialog);

            if (contactDialog != null && contactDialog.getWindow() != null) {
                contactDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                contactDialog.show();
            }
        }
    }

    /**
     * Feedback callback passed to submitFeedback. It re-enables the send button; success closes
     * the contact dialog, and failure leaves it open with the user's input so they can try again.
     */
    @Override
    public void onResult(NcrcRepository.RequestStatus status) {

        sendButton.setEnabled(true);
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        if (status == NcrcRepository.RequestStatus.STATUS_SUCCESS) {
            Toast.makeText(this, R.string.feedback_sent, Toast.LENGTH_LONG).show();
            contactDialog.dismiss();
        } else {
            Toast.makeText(this, R.string.general_Failed_error, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Answer to createCustomer. Status 1 caches the new PublicId under "PublicIdAttorney", so
     * later appointment requests skip the search, and then opens the appointment screen. Every
     * other status shows the same failure toast.
     */
    @Override
    public void onCustomerResult(int status, AppointmentCustomer customer) {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (status == 1) {

            PreferenceStore.putString(getApplicationContext(), "PublicIdAttorney", customer.PublicId);
            startActivity(new Intent(MenuPathServices.this, AppointmentServiceActivity.class)
                    .putExtra("AppointmentCustomer", customer));

        } else if (status == 2) {

            Toast.makeText(getApplicationContext(), getString(R.string.ncrc_general_Failed_error), Toast.LENGTH_LONG).show();

        } else {

            Toast.makeText(getApplicationContext(), getString(R.string.ncrc_general_Failed_error), Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Above API 25 the base context is wrapped with the stored language (default "ar") before the
     * activity reads any resources, so onCreate already inflates in that language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {

        if (Build.VERSION.SDK_INT > 25) {
            String language = PreferenceStore.getString(newBase, "", "ar");
            super.attachBaseContext(LocaleContextWrapper.wrapLocale(newBase, language));
        } else {
            super.attachBaseContext(newBase);
        }

    }

    /**
     * Shows a cancelable spinner; when online, showWaitDialog replaces it with a non-cancelable
     * one before submitting. This activity receives the result through onResult.
     */
    void sendFeedback(String type, String message, String number, String emailEditText, String mNationalNumber) {

        if (progressDialog != null) {
            progressDialog = null;
        }
        progressDialog = new SpotsDialog(app.getCurrentContext(), R.style.Custom);
        progressDialog.setMessage(getString(R.string.pleasewait));
        progressDialog.setCancelable(true);
        progressDialog.show();

        if (app.isNetworkConnected()) {

            showWaitDialog();

            app.customerStore.submitFeedback(MenuPathServices.this, type, message, number, emailEditText, mNationalNumber, MenuPathServices.this);

        } else {
            showNoInternetDialog();
        }

    }

    /**
     * Back asks for confirmation; "yes" calls exitApp, which ends the whole process, and "no"
     * leaves the menu open.
     */
    @Override
    public void onBackPressed() {

        new android.app.AlertDialog.Builder(MenuPathServices.this)
                .setMessage(getString(R.string.exit))
                .setPositiveButton(getString(R.string.yes),
                        (dialog, which) -> exitApp(dialog, which))
                .setNegativeButton(getString(R.string.No), null)
                .show();

    }

    /**
     * The launching intent may carry "notificationID" (0 when absent), which is passed on only to
     * the NCRC_Intro screen.
     */
    @Override
    @SuppressLint("ApplySharedPref")
    public void onClick(View view) {

        Bundle extras = getIntent().getExtras();
        int notificationId = 0;
        if (extras != null) {
            notificationId = extras.getInt("notificationID");
        }

        if (view == courtServicesButton) {

            if (app.isNetworkConnected()) {

                // "NormalLoginEnabled" defaults to true. With it on, cached IDM claims go straight
                // to IDMLoginActivity; otherwise a remembered login, or a user held in AppState,
                // triggers the delayed login request, and with neither the Option screen opens.
                // With it off, all stored login values are cleared before opening
                // IDMLoginActivity.
                boolean mLoginFlow = PreferenceStore.getBoolean(getApplicationContext(), "NormalLoginEnabled", true);
                if (mLoginFlow) {

                    if (IdmManager.getInstance().loadIdmClaims() != null) {

                        startActivity(new Intent(MenuPathServices.this, IDMLoginActivity.class));

                    } else {

                        if (rememberLogin) {

                            if (Controller.getInstance().isNetworkConnected()) {
                                // The stored "NationalId" is preferred, with "email" as the
                                // fallback when it is missing; submitLoginRequest parses this
                                // value with Long.valueOf.
                                submitLoginDelayed(loginPrefs.getString("NationalId",
                                        loginPrefs.getString("email", "")),
                                        loginPrefs.getString("password", ""));
                            } else {
                                showConnectionError();
                            }

                        } else if (AppState.loggedInUser == null) {

                            startActivity(new Intent(getApplicationContext(), Option.class));

                        } else {
                            if (Controller.getInstance().isNetworkConnected()) {
                                submitLoginDelayed(String.valueOf(AppState.loggedInUser.getNationalId()),
                                        AppState.loggedInUser.getPassword());
                            } else {
                                showConnectionError();
                            }
                        }

                    }

                } else {

                    try {
                        // commit() writes synchronously, so the cleared login values are on disk
                        // before the IDM screen starts; this is why the ApplySharedPref lint is
                        // suppressed.
                        loginPrefs.edit().clear().commit();
                    } catch (Exception ignored) {
                    }

                    startActivity(new Intent(MenuPathServices.this, IDMLoginActivity.class));

                }

            } else {
                showNoInternetDialog();
            }

        } else if (view == ncrcButton) {

            Intent intent = new Intent(getApplicationContext(), NCRC_Intro.class);

            intent.putExtra("notificationID", notificationId);

            startActivity(intent);

        } else if (view == auctionServicesButton) {

            if (app.isNetworkConnected()) {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                showPleaseWait();

                // Starts the auction chain; each step runs in a callback, and
                // openAuctionCategories dismisses this spinner at the end.
                app.cache.requestUserId(getApplicationContext(), userId -> fetchStoredUser(userId));

            } else {
                showNoInternetDialog();
            }

        } else if (view == feedbackButton) {

            showContactDialog();

        } else if (view == facebookIcon) {

            if (app.isNetworkConnected()) {

                startActivity(facebookIntent(MenuPathServices.this));

            } else {
                showNoInternetDialog();
            }

        } else if (view == twitterIcon) {

            if (app.isNetworkConnected()) {

                try {
                    // startActivity throws ActivityNotFoundException when no app handles the
                    // twitter: scheme; the catch then opens the web profile instead.
                    Intent scolar = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=MOJ_Jor"));
                    startActivity(scolar);

                } catch (Exception e) {
                    Intent scolar = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/MOJ_Jor"));
                    startActivity(scolar);
                }

            } else {
                showNoInternetDialog();
            }

        } else if (view == expertsServicesButton) {

            if (Controller.getInstance().isNetworkConnected()) {

                startActivity(new Intent(MenuPathServices.this, ExpertsSearchActivity.class));

            } else {
                showConnectionError();
            }

        } else if (view == lawyerServicesButton) {

            if (Controller.getInstance().isNetworkConnected()) {

                startActivity(createFlutterIntent());

            } else {
                showConnectionError();
            }

        } else if (view == egovFeedbackButton) {

            showFeedbackWebDialog();
        }

    }

    /**
     * A configuration change reapplies the saved language, which recreates the activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        restoreSavedLocale();
    }

    /**
     * mLang is read once here and captured by the language toggle. app must be assigned before
     * setUpNavigatorChannel, which reads the Flutter engine from it, and loginPrefs must be set
     * before onResume reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String mLang = PreferenceStore.getString(this, "", "");

        setContentView(R.layout.activity_external_menu_services);
        changeLangText = findViewById(R.id.txt_change_lang);
        app = (Controller) getApplicationContext();

        ncrcButton = findViewById(R.id.btn_ncrc);
        privacyPolicyButton = findViewById(R.id.btn_privacy_policy);
        auctionServicesButton = findViewById(R.id.btn_auction_services);

        expertsServicesButton = findViewById(R.id.btn_experts_services);
        lawyerServicesButton = findViewById(R.id.btn_lawyer_services);

        ncrcButton.setOnClickListener(this);
        auctionServicesButton.setOnClickListener(this);

        expertsServicesButton.setOnClickListener(this);
        lawyerServicesButton.setOnClickListener(this);

        lawyerServicesButton.setVisibility(View.VISIBLE);
        expertsServicesButton.setVisibility(View.VISIBLE);

        loginPrefs = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        // The initial value of the remember-login flag; onResume reads it again before any tap can
        // be handled.
        rememberLogin = loginPrefs.getBoolean("saveLogin", false);

        courtServicesButton = findViewById(R.id.btn_court_services);
        courtServicesButton.setOnClickListener(this);

        // feedback through EgovGateway
        egovFeedbackButton = findViewById(R.id.btn_egov_feedback);
        egovFeedbackButton.setVisibility(View.VISIBLE);
        egovFeedbackButton.setOnClickListener(this);

        privacyPolicyButton.setOnClickListener(this::openPrivacyPolicy);

        changeLangText.setOnClickListener(view -> toggleLanguage(mLang, view));

        facebookIcon = findViewById(R.id.facebook);
        twitterIcon = findViewById(R.id.twitter);
        twitterIcon.setOnClickListener(this);
        facebookIcon.setOnClickListener(this);

        feedbackButton = findViewById(R.id.feedback1);
        feedbackButton.setOnClickListener(this);

        try {
            loginPrefs = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        } catch (Exception ignored) {
        }

        findViewById(R.id.nationalCenter).setOnClickListener(this::callNationalCenter);

        setUpNavigatorChannel();

    }

    /**
     * Index 0 and 1 match the two entries placed in the spinner by showContactDialog; any other
     * index leaves feedbackType unchanged.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (i == 0) {
            feedbackType = "تبليغ عن مشكلة";
        }
        if (i == 1) {
            feedbackType = "تقديم اقتراح";
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Reports an analytics event named after this class each time the screen is left.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Controller.getInstance().trackEvent(this, getClass().getSimpleName());
    }

    /**
     * saveLogin is re-read because another screen may have changed it while this one was paused;
     * refreshLocale may then recreate the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        rememberLogin = loginPrefs.getBoolean("saveLogin", false);
        Controller.getInstance().trackScreen(this, getClass().getSimpleName());
        refreshLocale();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Invalid JSON, an exception, or any StatusCode other than 1 or 4 clears saveLogin; a missing
     * StatusCode defaults to 2 and takes the default branch. For status 1 the "Result" object is
     * parsed with Gson and checked in order: authorized, active, current device, verified. Only
     * when all four pass are AppState.loggedInUser and the lawsuit external id set, for example
     * 9901234567 becomes "9901234567_1", and MenuServices opens. Every failing check clears
     * "PublicId" and saveLogin and opens Option.
     */
    @SuppressLint("ApplySharedPref")
    void handleLoginResult(String result) {

        try {

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (!AppUtils.isValidJson(result)) {
                Toast.makeText(getApplicationContext(), getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();
                loginPrefs.edit().putBoolean("saveLogin", false).commit();
                startActivity(new Intent(this, Option.class));

                rememberLogin = loginPrefs.getBoolean("saveLogin", false);
                return;
            }

            JSONObject jsonObject = new JSONObject(result);

            // optInt returns the fallback 2 when "StatusCode" is missing or not a number, which
            // routes the reply to the generic-failure branch.
            switch (jsonObject.optInt("StatusCode", 2)) {
                case 1: {

                    JSONObject jsonObjectResult = jsonObject.getJSONObject("Result");
                    Gson gson = new Gson();
                    UserLogin loggedInUser = gson.fromJson(jsonObjectResult.toString(), UserLogin.class);

                    if (loggedInUser.isAuthorized()) {

                        if (loggedInUser.isActive()) {

                            if (loggedInUser.isCurrentDevice()) {

                                if (loggedInUser.isVerified()) {

                                    LawsuitApi.getInstance(getApplicationContext())
                                            .setExternalId(loggedInUser.getNationalId() + "_1");

                                    Intent intent = new Intent(getApplicationContext(), MenuServices.class);
                                    intent.putExtra("NationalId", "" + loggedInUser.getNationalId());
                                    intent.putExtra("FirstName", loggedInUser.getFirstName());
                                    AppState.loggedInUser = loggedInUser;
                                    startActivity(intent);

                                } else {

                                    Toast.makeText(getApplicationContext(),
                                            getString(R.string.accountisnotverified),
                                            Toast.LENGTH_LONG).show();

                                    startActivity(new Intent(MenuPathServices.this, Option.class));
                                    PreferenceStore.remove(getApplicationContext(), "PublicId");
                                    loginPrefs.edit().putBoolean("saveLogin", false).commit();

                                }

                            } else {

                                PreferenceStore.remove(getApplicationContext(), "PublicId");
                                loginPrefs.edit().putBoolean("saveLogin", false).commit();
                                startActivity(new Intent(MenuPathServices.this, Option.class));

                            }
                        } else {

                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.accountisnotverified),
                                    Toast.LENGTH_LONG).show();
                            PreferenceStore.remove(getApplicationContext(), "PublicId");
                            loginPrefs.edit().putBoolean("saveLogin", false).commit();
                            startActivity(new Intent(MenuPathServices.this, Option.class));
                        }

                    } else {

                        Toast.makeText(getApplicationContext(),
                                getString(R.string.incorrectpasswordoremail),
                                Toast.LENGTH_LONG).show();
                        PreferenceStore.remove(getApplicationContext(), "PublicId");
                        loginPrefs.edit().putBoolean("saveLogin", false).commit();
                        startActivity(new Intent(MenuPathServices.this, Option.class));
                    }

                }

                break;

                case 4:

                    Toast.makeText(getApplicationContext(),
                            getString(R.string.incorrectpasswordoremail), Toast.LENGTH_LONG).show();

                    loginPrefs.edit().putBoolean("saveLogin", false).commit();

                    startActivity(new Intent(MenuPathServices.this, Option.class));
                    break;

                default:

                    Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
                    loginPrefs.edit().putBoolean("saveLogin", false).commit();

                    break;
            }

        } catch (Exception e) {

            e.printStackTrace();

            Toast.makeText(getApplicationContext(),
                    getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();

            loginPrefs.edit().putBoolean("saveLogin", false).commit();

            startActivity(new Intent(MenuPathServices.this, Option.class));
        }

        // Re-reads the flag after any of the commits above, so a failed login stops the next
        // court-services tap from retrying automatically.
        rememberLogin = loginPrefs.getBoolean("saveLogin", false);
    }

    /**
     * Status 1 with a non-empty PublicId caches it and opens the appointment screen. Status 1
     * without an id, or status 2, creates the customer instead; any other status only dismisses
     * the spinner.
     */
    @Override
    public void onCustomerSearchResult(int status, AppointmentCustomer customer) {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (status == 1) {

            if (!TextUtils.isEmpty(customer.PublicId)) {

                PreferenceStore.putString(getApplicationContext(), "PublicIdAttorney", customer.PublicId);
                startActivity(new Intent(MenuPathServices.this, AppointmentServiceActivity.class)
                        .putExtra("AppointmentCustomer", customer));

            } else {
                createAppointmentCustomer(customer);
            }

        } else if (status == 2) {
            createAppointmentCustomer(customer);
        }

    }

    /**
     * Checks if the app has permission to access device storage
     * <p>
     * If the app does not have permission then the user will be prompted to grant permissions,
     * otherwise the image picker is opened
     *
     * @param activity the activity from which permissions are checked
     */

    public void requestStoragePermissions(Activity activity) {

        // The permission request runs only when neither storage permission is granted; if at least
        // one is already granted, the image picker opens.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 1);

        } else {

            pickImage();

        }

    }

    //Login ......
    void submitLoginRequest(final String... data) {

        showPleaseWait();

        JSONObject payload = new JSONObject();
        JSONObject data1 = new JSONObject();

        try {

            data1.put("NationalId", Long.valueOf(data[0]));
            data1.put("Password", data[1]);
            data1.put("IMEI", data[2]);
            data1.put("DeviceId", data[3] != null ? data[3].trim() : JSONObject.NULL);
            data1.put("Device_Type", 1);
            data1.put("Time", System.currentTimeMillis());

            String csrf = new AesCipher().encrypt(data1.toString());
            payload.put("data", csrf);

        } catch (JSONException |
                UnsupportedEncodingException |
                InvalidKeyException |
                NoSuchAlgorithmException |
                NoSuchPaddingException |
                InvalidAlgorithmParameterException |
                IllegalBlockSizeException |
                BadPaddingException e) {
            Logger.logException(e);
        }

        request = new JsonRequest(Request.Method.POST, "https://mob.moj.gov.jo/NCRC2/api/lawsuit/loginnew", AppUtils.getHeaders(), payload.toString(),
                this::handleLoginResponse, this::handleLoginError);

        // A 20-second timeout with 0 retries means Volley sends the login at most once per call.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        Controller.getInstance().requestQueue.add(request);

    }

}
