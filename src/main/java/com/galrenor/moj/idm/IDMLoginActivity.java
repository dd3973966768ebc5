/*
 * Runs the IDM sign-in in four steps. onCreate makes a random six-character state and then either
 * waits for ensureConfig to call back onResult or calls onResult(1) at once when a config is
 * already stored. onResult builds the authorization URL with that state and loads it in the
 * WebView. LoginWebViewClient catches the app-scheme redirect, checks that its state matches, and
 * hands the code to requestToken. requestToken reports back through onLoginResult, which stores
 * the user from the claims and opens the menu. The state and showLoader fields are shared between
 * the activity and its WebView client.
 */
package com.galrenor.moj.idm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.common.AppState;
import app.experts.api.IdmManager;
import app.experts.api.LawsuitApi;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;
import app.util.Logger;
import app.util.PreferenceStore;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.UI.BaseActivity;
import com.galrenor.moj.UI.MenuServices;

/**
 * Login screen: loads the IDM config if it is absent, opens the authorization page in a WebView,
 * catches the app:// redirect and exchanges its code for a token.
 */
public class IDMLoginActivity extends BaseActivity implements IdmManager.LoginCallback, IdmManager.ConfigCallback {

    WebView webView;
    /**
     * Set in onCreate before the authorization URL is built, and compared with the redirect's
     * state parameter. Only a matching redirect starts a token request.
     */
    private String state = "";
    /**
     * Starts true and turns false once the code redirect is caught, so page-finished events stop
     * hiding the progress shown for the token request.
     */
    private boolean showLoader=true;

    @Override
    public void onLoginResult(int result) {

        // A result of 1 means the token exchange succeeded; any other value shows the failure
        // toast and closes the screen.
        if( result==1){
            IdmClaims  claims= IdmManager.getInstance().loadIdmClaims();
            Intent loggedInUnivIntent = new Intent(getApplicationContext(), MenuServices.class);
            loggedInUnivIntent.putExtra("NationalId",""+claims.getNationalId());
            loggedInUnivIntent.putExtra("FirstName",claims.getFirstName());
            // The external id is the national id with "_1" appended, for example national id 123
            // gives "123_1".
            LawsuitApi.getInstance(getApplicationContext()).setExternalId(claims.getNationalId()+"_1");
            // toUserLogin parses mobile and national id as numbers, so this line depends on both
            // claims holding digits.
            AppState.loggedInUser = claims.toUserLogin();
            Controller.setEnabled(true);
            startActivity(loggedInUnivIntent);
            // finish removes the login screen from the back stack, so Back from the menu does not
            // return here.
            finish();
        }
        else{
            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onResult(int result) {
        // Hides the progress started in onCreate before ensureConfig, on both the success and the
        // failure path.
        hideProgress();
        if (result == 1 && IdmClient.getInstance() != null) {
            // Requests an authorization code with scope openid and the stored state. The provider
            // then redirects to the redirect URI, which shouldOverrideUrlLoading intercepts.
            String url =
                    IdmClient.getInstance().getAuthorizationEndpoint() + "?client_id=" + IdmClient.getInstance().getClientId()
                            + "&response_type=code&scope=openid&redirect_uri=" + IdmClient.getInstance().getRedirectUri() + "&state="
                            + state;
            webView.loadUrl(url);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.general_Failed_error), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idmlogin);
        webView = (WebView) findViewById(R.id.idm_webview);
        // Falls back to Arabic when no language preference is stored.
        String lang = PreferenceStore.getString(this, "", "ar");
        LocaleContextWrapper.wrapLocale(this, lang);
        AppState.defaultErrorCode = Controller.getInstance().getDeviceUuid();
        // The state must exist before either branch below reaches onResult, which embeds it in the
        // URL.
        state = AppUtils.randomString(6);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new LoginWebViewClient(this));
        // getInstance returns null while no config file could be read, so the config is fetched
        // and onResult is called back. If the network check fails, neither call happens and
        // nothing is loaded.
        if (IdmClient.getInstance() == null) {

                if(isNetworkAvailable( true)) {
                    showProgress();
                    IdmManager.getInstance().ensureConfig(this, this);
                }

        } else {
            // A stored config is already present, so the authorization page is loaded directly.
            onResult( 1);
        }

    }

    /**
     * Drives the progress indicator from page events and intercepts the redirect. It reads and
     * writes the outer activity's state and showLoader fields.
     */
    class LoginWebViewClient extends WebViewClient {

        private IDMLoginActivity activity;

        public LoginWebViewClient(IDMLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);


            // After the redirect is caught showLoader is false, so the progress stays visible
            // while the token request runs.
            if ( showLoader == true)
            activity.hideProgress();



        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);

            // Skips showing progress on an activity that is already closing.
            if (activity != null && !activity.isFinishing()) {
                activity.showProgress();
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug(LoginWebViewClient.class, "URL: " + url);
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                // Only the redirect URI's app scheme is intercepted; every other URL loads in the
                // WebView as usual.
                if (uri != null && uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("app")) {
                    // Hides the WebView so the redirect target is never shown once it has been
                    // caught.
                    activity.webView.setVisibility(View.GONE);
                    String code = uri.getQueryParameter("code");
                    // The redirect carries the authorization code to exchange for a token
                    if (!TextUtils.isEmpty(code) && state.equals(uri.getQueryParameter("state"))) {
                        showLoader=false;
                        showProgress();
                        // The activity is passed as the LoginCallback, so the outcome arrives in
                        // onLoginResult.
                        IdmManager.getInstance().requestToken(getApplicationContext(), state, code, activity);
                        // Flushes the WebView's cookies to persistent storage.
                        CookieSyncManager.getInstance().sync();
                        return true;
                    }
                }
            }
            // False lets the WebView load the URL itself, including an app redirect that carries no
            // code.
            return false;
        }
    }
}
