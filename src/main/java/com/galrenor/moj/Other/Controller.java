/*
 * Application object that builds app-wide services at startup: a Volley queue, the data
 * repositories, the UI language and a pre-warmed Flutter engine, all kept in fields and reachable
 * through getInstance. Dart code talks to it over three method channels, constants, analytics and
 * phoneUtils, whose handlers answer from device data, analytics and libphonenumber. It also pushes
 * a device id to every registered engine, queues PDF downloads with DownloadManager and shows
 * network dialogs. onCreate must finish before getInstance, getDeviceUuid or the channels are
 * used, because they rely on the instance and engine it sets.
 */
package com.galrenor.moj.Other;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import androidx.multidex.MultiDexApplication;

import com.galrenor.moj.R;
import com.galrenor.moj.bean.AppointmentBranch;
import com.galrenor.moj.bean.AppointmentReservation;
import com.galrenor.moj.bean.Banks;
import com.galrenor.moj.bean.DeliveryAgents;
import com.galrenor.moj.bean.Lookup;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import app.common.AppState;
import app.analytics.AnalyticsHelper;
import app.util.Logger;
import app.util.PreferenceStore;
import app.experts.api.AppointmentApi;
import app.experts.api.AuctionService;
import app.experts.api.ExpertRepository;
import app.experts.api.LawsuitApi;
import app.experts.api.LawyerRegistrar;
import app.experts.api.NcrcRepository;
import app.experts.api.PenaltyService;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodCodec;
import io.flutter.plugin.common.StandardMethodCodec;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application controller - manages app-wide state, Flutter integration, and core services
 */
public class Controller extends MultiDexApplication {
    /**
     * Empty marker class whose Class object serves as the log tag for download messages.
     */
    static class LogTag {
    }

    public boolean loaded;
    /**
     * Shared across the app; onCreate sets its ID to 1 for Arabic and to 2 for any other language.
     */
    public static Lookup lookup;
    // Repository instances for data access - organized by functional domain
    public NcrcRepository customerStore;
    public AppointmentApi sessionStore;
    public LawsuitApi lookupStore;
    public AuctionService cache;
    public LawyerRegistrar agentStore;
    public PenaltyService bankStore;
    public List<Banks> banks;
    public List<DeliveryAgents> deliveryAgents;
    public List<AppointmentBranch> branches;
    public List<AppointmentReservation> reservations;
    public int selectedIndex;
    public RequestQueue requestQueue;
    public ExpertRepository accountStore;
    private static boolean enabled;
    public Activity firstActivity;
    static Integer pendingCount = 0;
    /**
     * Written by ActivityLifecycleTracker; it is null from a pause until the next activity is
     * created, started or resumed.
     */
    protected Activity currentActivity;
    /**
     * Set in onCreate, so getInstance returns null before that.
     */
    private static Controller instance;
    public Activity secondActivity;
    /**
     * One dialog shared by both network dialogs, so a new request is ignored while one is still
     * showing.
     */
    AlertDialog dialog;
    /**
     * Reacts only to the completion of the download whose id is stored in downloadId; an intent
     * that carries no id reads as -1.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                long downloadId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Only the most recently enqueued id is kept, so when two downloads overlap, only
                // the second one's completion is logged.
                if (Controller.this.downloadId == downloadId) {
                    Logger.debug(Controller.LogTag.class, "Download Complete");
                }
            }
        }
    };
    private static boolean active;

    public static void deactivate() {
        active = false;
    }

    public static void activate() {
        active = true;
    }
    // Flutter integration components
    private FlutterEngine flutterEngine;
    /**
     * Id of the latest download queued by enqueueDownload, compared against completion broadcasts.
     */
    private long downloadId;
    /**
     * Every engine passed to registerChannels, each held once; broadcastDeviceId sends to all of
     * them.
     */
    List<FlutterEngine> flutterEngines = new ArrayList<>();

    public static synchronized Controller getInstance() {
        return instance;
    }

    /**
     * Shows a toast message when PDF download starts
     */
    private void showDownloadingToast() {
        Toast.makeText(this.getApplicationContext(), R.string.downloading,
                Toast.LENGTH_LONG).show();
    }
    
    /**
     * Downloads a PDF file using Android's DownloadManager
     * @param url The download URL
     * @param fileName The target file name
     */
    private void enqueueDownload(String url, String fileName){
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setMimeType("application/pdf");
        // Wi-Fi or mobile data may carry the download, but roaming is refused.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setTitle(this.getResources().getString(R.string.download_case_financial) + fileName);
        request.setDescription(this.getResources().getString(R.string.download_case_financial) + fileName);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saved in this app's external Downloads folder, so a name of case1 becomes case1.pdf
        // there.
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, fileName+".pdf");

        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // Kept so that downloadReceiver can match the completion broadcast to this request.
        downloadId = dm.enqueue(request);

