/*
 * Keeps a local SQLite cache of reference lookups, the signed-in user, tickets, notifications and
 * auction topics, and sends every remote call through the Volley request queue held by Controller.
 * Callers get the single instance from getInstance; its constructor opens the database at version
 * 4 with this class as the schema callback and creates the shared AesCipher that signs headers and
 * encrypts bodies. Each network method builds a JSON body, enqueues a request and later reports
 * through a callback interface, mostly with integer codes where 1 is success, -10 a transport
 * error and 2 a parse failure, while other server codes are either forwarded or folded into 2.
 * fetchLookups fills the tables that loadLookups and loadCountries read, login and loadProfile
 * write the row loadUser returns, and fetchBanks and fetchDeliveryMethods publish their parsed
 * lists on Controller.
 */
package app.experts.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.UI.NCRCPrivacyAndPolicy;
import com.galrenor.moj.bean.AppointmentReservation;
import com.galrenor.moj.bean.AuctionCategory;
import com.galrenor.moj.bean.Banks;
import com.galrenor.moj.bean.Country;
import com.galrenor.moj.bean.DeliveryAgents;
import com.galrenor.moj.bean.Fees;
import com.galrenor.moj.bean.Lookup;
import com.galrenor.moj.bean.NCRCRequestObj;
import com.galrenor.moj.bean.NCRCUser;

import app.common.AppState;
import app.crypto.AesCipher;
import app.database.DatabaseOps;
import app.model.AppRecord;
import app.network.json.JsonRequest;
import app.util.AppUtils;
import app.util.InputSanitizer;
import app.util.Logger;
import app.util.PreferenceStore;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DatabaseOps.DatabaseCallback so that DatabaseOps can call onCreate and onUpgrade when
 * it opens the database in the private constructor. Callbacks passed as Object are cast to the
 * matching interface only when the reply arrives, so handing in an object of the wrong type fails
 * then, with a ClassCastException, not when the request is made.
 */
public class NcrcRepository implements DatabaseOps.DatabaseCallback {

    /**
     * Created lazily by getInstance and never replaced afterwards, so the Context passed on that
     * first call is the only one that reaches DatabaseOps.openDatabase.
     */
    private static NcrcRepository instance;

    /**
     * Static and assigned only in the constructor, yet it is read by every getHeaders override and
     * by wrapEncrypted, including those in the static methods registerUser and fetchBanks. If
     * getInstance has not run yet, it is null; the exception this causes inside getHeaders is
     * swallowed by the empty catch and the request goes out without an Authorization header.
     * Calling getInstance early keeps that from happening.
     */
    private static AesCipher cipher;

    /**
     * fetchLookups calls this with 1 after every entry in the reply has been written, with 2 when
     * StatusCode is not 1 or the reply fails to parse, and with -10 on a Volley error.
     */
    public interface LookupsCallback {
        void onLookups(int status);
    }

    /**
     * fetchDeliveryMethods reports 1 on success and forwards the server's own StatusCode when it
     * is not 1. It reports 2 only for a JSON parse failure and -10 for a Volley error.
     */
    public interface DeliveryMethodsCallback {
        void onDeliveryMethods(int status);
    }

    /**
     * fetchBanks reports 1 on success, 2 for both a non-1 StatusCode and a parse failure, and -10
     * for a Volley error, so the server's own code is not forwarded here.
     */
    public interface BanksCallback {
        void onBanks(int status);
    }

    /**
     * status is the reply's "s" value. registered carries Success only when s is 1 and is -1
     * otherwise, and userId is -1 whenever the reply has no usable UserID. A parse failure gives
     * (2, -1, -1) and a transport error gives (-10, -1, -1).
     */
    public interface RegisterCallback {
        void onRegistered(int status, int registered, int userId);
    }

    /**
     * submitFeedback and sendFeedbackForCurrentUser only ever pass STATUS_SUCCESS or STATUS_FAILED
     * here; STATUS_NO_DATA is not used on this path.
     */
    public interface FeedbackCallback {
        void onResult(RequestStatus status);
    }

