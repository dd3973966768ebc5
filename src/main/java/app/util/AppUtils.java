/*
 * Gathers static helpers used across the app: date parsing and day comparison, request and
 * response encryption through AesCipher, and a shared progress dialog. It also builds a country
 * list from a comma-separated asset and supplies device, header, locale and display setup, input
 * checks, random strings and toasts. getCountryMobiles reads the asset through loadCountries and
 * ByteBuilder, falls back to the platform's country codes, then sorts and numbers the entries. The
 * two static fields are shared state: compareDates reads isoDateFormat, and showProgress must set
 * progressDialog before dismissProgress uses it.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import app.common.AppState;

import com.galrenor.moj.Other.AesCipher;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.CountryMobile;

import dmax.dialog.SpotsDialog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class AppUtils {


    /**
     * This formatter has no time zone set, so compareDates takes days in the device's default
     * zone.
     */
    public static DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Null until the first showProgress call; each later call replaces it.
     */
    public static AlertDialog progressDialog;


    /**
     * Uses AppUpdater to check Google Play for a newer version and shows a dialog that cannot be
     * cancelled. showEvery(1) lets it appear on every call while an update exists.
     */
    public static void showUpdateDialog(Context ctx) {
        new com.github.javiersantos.appupdater.AppUpdater(ctx)
                .setUpdateFrom(com.github.javiersantos.appupdater.enums.UpdateFrom.GOOGLE_PLAY)
                .setDisplay(com.github.javiersantos.appupdater.enums.Display.DIALOG)
                .setCancelable(false)
                .setDuration(com.github.javiersantos.appupdater.enums.Duration.NORMAL)
                .showEvery(1)
                .start();
    }

    public static Date parseUtcDate(String date) {
        return parseDate(date, TimeZone.getTimeZone("UTC"));
    }

    public static Date parseDate(String date, TimeZone timeZone) {
        // Drops everything from the first dot, so a time such as "10:20:30.123" keeps only
        // "10:20:30". A null date throws here.
        date = date.split("\\.")[0];
        Date result = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        simpleDateFormat.setTimeZone(timeZone);

        try {
            // parse reads from the start of the string and ignores trailing text such as a zone
            // suffix. Input that cannot be parsed gives null, not the initial current-time value.
            result = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            result = null;
        }

        return result;
    }

    /**
     * Returns AesCipher's plaintext, or null when decryption throws a GeneralSecurityException or
     * IOException. The Logger call discards its message.
     */
    public static String decryptResponse(String encoded) {
        AesCipher aesCipher = new AesCipher();
        try {
            String dectypted = aesCipher.decrypt(encoded);
            Logger.info(AppUtils.class, "Response: " + dectypted);
            String decryptedString = aesCipher.decrypt(encoded);
            return decryptedString;
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the ciphertext, or null when any of the listed crypto or encoding exceptions is
     * thrown.
     */
    public static String encryptRequest(String toEncriptedText) {
        AesCipher aesCipher = new AesCipher();
        try {
            String encrypted = aesCipher.encrypt(toEncriptedText);
            Logger.info(AppUtils.class, "Request: " + encrypted);
            String encrypted1 = aesCipher.encrypt(toEncriptedText);
            return encrypted1;
        } catch (UnsupportedEncodingException | InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException
                | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Requires an earlier showProgress call, because progressDialog starts null.
     */
    public static void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public static void showProgress(Context activity) {
        // Any visible dialog is closed before the shared reference is replaced, so a shown dialog
        // never loses its only handle.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = new SpotsDialog(activity, R.style.Custom);
        progressDialog.setMessage(activity.getString(R.string.pleasewait));
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * Compares two dates by calendar day (yyyy-MM-dd).
     *
     * @return a negative number, zero or a positive number when the first date's
     * day is before, the same as or after the second date's day
     */
    public static int compareDates(Date today, Date endDate) {
        // Both days become zero-padded, fixed-width strings, so string order matches calendar
        // order. Two times on the same day compare as 0.
        return isoDateFormat.format(today).compareTo(isoDateFormat.format(endDate));
    }

    public static float dpToPixels(float dp, Context context) {
        // Android's baseline density is 160 dpi. For example, 10 dp on a 480 dpi screen gives 10 ×
        // 3 = 30 px.
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * Splits the asset text on commas, takes five fields per country and keys each entry by its
     * upper-case ISO code. A later duplicate code replaces the earlier entry. Returns null for a
     * null context or on any failure.
     */
    private static Hashtable<String, CountryMobile> loadCountries(Context context) {
        Hashtable<String, CountryMobile> result = null;

        if (context == null)
            return null;

        AssetManager am = context.getAssets();
        InputStream in = null;
        try {
            String clistFileName = "databases/clist.bin";

            ByteBuilder buffer = new ByteBuilder();

            // no need to proceed if the file does not exist in assets.
            in = am.open(clistFileName);
            BufferedInputStream bi = new BufferedInputStream(in);
            byte[] b = new byte[8192];
            int r;
            // read may return fewer than 8192 bytes, so only the first r bytes are copied.
            while (-1 != (r = bi.read(b)))
                buffer.appendAll(b, r);
            bi.close();
            bi = null;

            // Split the comma-separated fields to an array
            String[] a = new String(buffer.toByteArray()).split(",");

            result = new Hashtable<>();

            // Each pass uses exactly five fields. A trailing partial group throws
            // ArrayIndexOutOfBoundsException, which is caught below and makes the whole result
            // null.
            for (int i = 0; i < a.length; ) {
                String nameAr = a[i++].trim();
                String nameEn = a[i++].trim();
                String countryIso = a[i++].trim().toUpperCase();
                String countryCode = a[i++].trim();
                String mcc = a[i++].trim();

                CountryMobile countryMobile = new CountryMobile();
                countryMobile.DisplayNameAr = nameAr;
                countryMobile.DisplayNameEn = nameEn;
                countryMobile.ISOCode = countryIso;
                countryMobile.countryCode = countryCode;
                countryMobile.showCountryCode = true;
                // A non-numeric mcc, or one outside -32768..32767, also throws and makes the
                // result null.
                countryMobile.mcc = Short.parseShort(mcc);
                result.put(countryIso, countryMobile);

            }
        } catch (Exception e) {
            Logger.logException(e);
            result = null;
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Falls back to every ISO country the platform knows when the asset list is null or empty.
     * Fallback entries carry only the ISO code and a name in the default locale. Both paths are
     * sorted by CountryMobile's own ordering, then uiOrder is renumbered from 0 and
     * showCountryCode is set on every entry.
     */
    public static CountryMobile[] getCountryMobiles(Context ctx, boolean displayCountryCode) {
        Hashtable<String, CountryMobile> countries = loadCountries(ctx);
        List<CountryMobile> results = new ArrayList<>(20);

        if (countries == null || countries.size() == 0) {
            String[] isoCountries = Locale.getISOCountries();
            for (int i = 0; i < isoCountries.length; i++) {
                String itm = isoCountries[i];
                CountryMobile count = new CountryMobile();
                count.ISOCode = itm;
                count.DisplayNameAr = new Locale("", itm.toUpperCase()).getDisplayName(Locale.getDefault());
                count.DisplayNameAr = new Locale("", itm.toUpperCase()).getDisplayName(Locale.getDefault());
                count.uiOrder = i;
                results.add(count);
            }
        } else {
            for (String iso : countries.keySet()) {
                results.add(countries.get(iso));
            }
        }

        Collections.sort(results);
        for (int i = 0; i < results.size(); i++) {
            CountryMobile countryMobile = results.get(i);
            countryMobile.uiOrder = i;
            countryMobile.showCountryCode = displayCountryCode;
        }

        return results.toArray(new CountryMobile[results.size()]);
    }

    /**
     * Puts each field on its own "<br>" line, with a leading break before the title.
     */
    public static String getDeviceInfo() {
        return "<br>Device Information: "
                + "<br>MANUFACTURER: " + Build.MANUFACTURER
                + "<br>MODEL: " + Build.MODEL
                + "<br>PRODUCT: " + Build.PRODUCT
                + "<br>TYPE: " + Build.TYPE
                + "<br>VERSION.RELEASE: " + Build.VERSION.RELEASE
                + "<br>VERSION.SDK_INT: " + Build.VERSION.SDK_INT
                + "<br>SERIAL: " + Build.SERIAL
                ;

    }

    /**
     * Builds a new map on each call; Authorization takes the value of AppState.authHeader at call
     * time.
     */
    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", AppState.authHeader);
        return headers;
    }

    public static String getSessionToken(Context context) {
        return Controller.getInstance().getDeviceUuid();
    }

    public static String getSavedLanguage(Activity activity) {
        activity.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        return "ar";
    }

    //Display the actual size of screen, with the shorter side as x.
    public static Point getRealScreenSize(Context context) {
        Display display = ((WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point realSize = new Point();
        display.getRealSize(realSize);
        // A square display takes the else branch, which gives the same point.
        if (realSize.y > realSize.x) {
            return new Point(realSize.x, realSize.y);
        } else {
            return new Point(realSize.y, realSize.x);
        }
    }

    /**
     * Tries an object first, then an array. Input that is neither, such as a bare number, returns
     * false.
     */
    public static boolean isValidJson(String str) {
        try {
            new JSONObject(str);
        } catch (JSONException ex) {
            try {
                new JSONArray(str);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidPassword(String password) {
        // Needs at least one digit, one ASCII letter, one listed symbol, no whitespace and 8 or
        // more characters. For example, "abc12345" fails for lack of a symbol and "abc1234!"
        // passes.
        Pattern pat = Pattern.compile("^(?=.*[0-9])(?=.*[a-zA-Z])(?=.*[!@#$%^&*()_\\-+={}\\[\\]|:;\\\\<>,.?/\u00a7`~])(?=\\S+$).{8,}$");

        return pat.matcher(password).matches();
    }

    /**
     * The language is always "ar" here. A fresh Configuration replaces the other fields, fontScale
     * is forced to 1, and densityDpi comes from the display's density.
     */
    public static void setAppLocale(Activity activity) {
        String locale = getSavedLanguage(activity);
        Logger.debug(AppUtils.class,"SampleCo 2015   " + locale);
        Locale mLocale = new Locale(locale);
        Locale.setDefault(mLocale);
        Configuration config = new Configuration();
        config.locale = mLocale;
        config.fontScale = 1.0f;
        DisplayMetrics dm = new DisplayMetrics();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.getDisplay().getRealMetrics(dm);
        } else {
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        // With fontScale fixed at 1, sp sizes render exactly like dp sizes, whatever the system
        // font size.
        dm.scaledDensity = config.fontScale * dm.density;
        config.densityDpi= dm.densityDpi;
        activity.getBaseContext().getResources().updateConfiguration(config,dm);
    }

    public static byte[] longToBytes(long x) {
        // ByteBuffer is big-endian by default, so 1L becomes seven zero bytes followed by 1.
        ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);
        buffer.putLong(x);
        return buffer.array();
    }

    public static String randomString(int len)
    {

        // Seeded from the current time in milliseconds, and each character is drawn uniformly from
        // AB. A len of 0 gives an empty string, and a negative len throws in the StringBuilder
        // constructor.
        SecureRandom rnd = new SecureRandom(longToBytes(System.currentTimeMillis()));

        StringBuilder sb = new StringBuilder(len);
        for( int i = 0; i < len; i++ )
            sb.append( AB.charAt( rnd.nextInt(AB.length()) ) );
        return sb.toString();
    }

    /**
     * 36 characters: ten digits and the 26 lowercase letters.
     */
    static final String AB = "0123456789qwertyuiopasdfghjklzxcvbnm";


    public static void showToast(Context ctx, String message, int duration){
        Toast.makeText(ctx, message, duration).show();
    }

    public static void showCenteredToast(Context ctx, String message, int duration){

        Toast toast = Toast.makeText(ctx, message,duration);
        toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL,0,0);
        toast.show();
    }
}