        // downloadPdf runs this on a worker thread, so the toast is posted to the main looper,
        // which a Toast needs.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                showDownloadingToast();
            }
        });
    }

    private void handleConstantsCall(MethodCall call, MethodChannel.Result result) {
        // Only getConstants is answered, and the reply is the JSON object serialized to a string,
        // not a map.
        if (TextUtils.equals(call.method, "getConstants")) {
            try {
                JSONObject constants = new JSONObject();
                constants.put("LawyerURL", "https://services.example/NCRC2/");
                constants.put("MOJURL", "https://services.example/NCRC2/api/");
                // The persistent device UUID is cached in AppState and also sent under the IMEI
                // key.
                AppState.defaultErrorCode = getDeviceUuid();
                constants.put("IMEI", AppState.defaultErrorCode);
                // An empty or null AppState.alternateErrorCode gives an empty string; otherwise
                // its trimmed value is sent.
                constants.put("DeviceId", TextUtils.isEmpty(AppState.alternateErrorCode) ? "" : AppState.alternateErrorCode.trim());
                result.success(constants.toString());
            } catch (JSONException e) {
                Logger.logException(e);
                // Reported to Dart with the error code FATAL and the exception message.
                result.error("FATAL", e.getMessage(), null);
            }
        }
    }

    private void handleAnalyticsCall(MethodCall call, MethodChannel.Result result) {
        if (TextUtils.equals(call.method, "trackScreenView")) {
            String screenName = (String) call.argument("ScreenName");
            if (!TextUtils.isEmpty(screenName)) {
                // Slashes are removed, so "/home/details" is tracked as "homedetails" and a bare
                // "/" is not tracked at all.
                screenName = screenName.replace("/", "");
                // A name that is only spaces after slash removal is skipped too; the screen is
                // logged against currentActivity, which is null while no activity is resumed.
                if (!TextUtils.isEmpty(screenName.trim()))
                    trackScreen(this.currentActivity, screenName);
            }
            // trackScreenView always gets a success reply, whether or not a screen was tracked.
            result.success(null);
        }
    }

    private void handlePhoneUtilsCall(MethodCall call, MethodChannel.Result result) {
        if (TextUtils.equals(call.method, "parse")) {
            String phone = (String) call.argument("phone");
            try {
                final PhoneNumberUtil phoneUtil =
                        PhoneNumberUtil.getInstance();
                // With no default region, libphonenumber accepts only numbers in international
                // form with a leading +; anything else throws NumberParseException, which is
                // reported below as a "parse" error.
                final Phonenumber.PhoneNumber number =
                        phoneUtil.parse(phone, null);
                Map<String, Object> map = new ParsedPhoneResult(this, number, phoneUtil);
                // The flag comes from the lowercased region, so "SA" loads drawable country_sa;
                // any exception here also ends in the catch below.
                map.put("Image", loadCountryFlag(map.get("RegionCode").toString().toLowerCase()));
                result.success(map);
            } catch (Exception e) {
                result.error("parse", e.getMessage(), null);
            }
        } else if (TextUtils.equals(call.method, "loadFlag")) {
            String regionCode = (String) call.argument("regionCode");
            // loadFlag replies only with the Base64 PNG of the country_<code> drawable, placed
            // under the Image key.
            String image = loadCountryFlag(regionCode.toLowerCase());
            result.success(new FlagResult(this, image));
        } else if (TextUtils.equals(call.method, "validate")) {
            final String regionCode = (String) call.argument("regionCode");
            String phone = (String) call.argument("phone");
            final PhoneNumberUtil phoneUtil =
                    PhoneNumberUtil.getInstance();
            try {
                // An empty or null phone skips parsing and gets the fixed isValid false reply.
                if (!TextUtils.isEmpty(phone)) {
                    // Removing + and parsing as a long drops leading zeros before region-based
                    // parsing, so "+0501234567" becomes "501234567"; a non-digit such as "-"
                    // throws NumberFormatException and is answered as invalid.
                    Phonenumber.PhoneNumber phoneNumber =
                            phoneUtil.parse("" + Long.parseLong(phone.replace("+", "")), regionCode);
                    boolean valid = phoneUtil.isValidNumber(phoneNumber);
                    final Map<String, Object> map = new ValidationResult(this, valid);
                    // Only a valid number gets a phone entry, formatted in international style
                    // with the country code.
                    if (valid) {
                        map.put("phone", phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL));
                    }
                    result.success(map);
                } else
                    result.success(new EmptyPhoneResult(this));
            } catch (NumberParseException | NumberFormatException e) {
                Logger.logException(e);
                // Parse failures are logged but still reported as success with isValid false, so
                // Dart sees no error for a bad number.
                result.success(new InvalidNumberResult(this));
            }
        }
    }

    /**
     * Forwards to invokeSetDeviceId with the arguments swapped to that method's order; the forEach
     * path of broadcastDeviceId uses it.
     */
    private void sendDeviceIdToEngine(String deviceId, FlutterEngine engine) {
        invokeSetDeviceId(engine, deviceId);
    }

    private String loadCountryFlag(String countryCode) {
        Context context = this;
        Resources resources = context.getResources();
        String resourceName = "country_" + countryCode;
        // getIdentifier finds the drawable by name at runtime and returns 0 when no country_<code>
        // drawable exists.
        int resourceId = resources.getIdentifier(resourceName, "drawable",
                context.getPackageName());

        Bitmap bitmap =
                BitmapFactory.decodeResource(resources, resourceId);
        ByteArrayOutputStream byteArrayOutputStream =
                new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; NO_WRAP then gives one Base64
        // line with no newlines for Dart to decode.
        bitmap.compress(Bitmap.CompressFormat.PNG,
                100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        return Base64.encodeToString(byteArray,
                Base64.NO_WRAP);

    }

    public static void setEnabled(boolean enabled) {
        Controller.enabled = enabled;
    }

    /**
     * Creates the Flutter engine and caches it
     */
    private void setupFlutterEngine() {

        startFlutterEngine();
        // Cached under this key so Flutter screens can attach to the engine that is already
        // running; startFlutterEngine must run first because it assigns the field stored here.
        FlutterEngineCache.getInstance().put("MOJ_FLUTTER_ENGINE",
                flutterEngine);
    }

    /**
     * Creates the Flutter engine and runs its default Dart entrypoint
     */
    private void startFlutterEngine() {

        // Running the default Dart entrypoint here warms the engine before any Flutter screen is
        // shown.
        flutterEngine = new FlutterEngine(this);

        flutterEngine.getDartExecutor()
                .executeDartEntrypoint(
                        DartExecutor.DartEntrypoint.createDefault());
    }

    public void showConnectionAlert(final Context ctx, String title, String message, Boolean allow2GSetting) {
        // A new dialog is built only when none exists or the last one is hidden; its text is
        // R.string.sure, and the settings button appears whenever allow2GSetting is non-null,
        // whether true or false.
        if (dialog == null || (dialog != null && !dialog.isShowing())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setMessage(getString(R.string.sure));
            if (allow2GSetting != null) {
                builder.setPositiveButton(getString(R.string.networksettings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on
                        // the application context, which has no task of its own.
                        startActivity(new Intent(Settings.ACTION_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                });
            }
            // Continue only closes the dialog, since AlertDialog buttons dismiss it after their
            // listener runs.
            builder.setNegativeButton(getString(R.string.continue1), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog = builder.create();
            dialog.show();
        }
    }

    public void showNoNetworkDialog(final Context ctx) {
        // Same single-dialog rule as showConnectionAlert, but the settings button is always
        // offered here.
        if (dialog == null || (dialog != null && !dialog.isShowing())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setMessage(getString(R.string.sure));
            builder.setPositiveButton(getString(R.string.networksettings), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    startActivity(new Intent(Settings.ACTION_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
            builder.setNegativeButton(getString(R.string.continue1), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Tracks screen view for analytics purposes
     * @param context Current activity context
     * @param screenName Name of the screen being tracked
     */
    public void trackScreen(final Activity context, final String screenName) {
        AnalyticsHelper.logScreenView(context, screenName);
    }

    /**
     * Passes an event name to the analytics helper
     * @param context Current activity context
     * @param eventName Name of the event being tracked
     */
    public void trackEvent(final Activity context, String eventName) {
        AnalyticsHelper.onScreenTracked(context, eventName);
    }

    /**
     * Sends an encoded setDeviceId call to the Flutter engine on the constants channel
     * @param flutterEngine Target Flutter engine
     * @param deviceId Device unique identifier
     */
    void invokeSetDeviceId(FlutterEngine flutterEngine, String deviceId) {
        MethodCodec codec = StandardMethodCodec.INSTANCE;
        // Sent straight through the binary messenger on the constants channel with no reply
        // handler, so Dart's setDeviceId handler receives the id and any answer it returns is
        // dropped.
        flutterEngine.getDartExecutor().getBinaryMessenger().send("com.galrenor.moj/constants",
                codec.encodeMethodCall(new MethodCall("setDeviceId",
                        deviceId)));
    }

    /**
     * Broadcasts device ID to all registered Flutter engines
     * @param deviceId Device unique identifier
     */
    public void broadcastDeviceId(String deviceId) {
        // Nothing is sent until registerChannels has added at least one engine.
        if (!flutterEngines.isEmpty()) {
            // Iterable.forEach exists from API 24, so older devices use the plain loop; both paths
            // send the same call to each engine.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                this.flutterEngines.forEach(f -> sendDeviceIdToEngine(deviceId, f));
            } else
                for (FlutterEngine ff : this.flutterEngines)
                    invokeSetDeviceId(ff, deviceId);
        }
    }
    
    /**
     * Initiates PDF download in background thread
     * @param url Download URL
     * @param name File name
     */
    public void downloadPdf(String url, String name) {
        // Each call starts a new thread; enqueueDownload posts its toast back to the main thread.
        Thread thread = new Thread(() -> {
            enqueueDownload(url, name);
        });
        thread.start();
    }

    public Context getCurrentContext() {
        // Returns null between an activity's pause and the next resume.
        return this.currentActivity;
    }

    /**
     * Gets the current cached Flutter engine
     * @return Current Flutter engine instance
     */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /**
     * Generates or retrieves a unique device identifier
     * @return Device ID (UUID)
     */
    public String getDeviceUuid() {
        // Reads the stored id through getInstance, so onCreate must have run. An empty value means
        // first use, so a random UUID is created and saved, and later calls return the same id
        // until app data is cleared.
        String deviceId = PreferenceStore.getString(getInstance().getApplicationContext(), "DeviceId", "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            PreferenceStore.putString(getInstance().getApplicationContext(), "DeviceId", deviceId);
        }
        return deviceId;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Returns true as soon as any network reports CONNECTED; no networks, or a missing
            // ConnectivityManager, give false.
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Application initialization - sets up repositories, Flutter integration, and analytics
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Disable dark theme
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // Initialize analytics service
        AnalyticsHelper.initAnalytics(this);
        VolleyLog.DEBUG = false;
        // One queue for the whole app, reached through the requestQueue field.
        requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);

        lookup = new Lookup();
        // From here on getInstance returns this object, before the repositories and the Flutter
        // engine are created.
        instance = this;
        AppState.passUrl = getString(R.string.pass_url);
        AppState.bypassUrl = getString(R.string.bypass_url);
        String language =
                PreferenceStore.getString(this, "", "");
        // A saved language wins: "ar" gives ID 1 and any other saved value gives 2. With nothing
        // saved, the device locale decides, so ar_EG gives 1 and en_US gives 2.
        if (!TextUtils.isEmpty(language))
            lookup.ID = language.equals("ar") ? 1 : 2;
        else {
            if (getResources().getConfiguration().locale.toString().toLowerCase().startsWith("ar"))
                lookup.ID = 1;
            else
                lookup.ID = 2;
        }

        // Initialize repositories for data access
        this.customerStore = NcrcRepository.getInstance(this);
        this.sessionStore = AppointmentApi.getInstance(this);
        this.lookupStore = LawsuitApi.getInstance(this);
        this.cache = AuctionService.getInstance(this);
        this.accountStore = ExpertRepository.getInstance(this);
        this.bankStore = PenaltyService.getInstance(this);
        this.agentStore = LawyerRegistrar.getInstance(this);

        // Track the current activity
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
        // Create and cache the Flutter engine
        setupFlutterEngine();
        // Register Flutter method channels
        registerChannels(flutterEngine);

        // Register download complete receiver
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Completion broadcasts from DownloadManager reach downloadReceiver, which filters them by
        // downloadId.
        this.registerReceiver(downloadReceiver, filter);

    }

    /**
     * Memory management - logs when system requests memory cleanup
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only logs; no caches are released at any trim level.
        Logger.debug(getClass(), "onTrimMemory");
    }

    /**
     * Registers Flutter method channels for communication between Dart and Android code
     * @param flutterEngine engine whose messenger receives the channels
     */
    public void registerChannels(FlutterEngine flutterEngine) {
        // The contains check keeps each engine in the list once, so broadcastDeviceId never sends
        // to one twice. The channels below are still rebuilt on each call, and each new handler
        // replaces the earlier one on that engine.
        if (!flutterEngines.contains(flutterEngine)) {
            flutterEngines.add(flutterEngine);
        }
        // Constants channel - provides app configuration and device info
        MethodChannel constants = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),
                "com.galrenor.moj/constants");
        // This channel name also carries the setDeviceId pushes made by invokeSetDeviceId.
        constants.setMethodCallHandler((call, result) -> {
            handleConstantsCall(call, result);
        });
        // Analytics channel - handles screen tracking
        MethodChannel analytics = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),
                "com.galrenor.moj/analytics");
        analytics.setMethodCallHandler((call, result) -> {
            handleAnalyticsCall(call, result);
        });
        // Phone utilities channel - phone number parsing and validation
        MethodChannel phoneUtils = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),
                "com.galrenor.moj/phoneUtils");
        // phoneUtils serves the parse, loadFlag and validate calls.
        phoneUtils.setMethodCallHandler((call, result) -> {
            handlePhoneUtilsCall(call, result);
        });
    }
}
