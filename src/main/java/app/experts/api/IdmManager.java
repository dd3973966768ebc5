/*
 * Manages identity-provider sign-in and stores its results in two encrypted files in an
 * app-private directory. ensureConfig makes sure a config file exists, fetching it through
 * fetchConfig when missing; fetchConfig adds the client credentials and redirect URI to the
 * fetched JSON before saving it. requestToken sends an authorization code to the token endpoint of
 * IdmClient, decodes the ID token payload into IdmClaims, resolves an account id and saves the
 * claims. loadIdmClaims reads the claims back, and requestToken uses them to skip the exchange
 * while they are unexpired; clearSession deletes them and all WebView cookies. One AesCipher
 * serves every decrypt and encrypt step, and callbacks receive 1 for success, 2 or 4 for failures,
 * and -10 for network errors.
 */
package app.experts.api;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.Gson;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.UserLogin;
import com.galrenor.moj.idm.IdmClaims;
import com.galrenor.moj.idm.IdmClient;

import app.common.AppState;
import app.crypto.AesCipher;
import app.util.Logger;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IdmManager {
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls build
     * only one manager.
     */
    private static IdmManager instance;

    /**
     * Decrypts the string resources and encrypts or decrypts both files; encrypted text is written
     * with the default charset and read back as UTF-8.
     */
    AesCipher cipher;

    /**
     * <p>Retrieve the singleton instance of this class</p>
     *
     * @return IdmManager
     */
    public static synchronized IdmManager getInstance() {
        if (instance == null) {
            instance = new IdmManager();
        }

        return instance;
    }

    private IdmManager() {
        cipher = new AesCipher();
    }

    /**
     * Sends a GET (method 0) to an address decrypted from a string resource and reports the result
     * through callback.onResult.
     */
    private void fetchConfig(final Context context, final ConfigCallback callback) {
        String u = "";

        try {
            u = cipher.decrypt(context.getString(R.string.idm_config));
        } catch (Exception e) {

        }

        com.android.volley.Request<String> req = new com.android.volley.toolbox.StringRequest(0, u, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // The redirect URI stored here must stay equal to the redirect_uri sent in the
                    // body built by requestToken.
                    jsonObject.put("clientId", getClientId(context));
                    jsonObject.put("clientSecret", getClientSecret(context));
                    jsonObject.put("redirectUri", "app://idmCallback");

                    ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
                    // ensureConfig, loadIdmClaims and clearSession compute the same directory, so
                    // a path change must be made in all four places.
                    File directory = cw.getDir(context.getFilesDir().getName(), Context.MODE_PRIVATE);

                    File idmConfigFile = new File(directory, "IDMConfig.dat");

                    // Passing false truncates any earlier config file rather than appending to it.
                    FileOutputStream fileOutputStream = new FileOutputStream(idmConfigFile, false);
                    fileOutputStream.write(cipher.encrypt(jsonObject.toString()).getBytes());
                    fileOutputStream.close();

                    IdmClient idmClient = IdmClient.getInstance();

                    // Reports 1 only when IdmClient.getInstance() returns an instance after the
                    // file is written, and 2 otherwise.
                    int result = 2;

                    if (idmClient != null) {
                        result = 1;
                    }

                    callback.onResult(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while parsing the response, decrypting the credentials or
                    // writing the file is reported as 4.
                    callback.onResult(4);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Transport failures use -10, the same code that requestToken uses.
                callback.onResult(-10);
            }
        });

        // Sets a 30000 ms timeout, 0 retries and a backoff multiplier of 1, so one failed attempt
        // goes straight to the error listener.
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1));
        req.setShouldCache(false);
        Controller.getInstance().requestQueue.add(req);
    }

    private String getClientId(Context context) throws GeneralSecurityException, IOException {
        return cipher.decrypt(context.getString(R.string.idm_client_id));
    }

    private String getClientSecret(Context context) throws GeneralSecurityException, IOException {
        return cipher.decrypt(context.getString(R.string.idm_client_secret));
    }

    /**
     * Calls LoginCallback.onLoginResult exactly once per path: 1 for success, 2 when parsing or
     * saving fails, -10 on a network error, or the account lookup's own result.
     */
    public void requestToken(final Context context, String state, final String code, final LoginCallback callback) {
        // Check if we already have positive session, no need to request token again
        IdmClaims claims = loadIdmClaims();
        // Expiry is in seconds, so it is scaled to milliseconds, and the L suffix makes the
        // product long. For example, an expiry of 5000 becomes 5000000, and the saved session is
        // reused while the clock reads less than that.
        if (claims != null && claims.getExpiry() * 1000L > System.currentTimeMillis()) {
            callback.onLoginResult(1);
            return;
        }

        IdmClient client = IdmClient.getInstance();
        String url = client.getTokenEndpoint();

        // Builds a form-encoded authorization_code grant; only code and state are URL-encoded,
        // because the redirect URI is a fixed literal.
        final String requestBody = "code=" + Uri.encode(code) + "&grant_type=authorization_code" + "&state=" + Uri.encode(state) + "&redirect_uri=app://idmCallback";

        // Sends a POST (method 1) whose body, content type and Basic auth header come from the
        // overrides below.
        com.android.volley.Request<String> req = new com.android.volley.toolbox.StringRequest(1, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // getString throws when id_token is absent, and the outer catch then
                        // reports 2.
                        String tokenString = jsonObject.getString("id_token");

                        if (!TextUtils.isEmpty(tokenString)) {
                            // Token is delivered to us in 3 parts split by '.'
                            tokenString = tokenString.split("\\.")[1];

                            // Decode base-64 encoded string
                            String json = new String(Base64.decode(tokenString, Base64.URL_SAFE));

                            final Gson gson = new Gson();

                            final IdmClaims idmClaims = gson.fromJson(json, IdmClaims.class);

                            // Claims without a subject are treated as a failed login, so no
                            // account lookup is made.
                            if (idmClaims != null && !TextUtils.isEmpty(idmClaims.getSubject())) {
                                UserLogin userLogin = idmClaims.toUserLogin();

                                // The lookup's result is passed through to the caller unchanged,
                                // except that a 1 becomes 2 when saving the claims fails.
                                Controller.getInstance().lookupStore.fetchAccountId(userLogin,
                                        new LawsuitApi.AccountCallback() {
                                            @Override
                                            public void onAccountId(int result) {
                                                if (result == 1) {
                                                    try {
                                                        // The account id is read from AppState.loggedInUser,
                                                        // not from the callback argument, and is stored
                                                        // inside the claims before saving.
                                                        idmClaims.setLawsuitId(AppState.loggedInUser.getAccountId());

                                                        String toBeSaved = gson.toJson(idmClaims, IdmClaims.class);

                                                        ContextWrapper cw = new ContextWrapper(Controller.getInstance());
                                                        File directory = cw.getDir(Controller.getInstance().getFilesDir().getName(), Context.MODE_PRIVATE);

                                                        // Uses the same file name that loadIdmClaims reads
                                                        // and clearSession deletes.
                                                        File idmClaimsFile = new File(directory, "stro-58673-im.dat");

                                                        FileOutputStream fileOutputStream = new FileOutputStream(idmClaimsFile, false);
                                                        fileOutputStream.write(cipher.encrypt(toBeSaved).getBytes());
                                                        fileOutputStream.close();
                                                    } catch (Exception e) {
                                                        // Downgrading to 2 means the caller never sees
                                                        // success without a saved session that the next
                                                        // requestToken can reuse.
                                                        result = 2;
                                                    }
                                                }

                                                callback.onLoginResult(result);
                                            }
                                        });
                            } else {
                                callback.onLoginResult(2);
                            }
                        } else {
                            callback.onLoginResult(2);
                        }
                    } catch (Exception e) {
                        Logger.debug(getClass(), "error parsing idm claims ");
                        Logger.logException(e);
                        callback.onLoginResult(2);
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.logException(error);
                    callback.onLoginResult(-10);

                }
            }) {

            @Override
            public byte[] getBody() throws com.android.volley.AuthFailureError {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Android 4.4 and higher
                        return requestBody.getBytes(StandardCharsets.UTF_8);
                    } else {
                        // Android 4.3 and lower
                        return requestBody.getBytes(Charset.forName("UTF-8"));
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }

                // Returns null only when encoding throws.
                return null;
            }

            // Basic authentication with the client id and secret
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                // Sends client id and secret as Basic auth; NO_WRAP keeps the Base64 text free of
                // line breaks, which a header value cannot contain.
                Map<String, String> headers = new HashMap<>();

                String encodedAuth = "";

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Android 4.4 and higher
                        encodedAuth = Base64.encodeToString((getClientId(context) + ":" + getClientSecret(context)).getBytes(StandardCharsets.US_ASCII), Base64.NO_WRAP);
                    } else {
                        // Android 4.3 and lower
                        encodedAuth = Base64.encodeToString((getClientId(context) + ":" + getClientSecret(context)).getBytes(Charset.forName("US-ASCII")), Base64.NO_WRAP);
                    }
                } catch (Exception e) {

                }

                headers.put("Authorization", "Basic " + encodedAuth);

                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded";
            }
        };

        req.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1));
        req.setShouldCache(false);
        Controller.getInstance().requestQueue.add(req);
    }

    /**
     * When the config file is missing, the callback comes from the Volley response in fetchConfig;
     * otherwise it is posted to the main thread with 1, whatever IdmClient returns.
     */
    public void ensureConfig(final Context context, final ConfigCallback callback) {
        // Get current installation directory
        ContextWrapper cw = new ContextWrapper(Controller.getInstance());
        File directory = cw.getDir(Controller.getInstance().getFilesDir().getName(), Context.MODE_PRIVATE);

        File idmConfigFile = new File(directory, "IDMConfig.dat");

        if (!idmConfigFile.exists()) {
            fetchConfig(context, callback);
        } else {
            // IdmClient.getInstance() runs on a separate thread, and only the callback is moved
            // back to the main looper.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    IdmClient.getInstance();

                    Handler handler = new Handler(Looper.getMainLooper());

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1);
                        }
                    });
                }
            });

            thread.start();
        }
    }

    /**
     * Returns null both when no claims file exists and when reading, decrypting or parsing fails,
     * so callers cannot tell these cases apart.
     */
    public IdmClaims loadIdmClaims() {
        ContextWrapper cw = new ContextWrapper(Controller.getInstance());
        File directory = cw.getDir(Controller.getInstance().getFilesDir().getName(), Context.MODE_PRIVATE);

        File idmClaimsFile = new File(directory, "stro-58673-im.dat");

        BufferedReader r = null;

        try {
            if (idmClaimsFile.exists()) {
                FileInputStream inputStream = new FileInputStream(idmClaimsFile);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    r = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                } else {
                    r = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
                }

                StringBuilder total = new StringBuilder();

                String line;

                char[] cbuf = new char[4096];

                int n;

                // Reads in 4096-char chunks until end of stream. A 10000-char file takes three
                // reads of 4096, 4096 and 1808 characters.
                while ((n = r.read(cbuf)) != -1)
                    total.append(new String(cbuf, 0, n));

                inputStream.close();

                // The whole file is one encrypted string, so it must be fully read before
                // decrypting.
                line = cipher.decrypt(total.toString());

                Gson gson = new Gson();

                return gson.fromJson(line, IdmClaims.class);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        return null;
    }

    /**
     * After the claims file is deleted, loadIdmClaims returns null, so the next requestToken
     * performs a fresh token exchange.
     */
    public void clearSession() {
        ContextWrapper cw = new ContextWrapper(Controller.getInstance());
        File directory = cw.getDir(Controller.getInstance().getFilesDir().getName(), Context.MODE_PRIVATE);

        File idmClaimsFile = new File(directory, "stro-58673-im.dat");

        if (idmClaimsFile.exists()) {
            idmClaimsFile.delete();
        }

        // On API 22 and above the cookies are removed and flushed directly; older versions go
        // through CookieSyncManager to push the removal to storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(Controller.getInstance());
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * Receives 1, 2, 4 or -10 from fetchConfig, or 1 from the background path of ensureConfig.
     */
    public interface ConfigCallback {
        void onResult(int errorCode);
    }

    public interface LoginCallback {
        void onLoginResult(int errorCode);
    }
}
