/*
 * Talks to the auctions API. Every public call builds a JSON body and sends it through post, which
 * hands the status and parsed answer to a small handler; that handler turns the Result into what
 * its callback expects. Most auction calls start from forAuction, which adds the auction id and
 * the signed-in user's id read from the stored user. login writes that user, so later calls
 * identify the same account. listAuctions also updates the server clock offset that getServerTime
 * uses.
 */
package app.experts.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.bean.Auction;
import com.galrenor.moj.bean.AuctionUser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import app.network.json.JsonRequest;
import app.text.arabic.ArabicCurrencyFormatter;
import app.util.AppUtils;
import app.util.PreferenceStore;

/**
 * Client of the auctions API. Every answer is {"StatusCode":n,"Result":...}; callbacks run on the
 * main thread with 1 success, 2 refused, 8 expired password (login), 4 unreadable answer, -10 network.
 * The signed-in user is kept as JSON under the preference "auctionUser" (logout writes "").
 */
public class AuctionService {
    /**
     * Every path below is appended to this base.
     */
    private static final String API = "https://auctions.service.example/AuctionsAPI/api/";
    private static AuctionService instance;
    private final Gson gson = new Gson();
    /** Server clock minus device clock, taken from dtmDataBaseSysDate of the last list. */
    private long serverTimeOffset;

    public interface LoginCallback { void onLogin(int result, AuctionUser user); }
    public interface AuctionListCallback { void onAuctionsLoaded(int result, ArrayList<Auction> auctions); }
    public interface MediaCallback { void onMediaLoaded(int status); }
    public interface ReceiptCallback { void onReceiptGenerated(int result, String applicationIdentifier); }
    public interface BidCallback { void onBidAdded(int result, String displayMessage); }
    public interface FavoriteCallback { void onFavoriteToggled(int result, long auctionId); }
    public interface RefusedReasonCallback { void onRefusedReason(int result, Auction updatedAuction); }
    public interface SubscribeCallback { void onSubscribed(int result, String message); }
    public interface UserIdCallback { void onUserId(long userId); }
    public interface UserStatusCallback { void onUserStatus(int status); }

    /**
     * Receives the status code and, when the body parsed, the whole answer object; answer is null
     * for 4 and -10.
     */
    private interface ResultHandler { void onResult(int status, JsonObject answer); }

    private AuctionService() {
    }

    /**
     * The context is not used. The first call creates the only instance, and synchronized keeps
     * two threads from creating two.
     */
    public static synchronized AuctionService getInstance(Context context) {
        if (instance == null)
            instance = new AuctionService();
        return instance;
    }