    /**
     * Builds the feedback as plain JSON, encrypts the whole text, and posts only the cipher text
     * as {"data": ...}. Empty or null contact fields become JSON null. Non-empty mobile and
     * national values are sanitized and then parsed as long, so "00123" is sent as the number 123.
     * A failure while building the body is reported synchronously, before any request exists.
     */
    public void submitFeedback(Context context, String subject, String body, String mobile, String email, String national, final FeedbackCallback callback)
    {
        JSONObject request = new JSONObject();
        JSONObject requestEncrypted = new JSONObject();
        try {
            // AccountId is sent only when someone is logged in with an id above zero; otherwise it
            // is JSON null, so the server never receives 0 or a negative account.
            request.put("AccountId", AppState.loggedInUser != null && AppState.loggedInUser.getAccountId() > 0 ? AppState.loggedInUser.getAccountId() : JSONObject.NULL);
            request.put("Subject", InputSanitizer.sanitize(subject));
            request.put("Body", InputSanitizer.sanitize(body));
            // Long.parseLong throws NumberFormatException for input such as "12a". The catch below
            // turns that into STATUS_FAILED and returns, so no request is queued.
            request.put("MobileNumber", (!TextUtils.isEmpty(mobile) ? Long.parseLong(InputSanitizer.sanitize(mobile)) : JSONObject.NULL));
            request.put("Email" , !TextUtils.isEmpty(email) ? InputSanitizer.sanitize(email) : JSONObject.NULL);
            request.put("NationalId" , (!TextUtils.isEmpty(national) ? Long.parseLong(InputSanitizer.sanitize(national)) : JSONObject.NULL));
            // getDeviceInfo returns a JSON string, so DeviceInfo is embedded as one escaped string
            // value and not as a nested object.
            request.put("DeviceInfo", getDeviceInfo(context));
            request.put("DeviceType", 1);
            // Time is the client clock in milliseconds since the epoch, taken when the body is
            // built, not when Volley sends it.
            request.put("Time", System.currentTimeMillis());

            // This local AesCipher shadows the static field, so feedback encryption does not
            // depend on getInstance having created the shared cipher first.
            AesCipher cipher = new AesCipher();
            requestEncrypted.put("data" , cipher.encrypt(request.toString()));
        }catch (Exception ex) {
            // Every failure in building or encrypting the body, including a bad number, ends here.
            // The callback runs on the caller's thread before the method returns.
            Logger.logException(ex);
            callback.onResult(RequestStatus.STATUS_FAILED);
            return;
        }

        final String url = "https://api.records.example/NCRC2/api/lawsuit/feedback";

        // The double-brace block makes an anonymous HashMap subclass whose initializer adds the
        // content-type header handed to JsonRequest.
        HashMap<String, String> headers = new HashMap<String, String>()
        {{
            put("content-type", "application/json");
        }};

        // The listener checks the reply with AppUtils.isValidJson before parsing it; text that
        // fails the check is reported as STATUS_FAILED without being parsed.
        com.android.volley.Request<String> request2 = new JsonRequest(1, url, headers, requestEncrypted.toString(), response ->
        {
            if (AppUtils.isValidJson(response))
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response);

                    int statusCode = jsonObject.optInt("StatusCode", RequestStatus.STATUS_FAILED.ordinal());
                    // A reply without Result counts as 0 and therefore as a failure in the test
                    // below.
                    int result = jsonObject.optInt("Result", 0);

                    // Success needs StatusCode 1 and a positive Result. For example
                    // {"StatusCode":1,"Result":17} gives STATUS_SUCCESS, while
                    // {"StatusCode":1,"Result":0} gives STATUS_FAILED.
                    if(statusCode == 1 && result > 0)
                    {
                        callback.onResult(RequestStatus.STATUS_SUCCESS);
                    }
                    else
                        callback.onResult(RequestStatus.STATUS_FAILED);
                }
                catch (Exception e)
                {
                }
            }
            else
                callback.onResult(RequestStatus.STATUS_FAILED);
        }, error ->
        {
            // Any VolleyError, including the timeout set below, is reported the same way as a
            // server-side failure.
            callback.onResult(RequestStatus.STATUS_FAILED);
        });

        // DefaultRetryPolicy(20000, 0, 1.0F) means a 20 second socket timeout and zero retries;
        // the backoff multiplier of 1.0 has no effect when nothing is retried.
        request2.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 0, 1.0F));
        // the shared request queue carries this request
        Controller.getInstance().requestQueue.add(request2);
    }

    /**
     * In login, user is null in every call, including a successful one. The logged-in user is only
     * available afterwards through loadUser. A success value of 0 means the credentials were
     * accepted.
     */
    public interface LoginCallback {
        void onLogin(int status, int success, NCRCUser user);
    }

    /**
     * loadProfile passes a non-null user only when s is 1 and LoginSuccess is 0; every other
     * outcome passes null.
     */
    public interface ProfileCallback {
        void onProfile(int status, int success, NCRCUser user);
    }

    /**
     * success is the reply's integer "r" when s is 1 and -1 otherwise. A parse failure gives (2,
     * -1) and a transport error gives (-10, -1).
     */
    public interface UpdateProfileCallback {
        void onUpdate(int status, int success);
    }

    /**
     * success is the reply's integer "r" when s is 1 and 0 for any other s. A parse failure gives
     * (-1, -1), unlike the 2 used elsewhere, and a transport error gives (-10, -1).
     */
    public interface PinCallback {
        void onVerify(int status, int success);
    }

    /**
     * pdf holds the Result string when status is 1. It is "" for a server-reported or parse
     * failure and null for a transport error, so callers have to handle both empty and null.
     */
    public interface CertificateCallback {
        void onPdf(int status, String pdf, String messageEn, String messageAr);
    }

    /**
     * requests is the parsed list, possibly empty, when status is 1, and null otherwise. The
     * messages are filled only when the server returned a non-1 StatusCode with both message
     * fields.
     */
    public interface SearchCallback {
        void onSearch(int status, List<NCRCRequestObj> requests, String messageEn, String messageAr);
    }

    /**
     * user is filled only for status 1. A non-1 StatusCode passes the server's code with its
     * English and Arabic messages, and a parse failure passes 2 with empty messages.
     */
    public interface PersonalInfoCallback {
        void onPersonalInfo(int status, NCRCUser user, String messageEn, String messageAr);
    }

    /**
     * searchRequests uses this for a search that returns a single request object, not a list.
     */
    public interface RequestCallback {
        void onRequest(int status, NCRCRequestObj request, String messageEn, String messageAr);
    }

    /**
     * fetchSystemParameters reports 1 once the recognised settings are stored, 2 for a non-1
     * StatusCode or a parse failure, and -10 for a Volley error.
     */
    public interface SimpleCallback {
        void onResult(int status);
    }

    /**
     * The first call creates the instance, which opens the database and sets the shared cipher.
     * Later calls ignore their context and return the same object.
     */
    public static NcrcRepository getInstance(Context context) {
        if (instance == null) {
            instance = new NcrcRepository(context);
        }
        return instance;
    }

    /**
     * Called before a new request is built. Nothing has to be prepared: the request is built and
     * sent as a whole by addRequest.
     */
    public void prepareRequest() {
    }

    /**
     * Private so that getInstance is the only way in. It opens the database before creating the
     * cipher, and both happen exactly once for the life of the process.
     */
    private NcrcRepository(Context context) {
        // The version 4 passed here must match the oldVersion < 4 test in onUpgrade. Raising it
        // without adding a branch there means an upgrade from 4 changes nothing.
        DatabaseOps.openDatabase(context, 4, this);
        cipher = new AesCipher();
    }

    /**
     * Creates all twelve tables on a fresh database. Each Hashtable maps a column name to its
     * SQLite type and is handed to DatabaseOps.createTable. Seven lookup tables share the same six
     * columns, Countries_Ncrc adds CSPDID, and the rest hold the user, notifications, tickets and
     * auction topics. onUpgrade repeats these definitions, so a column change must be made in both
     * places.
     */
    @Override
    public void onCreate(Context ctx, SQLiteDatabase database) {
        // One variable is reused; each table gets a fresh Hashtable, so a map already handed to
        // createTable is never changed afterwards.
        Hashtable<String, String> table;

        // Countries
        table = new Hashtable<String, String>();
        table.put("Id", "INTEGER");
        table.put("Name_Ar", "TEXT");
        table.put("Name_En", "TEXT");
        table.put("Is_For_Jordanian", "INTEGER");
        table.put("Is_Paper", "INTEGER");
        table.put("Is_Name_English", "INTEGER");
        // Country is the lookup-shaped copy of type 1 lookups written by saveLookups; the same
        // entries with their CSPD code go to Countries_Ncrc.
        DatabaseOps.createTable(ctx, database, "Country", table, null);

        // Courts
        table = new Hashtable<String, String>();
        table.put("Id", "INTEGER");
        table.put("Name_Ar", "TEXT");
        table.put("Name_En", "TEXT");
        table.put("Is_For_Jordanian", "INTEGER");
        table.put("Is_Paper", "INTEGER");
        table.put("Is_Name_English", "INTEGER");
        // Filled from lookup type 5 in fetchLookups.
        DatabaseOps.createTable(ctx, database, "Courts", table, null);

        // Language
        table = new Hashtable<String, String>();
        table.put("Id", "INTEGER");
        table.put("Name_Ar", "TEXT");
        table.put("Name_En", "TEXT");
        table.put("Is_For_Jordanian", "INTEGER");
        table.put("Is_Paper", "INTEGER");
        table.put("Is_Name_English", "INTEGER");
        // Filled from lookup type 3 in fetchLookups.
        DatabaseOps.createTable(ctx, database, "Language", table, null);

        // Purpose
        table = new Hashtable<String, String>();
        table.put("Id", "INTEGER");
        table.put("Name_Ar", "TEXT");
        table.put("Name_En", "TEXT");
        table.put("Is_For_Jordanian", "INTEGER");
        table.put("Is_Paper", "INTEGER");
        table.put("Is_Name_English", "INTEGER");
        // Filled from lookup type 4, the only type whose entries carry values for Is_For_Jordanian
        // and Is_Paper.
        DatabaseOps.createTable(ctx, database, "Certificates_Purpose", table, null);

        // DocumentType
        table = new Hashtable<String, String>();
        table.put("Id", "INTEGER");
        table.put("Name_Ar", "TEXT");
        table.put("Name_En", "TEXT");
        table.put("Is_For_Jordanian", "INTEGER");
        table.put("Is_Paper", "INTEGER");
        table.put("Is_Name_English", "INTEGER");
        // Filled from lookup type 2 in fetchLookups.
        DatabaseOps.createTable(ctx, database, "Documet_Type", table, null);

        // NotificationType
        table = new Hashtable<String, String>();
        table.put("Id", "INTEGER");
        table.put("Name_Ar", "TEXT");
        table.put("Name_En", "TEXT");
        table.put("Is_For_Jordanian", "INTEGER");
        table.put("Is_Paper", "INTEGER");
        table.put("Is_Name_English", "INTEGER");
        // No method in this class writes to Notification_Type; it only has the shared lookup
        // shape.
        DatabaseOps.createTable(ctx, database, "Notification_Type", table, null);

        // GenderType
        table = new Hashtable<String, String>();
        table.put("Id", "INTEGER");
        table.put("Name_Ar", "TEXT");
        table.put("Name_En", "TEXT");
        table.put("Is_For_Jordanian", "INTEGER");
        table.put("Is_Paper", "INTEGER");
        table.put("Is_Name_English", "INTEGER");
        // Filled from lookup type 6 in fetchLookups.
        DatabaseOps.createTable(ctx, database, "Gender_Type", table, null);

        // Countries
        table = new Hashtable<String, String>();
        table.put("Id", "INTEGER");
        // CSPDID holds Country.CSDBID; saveCountries writes it and loadCountries reads it back
        // into the same field.
        table.put("CSPDID", "INTEGER");
        table.put("Name_Ar", "TEXT");
        table.put("Name_En", "TEXT");
        table.put("Is_For_Jordanian", "INTEGER");
        table.put("Is_Paper", "INTEGER");
        table.put("Is_Name_English", "INTEGER");
        // Written by saveCountries and read by loadCountries. It is the only table created here
        // that has every column loadCountries reads.
        DatabaseOps.createTable(ctx, database, "Countries_Ncrc", table, null);

        // User Data
        table = new Hashtable<String, String>();
        table.put("Id", "INTEGER");
        table.put("GenderID", "INTEGER");
        table.put("First_Name", "TEXT");
        table.put("Father_Name", "TEXT");
        table.put("Family_Name", "TEXT");
        table.put("User_Name", "TEXT");
        // Token holds the user token from the login or loadProfile reply as text; saveUser writes
        // an empty string when the token is empty.
        table.put("Token", "TEXT");
        table.put("Email", "TEXT");
        table.put("Mobile_Number", "TEXT");
        // saveUser clears this table before each write, and loadUser keeps only the last row it
        // reads. Password is not among the columns, so it is never cached.
        DatabaseOps.createTable(ctx, database, "User_Data", table, null);

        // Notifications
        table = new Hashtable<String, String>();
        // ID is TEXT here, while NotificationDate is INTEGER and is read back with getLong as a
        // timestamp.
        table.put("ID", "TEXT");
        table.put("NotificationDate", "INTEGER");
        table.put("Title", "TEXT");
        table.put("Body", "TEXT");
        DatabaseOps.createTable(ctx, database, "Notifications", table, null);

        // Tickets
        table = new Hashtable<String, String>();
        // Id is TEXT and is the key saveTicket and loadTicket filter on.
        table.put("Id", "TEXT");
        table.put("Ticket_Id", "TEXT");
        table.put("Checkin_Time", "TEXT");
        DatabaseOps.createTable(ctx, database, "Tickets_Data", table, null);

        // Auction Topics
        table = new Hashtable<String, String>();
        table.put("Id", "INTEGER");
        table.put("Name" , "TEXT");
        table.put("Topic" , "TEXT");
        table.put("IconId" , "INTEGER");
        table.put("IsSubscribeToNotification" , "INTEGER");
        // IsSubscribeToNotification is an INTEGER column that holds the boolean as a number;
        // loadAuctionCategories treats any value above zero as true.
        DatabaseOps.createTable(ctx, database, "Auction_Notification", table, null);
    }

    /**
     * Migration hook called by DatabaseOps with the stored and requested versions. For any
     * database older than version 4 it drops the listed tables and recreates every table with the
     * same definitions as onCreate, so cached lookups and the stored user have to be fetched
     * again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        // A database already at version 4 or higher skips the whole block, so no schema change
        // happens without a new branch here.
        if(oldVersion < 4)
        {
            // onUpgrade is given no Context, so the application Context from Controller is used
            // for the DatabaseOps calls.
            Context ctx = Controller.getInstance().getApplicationContext();

            // Drop tables
            DatabaseOps.dropTable(database, ctx, "Countries_Ncrc");
            DatabaseOps.dropTable(database, ctx, "Courts");
            DatabaseOps.dropTable(database, ctx, "Language");
            DatabaseOps.dropTable(database, ctx, "Country");
            DatabaseOps.dropTable(database, ctx, "Documet_Type");
            DatabaseOps.dropTable(database, ctx, "Notification_Type");
            DatabaseOps.dropTable(database, ctx, "Certificates_Purpose");
            DatabaseOps.dropTable(database, ctx, "User_Data");
            DatabaseOps.dropTable(database, ctx, "Notifications");

            // Create Tables
            Hashtable<String, String> table;

            table = new Hashtable<String, String>();
            table.put("Id", "INTEGER");
            table.put("Name_Ar", "TEXT");
            table.put("Name_En", "TEXT");
            table.put("Is_For_Jordanian", "INTEGER");
            table.put("Is_Paper", "INTEGER");
            table.put("Is_Name_English", "INTEGER");
            // From here on the definitions must stay column for column identical to onCreate, or a
            // fresh install and an upgraded one end up with different schemas.
            DatabaseOps.createTable(ctx, database, "Country", table, null);

            // Courts
            table = new Hashtable<String, String>();
            table.put("Id", "INTEGER");
            table.put("Name_Ar", "TEXT");
            table.put("Name_En", "TEXT");
            table.put("Is_For_Jordanian", "INTEGER");
            table.put("Is_Paper", "INTEGER");
            table.put("Is_Name_English", "INTEGER");
            DatabaseOps.createTable(ctx, database, "Courts", table, null);

            // Language
            table = new Hashtable<String, String>();
            table.put("Id", "INTEGER");
            table.put("Name_Ar", "TEXT");
            table.put("Name_En", "TEXT");
            table.put("Is_For_Jordanian", "INTEGER");
            table.put("Is_Paper", "INTEGER");
            table.put("Is_Name_English", "INTEGER");
            DatabaseOps.createTable(ctx, database, "Language", table, null);

            // Purpose
            table = new Hashtable<String, String>();
            table.put("Id", "INTEGER");
            table.put("Name_Ar", "TEXT");
            table.put("Name_En", "TEXT");
            table.put("Is_For_Jordanian", "INTEGER");
            table.put("Is_Paper", "INTEGER");
            table.put("Is_Name_English", "INTEGER");
            DatabaseOps.createTable(ctx, database, "Certificates_Purpose", table, null);

            // DocumentType
            table = new Hashtable<String, String>();
            table.put("Id", "INTEGER");
            table.put("Name_Ar", "TEXT");
            table.put("Name_En", "TEXT");
            table.put("Is_For_Jordanian", "INTEGER");
            table.put("Is_Paper", "INTEGER");
            table.put("Is_Name_English", "INTEGER");
            DatabaseOps.createTable(ctx, database, "Documet_Type", table, null);

            // NotificationType
            table = new Hashtable<String, String>();
            table.put("Id", "INTEGER");
            table.put("Name_Ar", "TEXT");
            table.put("Name_En", "TEXT");
            table.put("Is_For_Jordanian", "INTEGER");
            table.put("Is_Paper", "INTEGER");
            table.put("Is_Name_English", "INTEGER");
            DatabaseOps.createTable(ctx, database, "Notification_Type", table, null);

            // GenderType
            table = new Hashtable<String, String>();
            table.put("Id", "INTEGER");
            table.put("Name_Ar", "TEXT");
            table.put("Name_En", "TEXT");
            table.put("Is_For_Jordanian", "INTEGER");
            table.put("Is_Paper", "INTEGER");
            table.put("Is_Name_English", "INTEGER");
            DatabaseOps.createTable(ctx, database, "Gender_Type", table, null);

            // Countries
            table = new Hashtable<String, String>();
            table.put("Id", "INTEGER");
            table.put("CSPDID", "INTEGER");
            table.put("Name_Ar", "TEXT");
            table.put("Name_En", "TEXT");
            table.put("Is_For_Jordanian", "INTEGER");
            table.put("Is_Paper", "INTEGER");
            table.put("Is_Name_English", "INTEGER");
            // Countries_Ncrc keeps its extra CSPDID column here as well; loadCountries reads that
            // column.
            DatabaseOps.createTable(ctx, database, "Countries_Ncrc", table, null);

            // User Data
            table = new Hashtable<String, String>();
            table.put("Id", "INTEGER");
            table.put("GenderID", "INTEGER");
            table.put("First_Name", "TEXT");
            table.put("Father_Name", "TEXT");
            table.put("Family_Name", "TEXT");
            table.put("User_Name", "TEXT");
            table.put("Token", "TEXT");
            table.put("Email", "TEXT");
            table.put("Mobile_Number", "TEXT");
            DatabaseOps.createTable(ctx, database, "User_Data", table, null);

            // Notifications
            table = new Hashtable<String, String>();
            table.put("ID", "TEXT");
            table.put("NotificationDate", "INTEGER");
            table.put("Title", "TEXT");
            table.put("Body", "TEXT");
            DatabaseOps.createTable(ctx, database, "Notifications", table, null);

            // Tickets
            table = new Hashtable<String, String>();
            table.put("Id", "TEXT");
            table.put("Ticket_Id", "TEXT");
            table.put("Checkin_Time", "TEXT");
            DatabaseOps.createTable(ctx, database, "Tickets_Data", table, null);

            // Auction Topics
            table = new Hashtable<String, String>();
            table.put("Id", "INTEGER");
            table.put("Name" , "TEXT");
            table.put("Topic" , "TEXT");
            table.put("IconId" , "INTEGER");
            table.put("IsSubscribeToNotification" , "INTEGER");
            // Auction_Notification is recreated last, as in onCreate.
            DatabaseOps.createTable(ctx, database, "Auction_Notification", table, null);
        }
    }

    /**
     * Static and driven by Controller's context, so it works without the instance. It updates the
     * Auction_Notification row matched by id, writing Id with its existing value and the new flag.
     * The boolean goes in through ContentValues, and loadAuctionCategories reads it back as true
     * when the stored number is above zero.
     */
    public static void setNotificationSubscription(int id , boolean subscribe) {

        Hashtable<String, Object> filter = new Hashtable<String, Object>();
        filter.put("ID", id);

        ContentValues initialValues2 = new ContentValues();
        initialValues2.put("Id" , id);
        initialValues2.put("IsSubscribeToNotification" , subscribe);

        DatabaseOps.update2(Controller.getInstance(), "Auction_Notification", initialValues2, filter);
    }

    /**
     * Replaces the cached auction topics: delete2 runs first with an empty filter, then
     * replaceAll2 writes one row per topic in list order. A null or empty list runs only the
     * delete.
     */
    public static void saveAuctionCategories(List<AuctionCategory> auctionTopics) {

        // delete old topics
        Hashtable<String, Object> filter = new Hashtable<String, Object>();
        DatabaseOps.delete2(Controller.getInstance(), "Auction_Notification", filter);

        if (auctionTopics != null && auctionTopics.size() > 0) {
            // The array is sized to the list and every slot is filled in the loop, so replaceAll2
            // never receives a null entry.
            ContentValues initialValues[] = new ContentValues[auctionTopics.size()];

            for (int i = 0; i < auctionTopics.size(); i++) {

                ContentValues initialValues2 = new ContentValues();

                AuctionCategory topic = auctionTopics.get(i);

                initialValues2.put("Id", topic.Id);
                initialValues2.put("IconId", topic.IconId);
                initialValues2.put("Name", topic.Name);
                initialValues2.put("Topic", topic.TopicName);
                initialValues2.put("IsSubscribeToNotification", topic.IsSubscribeToNotification);
                initialValues[i] = initialValues2;
            }
            DatabaseOps.replaceAll2(Controller.getInstance(), "Auction_Notification", initialValues);
        }
    }

    /**
     * Static reader for the topics written by saveAuctionCategories, ordered by Id ascending. It
     * returns an empty list, never null, when the table is empty or the query gives no cursor.
     */
    public static ArrayList<AuctionCategory> loadAuctionCategories() {

        ArrayList<AuctionCategory> auctionTopics = new ArrayList<AuctionCategory>();

        String orderBy = "Id ASC";

        Cursor cursor = DatabaseOps.query(Controller.getInstance(), "Auction_Notification", null, null, null, orderBy);
        // moveToFirst is false on an empty cursor, so the do-while body runs only when at least
        // one row exists.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                AuctionCategory auctionTopic = new AuctionCategory();
                auctionTopic.Id = cursor.getInt(cursor.getColumnIndex("Id"));
                auctionTopic.IconId = cursor.getInt(cursor.getColumnIndex("IconId"));
                auctionTopic.Name = cursor.getString(cursor.getColumnIndex("Name"));
                auctionTopic.TopicName = cursor.getString(cursor.getColumnIndex("Topic"));
                // The stored number is turned back into a boolean: 1 gives true and 0 gives false.
                auctionTopic.IsSubscribeToNotification = (cursor.getInt(cursor.getColumnIndex("IsSubscribeToNotification")) > 0);
                auctionTopics.add(auctionTopic);
            }
            while (cursor.moveToNext());
        }
        // The cursor is closed on every path that produced one, including the empty one, before
        // the list is returned.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return auctionTopics;
    }

    /**
     * Writes type 1 lookups into Countries_Ncrc after clearing it. Null or empty names are stored
     * as "" so Name_Ar and Name_En are never null in written rows. Is_Paper and Is_For_Jordanian
     * are not written here.
     */
    private void saveCountries(List<Country> countries) {

        // delete old countries
        Hashtable<String, Object> filter = new Hashtable<String, Object>();
        DatabaseOps.delete2(Controller.getInstance(), "Countries_Ncrc", filter);
        if (countries != null && countries.size() > 0) {
            ContentValues initialValues[] = new ContentValues[countries.size()];

            for (int i = 0; i < countries.size(); i++) {

                ContentValues initialValues2 = new ContentValues();

                Country country = countries.get(i);

                initialValues2.put("Id", country.ID);
                // The CSDBID field goes to the CSPDID column; loadCountries maps it back the same
                // way.
                initialValues2.put("CSPDID", country.CSDBID);
                initialValues2.put("Name_Ar", TextUtils.isEmpty(country.DisplayNameAr) ? "" : country.DisplayNameAr);
                initialValues2.put("Name_En", TextUtils.isEmpty(country.DisplayNameEn) ? "" : country.DisplayNameEn);
                initialValues2.put("Is_Name_English", country.IsNameInEnglishOnly);
                initialValues[i] = initialValues2;
            }

            DatabaseOps.replaceAll2(Controller.getInstance(), "Countries_Ncrc", initialValues);
        }
    }

    /**
     * Reads Id, CSPDID, both names and Is_Name_English from tableName in Id order, so the table
     * must contain all five columns; of the tables created here only Countries_Ncrc does. An empty
     * table gives an empty list.
     */
    public ArrayList<Country> loadCountries(String tableName) {

        ArrayList<Country> countries = new ArrayList<Country>();

        String orderBy = "Id ASC";

        Cursor cursor = DatabaseOps.query(Controller.getInstance(), tableName, null, null, null, orderBy);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Country country = new Country();
                country.ID = cursor.getInt(cursor.getColumnIndex("Id"));
                country.CSDBID = cursor.getInt(cursor.getColumnIndex("CSPDID"));
                country.DisplayNameEn = cursor.getString(cursor.getColumnIndex("Name_En"));
                country.DisplayNameAr = cursor.getString(cursor.getColumnIndex("Name_Ar"));
                // Is_Name_English is read back as true for any stored number above zero.
                country.IsNameInEnglishOnly = (cursor.getInt(cursor.getColumnIndex("Is_Name_English")) > 0);
                countries.add(country);
            }
            while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return countries;
    }

    /**
     * Shared writer for the lookup-shaped tables. fetchLookups picks tableName by lookup type, and
     * the table is cleared before the new rows are written. Names default to "", and the three
     * flags are stored as their boolean values.
     */
    private void saveLookups(List<Lookup> lookups, String tableName) {

        Hashtable<String, Object> filter = new Hashtable<String, Object>();
        DatabaseOps.delete2(Controller.getInstance(), tableName, filter);
        if (lookups != null && lookups.size() > 0) {
            ContentValues initialValues[] = new ContentValues[lookups.size()];

            for (int i = 0; i < lookups.size(); i++) {

                ContentValues initialValues2 = new ContentValues();

                Lookup look = lookups.get(i);

                initialValues2.put("Id", look.ID);
                initialValues2.put("Name_Ar", TextUtils.isEmpty(look.DisplayNameAr) ? "" : look.DisplayNameAr);
                initialValues2.put("Name_En", TextUtils.isEmpty(look.DisplayNameEn) ? "" : look.DisplayNameEn);
                initialValues2.put("Is_Name_English", look.IsNameInEnglishOnly);
                initialValues2.put("Is_Paper", look.IsPaper);
                initialValues2.put("Is_For_Jordanian", look.IsForJordanians);
                initialValues[i] = initialValues2;
            }

            DatabaseOps.replaceAll2(Controller.getInstance(), tableName, initialValues);
        }

    }

    /**
     * Inverse of saveLookups. It reads the six shared columns in Id order from any lookup-shaped
     * table, or from Countries_Ncrc, which has the same columns, and returns an empty list when
     * there are no rows.
     */
    public ArrayList<Lookup> loadLookups(String tableName) {

        ArrayList<Lookup> lookups = new ArrayList<Lookup>();

        String orderBy = "Id ASC";

        Cursor cursor = DatabaseOps.query(Controller.getInstance(), tableName, null, null, null, orderBy);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Lookup lookup = new Lookup();
                lookup.ID = cursor.getInt(cursor.getColumnIndex("Id"));
                lookup.DisplayNameEn = cursor.getString(cursor.getColumnIndex("Name_En"));
                lookup.DisplayNameAr = cursor.getString(cursor.getColumnIndex("Name_Ar"));
                lookup.IsPaper = (cursor.getInt(cursor.getColumnIndex("Is_Paper")) > 0);
                lookup.IsForJordanians = (cursor.getInt(cursor.getColumnIndex("Is_For_Jordanian")) > 0);
                lookup.IsNameInEnglishOnly = (cursor.getInt(cursor.getColumnIndex("Is_Name_English")) > 0);
                lookups.add(lookup);
            }
            while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return lookups;
    }

    /**
     * Stores the signed-in user as the only row it writes: it deletes with a null filter, then
     * calls replace2 with Id, GenderID and the text fields. Null or empty strings become "". It is
     * called only from the success paths of login and loadProfile.
     */
    private void saveUser(NCRCUser user) {
        Hashtable<String, Object> filter = new Hashtable<String, Object>();

        DatabaseOps.delete2(Controller.getInstance(), "User_Data", null);

        ContentValues values = new ContentValues();

        values.put("Id", user.ID);
        values.put("GenderID", user.GenderID);
        values.put("First_Name", TextUtils.isEmpty(user.FirstName) ? "" : user.FirstName);
        values.put("Mobile_Number", TextUtils.isEmpty(user.MobileNumber) ? "" : user.MobileNumber);
        values.put("Father_Name", TextUtils.isEmpty(user.FatherName) ? "" : user.FatherName);
        values.put("Family_Name", TextUtils.isEmpty(user.FamilyName) ? "" : user.FamilyName);
        values.put("User_Name", TextUtils.isEmpty(user.UserName) ? "" : user.UserName);
        values.put("Email", TextUtils.isEmpty(user.Email) ? "" : user.Email);
        values.put("Token", TextUtils.isEmpty(user.Token) ? "" : user.Token);

        DatabaseOps.replace2(Controller.getInstance(), "User_Data", values);
    }

    /**
     * Returns null when User_Data is empty. Otherwise it builds an NCRCUser from each row in turn,
     * so the last row read wins.
     */
    public NCRCUser loadUser() {

        ArrayList<NCRCUser> auctionTopics = new ArrayList<NCRCUser>();

        NCRCUser user = null;

        Cursor cursor = DatabaseOps.query(Controller.getInstance(), "User_Data", null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                user = new NCRCUser();
                int id = cursor.getColumnIndex("Id");

                // getColumnIndex returns -1 for a column the table lacks, so Id and GenderID are
                // read only when their index is zero or more; otherwise the fields keep the values
                // a new NCRCUser starts with.
                if(id >= 0)
                    user.ID = cursor.getInt(id);

                int  genderId = cursor.getColumnIndex("GenderID");

                if(genderId >= 0)
                    user.GenderID = cursor.getInt(genderId);

                user.FirstName = cursor.getString(cursor.getColumnIndex("First_Name"));
                user.FatherName = cursor.getString(cursor.getColumnIndex("Father_Name"));
                user.FamilyName = cursor.getString(cursor.getColumnIndex("Family_Name"));
                user.Email = cursor.getString(cursor.getColumnIndex("Email"));
                user.Token = cursor.getString(cursor.getColumnIndex("Token"));
                user.UserName = cursor.getString(cursor.getColumnIndex("User_Name"));
                user.MobileNumber = cursor.getString(cursor.getColumnIndex("Mobile_Number"));
            }
            while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return user;
    }

    /**
     * Uses the same null-filter delete that saveUser runs before writing, after which loadUser
     * returns null.
     */
    public void clearUserData() {
        DatabaseOps.delete2(Controller.getInstance(), "User_Data", null);
    }

    /**
     * Static, so it relies on the shared cipher for its header. Empty first, middle and last names
     * are sent as JSON null. The password is trimmed. If any put throws, for example because
     * Password is null, the exception is only printed, the keys after it are left out, and the
     * body is still sent. callback must implement RegisterCallback.
     */
    public static void registerUser(final Object callback, final NCRCUser user) {

        JSONObject postData = new JSONObject();
        try {
            postData.put("FirstName", TextUtils.isEmpty(user.FirstName) ? JSONObject.NULL : user.FirstName);
            postData.put("MiddleName", TextUtils.isEmpty(user.FatherName) ? JSONObject.NULL : user.FatherName);
            postData.put("LastName", TextUtils.isEmpty(user.FamilyName) ? JSONObject.NULL : user.FamilyName);
            postData.put("UserName", user.UserName);
            postData.put("ID", user.ID);
            postData.put("MSISDN", user.MobileNumber);
            postData.put("Password", user.Password.trim());
            postData.put("Email", user.Email);
            // Gender goes out as a string, so GenderID 2 is sent as "2".
            postData.put("Gender", String.valueOf(user.GenderID));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Method 1 is POST in Volley's Request.Method; the reply is read as a plain string and
        // parsed in the listener.
        com.android.volley.Request<String> req = new com.android.volley.toolbox.StringRequest(1, "https://api.records.example/NCRC.API.proxy/users/register", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String string) {

                try {
                    JSONObject jsonObj = new JSONObject(string);

                    // "s" is the top-level status and "r" the result object. getJSONObject("r")
                    // throws when r is absent, which leads to the parse-failure call (2, -1, -1).
                    int status = jsonObj.getInt("s");
                    JSONObject result = jsonObj.getJSONObject("r");
                    // With s equal to 1, Success and UserID are both required. For any other s,
                    // UserID is optional: isNull is true when the key is absent or JSON null, and
                    // the id then stays -1. For example {"s":3,"r":{"UserID":null}} gives (3, -1,
                    // -1).
                    if (status == 1) {
                        int success = result.getInt("Success");
                        int userId = result.getInt("UserID");
                        ((RegisterCallback) callback).onRegistered(status, success, userId);
                    } else {
                        int userId = -1;
                        if (!result.isNull("UserID")) {
                            userId = result.getInt("UserID");
                        }
                        ((RegisterCallback) callback).onRegistered(status, -1, userId);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ((RegisterCallback) callback).onRegistered(2, -1, -1);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, connection failures and HTTP error replies all arrive here and are
                // reported as -10.
                error.printStackTrace();
                ((RegisterCallback) callback).onRegistered(-10, -1, -1);
            }
        }) {
            // Volley calls this when it sends, so postData is serialized then. Both branches
            // encode UTF-8; the newer one uses StandardCharsets, which exists from API 19. A
            // failure returns null.
            @Override
            public byte[] getBody() throws com.android.volley.AuthFailureError {
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        return postData.toString().getBytes(StandardCharsets.UTF_8);
                    } else {
                        return postData.toString().getBytes(Charset.forName("UTF-8"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }

            // Declaring application/json makes the body go out as JSON instead of Volley's default
            // form encoding.
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            // The Authorization value is "Basic " followed by the cipher text of a fixed prefix
            // joined with the current time in milliseconds, so each call to getHeaders produces a
            // different value. If encryption throws, the map stays empty and no Authorization
            // header is sent.
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    String value = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET_" + System.currentTimeMillis() + "";
                    String encrypted = cipher.encrypt(value);
                    params.put("Authorization", "Basic " + encrypted);
                } catch (Exception e) {
                }

                return params;
            }
        };
        // getCurrentTimeout() and getCurrentRetryCount() both return 50000 and retry() rethrows its argument, so the error reaches the callback. The same object is repeated
        // for each endpoint below that sets one. login, loadProfile, verifyPin, updateProfile and
        // register set none.
        RetryPolicy rp = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError arg0) throws VolleyError {
                throw arg0;
            }
        };

        // The policy has to be attached before the request is enqueued, because Volley reads it
        // while dispatching.
        req.setRetryPolicy(rp);
        // Enqueuing returns at once; the listener or error listener runs later from Volley's
        // delivery, not inside this call.
        Controller.getInstance().requestQueue.add(req);
    }

    /**
     * Static GET of the bank list, using the shared cipher for its header. On StatusCode 1 every
     * Result entry must have Id, NameEn, NameAr and Link, or the whole reply counts as a parse
     * failure. callback must implement BanksCallback.
     */
    public static void fetchBanks(final Object callback) {

        com.android.volley.Request<String> req = new com.android.volley.toolbox.StringRequest(0, "https://api.records.example/NCRC2/api/sys/getBanks", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String string) {
                try {

                    // The list is built locally and published only after the loop finishes, so a
                    // reply that fails midway leaves the list already on Controller unchanged.
                    List<Banks> lookups = new ArrayList<Banks>();

                    JSONObject jsonObj = new JSONObject(string);

                    int statusCode = jsonObj.getInt("StatusCode");

                    if (statusCode == 1) {
                        JSONArray result = jsonObj.getJSONArray("Result");

                        for (int i = 0; i < result.length(); i++) {
                            JSONObject res = result.getJSONObject(i);

                            Banks bank = new Banks();
                            bank.ID = res.getInt("Id");
                            bank.DisplayNameEn = res.getString("NameEn");
                            bank.DisplayNameAr = res.getString("NameAr");
                            bank.Link = res.getString("Link");
                            lookups.add(bank);
                        }
                        // The same list object is assigned before it is sorted, so the sort below
                        // also orders what Controller now holds; ids 3, 1, 2 end up as 1, 2, 3.
                        Controller.getInstance().banks = lookups;

                        Collections.sort(lookups, new Comparator<Banks>() {
                            @Override
                            public int compare(Banks one, Banks other) {
                                // Boxing the first id and comparing it to the second sorts in
                                // ascending id order.
                                return Integer.valueOf(one.ID).compareTo(other.ID);
                            }
                        });

                        ((BanksCallback) callback).onBanks(1);
                    } else {
                        ((BanksCallback) callback).onBanks(2);
                    }
                } catch (JSONException e) {
                    ((BanksCallback) callback).onBanks(2);
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                ((BanksCallback) callback).onBanks(-10);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    String value = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET_" + System.currentTimeMillis() + "";
                    String encrypted = cipher.encrypt(value);
                    params.put("Authorization", "Basic " + encrypted);
                } catch (Exception e) {
                }

                return params;
            }
        };
        RetryPolicy rp = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError arg0) throws VolleyError {
                throw arg0;
            }
        };

        req.setRetryPolicy(rp);
        Controller.getInstance().requestQueue.add(req);
    }

    /**
     * GET of delivery methods. Each agent's fees are parsed into a list ending in a synthetic
     * total row, and the agents are published on Controller.deliveryAgents only when StatusCode is
     * 1 and every field parses. callback must implement DeliveryMethodsCallback.
     */
    public void fetchDeliveryMethods(final Object callback) {

        com.android.volley.Request<String> req = new com.android.volley.toolbox.StringRequest(0, "https://api.records.example/NCRC2/api/sys/GetDeliveryMethods", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String string) {
                try {

                    JSONObject jsonObj = new JSONObject(string);

                    int statusCode = jsonObj.getInt("StatusCode");

                    if (statusCode == 1) {
                        List<DeliveryAgents> lookups = new ArrayList<DeliveryAgents>();
                        JSONArray result = jsonObj.getJSONArray("Result");

                        for (int i = 0; i < result.length(); i++) {
                            JSONObject res = result.getJSONObject(i);
                            DeliveryAgents deliveryAgents = new DeliveryAgents();

                            deliveryAgents.ID = res.getInt("Id");
                            deliveryAgents.DisplayNameEn = res.getString("NameEn");
                            deliveryAgents.DisplayNameAr = res.getString("NameAr");

                            deliveryAgents.listOfFees = new ArrayList<Fees>();

                            JSONArray FeesJSONArray = res.getJSONArray("Fees");

                            // The running total starts at zero for each agent, so totals never
                            // carry over between agents.
                            double tempTotall = 0D;

                            for (int a = 0; a < FeesJSONArray.length(); a++) {
                                Fees fees = new Fees();
                                JSONObject feesJSONObject = FeesJSONArray.getJSONObject(a);

                                fees.ID = feesJSONObject.getInt("Id");
                                fees.DisplayNameEn = feesJSONObject.getString("NameEn");
                                fees.DisplayNameAr = feesJSONObject.getString("NameAr");
                                fees.Amount = feesJSONObject.getDouble("Amount");
                                fees.FeeNo = feesJSONObject.getString("FeeNo");

                                // Amounts are summed as doubles in reply order; fees of 1.5 and
                                // 2.25 give a total row of 3.75.
                                tempTotall += fees.Amount;

                                deliveryAgents.listOfFees.add(fees);

                                // after the last fee, append a total row
                                if (a + 1 == FeesJSONArray.length()) {
                                    // The total row gets only its two names and Amount; its ID and
                                    // FeeNo keep the values a new Fees starts with. An agent whose
                                    // Fees array is empty gets no total row, because the loop body
                                    // never runs.
                                    Fees feesTotall = new Fees();

                                    feesTotall.DisplayNameAr = "المجموع";
                                    feesTotall.Amount = tempTotall;
                                    feesTotall.DisplayNameEn = "Total";

                                    deliveryAgents.listOfFees.add(feesTotall);
                                }

                            }
                            lookups.add(deliveryAgents);

                        }
                        // Assigned only after every agent has parsed, so a parse error partway
                        // through leaves the previous list on Controller.
                        Controller.getInstance().deliveryAgents = lookups;

                        ((DeliveryMethodsCallback) callback).onDeliveryMethods(1);
                    } else {
                        ((DeliveryMethodsCallback) callback).onDeliveryMethods(statusCode);
                    }
                } catch (JSONException e) {
                    ((DeliveryMethodsCallback) callback).onDeliveryMethods(2);
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                ((DeliveryMethodsCallback) callback).onDeliveryMethods(-10);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    String value = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET_" + System.currentTimeMillis() + "";
                    String encrypted = cipher.encrypt(value);
                    params.put("Authorization", "Basic " + encrypted);
                } catch (Exception e) {
                }

                return params;
            }
        };
        RetryPolicy rp = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError arg0) throws VolleyError {
                throw arg0;
            }
        };

        req.setRetryPolicy(rp);
        Controller.getInstance().requestQueue.add(req);
    }

    /**
     * GET of server settings. For StatusCode 1 it walks the keys of Result and saves the three it
     * recognises into PreferenceStore under its own names, ignoring all others. A setting missing
     * from the reply leaves the stored preference as it was. The callback gets 1 even when none of
     * the known keys are present.
     */
    public void fetchSystemParameters(final Context context, final SimpleCallback callback) {

        com.android.volley.Request<String> req = new com.android.volley.toolbox.StringRequest(0, "https://api.records.example/NCRC2/api/settings/GetSystemParameter", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String string) {
                try {

                    JSONObject jsonObj = new JSONObject(string);

                    if (jsonObj.getInt("StatusCode") == 1) {
                        JSONObject result = jsonObj.getJSONObject("Result");
                        Iterator<String> keys = result.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if ("AUCTION_REFRESH_TIME".equals(key)) {
                                // optLong falls back to 15 when the value cannot be read as a
                                // number, so "abc" is stored as 15.
                                long refreshTime = result.optLong(key, 15L);
                                PreferenceStore.saveLong(context, "AuctionRefreshTime", refreshTime);
                                // continue moves on to the next key once one setting has matched.
                                continue;
                            }
                            if ("FAST_AUCTION_REFRESH_TIME".equals(key)) {
                                // The same fallback rule applies here, with 3 as the default.
                                long fastRefreshTime = result.optLong(key, 3L);
                                PreferenceStore.saveLong(context, "AuctionRefreshFastTime", fastRefreshTime);
                                continue;
                            }
                            if ("IS_NORMAL_LOGIN_ENABLED".equals(key)) {
                                // Only a value that reads as 1 enables normal login. 0 stores
                                // false, and a value that cannot be read as an int falls back to 1
                                // and stores true.
                                boolean enabled = result.optInt(key, 1) == 1;
                                PreferenceStore.saveBoolean(context, "NormalLoginEnabled", enabled);
                            }
                        }
                        callback.onResult(1);
                    } else {
                        callback.onResult(2);
                    }
                } catch (JSONException e) {
                    callback.onResult(2);
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                callback.onResult(-10);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    String value = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET_" + System.currentTimeMillis() + "";
                    String encrypted = cipher.encrypt(value);
                    params.put("Authorization", "Basic " + encrypted);
                } catch (Exception e) {
                }

                return params;
            }
        };
        RetryPolicy rp = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError arg0) throws VolleyError {
                throw arg0;
            }
        };

        req.setRetryPolicy(rp);
        Controller.getInstance().requestQueue.add(req);
    }

    /**
     * GET of all lookup lists. On StatusCode 1 each Result entry names its Type, and entries of
     * types 1 to 6 replace one or two cached tables; any other type is skipped. The callback gets
     * 1 after the whole array is processed. callback must implement LookupsCallback.
     */
    public void fetchLookups(final Object callback) {

        com.android.volley.Request<String> req = new com.android.volley.toolbox.StringRequest(0, "https://api.records.example/NCRC2/api/sys/getlookups", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String string) {
                try {

                    JSONObject jsonObj = new JSONObject(string);

                    if (jsonObj.getInt("StatusCode") == 1) {
                        // The fetch time is saved before the entries are parsed, so it is updated
                        // even if a later entry fails and the callback then receives 2.
                        PreferenceStore.saveLong(Controller.getInstance(), "getLookupLastTime", System.currentTimeMillis());
                        JSONArray result = jsonObj.getJSONArray("Result");

                        for (int i = 0; i < result.length(); i++) {
                            JSONObject res = result.getJSONObject(i);
                            // Type 1 goes to Countries_Ncrc and Country, 2 to Documet_Type, 3 to
                            // Language, 4 to Certificates_Purpose, 5 to Courts and 6 to
                            // Gender_Type.
                            int type = res.getInt("Type");

                            if (type == 1) {
                                List<Lookup> lookups = new ArrayList<Lookup>();
                                List<Country> countries = new ArrayList<Country>();
                                JSONArray entries = res.getJSONArray("Entries");
                                for (int j = 0; j < entries.length(); j++) {
                                    JSONObject entry = entries.getJSONObject(j);
                                    Lookup lookup = new Lookup();
                                    Country country = new Country();
                                    lookup.ID = entry.getInt("Id");
                                    lookup.DisplayNameEn = entry.getString("NameEn");
                                    lookup.DisplayNameAr = entry.getString("NameAr");
                                    // For type 1, IsNameInEnglishOnly is required; getBoolean
                                    // throws when it is absent, which makes the whole reply count
                                    // as a parse failure.
                                    lookup.IsNameInEnglishOnly = entry.getBoolean("IsNameInEnglishOnly");
                                    lookups.add(lookup);
                                    // CSPDCode is optional. When it is absent, CSDBID keeps the
                                    // value a new Country starts with.
                                    if (entry.has("CSPDCode")) {
                                        country.CSDBID = entry.getInt("CSPDCode");
                                    }
                                    country.ID = entry.getInt("Id");
                                    country.DisplayNameEn = entry.getString("NameEn");
                                    country.DisplayNameAr = entry.getString("NameAr");
                                    country.IsNameInEnglishOnly = entry.getBoolean("IsNameInEnglishOnly");
                                    countries.add(country);
                                }
                                // Both tables are rebuilt from the same entries: Countries_Ncrc
                                // with the CSPD code, and Country in the shared lookup shape.
                                saveCountries(countries);
                                saveLookups(lookups, "Country");
                            } else if (type == 4) {
                                List<Lookup> lookups = new ArrayList<Lookup>();
                                JSONArray entries = res.getJSONArray("Entries");
                                for (int j = 0; j < entries.length(); j++) {
                                    JSONObject entry = entries.getJSONObject(j);
                                    Lookup lookup = new Lookup();
                                    lookup.ID = entry.getInt("Id");
                                    lookup.DisplayNameEn = entry.getString("NameEn");
                                    lookup.DisplayNameAr = entry.getString("NameAr");
                                    // Type 4 entries must carry IsForJordanians and IsPaper; this
                                    // is the only type that sets those two flags.
                                    lookup.IsForJordanians = entry.getBoolean("IsForJordanians");
                                    lookup.IsPaper = entry.getBoolean("IsPaper");
                                    lookups.add(lookup);
                                }
                                saveLookups(lookups, "Certificates_Purpose");
                            } else if (type == 3) {
                                // Types 3, 5, 2 and 6 carry only Id and the two names, so
                                // saveLookups stores the flags with the values a new Lookup starts
                                // with.
                                List<Lookup> lookups = new ArrayList<Lookup>();
                                JSONArray entries = res.getJSONArray("Entries");
                                for (int j = 0; j < entries.length(); j++) {
                                    JSONObject entry = entries.getJSONObject(j);
                                    Lookup lookup = new Lookup();
                                    lookup.ID = entry.getInt("Id");
                                    lookup.DisplayNameEn = entry.getString("NameEn");
                                    lookup.DisplayNameAr = entry.getString("NameAr");
                                    lookups.add(lookup);
                                }
                                saveLookups(lookups, "Language");
                            } else if (type == 5) {
                                List<Lookup> lookups = new ArrayList<Lookup>();
                                JSONArray entries = res.getJSONArray("Entries");
                                for (int j = 0; j < entries.length(); j++) {
                                    JSONObject entry = entries.getJSONObject(j);
                                    Lookup lookup = new Lookup();
                                    lookup.ID = entry.getInt("Id");
                                    lookup.DisplayNameEn = entry.getString("NameEn");
                                    lookup.DisplayNameAr = entry.getString("NameAr");
                                    lookups.add(lookup);
                                }
                                saveLookups(lookups, "Courts");
                            } else if (type == 2) {
                                List<Lookup> lookups = new ArrayList<Lookup>();
                                JSONArray entries = res.getJSONArray("Entries");
                                for (int j = 0; j < entries.length(); j++) {
                                    JSONObject entry = entries.getJSONObject(j);
                                    Lookup lookup = new Lookup();
                                    lookup.ID = entry.getInt("Id");
                                    lookup.DisplayNameEn = entry.getString("NameEn");
                                    lookup.DisplayNameAr = entry.getString("NameAr");
                                    lookups.add(lookup);
                                }
                                saveLookups(lookups, "Documet_Type");
                            } else if (type == 6) {
                                List<Lookup> lookups = new ArrayList<Lookup>();
                                JSONArray entries = res.getJSONArray("Entries");
                                for (int j = 0; j < entries.length(); j++) {
                                    JSONObject entry = entries.getJSONObject(j);
                                    Lookup lookup = new Lookup();
                                    lookup.ID = entry.getInt("Id");
                                    lookup.DisplayNameEn = entry.getString("NameEn");
                                    lookup.DisplayNameAr = entry.getString("NameAr");
                                    lookups.add(lookup);
                                }
                                saveLookups(lookups, "Gender_Type");
                            }
                        }

                        ((LookupsCallback) callback).onLookups(1);
                    } else {
                        ((LookupsCallback) callback).onLookups(2);
                    }
                } catch (JSONException e) {
                    ((LookupsCallback) callback).onLookups(2);
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ((LookupsCallback) callback).onLookups(-10);
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    String value = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET_" + System.currentTimeMillis() + "";
                    String encrypted = cipher.encrypt(value);
                    params.put("Authorization", "Basic " + encrypted);
                } catch (Exception e) {
                }

                return params;
            }
        };
        RetryPolicy rp = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError arg0) throws VolleyError {
                throw arg0;
            }
        };

        req.setRetryPolicy(rp);
        Controller.getInstance().requestQueue.add(req);
    }

    /**
     * POSTs the national number, date of birth and nationality id and turns the Result object into
     * an NCRCUser. Every field except DocumentIssueDate, DocumentIssuePlace and DocumentTypeId is
     * required, and a single absent one makes the reply a parse failure reported as (2, null, "",
     * ""). callback must implement PersonalInfoCallback.
     */
    public void fetchPersonalInfo(final Object callback, final String nationalNo, final String dateOfBirth, final int nationalityId) {

        JSONObject postData = new JSONObject();
        try {
            postData.put("NationalNo", nationalNo);
            // dateOfBirth is sent exactly as given, so its format is set by the caller.
            postData.put("DateOfBirth", dateOfBirth);
            postData.put("NationalityId", nationalityId);
        } catch (Exception ex) {
        }

        com.android.volley.Request<String> req = new com.android.volley.toolbox.StringRequest(1, "https://api.records.example/NCRC2/api/sys/GetPersonalInfo", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String string) {
                try {

                    JSONObject jsonObj = new JSONObject(string);
                    int StatusCode = jsonObj.getInt("StatusCode");
                    if (StatusCode == 1) {
                        JSONObject result = jsonObj.getJSONObject("Result");
                        NCRCUser user = new NCRCUser();
                        user.FirstName = result.getString("FirstName");
                        user.FirstNameEN = result.getString("FirstNameEn");
                        user.FatherName = result.getString("FatherName");
                        user.FatherNameEN = result.getString("FatherNameEn");
                        user.GrandFatherName = result.getString("GrandfatherName");
                        user.GrandFatherNameEN = result.getString("GrandfatherNameEn");
                        user.FamilyName = result.getString("FamilyName");
                        user.FamilyNameEN = result.getString("FamilyNameEn");
                        user.MotherName = result.getString("MotherName");
                        user.GenderID = result.getInt("GenderId");
                        // The birth country id from the reply is kept in BirthCountryCSPD.
                        user.BirthCountryCSPD = result.getInt("PlaceOfBirthCountryId");
                        user.PlaceOfBirthCity = result.getString("PlaceOfBirthCity");
                        user.PlaceOfBirth = result.getString("PlaceOfBirth");
                        user.DateOfBirth = result.getString("DateOfBirth");
                        // These three document fields are read only when present, so older or
                        // shorter replies still parse.
                        if (result.has("DocumentIssueDate")) {
                            user.DocumentIssueDate = result.getString("DocumentIssueDate");
                        }
                        if (result.has("DocumentIssuePlace")) {
                            user.DocumentIssuePlace = result.getString("DocumentIssuePlace");
                        }
                        if (result.has("DocumentTypeId")) {
                            user.DocumentTypeId = result.getInt("DocumentTypeId");
                        }
                        user.IsCspdSource = result.getBoolean("IsCspdSource");
                        user.NationalNo = result.getString("NationalNo");
                        user.NationalityId = result.getInt("NationalityId");
                        ((PersonalInfoCallback) callback).onPersonalInfo(1, user, "", "");
                    } else {
                        // On a non-1 StatusCode both message fields are required; if either is
                        // absent the parse-failure path reports 2 instead of the server's code.
                        String StatusMsgEnm = jsonObj.getString("StatusMsgEn");
                        String StatusMsgAr = jsonObj.getString("StatusMsgAr");
                        ((PersonalInfoCallback) callback).onPersonalInfo(StatusCode, null, StatusMsgEnm, StatusMsgAr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((PersonalInfoCallback) callback).onPersonalInfo(2, null, "", "");
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                ((PersonalInfoCallback) callback).onPersonalInfo(-10, null, "", "");
            }
        }) {
            @Override
            public byte[] getBody() throws com.android.volley.AuthFailureError {
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        return postData.toString().getBytes(StandardCharsets.UTF_8);
                    } else {
                        return postData.toString().getBytes(Charset.forName("UTF-8"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    String value = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET_" + System.currentTimeMillis() + "";
                    String encrypted = cipher.encrypt(value);
                    params.put("Authorization", "Basic " + encrypted);
                } catch (Exception e) {
                }

                return params;
            }
        };
        RetryPolicy rp = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError arg0) throws VolleyError {
                throw arg0;
            }
        };

        req.setRetryPolicy(rp);
        Controller.getInstance().requestQueue.add(req);
    }

    /**
     * POSTs a JSON body built by the caller and returns the Result string as pdf. postData is
     * serialized only when Volley calls getBody, so changes made to it before the request is sent
     * are included. callback must implement CertificateCallback.
     */
    public void fetchCertificatePdf(final Object callback, final JSONObject postData) {

        com.android.volley.Request<String> req = new com.android.volley.toolbox.StringRequest(1, "https://api.records.example/NCRC2/api//Requests/GetCertificatePdf", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String string) {
                try {

                    JSONObject jsonObj = new JSONObject(string);
                    int StatusCode = jsonObj.getInt("StatusCode");
                    if (StatusCode == 1) {
                        // Result is passed through exactly as received; nothing here decodes it.
                        String result = jsonObj.getString("Result");
                        ((CertificateCallback) callback).onPdf(1, result, "", "");
                    } else {
                        String StatusMsgEnm = jsonObj.getString("StatusMsgEn");
                        String StatusMsgAr = jsonObj.getString("StatusMsgAr");
                        ((CertificateCallback) callback).onPdf(StatusCode, "", StatusMsgEnm, StatusMsgAr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((CertificateCallback) callback).onPdf(2, "", "", "");
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport error passes null as the pdf, while the parse-failure path passes
                // "".
                error.printStackTrace();
                ((CertificateCallback) callback).onPdf(-10, null, "", "");
            }
        }) {
            @Override
            public byte[] getBody() throws com.android.volley.AuthFailureError {
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        return postData.toString().getBytes(StandardCharsets.UTF_8);
                    } else {
                        return postData.toString().getBytes(Charset.forName("UTF-8"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    String value = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET_" + System.currentTimeMillis() + "";
                    String encrypted = cipher.encrypt(value);
                    params.put("Authorization", "Basic " + encrypted);
                } catch (Exception e) {
                }

                return params;
            }
        };
        RetryPolicy rp = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError arg0) throws VolleyError {
                throw arg0;
            }
        };

        req.setRetryPolicy(rp);
        Controller.getInstance().requestQueue.add(req);
    }

    /**
     * POSTs a caller-built search body and expects a single Result object, which becomes one
     * NCRCRequestObj. Only AmountPaid and DeliveryType are optional; any other absent field leads
     * to (2, null, "", ""). callback must implement RequestCallback.
     */
    public void searchRequests(final Object callback, final JSONObject postData) {

        com.android.volley.Request<String> req = new com.android.volley.toolbox.StringRequest(1, "https://api.records.example/NCRC2/api//requests/search", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String string) {
                try {

                    JSONObject jsonObj = new JSONObject(string);
                    int StatusCode = jsonObj.getInt("StatusCode");
                    if (StatusCode == 1) {
                        JSONObject result = jsonObj.getJSONObject("Result");
                        NCRCRequestObj requestData = new NCRCRequestObj();

                        requestData.ReferenceNumber = result.getInt("ReferenceNo");
                        requestData.FullName = result.getString("FullName");
                        // optDouble gives NaN when AmountPaid is absent or not a number, so Amount
                        // can be NaN here.
                        requestData.Amount = result.optDouble("AmountPaid");

                        requestData.Purpose = result.getString("Purpose");
                        requestData.NationalID = result.getString("NationalNo");
                        requestData.Language = result.getString("Language");
                        requestData.CourtName = result.getString("CourtName");
                        // optString gives "" when DeliveryType is absent.
                        requestData.DeliveryType = result.optString("DeliveryType");
                        requestData.PlaceOfBirth = result.getString("PlaceOfBirth");
                        requestData.MotherName = result.getString("MotherName");
                        requestData.Gender = result.getString("Gender");
                        requestData.StatusId = result.getInt("StatusId");
                        requestData.Status = result.getString("Status");
                        requestData.DateOfBirth = result.getString("DateOfBirth");
                        requestData.RequestSeqNo = result.getInt("ReqSeqNo");
                        requestData.RequestDate = result.getString("RequestDate");

                        ((RequestCallback) callback).onRequest(1, requestData, "", "");
                    } else {
                        String StatusMsgEnm = jsonObj.getString("StatusMsgEn");
                        String StatusMsgAr = jsonObj.getString("StatusMsgAr");
                        ((RequestCallback) callback).onRequest(StatusCode, null, StatusMsgEnm, StatusMsgAr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((RequestCallback) callback).onRequest(2, null, "", "");
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                ((RequestCallback) callback).onRequest(-10, null, "", "");
            }
        }) {
            @Override
            public byte[] getBody() throws com.android.volley.AuthFailureError {
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        return postData.toString().getBytes(StandardCharsets.UTF_8);
                    } else {
                        return postData.toString().getBytes(Charset.forName("UTF-8"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    String value = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET_" + System.currentTimeMillis() + "";
                    String encrypted = cipher.encrypt(value);
                    params.put("Authorization", "Basic " + encrypted);
                } catch (Exception e) {
                }

                return params;
            }
        };
        RetryPolicy rp = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError arg0) throws VolleyError {
                throw arg0;
            }
        };

        req.setRetryPolicy(rp);
        Controller.getInstance().requestQueue.add(req);
    }

    /**
     * POSTs a caller-built body and expects a Result array; each element becomes one
     * NCRCRequestObj tagged with the country argument. Unlike searchRequests, AmountPaid is
     * required here, and PurposeId is read as well. An empty array gives onSearch(1, empty list,
     * "", ""). callback must implement SearchCallback.
     */
    public void advancedSearchRequests(final Object callback, final JSONObject postData, final String country) {

        com.android.volley.Request<String> req = new com.android.volley.toolbox.StringRequest(1, "https://api.records.example/NCRC2/api//Requests/AdvancedSearch", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String string) {
                try {

                    JSONObject jsonObj = new JSONObject(string);
                    int StatusCode = jsonObj.getInt("StatusCode");
                    if (StatusCode == 1) {
                        JSONArray result_ = jsonObj.getJSONArray("Result");
                        List<NCRCRequestObj> requestList = new ArrayList<NCRCRequestObj>();
                        for (int i = 0; i < result_.length(); i++) {
                            JSONObject result = result_.getJSONObject(i);
                            NCRCRequestObj requestData = new NCRCRequestObj();
                            // Country does not come from the reply; the caller's value is copied
                            // into every item.
                            requestData.Country = country;

                            requestData.ReferenceNumber = result.getInt("ReferenceNo");
                            requestData.FullName = result.getString("FullName");
                            // getDouble throws when AmountPaid is absent, so one incomplete
                            // element fails the whole reply.
                            requestData.Amount = result.getDouble("AmountPaid");
                            requestData.CertPurpose = result.getInt("PurposeId");
                            requestData.NationalID = result.getString("NationalNo");
                            requestData.Language = result.getString("Language");
                            requestData.CourtName = result.getString("CourtName");
                            requestData.DeliveryType = result.optString("DeliveryType");
                            requestData.PlaceOfBirth = result.getString("PlaceOfBirth");
                            requestData.MotherName = result.getString("MotherName");
                            requestData.Gender = result.getString("Gender");
                            requestData.StatusId = result.getInt("StatusId");
                            requestData.Status = result.getString("Status");
                            requestData.DateOfBirth = result.getString("DateOfBirth");

                            requestData.Purpose = result.getString("Purpose");
                            requestData.RequestSeqNo = result.getInt("ReqSeqNo");
                            requestData.RequestDate = result.getString("RequestDate");
                            requestList.add(requestData);
                        }
                        ((SearchCallback) callback).onSearch(1, requestList, "", "");
                    } else {
                        String StatusMsgEnm = jsonObj.getString("StatusMsgEn");
                        String StatusMsgAr = jsonObj.getString("StatusMsgAr");
                        ((SearchCallback) callback).onSearch(StatusCode, null, StatusMsgEnm, StatusMsgAr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((SearchCallback) callback).onSearch(2, null, "", "");
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                ((SearchCallback) callback).onSearch(-10, null, "", "");
            }
        }) {
            @Override
            public byte[] getBody() throws com.android.volley.AuthFailureError {
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        return postData.toString().getBytes(StandardCharsets.UTF_8);
                    } else {
                        return postData.toString().getBytes(Charset.forName("UTF-8"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    String value = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET_" + System.currentTimeMillis() + "";
                    String encrypted = cipher.encrypt(value);
                    params.put("Authorization", "Basic " + encrypted);
                } catch (Exception e) {
                }

                return params;
            }
        };
        RetryPolicy rp = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError arg0) throws VolleyError {
                throw arg0;
            }
        };

        req.setRetryPolicy(rp);
        Controller.getInstance().requestQueue.add(req);
    }

    /**
     * POSTs the user name and the trimmed password. If password is null, trim throws and the
     * exception is swallowed, so the body carries only UserName. callback must implement
     * LoginCallback.
     */
    public void login(final Object callback, final String username, final String password) {

        JSONObject postData = new JSONObject();
        try {
            postData.put("UserName", username);
            postData.put("Password", password.trim());
        } catch (Exception ex) {
        }

        com.android.volley.toolbox.StringRequest req = new com.android.volley.toolbox.StringRequest(1, "https://api.records.example/NCRC.API.proxy/users/login", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String strValue) {
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(strValue);
                    int status = jsonObj.getInt("s");
                    if (status == 1) {
                        JSONObject r = jsonObj.getJSONObject("r");

                        // The user is built only when LoginSuccess is present and not JSON null.
                        if (!r.isNull("LoginSuccess")) {
                            int loginSuccess = r.getInt("LoginSuccess");
                            // A value of 0 means the login was accepted here. Any other value is
                            // passed through, so LoginSuccess 2 gives onLogin(1, 2, null).
                            if (loginSuccess == 0) {
                                NCRCUser user = new NCRCUser();
                                user.Email = r.getString("Email");
                                user.FirstName = r.getString("FirstName");
                                user.FamilyName = r.getString("LastName");
                                user.FatherName = r.getString("MiddleName");
                                // UserName is taken from the argument, not from the reply.
                                user.UserName = username;
                                user.ID = r.getInt("ID");
                                user.GenderID = r.getInt("Gender");
                                user.Token = r.getString("UserToken");
                                // saveUser runs before the callback, so a callback that calls
                                // loadUser already sees the new row.
                                saveUser(user);

                                ((LoginCallback) callback).onLogin(status, loginSuccess, null);
                            } else {
                                ((LoginCallback) callback).onLogin(status, loginSuccess, null);
                            }
                        }
                    } else {
                        ((LoginCallback) callback).onLogin(status, -1, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((LoginCallback) callback).onLogin(2, -1, null);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError err) {
                err.printStackTrace();
                ((LoginCallback) callback).onLogin(-10, -1, null);
            }
        }) {
            @Override
            public byte[] getBody() throws com.android.volley.AuthFailureError {
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        return postData.toString().getBytes(StandardCharsets.UTF_8);
                    } else {
                        return postData.toString().getBytes(Charset.forName("UTF-8"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    String value = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET_" + System.currentTimeMillis() + "";
                    String encrypted = cipher.encrypt(value);
                    params.put("Authorization", "Basic " + encrypted);
                } catch (Exception e) {
                }

                return params;
            }
        };
        Controller.getInstance().requestQueue.add(req);
    }

    /**
     * POSTs the stored token and user id and reads the same reply shape as login plus MSISDN. On
     * acceptance the user is saved and also handed to the callback. callback must implement
     * ProfileCallback.
     */
    public void loadProfile(final Object callback, final int userId, final String token, final String username) {

        JSONObject postData = new JSONObject();
        try {
            postData.put("UserToken", token);
            postData.put("UserID", userId);
        } catch (Exception ex) {
        }
        com.android.volley.toolbox.StringRequest req = new com.android.volley.toolbox.StringRequest(1, "https://api.records.example/NCRC.API.proxy/users/loadprofile", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String strValue) {
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(strValue);
                    int status = jsonObj.getInt("s");
                    if (status == 1) {
                        JSONObject r = jsonObj.getJSONObject("r");

                        if (!r.isNull("LoginSuccess")) {
                            int loginSuccess = r.getInt("LoginSuccess");
                            if (loginSuccess == 0) {
                                NCRCUser user = new NCRCUser();
                                user.Email = r.getString("Email");
                                user.FirstName = r.getString("FirstName");
                                user.FamilyName = r.getString("LastName");
                                // MSISDN fills MobileNumber, which login does not set.
                                user.MobileNumber = r.getString("MSISDN");
                                user.FatherName = r.getString("MiddleName");
                                user.UserName = username;
                                user.ID = r.getInt("ID");
                                user.GenderID = r.getInt("Gender");
                                user.Token = r.getString("UserToken");
                                // As in login, the row is replaced before the callback runs.
                                saveUser(user);

                                ((ProfileCallback) callback).onProfile(status, loginSuccess, user);
                            } else {
                                ((ProfileCallback) callback).onProfile(status, loginSuccess, null);
                            }
                        }
                    } else {
                        ((ProfileCallback) callback).onProfile(status, -1, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((ProfileCallback) callback).onProfile(2, -1, null);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError err) {
                err.printStackTrace();
                ((ProfileCallback) callback).onProfile(-10, -1, null);
            }
        }) {
            @Override
            public byte[] getBody() throws com.android.volley.AuthFailureError {
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        return postData.toString().getBytes(StandardCharsets.UTF_8);
                    } else {
                        return postData.toString().getBytes(Charset.forName("UTF-8"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Only a content-type header is sent here, with no Authorization value, unlike
                // login.
                params.put("content-type" , "application/json");

                return params;
            }
        };
        Controller.getInstance().requestQueue.add(req);
    }

    /**
     * The caller's filter is handed straight to DatabaseOps.delete2; this method adds no condition
     * of its own.
     */
    public void deleteNotifications(Hashtable<String, Object> filter) {

        DatabaseOps.delete2(Controller.getInstance(), "Notifications", filter);
    }

    /**
     * Deletes any Tickets_Data row with the same Id and then writes the new one. A null or empty
     * argument is stored as "".
     */
    public void saveTicket(String id, String ticketId, String checkinTime) {

        Hashtable<String, Object> filter = new Hashtable<String, Object>();

        filter.put("Id", id);
        DatabaseOps.delete2(Controller.getInstance(), "Tickets_Data", filter);

        ContentValues initialValues2 = new ContentValues();
        initialValues2.put("Id", android.text.TextUtils.isEmpty(id) ? "" : id);
        initialValues2.put("Ticket_Id", android.text.TextUtils.isEmpty(ticketId) ? "" : ticketId);
        initialValues2.put("Checkin_Time", android.text.TextUtils.isEmpty(checkinTime) ? "" : checkinTime);
        DatabaseOps.replace2(Controller.getInstance(), "Tickets_Data", initialValues2);
    }

    /**
     * Returns null when no row matches id. Otherwise it returns a ticket built from the last
     * matching row, with only TicketId and CheckInTime filled; the id itself is not copied.
     */
    public AppointmentReservation loadTicket(String id) {
        AppointmentReservation ticket = null;
        Hashtable<String, Object> filter = new Hashtable<String, Object>();
        filter.put("Id", id);
        Cursor cursor = DatabaseOps.query(Controller.getInstance(), "Tickets_Data", null, filter, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ticket = new AppointmentReservation();
                ticket.TicketId = cursor.getString(cursor.getColumnIndex("Ticket_Id"));
                ticket.CheckInTime = cursor.getString(cursor.getColumnIndex("Checkin_Time"));
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return ticket;
    }

    /**
     * Maps each Notifications row onto an AppRecord: ID to key, NotificationDate to timestamp,
     * Title to value and Body to label. No order is requested, so rows come back in SQLite's
     * default order. An empty result gives an empty list.
     */
    public ArrayList<AppRecord> loadNotifications(Hashtable<String, Object> filter) {

        ArrayList<AppRecord> AppRecords = new ArrayList<AppRecord>();
        Cursor cursor = DatabaseOps.query(Controller.getInstance(), "Notifications", null, filter, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                AppRecord companyOption = new AppRecord();
                companyOption.key = cursor.getString(cursor.getColumnIndex("ID"));
                companyOption.timestamp = cursor.getLong(cursor.getColumnIndex("NotificationDate"));
                companyOption.value = cursor.getString(cursor.getColumnIndex("Title"));
                companyOption.label = cursor.getString(cursor.getColumnIndex("Body"));
                AppRecords.add(companyOption);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return AppRecords;
    }

    //Email & Mobile
    public void addCommunicationInfo(final String dailingCode, final String contact, final String email, final CommunicationCallback callback)
    {

        // final because getBody reads it later on Volley's thread. The national number comes from
        // the logged-in user; with no user the first put throws, the exception is swallowed, and
        // none of the four keys is added.
        final JSONObject postData = new JSONObject();
        try {
            postData.put("strNationalNO", Long.toString(AppState.loggedInUser.getNationalId()));
            postData.put("strMobileNumber", contact);
            postData.put("strEmail", email);
            postData.put("strDailingCode", dailingCode);
        } catch (Exception ex) {
        }

        // The body is not built here; getBody wraps and encrypts postData each time Volley asks
        // for it.
        final com.android.volley.Request<String> request = new com.android.volley.toolbox.StringRequest(1, "https://api.records.example/NCRC2/api/CommunicationInfo/AddNewParticipantCommunication/",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int statusCode = jsonObject.getInt("StatusCode");
                            int result = jsonObject.getInt("Result");
                            // Success needs StatusCode 1 and Result 0, so
                            // {"StatusCode":1,"Result":1} is STATUS_FAILED. StatusCode 4 gives
                            // STATUS_NO_DATA whatever Result holds, but Result must still be
                            // present, because getInt reads it before the checks.
                            if (statusCode == 1 && result == 0) {
                                callback.onStatus(RequestStatus.STATUS_SUCCESS);
                            } else if(statusCode == 4) {
                                callback.onStatus(RequestStatus.STATUS_NO_DATA);
                            } else {
                                callback.onStatus(RequestStatus.STATUS_FAILED);
                            }
                        } catch (JSONException e) {
                            Logger.debug(NcrcRepository.class, "error parsing communication info ");
                            Logger.logException(e);
                            // A reply that fails to parse is reported as STATUS_NO_DATA, not
                            // STATUS_FAILED.
                            callback.onStatus(RequestStatus.STATUS_NO_DATA);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.logException(error);
                        callback.onStatus(RequestStatus.STATUS_FAILED);
                    }
                }){

            @Override
            public byte[] getBody() throws com.android.volley.AuthFailureError {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // wrapEncrypted adds a fresh timestamp to postData and sends {"data":
                        // cipher text}, so the plain fields never appear in the body.
                        return wrapEncrypted(postData).toString().getBytes(StandardCharsets.UTF_8);
                    } else {
                        return wrapEncrypted(postData).toString().getBytes(Charset.forName("UTF-8"));
                    }
                } catch (Exception ex) {
                    Logger.logException(ex);
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };

        // 30 second timeout and no retries.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30000, 0, 1.0F));
        // Turning off Volley's response cache makes every call reach the server instead of reusing
        // an earlier reply.
        request.setShouldCache(false);
        Controller.getInstance().requestQueue.add(request);

    }

    //Email & Mobile
    public void fetchCommunicationInfo(final CommunicationCallback callback)
    {

        final JSONObject postData = new JSONObject();
        try {
            // Uses the same national-number rule as addCommunicationInfo; with no logged-in user
            // the body carries no keys.
            postData.put("strNationalNO", Long.toString(AppState.loggedInUser.getNationalId()));
        } catch (Exception ex) {
        }

        final com.android.volley.Request<String> request = new com.android.volley.toolbox.StringRequest(1, "https://api.records.example/NCRC2/api/CommunicationInfo/GetParticipantCommunicationInfo/",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int statusCode = jsonObject.getInt("StatusCode");

                            if (statusCode == 1) {
                                JSONObject result = jsonObject.getJSONObject("Result");

                                // With null as the fallback, an absent field reaches onInfo as
                                // null and not as "".
                                String dailingCode = result.optString("strDailingCode", null);
                                String mobileNumber = result.optString("strMobileNumber", null);
                                String email = result.optString("strEmail", null);

                                callback.onInfo(RequestStatus.STATUS_SUCCESS, dailingCode, mobileNumber, email);

                            } else if(statusCode == 4) {
                                callback.onInfo(RequestStatus.STATUS_NO_DATA, null, null, null);
                            } else {
                                callback.onInfo(RequestStatus.STATUS_FAILED, null, null, null);
                            }
                        } catch (JSONException e) {
                            Logger.debug(NcrcRepository.class, "error parsing communication info ");
                            Logger.logException(e);
                            // As in addCommunicationInfo, a parse failure maps to STATUS_NO_DATA.
                            callback.onInfo(RequestStatus.STATUS_NO_DATA, null, null, null);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.logException(error);
                        callback.onInfo(RequestStatus.STATUS_FAILED, null, null, null);
                    }
                }){

            @Override
            public byte[] getBody() throws com.android.volley.AuthFailureError {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        return wrapEncrypted(postData).toString().getBytes(StandardCharsets.UTF_8);
                    } else {
                        return wrapEncrypted(postData).toString().getBytes(Charset.forName("UTF-8"));
                    }
                } catch (Exception ex) {
                    Logger.logException(ex);
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };

        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30000, 0, 1.0F));
        request.setShouldCache(false);
        Controller.getInstance().requestQueue.add(request);

    }

    public void sendFeedbackForCurrentUser(Context context, String subject, String body, final FeedbackCallback callback)
    {
        String mobileNumber = null;
        String userEmail = null;
        String nationalID = null;

        // Mobile and national id are passed only when they are above zero, and email only when it
        // is non-empty. With no logged-in user all three stay null and go out as JSON null.
        if(AppState.loggedInUser != null && AppState.loggedInUser.getMobile() > 0)
            mobileNumber = AppState.loggedInUser.getMobile() + "";

        if(AppState.loggedInUser != null && !TextUtils.isEmpty(AppState.loggedInUser.getEmail()))
            userEmail = AppState.loggedInUser.getEmail();

        if(AppState.loggedInUser != null && AppState.loggedInUser.getNationalId() > 0)
            nationalID = AppState.loggedInUser.getNationalId() + "";

        // The numbers were turned into strings above and submitFeedback parses them back to long,
        // so 123 becomes "123" and then 123 again.
        submitFeedback(context, subject, body, mobileNumber, userEmail, nationalID, callback);
    }

    /**
     * POSTs the device token with pid "2" and has no callback. When the reply's s is 1 it writes a
     * string preference through PreferenceStore; errors and parse failures are only printed.
     */
    public void register(String token){

        final JSONObject postData = new JSONObject();
        try {
            postData.put("t", token);
            postData.put("pid", "2");
        } catch (Exception ignored) { }

        com.android.volley.toolbox.StringRequest req = new com.android.volley.toolbox.StringRequest(1, "https://api.records.example/PN.API/notifications/setdevicetoken", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String strValue) {
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(strValue);
                    int status = jsonObj.getInt("s");
                    if (status == 1) {
                        PreferenceStore.putString(Controller.getInstance().getApplicationContext(), "false", "true");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError err) {
                err.printStackTrace();
            }
        }) {
            @Override
            public byte[] getBody() throws com.android.volley.AuthFailureError {
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        return postData.toString().getBytes(StandardCharsets.UTF_8);
                    } else {
                        return postData.toString().getBytes(Charset.forName("UTF-8"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Only a content-type header is sent; no Authorization value is built for this
                // endpoint.
                params.put("content-type" , "application/json");

                return params;
            }
        };
        Controller.getInstance().requestQueue.add(req);
    }

    /**
     * POSTs the user id and the PIN as given. callback must implement PinCallback.
     */
    public void verifyPin(final Object callback, final int userID, final String pinCode) {

        JSONObject postData = new JSONObject();
        try {
            postData.put("UserID", userID);
            postData.put("PinCode", pinCode);
        } catch (Exception ex) {
        }

        com.android.volley.toolbox.StringRequest req = new com.android.volley.toolbox.StringRequest(1, "https://api.records.example/NCRC.API.proxy/users/verifypin", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String strValue) {
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(strValue);
                    int status = jsonObj.getInt("s");
                    if (status == 1) {
                        // Here "r" is a top-level integer, not the object login reads.
                        int r = jsonObj.getInt("r");
                        ((PinCallback) callback).onVerify(status, r);
                    } else {
                        ((PinCallback) callback).onVerify(status, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((PinCallback) callback).onVerify(-1, -1);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                ((PinCallback) callback).onVerify(-10, -1);
            }
        }) {
            @Override
            public byte[] getBody() throws com.android.volley.AuthFailureError {
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        return postData.toString().getBytes(StandardCharsets.UTF_8);
                    } else {
                        return postData.toString().getBytes(Charset.forName("UTF-8"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    String value = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET_" + System.currentTimeMillis() + "";
                    String encrypted = cipher.encrypt(value);
                    params.put("Authorization", "Basic " + encrypted);
                } catch (Exception e) {
                }

                return params;
            }
        };
        Controller.getInstance().requestQueue.add(req);
    }

    /**
     * POSTs the editable profile fields together with the token. ID and Gender are sent as
     * strings. JSONObject.put with a null value leaves that key out, so a null name or email is
     * omitted rather than sent as JSON null. callback must implement UpdateProfileCallback.
     */
    public void updateProfile(final Object callback, final NCRCUser user) {

        JSONObject postData = new JSONObject();
        try {
            postData.put("FirstName", user.FirstName);
            postData.put("MiddleName", user.FatherName);
            postData.put("LastName", user.FamilyName);
            postData.put("UserToken", user.Token);
            postData.put("ID", String.valueOf(user.ID));
            postData.put("Email", user.Email);
            postData.put("Gender", String.valueOf(user.GenderID));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        com.android.volley.toolbox.StringRequest req = new com.android.volley.toolbox.StringRequest(1, "https://api.records.example/NCRC.API.proxy/users/updateprofile", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String strValue) {
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(strValue);
                    int status = jsonObj.getInt("s");
                    if (status == 1) {
                        // When s is 1, the reply's integer "r" is passed through as the update
                        // result.
                        int r = jsonObj.getInt("r");
                        ((UpdateProfileCallback) callback).onUpdate(status, r);
                    } else {
                        ((UpdateProfileCallback) callback).onUpdate(status, -1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((UpdateProfileCallback) callback).onUpdate(2, -1);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                ((UpdateProfileCallback) callback).onUpdate(-10, -1);
            }
        }) {
            @Override
            public byte[] getBody() throws com.android.volley.AuthFailureError {
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        return postData.toString().getBytes(StandardCharsets.UTF_8);
                    } else {
                        return postData.toString().getBytes(Charset.forName("UTF-8"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    String value = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET_" + System.currentTimeMillis() + "";
                    String encrypted = cipher.encrypt(value);
                    params.put("Authorization", "Basic " + encrypted);
                } catch (Exception e) {
                }

                return params;
            }
        };
        Controller.getInstance().requestQueue.add(req);
    }

    /**
     * Sends postData, an already serialized JSON string, unchanged as the body. callback must be
     * an NCRCPrivacyAndPolicy, because every outcome calls its handleResponseStatus.
     */
    public void addRequest(final Object callback, final String postData) {

        com.android.volley.Request<String> req = new com.android.volley.toolbox.StringRequest(1, "https://api.records.example/NCRC2/api/requests/add", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String string) {
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(string);
                    int status = jsonObj.getInt("StatusCode");
                    // Inside the listener, this.getClass() is the anonymous listener class, so the
                    // log is tagged with that class.
                    Logger.debug(this.getClass(), "result: " + jsonObj.toString());
                    if (status == 1) {
                        JSONObject r = jsonObj.getJSONObject("Result");
                        // All four result fields are required; if any is absent the call falls to
                        // (2, 0, 0, 0, "", "", "").
                        int reqSeqNo = r.getInt("ReqSeqNo");
                        int requestSerial = r.getInt("RequestSerial");
                        int referenceNo = r.getInt("ReferenceNo");
                        String lastUpdateDate = r.getString("LastUpdateDate");
                        ((NCRCPrivacyAndPolicy) callback).handleResponseStatus(status, reqSeqNo, referenceNo, requestSerial, lastUpdateDate, "", "");
                    } else {
                        String StatusMsgEnm = jsonObj.getString("StatusMsgEn");
                        String StatusMsgAr = jsonObj.getString("StatusMsgAr");
                        ((NCRCPrivacyAndPolicy) callback).handleResponseStatus(status, 0, 0, 0, "", StatusMsgEnm, StatusMsgAr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((NCRCPrivacyAndPolicy) callback).handleResponseStatus(2, 0, 0, 0, "", "", "");
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // String.valueOf gives "null" for a null error, so logging never throws here.
                String errStr = String.valueOf(error);
                Logger.debug(NcrcRepository.class, "result: " + errStr);
                ((NCRCPrivacyAndPolicy) callback).handleResponseStatus(-10, 0, 0, 0, "", "", "");
            }
        }) {
            @Override
            public byte[] getBody() throws com.android.volley.AuthFailureError {
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        // postData is already a String, so toString returns it unchanged before
                        // encoding.
                        return postData.toString().getBytes(StandardCharsets.UTF_8);
                    } else {
                        return postData.toString().getBytes(Charset.forName("UTF-8"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    String value = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET_" + System.currentTimeMillis() + "";
                    String encrypted = cipher.encrypt(value);
                    params.put("Authorization", "Basic " + encrypted);
                } catch (Exception e) {
                }

                return params;
            }
        };
        RetryPolicy rp = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError arg0) throws VolleyError {
                throw arg0;
            }
        };

        req.setRetryPolicy(rp);
        Controller.getInstance().requestQueue.add(req);
    }

    /**
     * Collects build fields and the app version into one JSON string. Any exception leaves
     * "UNKNOWN" as the result.
     */
    private String getDeviceInfo(Context context)
    {
        String deviceInfo = "UNKNOWN";
        try
        {
            JSONObject jsonInfo = new JSONObject();

            jsonInfo.put("MANUFACTURER", Build.MANUFACTURER);
            jsonInfo.put("MODEL", Build.MODEL);
            jsonInfo.put("PRODUCT", Build.PRODUCT);
            jsonInfo.put("TYPE", Build.TYPE);
            jsonInfo.put("OS.VERSION", Build.VERSION.RELEASE);
            // SDK_INT is stored as a number while RELEASE is stored as text.
            jsonInfo.put("OS.VERSION.CODE", Build.VERSION.SDK_INT);
            jsonInfo.put("SERIAL", Build.SERIAL);
            jsonInfo.put("APP.VERSION", getAppVersion(context));

            deviceInfo = jsonInfo.toString();
        }
        catch (Exception ex) {
            Logger.logException(ex);
        }

        return deviceInfo;
    }

    private String getAppVersion(Context context)
    {
        try
        {
            // Returns the versionName of this app's own package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (Exception ex) {
            // Any lookup failure yields "", so getDeviceInfo still produces its JSON.
            return "";
        }
    }

    /**
     * Adds the key ccc with the current time to the caller's object, which changes that object,
     * and returns {"data": cipher text of the whole object}. Each call overwrites ccc. If
     * encryption throws, the returned object has no data key and the body becomes "{}".
     */
    private JSONObject wrapEncrypted(JSONObject postData)
    {
        JSONObject jsonObject = new JSONObject();

        try {
            // The timestamp is added before encryption, so it is part of the cipher text.
            postData.put("ccc", System.currentTimeMillis());

            jsonObject.put("data" , cipher.encrypt(postData.toString()));
        } catch (Exception ignored)
        {
            Logger.logException(ignored);
        }

        return jsonObject;
    }

    /**
     * Result type for the feedback and communication calls, used instead of integer codes.
     * Ordinals run from 0 for STATUS_SUCCESS to 2 for STATUS_NO_DATA.
     */
    public enum RequestStatus
    {
        STATUS_SUCCESS,
        STATUS_FAILED,
        STATUS_NO_DATA
    }

    public interface CommunicationCallback
    {
        /**
         * Called only by addCommunicationInfo, exactly once per request.
         */
        void onStatus(RequestStatus status);
        /**
         * Called only by fetchCommunicationInfo. The three strings are non-null only with
         * STATUS_SUCCESS, and even then a field the reply lacks is null.
         */
        void onInfo(RequestStatus status, String dailingCode, String phoneNumber, String email);
    }
}
