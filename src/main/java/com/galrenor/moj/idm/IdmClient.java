/*
 * Singleton holding the IDM client settings and endpoints, loaded lazily from an encrypted
 * IDMConfig.dat file. loadConfig reads the file as UTF-8 text, decrypts it with AesCipher and maps
 * the JSON onto this class with Gson. A missing file or any failure leaves the instance null, and
 * getInstance tries again on every call until a load succeeds. Only the authorization and token
 * endpoints, client id and redirect URI have getters.
 */
package com.galrenor.moj.idm;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.galrenor.moj.Other.Controller;

import app.crypto.AesCipher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class IdmClient {

    /**
     * Stays null until a load succeeds; a failed load is not cached.
     */
    private static IdmClient instance;

    private IdmClient() {

    }

    /**
     * Synchronized so that concurrent first calls do not both read the file. Because null is
     * retried, a config file written later is picked up on the next call.
     */
    public static synchronized IdmClient getInstance() {
        if (instance == null) {
            instance = loadConfig();
        }
        return instance;
    }

    private static IdmClient loadConfig() {
        File fl;
        IdmClient result = null;
        ContextWrapper cw = new ContextWrapper(Controller.getInstance());
        // getDir adds the "app_" prefix to the name it is given, so this file lives in a separate
        // private directory, not inside getFilesDir itself.
        fl = new File(cw.getDir(Controller.getInstance().getFilesDir().getName(), Context.MODE_PRIVATE), "IDMConfig.dat");
        try {
            if (fl.exists()) {
                BufferedReader reader = null;
                FileInputStream inputStream = new FileInputStream(fl);
                // StandardCharsets needs API 19; both branches decode the file as UTF-8.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                } else {
                    reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
                }
                String bufferString;
                StringBuilder sb = new StringBuilder();
                // readLine drops line endings and each line gets "\n" back, so a file containing
                // "abc" reaches decrypt as "abc\n".
                while ((bufferString = reader.readLine()) != null) {
                    sb.append(bufferString).append("\n");
                }
                inputStream.close();
                AesCipher aes = new AesCipher();
                String decrypted = aes.decrypt(sb.toString());
                Gson gson = new Gson();
                // Keys absent from the JSON leave the matching fields null.
                result = gson.fromJson(decrypted, IdmClient.class);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The serialized names follow the OpenID Connect discovery document, followed by client
     * settings (clientId, clientSecret, name, redirectUri).
     */
    @SerializedName("authorization_endpoint")
    private String authorizationEndpoint;

    @SerializedName("issuer")
    private String issuer;

    @SerializedName("token_endpoint")
    private String tokenEndpoint;

    @SerializedName("userinfo_endpoint")
    private String userinfoEndpoint;

    @SerializedName("revocation_endpoint")
    private String revocationEndpoint;

    @SerializedName("introspect_endpoint")
    private String introspectEndpoint;

    @SerializedName("registration_endpoint")
    private String registrationEndpoint;

    @SerializedName("jwks_uri")
    private String jwksUri;

    @SerializedName("device_authorize_endpoint")
    private String deviceAuthorizeEndpoint;

    @SerializedName("user_authorize_endpoint")
    private String userAuthorizeEndpoint;

    @SerializedName("response_types_supported")
    private List<String> responseTypesSupported = null;

    @SerializedName("response_modes_supported")
    private List<String> responseModesSupported = null;

    @SerializedName("grant_types_supported")
    private List<String> grantTypesSupported = null;

    @SerializedName("id_token_signing_alg_values_supported")
    private List<String> idTokenSigningAlgValuesSupported = null;

    @SerializedName("poc")
    private String poc;

    /**
     * clientId and redirectUri are placed into the authorization URL built by the login activity.
     */
    @SerializedName("clientId")
    private String clientId;

    @SerializedName("clientSecret")
    private String clientSecret;

    @SerializedName("name")
    private String name;

    @SerializedName("redirectUri")
    private String redirectUri;

    public String getAuthorizationEndpoint() {
        return authorizationEndpoint;
    }

    public String getClientId() {
        return clientId;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public String getTokenEndpoint() {
        return tokenEndpoint;
    }
}
