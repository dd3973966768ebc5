/*
 * Serves as the entry screen for individual users, offering registration, login through a cached
 * Flutter engine, IDM login, social links and a feedback form. onCreate checks the
 * NormalLoginEnabled flag, wires the buttons to onClick, then creates and caches the Flutter
 * engine and attaches the navigator channel, in that order. The Flutter login screen calls back
 * through handleMethodCall; on IndividualDidLoggedIn it builds a UserLogin, saves or clears
 * remembered credentials, sets AppState and opens MenuServices. Feedback goes from the dialog's
 * validation to sendFeedback, which posts encrypted JSON through Volley, and
 * handleFeedbackResponse reports the decrypted result. The subject field is shared between the
 * spinner listener and the send handler.
 */
package com.galrenor.moj.UI;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.UserLogin;
import com.galrenor.moj.idm.IDMLoginActivity;
import com.galrenor.moj.intlphoneinput.IntlPhoneInput;

import app.common.AppState;
import app.analytics.AnalyticsHelper;
import app.experts.api.LawsuitApi;
import app.network.json.JsonRequest;
import app.util.AppUtils;
import app.util.Logger;
import app.util.PreferenceStore;

import dmax.dialog.SpotsDialog;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

public class Option extends FragmentActivity implements OnClickListener, OnItemSelectedListener {
    Button registerButton;
    Button enterButton;
    Button idmLoginButton;
    ImageView facebookButton;
    ImageView twitterButton;
    /**
     * Both storage permissions are requested together under request code 1, which
     * onRequestPermissionsResult checks.
     */
    private static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    Controller controller;
    Dialog feedbackDialog;
    TextView feedbackButton;

    Button sendButton;
    SpotsDialog progressDialog;
    /**
     * The default matches the spinner's first entry; onItemSelected overwrites it when the user
     * picks another.
     */
    String subject = "تبليغ عن مشكلة"; // Default is Complain

    // Flutter Engine Used for Flutter App
    private FlutterEngine flutterEngine;

    /**
     * Integers from the Flutter channel arrive as Integer or Long depending on their size, and
     * this folds both into Long. Any other non-null value is parsed from its string form, so "123"
     * becomes 123L; null yields null.
     */
    private Long toLong(Object input) {
        if (input != null) {
            if (input instanceof Integer) {
                return new Long((Integer) input);
            } else if (input instanceof Long) {
                return (Long) input;
            } else {
                return Long.valueOf(input.toString());
            }
        }
        return null;
    }

    /**
     * Must run before setupNavigationChannel, which uses flutterEngine. The cache key must match
     * the one createFlutterIntent looks up.
     */
    private void cacheFlutterEngine() {
        initFlutterEngine();
        FlutterEngineCache.getInstance()
                .put("MOJ_FLUTTER_ENGINE_Individual_LOGIN", flutterEngine);
    }

    /**
     * establish communication between native and dart (flutter)
     */
    private void setupNavigationChannel() {
        // The controller registers its own channels on the engine first. Then the navigator
        // channel, whose name must match the Dart side, is routed to handleMethodCall.
        controller.registerChannels(flutterEngine);
        MethodChannel navigationChannel = new MethodChannel(
                flutterEngine.getDartExecutor().getBinaryMessenger(),
                "com.galrenor.moj/navigator"
        );
        navigationChannel.setMethodCallHandler(this::handleMethodCall);
    }

    /**
     * open gallery to select attachment
     */
    private void openImagePicker() {
        Intent in = new Intent(Intent.ACTION_PICK);
        in.setType("image/*");
        // The chooser wraps the image pick under request code 200.
        startActivityForResult(Intent.createChooser
                (in, "Select Picture"), 200);
    }

