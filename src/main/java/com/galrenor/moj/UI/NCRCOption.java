/*
 * Runs the app's opening screen, which offers login, registration, Facebook and Twitter links and
 * a feedback form. onCreate attaches this activity as the click listener, and onClick forwards any
 * notificationID extra to the login or registration screen, or opens a social link only while the
 * network is up. The feedback dialog checks the message, phone, email and a 10-character national
 * number in that order, then calls sendFeedback. sendFeedback posts an encrypted JSON body through
 * the shared Volley queue, and its listener decrypts the reply before passing it to
 * handleFeedbackResponse. The spinner sets the subject field that sendFeedback receives, and
 * feedbackDialog, sendButton and progressDialog are fields shared by the dialog, the request
 * callbacks and the response handler.
 */
package com.galrenor.moj.UI;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.intlphoneinput.IntlPhoneInput;

import app.common.AppState;
import app.network.json.JsonRequest;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;
import app.util.Logger;
import app.util.PreferenceStore;

import dmax.dialog.SpotsDialog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click and spinner-selection listeners itself, so the main screen's buttons and
 * the feedback spinner both call back into this activity.
 */
public class NCRCOption extends FragmentActivity implements View.OnClickListener , AdapterView.OnItemSelectedListener
{

    Button  registerButton;
    Button  enterButton;
    ImageView facebookButton;
    Button  sendButton;
    SpotsDialog progressDialog;
    Controller controller;
    ImageView twitterButton;
    Dialog feedbackDialog;
    TextView feedbackText;
    /**
     * Starts equal to the first spinner entry, is replaced by onItemSelected, and reaches
     * sendFeedback as params[0].
     */
    String subject = "تبليغ عن مشكلة";

    /**
     * Checks connectivity again before showing the alert, so if the network comes back between the
     * caller's check and this one, nothing is shown.
     */
    private void showInternetError()
    {
        if (!controller.isNetworkConnected())
        {
            controller.showConnectionAlert(this , "Internet Connection Error" , "Make sure your device is connected to the internet." , Boolean.FALSE);
        }
    }

    /**
     * Builds a new Dialog on each call and stores it in feedbackDialog, which
     * handleFeedbackResponse dismisses later. sendButton is also reassigned to this dialog's
     * button, so the request callbacks act on the most recently built dialog.
     */
    private void showFeedbackDialog()
    {
        feedbackDialog = new Dialog(NCRCOption.this);
        feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        feedbackDialog.setContentView(R.layout.popup_contactus_2);

        // Copies the window's current attributes first so that only the size changes: full screen
        // width, with the height fitted to the content.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(feedbackDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        feedbackDialog.getWindow().setAttributes(layoutParams);
        final Spinner spinner = (Spinner) feedbackDialog.findViewById(R.id.spinnerFeedBack);

        final EditText messageField = (EditText) feedbackDialog.findViewById(R.id.content);
        final IntlPhoneInput phoneInput = (IntlPhoneInput) feedbackDialog.findViewById(R.id.number);

        final EditText emailField = (EditText) feedbackDialog.findViewById(R.id.emailEditText);
        final EditText nationalNumberField = (EditText) feedbackDialog.findViewById(R.id.NationalNumber);

        // The order of these entries must match positions 0 and 1 in onItemSelected, which maps
        // each position to the same subject text.
        List<String> categories = new ArrayList<>();
        categories.add("تبليغ عن مشكلة");
        categories.add("تقديم اقتراح");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, categories);
        spinner.setAdapter(dataAdapter);
        // Selections go to this activity's onItemSelected, which updates the subject field.
        spinner.setOnItemSelectedListener(this);

        final ImageView cButton = (ImageView) feedbackDialog.findViewById(R.id.close);
        sendButton = (Button) feedbackDialog.findViewById(R.id.send);

        final ImageView arrowButton = (ImageView) feedbackDialog.findViewById(R.id.arrow);
        final ImageView attachementButton = (ImageView) feedbackDialog.findViewById(R.id.attachment);

        attachementButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // User has pressed the choose button
                if (Build.VERSION.SDK_INT >= 23)
                {
                    // From API 23 on, storage access is requested at runtime.
                    // checkStoragePermission opens the picker at once if access is already
                    // granted; otherwise onRequestPermissionsResult opens it after a grant.
                    checkStoragePermission(NCRCOption.this);
                }
                else
                {
                    // Below API 23, permissions are granted at install time, so the picker opens
                    // directly.
                    openImagePicker();

                }

            }

        });

        arrowButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The arrow image opens the spinner's dropdown as though the spinner itself had
                // been tapped.
                spinner.performClick();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The checks run in order and stop at the first failure, which shows a toast. The
                // message is trimmed, so content made only of spaces counts as empty.
                String message = messageField.getText().toString().trim();
                if (message.equals(""))
                {
                    messageField.requestFocus();
                    Toast.makeText(getApplicationContext(), "الرجاء ادخال محتوى الرسالة", Toast.LENGTH_LONG).show();
                }
                else if (phoneInput.getNumber().equals(""))
                {
                    phoneInput.requestFocus();
                    Toast.makeText(getApplicationContext(), "الرجاءادخال رقم الموبايل", Toast.LENGTH_LONG).show();
                }
                else if (!phoneInput.isValid())
                {
                    // An invalid phone number shows a toast but, unlike the other branches, does
                    // not move focus.
                    Toast.makeText(getApplicationContext(), "رقم الموبايل غير صحيح", Toast.LENGTH_LONG).show();
                }
                else if (emailField.getText().toString().equals(""))
                {
                    emailField.requestFocus();
                    Toast.makeText(getApplicationContext(), "الرجاء ادخال البريد الالكتروني", Toast.LENGTH_LONG).show();
                }
                else if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches())
                {
                    // The empty check above uses the raw text, while this match uses the trimmed
                    // text. Input of only spaces therefore passes the first check and is caught
                    // here.
                    emailField.requestFocus();
                    Toast.makeText(getApplicationContext(), "الرجاء ادخال البريد الالكتروني بشكل صحيح", Toast.LENGTH_LONG).show();
                }
                else if (nationalNumberField.getText().toString().equals(""))
                {
                    nationalNumberField.requestFocus();
                    Toast.makeText(getApplicationContext(), "الرجاء ادخال الرقم الوطني", Toast.LENGTH_LONG).show();
                }
                else if (!(nationalNumberField.getText().toString().length() == 10))
                {
                    // Only the length is checked: a 9-character entry fails and a 10-character one
                    // passes.
                    nationalNumberField.requestFocus();
                    Toast.makeText(getApplicationContext(), "الرجاء ادخال الرقم الوطني بشكل صحيح", Toast.LENGTH_LONG).show();
                }
                else
                {
                    // The parts are joined with <br> tags, and sendFeedback adds one more <br>
                    // before the third argument. For example, the message "Hi" gives a body
                    // starting "Message: Hi<br>Device Type: Android<br><br>Email:", and the phone
                    // line follows after the added <br>.
                    sendFeedback(subject, "Message: " + message + "<br>" + "Device Type: " + "Android" + "<br><br>" + "Email:" + emailField.getText().toString() + "<br>National Number:" + nationalNumberField.getText().toString() + "<br>" + AppUtils.getDeviceInfo(), "Mobile Number: " + phoneInput.getNumber());
                }
            }
        });

        cButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                feedbackDialog.dismiss();
            }
        });
        // A transparent window background lets the layout's own shape show in place of the default
        // dialog frame.
        feedbackDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog stays open after a send and is closed only by the close icon, a success code
        // or a parse error in handleFeedbackResponse.
        feedbackDialog.show();
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // On API levels above N_MR1, the base context is wrapped by LocaleContextWrapper with the
        // locale string read from PreferenceStore. Older versions use the context unchanged.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N_MR1)
        {
            super.attachBaseContext(LocaleContextWrapper.wrapLocale(newBase, PreferenceStore.getString(newBase, "", "ar")));
        }
        else
        {
            super.attachBaseContext(newBase);
        }
    }

    /**
     * Builds an intent that shows the Facebook page in the Facebook app if it's installed, otherwise in the browser.
     */
    public static Intent createFacebookIntent(final Context context)
    {
        String url;
        try
        {
            // getPackageInfo throws NameNotFoundException when the Facebook app is not installed,
            // which selects the plain web URL below. The returned info itself is not used.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            url = "fb://facewebmodal/f?href=" + "https://www.facebook.com/exampleagency";
        }
        catch (PackageManager.NameNotFoundException ignored)
        {
            url = "https://www.facebook.com/exampleagency";
        }

        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    // Back exits the whole app by killing its process
    @Override
    public void onBackPressed()
    {
        // super is not called: the process ends at once rather than the activity finishing
        // normally.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onClick(View v)
    {
        // notificationID stays 0 without extras, and getInt also returns 0 when the key is absent.
        // Both enter (login) and register forward it to their screens.
        Bundle extras = getIntent().getExtras();
        int notificationID = 0;
        if (extras != null)
        {
            notificationID = extras.getInt("notificationID");
        }

        switch (v.getId())
        {
            case R.id.enter:
                Intent intent = new Intent(getApplicationContext(), NCRCLogin.class);
                intent.putExtra("notificationID", notificationID);

                startActivity(intent);
                break;
            case R.id.facebook:
                // Connectivity is checked first, so the external intent is started only while
                // online; otherwise the connection alert is shown.
                if (controller.isNetworkConnected())
                {
                    startActivity(createFacebookIntent(this));
                }
                else
                {
                    showInternetError();
                }
                break;

            case R.id.feedback2:
                showFeedbackDialog();

                break;
            case R.id.new_register:
                Intent intent2 = new Intent(getApplicationContext(), NCRCLRegistration.class);
                intent2.putExtra("notificationID", notificationID);
                startActivity(intent2);
                break;

            case R.id.twitter:
                if (controller.isNetworkConnected())
                {
                    try
                    {
                        // get the Twitter app if possible
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=exampleagency")));
                    }
                    catch (Exception e)
                    {
                        // no Twitter app, revert to browser
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/exampleagency")));
                    }
                }
                else
                {
                    showInternetError();
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);
        // Logs each configuration change at verbose level before the activity restarts.
        Logger.verbose(getClass(), "jordanianjudicialquery 2015 onConfigurationChanged");

        // Restart the activity without animation so the new configuration is applied
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // finish runs before startActivity with the same intent, so the old instance is removed
        // and one new instance is built under the new configuration.
        finish();

        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Sets the app locale before setContentView, so the layout is inflated after the locale
        // change.
        AppUtils.setAppLocale(this);

        setContentView(R.layout.activity_option);

        // Casts the application object to Controller, so the app's application class must be
        // Controller; otherwise this throws ClassCastException.
        controller = (Controller) getApplicationContext();

        registerButton = (Button) findViewById(R.id.new_register);
        registerButton.setOnClickListener(this);

        // Stores this instance in the controller's firstActivity field.
        controller.firstActivity = this;

        enterButton = (Button) findViewById(R.id.enter);
        enterButton.setOnClickListener(this);

        facebookButton = (ImageView) findViewById(R.id.facebook);
        twitterButton = (ImageView) findViewById(R.id.twitter);
        twitterButton.setOnClickListener(this);

        facebookButton.setOnClickListener(this);

        feedbackText = (TextView) findViewById(R.id.feedback2);
        feedbackText.setOnClickListener(this);

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l)
    {
        // Positions match the category list order in showFeedbackDialog. Any other position leaves
        // subject unchanged.
        if (pos == 0)
        {
            subject = "تبليغ عن مشكلة";
        }

        if (pos == 1)
        {
            subject = "تقديم اقتراح";
        }
    }

    /**
     * Intentionally empty: subject keeps its last value when the selection clears.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Reports the simple class name to the controller's event tracking each time the screen
        // pauses.
        Controller.getInstance().trackEvent(this, getClass().getSimpleName());
    }


    /**
     * Both storage permissions are requested together under request code 1, which
     * onRequestPermissionsResult matches.
     */
    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    public void checkStoragePermission(Activity activity)
    {
        // Request storage access only when neither storage permission is granted
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest
                .permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(activity, storagePermissions, 1);
        }
        else
        {
            // Reached when at least one of the two permissions is already granted, because the
            // request runs only when both are missing.
            openImagePicker();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only request code 1, from checkStoragePermission, is handled. The picker opens when the
        // first result (read storage) is granted; an empty result array, as after a cancelled
        // request, does nothing.
        if (requestCode == 1)
        {
            // Received permission result for the storage permissions
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                openImagePicker();

            }
        }
    }

    private void openImagePicker()
    {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The chooser wraps the pick intent so the user can choose among gallery apps, and request
        // code 200 tags the result.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 200);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reports the screen's simple class name to the controller's screen tracking on every
        // resume.
        Controller.getInstance().trackScreen(this, getClass().getSimpleName());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Applies the app locale again after the superclass has saved its state.
        AppUtils.setAppLocale(this);
    }

    /**
     * Expects at least three params (subject, body and phone line); fewer throw
     * ArrayIndexOutOfBoundsException. The local subject shadows the field, so the field is read
     * only through params[0].
     */
    void sendFeedback(String... params)
    {
        String subject = params[0];
        String message = params[1] + "<br>" + params[2];

        if (progressDialog != null)
        {
            progressDialog = null;
        }
        // A new progress dialog is built for each send. It is cancelable, so the user can close it
        // while the request is still running.
        progressDialog = new SpotsDialog(NCRCOption.this, R.style.Custom);
        progressDialog.setMessage(getString(R.string.pleasewait));
        progressDialog.setCancelable(true);
        progressDialog.show();

        JSONObject paramObj = new JSONObject();
        JSONObject jsonObj = new JSONObject();
        try
        {
            paramObj.put("Subject", subject);
            paramObj.put("Body", message);
            // AccountId is always 0 in this request.
            paramObj.put("AccountId", 0);

            jsonObj.put("url", "General/FeedBack");
            // Only the inner parameters are encrypted. The outer object names the endpoint path in
            // plain text and carries the encrypted string under "data", and this object is posted
            // to AppState.passUrl.
            jsonObj.put("data", AppUtils.encryptRequest(paramObj.toString()));

        }
        catch (Exception err)
        {
            // A JSON error is only logged; the request is still sent with whatever jsonObj holds
            // by then.
            err.printStackTrace();
        }

        Request<String> request =
                new JsonRequest(Request.Method.POST, AppState.passUrl, AppUtils.getHeaders(), jsonObj.toString(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {

                        Logger.warn(getClass(), "Response: " + response);

                        // Re-enables the button of the most recently built dialog, the one
                        // sendButton points to now.
                        sendButton.setEnabled(true);

                        // The reply is decrypted before parsing. handleFeedbackResponse, not this
                        // callback, dismisses the progress dialog on success.
                        String jsonResponse = AppUtils.decryptResponse(response);

                        handleFeedbackResponse(jsonResponse);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        sendButton.setEnabled(true);

                        // The error path dismisses the progress dialog itself, because
                        // handleFeedbackResponse is not called here.
                        progressDialog.dismiss();

                        String errMsg = error.getMessage();
                        Logger.debug(getClass(), "Error: " + errMsg);

                        Toast.makeText(getApplicationContext(), getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();


                    }

                });

        // Sets a 20-second timeout with zero retries, so a slow server produces one error callback
        // after 20000 ms rather than a repeated POST of the same feedback.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        // The app's shared request queue carries every send.
        Controller.getInstance().requestQueue.add(request);

    }

    /**
     * Expects JSON with "Data" and "Response" objects. Code "1" closes the feedback dialog, and
     * Response.Message is shown as a toast for any code. Any exception closes the dialog and shows
     * the connection error toast. If isValidJson rejects the text, only the progress dialog is
     * dismissed and nothing is shown.
     */
    void handleFeedbackResponse(String jsonResponse)
    {
        try
        {
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

            // Retrieve the data from the JSON response.
            if (AppUtils.isValidJson(jsonResponse))
            {
                JSONObject responseObj = new JSONObject(jsonResponse);
                // throws when the Data object is missing
                responseObj.getJSONObject("Data");
                JSONObject responseStatus = responseObj.getJSONObject("Response");

                // Any other code leaves the form open so the user can correct it and send again.
                if (responseStatus.getString("Code").equals("1"))
                {
                    feedbackDialog.dismiss();
                }

                Toast.makeText(this, responseStatus.getString("Message"), Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception err)
        {
            // This also runs when "Data" or "Response" is missing, so a well-formed reply without
            // them is treated like a connection failure.
            feedbackDialog.dismiss();
            err.printStackTrace();
            Toast.makeText(this, getString(R.string.internetconnectionerror), Toast.LENGTH_LONG).show();
        }

    }

}