    /** Posts body to API + path; status is the answer's StatusCode, 4 unreadable, -10 network. */
    private void post(String path, JsonObject body, final ResultHandler handler) {
        // The body goes out as its JSON text through the app-wide Volley queue; both listeners run
        // on the main thread.
        JsonRequest req = new JsonRequest(Request.Method.POST, API + path, null, body.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject answer;
                try {
                    // Any text that is not a JSON object, an empty answer included, lands in the
                    // catch and is reported as 4.
                    answer = JsonParser.parseString(response).getAsJsonObject();
                } catch (Exception e) {
                    handler.onResult(4, null);
                    return;
                }
                // An object without StatusCode is also 4. Otherwise its value passes through
                // unchanged, so codes other than 1, 2 and 8 reach callbacks as they are.
                handler.onResult(answer.has("StatusCode") ? answer.get("StatusCode").getAsInt() : 4, answer);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, timeouts and HTTP error codes included, becomes -10.
                handler.onResult(-10, null);
            }
        });
        Controller.getInstance().requestQueue.add(req);
    }

    /**
     * With nobody signed in, intLoginUser is sent as 0.
     */
    private JsonObject forAuction(Auction auction) {
        JsonObject body = new JsonObject();
        AuctionUser user = getSavedUser(Controller.getInstance());
        body.addProperty("intAuctionId", auction.intAuctionId);
        body.addProperty("intLoginUser", user != null ? user.intUserId : 0);
        return body;
    }

    public void login(final LoginCallback cb, final String userLogin, final String password) {
        JsonObject body = new JsonObject();
        body.addProperty("strUserLogin", userLogin);
        body.addProperty("strPassword", password);
        post("Users/Login", body, new ResultHandler() {
            @Override
            public void onResult(int status, JsonObject answer) {
                AuctionUser user = null;
                // Only a status of 1 stores the user. Any other answer leaves the stored user in
                // place and reports null.
                if (status == 1) {
                    user = gson.fromJson(answer.get("Result"), AuctionUser.class);
                    // Kept for the silent sign-in at the next start.
                    user.strUserLogin = userLogin;
                    user.strPassword = password;
                    // The whole user, login and password included, is stored as JSON so that
                    // getSavedUser can read it back.
                    PreferenceStore.putString(Controller.getInstance(), "auctionUser", gson.toJson(user));
                }
                cb.onLogin(status, user);
            }
        });
    }

    /** The signed-in user, or null when nobody is signed in. */
    public AuctionUser getSavedUser(Context ctx) {
        String json = PreferenceStore.getString(ctx, "auctionUser", "");
        // An empty or missing preference reads as no user.
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, AuctionUser.class);
    }

    /** Refreshes the system parameters (poll intervals), then reports the signed-in user's id (0 for none). */
    public void requestUserId(final Context ctx, final UserIdCallback cb) {
        // The user id is reported whatever the parameter fetch returns, since its status is
        // ignored.
        NcrcRepository.getInstance(ctx).fetchSystemParameters(ctx, new NcrcRepository.SimpleCallback() {
            @Override
            public void onResult(int status) {
                AuctionUser user = getSavedUser(ctx);
                cb.onUserId(user != null ? user.intUserId : 0);
            }
        });
    }

    /** Reports the stored account status of the signed-in user (0 for none). */
    public void requestUserStatus(UserStatusCallback cb) {
        AuctionUser user = getSavedUser(Controller.getInstance());
        // The stored long status is narrowed to int.
        cb.onUserStatus(user != null ? (int) user.intStatusCode : 0);
    }

    /** Each answer is handed over as a new list. */
    public void listAuctions(Context ctx, final AuctionListCallback cb, Auction.ListingAuctionFrom from, int categoryId) {
        AuctionUser user = getSavedUser(ctx);
        long userId = user != null ? user.intUserId : 0;
        JsonObject body = new JsonObject();
        body.addProperty("intLoginUser", userId);
        body.addProperty("intUserIdForAuctionStatus", userId);
        // The listing mode picks one filter. Own auctions send the user id again, requests or
        // favourites send a 1 flag, and any other mode sends the category code. categoryId is
        // ignored in the first three modes.
        if (from == Auction.ListingAuctionFrom.MY_AUCTIONS)
            body.addProperty("intUserIdForMyAuctions", userId);
        else if (from == Auction.ListingAuctionFrom.MY_REQUESTS)
            body.addProperty("intReturnMyapplication", 1);
        else if (from == Auction.ListingAuctionFrom.MY_FAVORITE)
            body.addProperty("intReturnMyFavorite", 1);
        else
            body.addProperty("intAuctionTypeCode", categoryId);
        post("Auctions/Search", body, new ResultHandler() {
            @Override
            public void onResult(int status, JsonObject answer) {
                ArrayList<Auction> auctions = null;
                if (status == 1) {
                    auctions = gson.fromJson(answer.get("Result"), new TypeToken<ArrayList<Auction>>() {}.getType());
                    // Only the first auction's dtmDataBaseSysDate sets the offset; an empty list
                    // or an unparsable date keeps the previous offset. Example: a server time of
                    // 1,005,000 ms against a device time of 1,000,000 ms stores +5,000, so
                    // getServerTime runs five seconds ahead of the device clock.
                    if (!auctions.isEmpty() && auctions.get(0).dtmDataBaseSysDate != null) {
                        Date serverNow = AppUtils.parseDate(auctions.get(0).dtmDataBaseSysDate, TimeZone.getDefault());
                        if (serverNow != null)
                            serverTimeOffset = serverNow.getTime() - System.currentTimeMillis();
                    }
                }
                // auctions is null for every status other than 1.
                cb.onAuctionsLoaded(status, auctions);
            }
        });
    }

    public void addBid(Context ctx, final BidCallback cb, Auction auction) {
        JsonObject body = forAuction(auction);
        body.addProperty("EnteredWantedBidValue", auction.EnteredWantedBidValue);
        post("Auctions/AddBid", body, new ResultHandler() {
            @Override
            public void onResult(int status, JsonObject answer) {
                // Message is empty when the answer did not parse or lacks it; the status still
                // tells success.
                cb.onBidAdded(status, answer != null && answer.has("Message") ? answer.get("Message").getAsString() : "");
            }
        });
    }

    public void toggleFavorite(Context ctx, final FavoriteCallback cb, final Auction auction) {
        JsonObject body = forAuction(auction);
        body.addProperty("IsFAVORITE", auction.IsFAVORITE);
        post("Auctions/ToggleFavorite", body, new ResultHandler() {
            @Override
            public void onResult(int status, JsonObject answer) {
                // The auction id is echoed for every status, so the caller can find its row
                // whatever happened.
                cb.onFavoriteToggled(status, auction.intAuctionId);
            }
        });
    }

    public void generateReceipt(Context ctx, final ReceiptCallback cb, Auction auction) {
        post("Auctions/GenerateReceipt", forAuction(auction), new ResultHandler() {
            @Override
            public void onResult(int status, JsonObject answer) {
                // The receipt identifier is the Result read as a string, and only on status 1.
                cb.onReceiptGenerated(status, status == 1 ? answer.get("Result").getAsString() : null);
            }
        });
    }

    public void loadRefusedReason(Context ctx, final RefusedReasonCallback cb, Auction auction) {
        post("Auctions/RefusedReason", forAuction(auction), new ResultHandler() {
            @Override
            public void onResult(int status, JsonObject answer) {
                // Result is read as a full Auction and handed back apart from the one passed in.
                cb.onRefusedReason(status, status == 1 ? gson.fromJson(answer.get("Result"), Auction.class) : null);
            }
        });
    }

    /** Writes ListOfImages, ListOfExpertReports and announcementUrl into the given auction. */
    public void loadMediaUrls(Context ctx, final MediaCallback cb, final Auction auction) {
        post("Auctions/Media", forAuction(auction), new ResultHandler() {
            @Override
            public void onResult(int status, JsonObject answer) {
                // On failure the auction keeps its old media fields. On success, missing lists
                // become empty ones so readers need no null check, while announcementUrl may still
                // be null.
                if (status == 1) {
                    Auction media = gson.fromJson(answer.get("Result"), Auction.class);
                    auction.ListOfImages = media.ListOfImages != null ? media.ListOfImages : new ArrayList<String>();
                    auction.ListOfExpertReports = media.ListOfExpertReports != null ? media.ListOfExpertReports : new ArrayList<String>();
                    auction.announcementUrl = media.announcementUrl;
                }
                cb.onMediaLoaded(status);
            }
        });
    }

    /** Files the signed-in user's request to take part in the auction. */
    public void subscribe(Context ctx, final SubscribeCallback cb, Auction auction) {
        post("Auctions/Subscribe", forAuction(auction), new ResultHandler() {
            @Override
            public void onResult(int status, JsonObject answer) {
                cb.onSubscribed(status, answer != null && answer.has("Message") ? answer.get("Message").getAsString() : "");
            }
        });
    }

    /** Device time corrected by the server clock seen in the last auction list. */
    public long getServerTime() {
        // Until a list has set the offset it is 0, so this is plain device time.
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public String toArabicWords(String amount) {
        // amount must parse as a double; null or non-numeric text throws instead of returning.
        return ArabicCurrencyFormatter.getInstance().toArabicWords(Double.parseDouble(amount));
    }
}