    /**
     * Show Feedback dialog
     */
    private void showFeedbackDialog() {
        // A new dialog is built on each call and kept in the field so handleFeedbackResponse can
        // dismiss it. Its window attributes are copied and widened to full width.
        feedbackDialog = new Dialog(this);
        feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        feedbackDialog.setContentView(R.layout.popup_contactus_2);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(feedbackDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        feedbackDialog.getWindow().setAttributes(layoutParams);
        //spinner
        final Spinner spinner = (Spinner) feedbackDialog.findViewById(R.id.spinnerFeedBack);
        //EditText
        final EditText content = (EditText) feedbackDialog.findViewById(R.id.content);

        final IntlPhoneInput number = (IntlPhoneInput) feedbackDialog.findViewById(R.id.number);

        final EditText email = (EditText) feedbackDialog.findViewById(R.id.emailEditText);
        final EditText NationalNumber = (EditText) feedbackDialog.findViewById(R.id.NationalNumber);

        //Adapter for spinner
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[]{"تبليغ عن مشكلة", "تقديم اقتراح"});
        spinner.setAdapter(spinnerAdapter);
        // The activity itself listens for selections, and onItemSelected turns positions 0 and 1
        // into the subject text.
        spinner.setOnItemSelectedListener(this);

        //Close icon
        ImageView closeIcon = (ImageView) feedbackDialog.findViewById(R.id.close);
        //send button
        sendButton = (Button) feedbackDialog.findViewById(R.id.send);
        //arrow icon
        ImageView arrowImg = (ImageView) feedbackDialog.findViewById(R.id.arrow);
        //attachment Icon
        ImageView imgAttachment = (ImageView) feedbackDialog.findViewById(R.id.attachment);

        imgAttachment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 storage access needs a runtime grant, so the picker opens only after
                // requestStoragePermission passes or the grant arrives.
                if (Build.VERSION.SDK_INT >= 23) {
                    requestStoragePermission(Option.this);
                } else {
                    openImagePicker();
                }

            }
        });
        //open spinner when clicking arrow icon
        arrowImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.performClick();
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order: message, phone present, phone valid, email present,
                // email pattern, national number present, national number exactly 10 characters.
                // The first failing check shows a toast and nothing is sent; for example, a
                // national number of "123" has length 3 and is rejected. The body joins the
                // message, device type, email, national number and device info with <br>. The
                // phone line is passed as a separate third argument.
                String trimContent = content.getText().toString().trim();
                if (trimContent.equals("")) {
                    content.requestFocus();
                    Toast.makeText
                            (getApplicationContext(), "الرجاء ادخال محتوى الرسالة", Toast.LENGTH_LONG).
                            show();

                } else if (number.getNumber().equals("")) {
                    number.requestFocus();
                    Toast.makeText(getApplicationContext(), "الرجاءادخال رقم الموبايل", Toast.LENGTH_LONG).show();
                } else if (!number.isValid()) {
                    Toast.makeText(getApplicationContext(), "رقم الموبايل غير صحيح", Toast.LENGTH_LONG).show();
                } else if (email.getText().toString().equals("")) {
                    email.requestFocus();
                    Toast.makeText(getApplicationContext(), "الرجاء ادخال البريد الالكتروني", Toast.LENGTH_LONG).show();

                } else if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()) {
                    email.requestFocus();
                    Toast.makeText(getApplicationContext(), "الرجاء ادخال البريد الالكتروني بشكل صحيح", Toast.LENGTH_LONG).show();

                } else if (NationalNumber.getText().toString().equals("")) {
                    NationalNumber.requestFocus();
                    Toast.makeText(getApplicationContext(), "الرجاء ادخال الرقم الوطني", Toast.LENGTH_LONG).show();

                } else if (NationalNumber.getText().toString().length() != 10) {
                    NationalNumber.requestFocus();
                    Toast.makeText(getApplicationContext(), "الرجاء ادخال الرقم الوطني بشكل صحيح", Toast.LENGTH_LONG).show();

                } else
                    sendFeedback(subject, "Message: " + trimContent + "<br>" + "Device Type: Android" + "<br><br>" + "Email:" + email.getText().toString() + "<br>" + "National Number:" + NationalNumber.getText().toString() + "<br>" + AppUtils.getDeviceInfo(), "Mobile Number: " + number.getNumber());
            }
        });
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackDialog.dismiss();

            }
        });
        // A transparent window background leaves only the layout's own drawing visible around the
        // content.
        feedbackDialog.getWindow().setBackgroundDrawable
                (new ColorDrawable(Color.TRANSPARENT));

        feedbackDialog.show();

    }

    /**
     * check if PlayServices are available to run application
     */
    private boolean isPlayServicesAvailable() {
        // Registration in onClick proceeds only when AnalyticsHelper reports Play Services as
        // usable.
        return AnalyticsHelper.checkPlayServices(9000, this);
    }

    /**
     * initialize the flutter engine
     */
    private void initFlutterEngine() {
        // The initial route is set before the Dart entrypoint runs, because Flutter reads it when
        // Dart starts. The entrypoint function individualEntryPoint is loaded from the app bundle.
        flutterEngine = new FlutterEngine(this);
        flutterEngine.getNavigationChannel().setInitialRoute("/loginIndividual");
        flutterEngine.getDartExecutor().executeDartEntrypoint(
                new DartExecutor.DartEntrypoint(
                        FlutterInjector.instance().flutterLoader().findAppBundlePath(),
                        "individualEntryPoint")
        );
    }

    /**
     * create Intent to create an instance of the FlutterActivity
     *
     * @return Intent
     */
    private Intent createFlutterIntent() {
        // The intent reuses the engine cached under the same key by cacheFlutterEngine, so the
        // activity shows the already running login route instead of starting a new engine.
        return new io.flutter.embedding.android.FlutterActivity.CachedEngineIntentBuilder(FlutterActivity.class, "MOJ_FLUTTER_ENGINE_Individual_LOGIN")
                .build(this);
    }

    /**
     * Getting the Intent for the intended Facebook
     *
     * @param context activity context
     * @return Intent
     */
    public static Intent getFacebookIntent(Context context) {
        Uri facebookUrl;
        try {
            // getPackageInfo throws NameNotFoundException when the Facebook app is absent, and the
            // fallback opens the same page as a web URL.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            facebookUrl = Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/mojgovjo");
        } catch (PackageManager.NameNotFoundException e) {
            facebookUrl = Uri.parse("https://www.facebook.com/mojgovjo");
        }
        return new Intent(Intent.ACTION_VIEW, facebookUrl);
    }

    /**
     * Handles the calls coming from the flutter navigator channel
     */
    private void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        // Dispatch is by method name, and several names are only acknowledged with a null success.
        // Any unknown name gets notImplemented, so Dart sees a missing-implementation error.
        if (TextUtils.equals(call.method, "openAboutScreen")) {
            startActivity(new Intent(this, About.class));
            result.success(null);

        } else if (TextUtils.equals(call.method, "openSendFeedback")) {
            result.success(null);


        } else if (TextUtils.equals(call.method, "openAppointmentService")) {
            result.success(null);


        } else if (TextUtils.equals(call.method, "attorneyLogout")) {
            result.success(null);

        } else if (TextUtils.equals(call.method, "getIndividualNationalNo")) {
            // The national ID is returned as a decimal string taken from the current AppState
            // user.
            result.success(String.valueOf(AppState.loggedInUser.getNationalId()));

        } else if (TextUtils.equals(call.method, "IndividualDidLoggedIn")) {

            // Argument keys must match what the Dart side sends, including remmberme. A missing
            // number becomes 0 and a missing flag becomes false when the user is filled in below.
            Integer accountId = (Integer) call.argument("accountId");
            Long nationalNumber = toLong(call.argument("nationalNumber"));
            String email = (String) call.argument("email");
            String fullName = (String) call.argument("firstName");
            Long mobileNumber = toLong(call.argument("mobileNumber"));
            Boolean isAuthorized = (Boolean) call.argument("isAuthorized");
            Boolean isCurrentDevice = (Boolean) call.argument("isCurrentDevice");
            Boolean isActive = (Boolean) call.argument("isActive");
            Boolean isVerified = (Boolean) call.argument("isVerified");
            Boolean canEditInfo = (Boolean) call.argument("canEditInfo");
            Boolean rememberme = (Boolean) call.argument("remmberme");
            String Password = (String) call.argument("password");

            UserLogin loggedInUser = new UserLogin();
            loggedInUser.setAccountId(accountId != null ? accountId.intValue() : 0);
            loggedInUser.setNationalId(nationalNumber != null ? nationalNumber.longValue() : 0);
            loggedInUser.setEmail(email);
            loggedInUser.setFirstName(fullName);
            loggedInUser.setMobile(mobileNumber != null ? mobileNumber.longValue() : 0);
            loggedInUser.setIsAuthorized(isAuthorized != null ? isAuthorized.booleanValue() : false);
            loggedInUser.setIsActive(isActive != null ? isActive.booleanValue() : false);
            loggedInUser.setIsCurrentDevice(isCurrentDevice != null ? isCurrentDevice.booleanValue() : false);
            loggedInUser.setIsVerified(isVerified != null ? isVerified.booleanValue() : false);
            loggedInUser.setCanEditInfo(canEditInfo != null ? canEditInfo.booleanValue() : false);
            loggedInUser.setPassword(Password);

            SharedPreferences loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
            SharedPreferences.Editor loginPrefsEditor = loginPreferences.edit();
            // With remember-me on, email, national ID, password, auth token and device UUID are
            // saved. Otherwise the whole loginPrefs file is cleared. commit writes synchronously
            // before navigation.
            if (rememberme != null && rememberme) {
                loginPrefsEditor.putBoolean("saveLogin", true);
                loginPrefsEditor.putString("email", email);
                loginPrefsEditor.putString("NationalId", String.valueOf(nationalNumber));
                loginPrefsEditor.putString("password", Password);
                loginPrefsEditor.putString("token", AppState.authToken);
                // The device UUID is assigned to AppState.defaultErrorCode, and the same value is
                // stored under IMEI.
                loginPrefsEditor.putString("IMEI", AppState.defaultErrorCode = Controller.getInstance().getDeviceUuid());

                loginPrefsEditor.commit();
            } else {
                loginPrefsEditor.clear();
                loginPrefsEditor.commit();
            }
            // Any stored PublicId is removed before the individual session starts.
            PreferenceStore.remove(getApplicationContext(), "PublicId");
            Intent intent = new Intent(getApplicationContext(), MenuServices.class);


            intent.putExtra("NationalId", loggedInUser.getNationalId() + "");
            intent.putExtra("FirstName", loggedInUser.getFirstName());

            // The lawsuit API external ID is the national ID with "_1" appended, so 9871234567
            // becomes 9871234567_1.
            LawsuitApi.getInstance(getApplicationContext()).setExternalId(loggedInUser.getNationalId() + "_1");
            // AppState and the enabled flag are set before MenuServices starts. finish removes
            // this screen from the back stack, and the channel call is answered last.
            AppState.loggedInUser = loggedInUser;
            Controller.setEnabled(true);
            startActivity(intent);
            finish();
            result.success(null);

        } else {
            result.notImplemented();
        }
    }

    /**
     * Send feedback to the server
     *
     * @param strings subject, body and mobile number
     */
    void sendFeedback(String... strings) {
        if (progressDialog != null)
            progressDialog = null;

        // The progress dialog stays up until handleFeedbackResponse or the error listener
        // dismisses it.
        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.setMessage(getString(R.string.pleasewait));
        progressDialog.setCancelable(true);
        progressDialog.show();

        //json
        JSONObject j1 = new JSONObject();
        JSONObject jsonDetails = new JSONObject();

        // If building the JSON throws, the exception is only printed, and the request below is
        // still sent with whatever fields were set.
        try {
            j1.put("Subject", strings[0]);
            // The phone line is appended to the body after one more <br>, and AccountId is always
            // 0 for this form.
            j1.put("Body", strings[1] + "<br>" + strings[2]);
            j1.put("AccountId", 0);

            jsonDetails.put("url", "General/FeedBack");
            // The feedback JSON is encrypted and wrapped with its endpoint path. The wrapper is
            // then posted to AppState.passUrl.
            jsonDetails.put("data", AppUtils.encryptRequest(j1.toString()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        Request<String> request = new JsonRequest(
                Request.Method.POST,
                AppState.passUrl,
                AppUtils.getHeaders(),
                jsonDetails.toString(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        Logger.warn(getClass(), "Response: " + s);
                        sendButton.setEnabled(true);
                        // The server reply is encrypted, so it is decrypted before
                        // handleFeedbackResponse parses it.
                        String response = AppUtils.decryptResponse(s);
                        handleFeedbackResponse(response);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        sendButton.setEnabled(true);
                        progressDialog.dismiss();
                        String response = volleyError.getMessage();
                        Logger.debug(getClass(), "Error: " + response);
                        Toast.makeText(getApplicationContext(), getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();
                    }
                });

        // increase the request timeout
        int socketTimeout = 20000;
        // DefaultRetryPolicy takes timeout, retry count and backoff multiplier, so this gives one
        // attempt with a 20-second timeout and no retries.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1);
        request.setRetryPolicy(policy);
        Controller.getInstance().requestQueue.add(request);

    }

    /**
     * Handle feedback response
     *
     * @param s server Response
     */
    void handleFeedbackResponse(String s) {
        // A valid reply needs both Data and Response objects; a missing one throws into the catch,
        // which closes the form and shows the connection error. Code "1" closes the form, and the
        // server message is shown in every valid case. A reply that is not valid JSON only
        // dismisses the progress dialog.
        try {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (AppUtils.isValidJson(s)) {// Validating json format
                JSONObject jsonObject = new JSONObject(s);
                jsonObject.getJSONObject("Data");
                JSONObject response = jsonObject.getJSONObject("Response");
                if (response.getString("Code").equals("1"))
                    feedbackDialog.dismiss();
                Toast.makeText(this, response.getString("Message"), Toast.LENGTH_LONG).show();

            }
        } catch (Exception e) {
            feedbackDialog.dismiss();
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();
        }

    }

    public void requestStoragePermission(Activity activity) {
        // Permission is requested only when both read and write are denied; if either is granted,
        // the picker opens directly.
        if (androidx.core.content.ContextCompat.checkSelfPermission
                (activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, storagePermissions, 1);
        } else
            openImagePicker();
    }

    @Override
    public void onClick(View v) {
        //Register
        if (v == registerButton) {
            // Registration opens only when Play Services are available; otherwise nothing happens
            // here.
            if (isPlayServicesAvailable())
                startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
        }
        //Enter-Login
        else if (v == enterButton) {
            // Login goes to the Flutter screen on the engine cached in onCreate.
            startActivity(createFlutterIntent());
        }
        //Feedback
        else if (v == feedbackButton)
            showFeedbackDialog();
            //Facebook
        else if (v == facebookButton) {
            if (controller.isNetworkConnected())
                startActivity(getFacebookIntent(this));
            else
                controller.showNoNetworkDialog(this);

        }
        //Twitter
        else if (v == twitterButton) {
            if (controller.isNetworkConnected()) {
                try {
                    // The Twitter app URI is tried first; if starting it throws, the same profile
                    // opens as a web URL.
                    Intent i1 = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + "mojgovjordan"));
                    startActivity(i1);
                } catch (Exception e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/mojgovjordan"));
                    startActivity(intent);
                }
            } else
                controller.showNoNetworkDialog(this);
        } else if (v == idmLoginButton) {
            if (controller.isNetworkConnected()) {
                // This screen is finished, so going back from IDM login does not return here.
                startActivity(new Intent(this, IDMLoginActivity.class));
                finish();
            } else
                controller.showNoNetworkDialog(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Handled configuration changes restart this activity with the same intent and no
        // animation, so the layout and locale are rebuilt.
        super.onConfigurationChanged(newConfig);
        Logger.verbose(getClass(), "jordanianjudicialquery 2015 onConfigurationChanged");
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before the layout is inflated, so strings load in the app
        // language.
        AppUtils.setAppLocale(this);

        boolean normalLoginEnabled = PreferenceStore
                .getBoolean(getApplicationContext(), "NormalLoginEnabled", true);
        // NormalLoginEnabled defaults to true; when it is false the screen closes before any
        // layout, engine or channel is set up.
        if (!normalLoginEnabled) {
            finish();
            return;
        }
        setContentView(R.layout.activity_option);

        // The application context is the Controller instance, and this activity is recorded in its
        // secondActivity field.
        controller = (Controller) getApplicationContext();
        controller.secondActivity = this;
        //button REGISTER
        registerButton = (Button) findViewById(R.id.new_register);
        registerButton.setOnClickListener(this);

        //button entering
        enterButton = (Button) findViewById(R.id.enter);
        enterButton.setOnClickListener(this);

        //button IDM login
        idmLoginButton = (Button) findViewById(R.id.idm_login);
        idmLoginButton.setOnClickListener(this);

        //FACEBOOK ICON
        facebookButton = (ImageView) findViewById(R.id.facebook);
        //TWITTER ICON
        twitterButton = (ImageView) findViewById(R.id.twitter);
        twitterButton.setOnClickListener(this);
        //Text view FEEDBACK
        facebookButton.setOnClickListener(this);
        feedbackButton = (TextView) findViewById(R.id.feedback2);
        feedbackButton.setOnClickListener(this);

        // The engine must be cached before the channel setup, which reads the same flutterEngine
        // field.
        cacheFlutterEngine();
        setupNavigationChannel();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions 0 and 1 map to the spinner's two labels in their array order.
        if (i == 0)
            subject = "تبليغ عن مشكلة";
        if (i == 1)
            subject = "تقديم اقتراح"; // Suggestion

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A tracking event is sent on pause, paired with the screen view tracked in onResume.
        Controller.getInstance().trackEvent(this, getClass().getSimpleName());
    }

    @Override
    public void onRequestPermissionsResult
            (int requestCode, String[] permissions, int[] grantResults) {

        // Request code 1 comes from requestStoragePermission. Only the first result is checked,
        // and a denial leaves the picker closed.
        if (requestCode == 1) {  //requestCode of Permission
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The update check runs on every resume, not only on first launch.
        Controller.getInstance().trackScreen(this, getClass().getSimpleName());

        //check for updates
        AppUtils.showUpdateDialog(this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The locale is reapplied when state is saved, so a recreated activity keeps the app
        // language.
        super.onSaveInstanceState(outState);

        //reset app locale
        AppUtils.setAppLocale(this);
    }
}
