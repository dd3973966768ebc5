/*
 * Replacement server part: the auctions API (auctions.service.example/AuctionsAPI/api/...) and the
 * system parameters it relies on. Users (with the auction groups each may bid in), auctions (whether
 * bidding is allowed, their group), participation requests and favourites are seeded
 * from stubs/data/auction.json; bids, favourites, requests and payment references change with what
 * the app sends. Auction times are kept as minutes from now, so lists always show live auctions.
 */
package moj.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import moj.server.ReplacementServer.Reply;

public final class AuctionRoutes implements ReplacementServer.Routes {
    private static final String HOST = "auctions.service.example";
    private static final String API = "/AuctionsAPI/api/";

    private JsonObject data;
    private int nextReference = 90001;

    @Override
    public void register(ReplacementServer server) {
        data = ReplacementServer.data("auction.json");

        server.route("api.records.example", "/NCRC2/api/settings/GetSystemParameter", req -> answer(1, data.get("settings")));

        // 1 signed in, 8 password expired, 2 unknown user or wrong password.
        server.route(HOST, API + "Users/Login", req -> {
            JsonObject body = req.json();
            for (JsonElement e : data.getAsJsonArray("users")) {
                JsonObject user = e.getAsJsonObject();
                if (user.get("strUserLogin").getAsString().equals(str(body, "strUserLogin"))
                        && user.get("strPassword").getAsString().equals(str(body, "strPassword"))) {
                    if (num(user, "intValidUserPassword") == 0)
                        return answer(8, null);
                    JsonObject result = user.deepCopy();
                    result.remove("strPassword");
                    return answer(1, result);
                }
            }
            return answer(2, null);
        });

        server.route(HOST, API + "Auctions/Search", req -> {
            JsonObject body = req.json();
            long user = num(body, "intLoginUser");
            JsonArray result = new JsonArray();
            synchronized (this) {
                for (JsonElement e : data.getAsJsonArray("auctions")) {
                    long id = num(e.getAsJsonObject(), "intAuctionId");
                    boolean shown;
                    if (body.has("intUserIdForMyAuctions"))
                        shown = user != 0 && highest(id, user) > 0;
                    else if (body.has("intReturnMyapplication"))
                        shown = request(user, id) != null;
                    else if (body.has("intReturnMyFavorite"))
                        shown = favorite(user, id) != null;
                    else
                        shown = num(e.getAsJsonObject(), "intAuctionTypeCode") == num(body, "intAuctionTypeCode");
                    if (shown)
                        result.add(view(e.getAsJsonObject(), user));
                }
            }
            return answer(1, result);
        });

        // Only a user allowed to bid on a running auction; the amount must reach the start amount and,
        // once there are bids, the highest bid plus the minimum step.
        server.route(HOST, API + "Auctions/AddBid", req -> {
            JsonObject body = req.json();
            long user = num(body, "intLoginUser"), id = num(body, "intAuctionId");
            double amount = body.get("EnteredWantedBidValue").getAsDouble();
            synchronized (this) {
                JsonObject auction = auction(id), request = request(user, id);
                if (auction == null || request == null || num(request, "intUserAuctionStatus") != 7 || !running(auction))
                    return message(2, "لا يمكنك المزاودة على هذا المزاد");
                double highest = highest(id, 0);
                if (amount < auction.get("decAnnouncementStartBidAmount").getAsDouble()
                        || highest > 0 && amount < highest + auction.get("decMinimumBid").getAsDouble())
                    return message(2, "المبلغ أقل من المسموح");
                JsonObject bid = new JsonObject();
                bid.addProperty("intUserId", user);
                bid.addProperty("intAuctionId", id);
                bid.addProperty("decAmount", amount);
                data.getAsJsonArray("bids").add(bid);
            }
            return message(1, "");
        });

        // Sets the favourite to the opposite of the state the app shows.
        server.route(HOST, API + "Auctions/ToggleFavorite", req -> {
            JsonObject body = req.json();
            long user = num(body, "intLoginUser"), id = num(body, "intAuctionId");
            synchronized (this) {
                if (user == 0 || auction(id) == null)
                    return answer(2, null);
                JsonObject favorite = favorite(user, id);
                if (num(body, "IsFAVORITE") == 1) {
                    if (favorite != null)
                        data.getAsJsonArray("favorites").remove(favorite);
                } else if (favorite == null) {
                    favorite = new JsonObject();
                    favorite.addProperty("intUserId", user);
                    favorite.addProperty("intAuctionId", id);
                    data.getAsJsonArray("favorites").add(favorite);
                }
            }
            return answer(1, new com.google.gson.JsonPrimitive(id));
        });

        // A request waiting for its payment reference gets one and then waits for the insurance payment.
        server.route(HOST, API + "Auctions/GenerateReceipt", req -> {
            JsonObject body = req.json();
            synchronized (this) {
                JsonObject request = request(num(body, "intLoginUser"), num(body, "intAuctionId"));
                if (request == null || num(request, "intUserAuctionStatus") != 2)
                    return answer(2, null);
                String reference = String.valueOf(nextReference++);
                request.addProperty("intUserAuctionStatus", 6);
                request.addProperty("eFawateercomBillingNumber", reference);
                return answer(1, new com.google.gson.JsonPrimitive(reference));
            }
        });

        server.route(HOST, API + "Auctions/RefusedReason", req -> {
            JsonObject body = req.json();
            long user = num(body, "intLoginUser"), id = num(body, "intAuctionId");
            synchronized (this) {
                JsonObject auction = auction(id), request = request(user, id);
                if (auction == null || request == null || !request.has("strRefusedReasonName"))
                    return answer(2, null);
                JsonObject result = view(auction, user);
                result.add("strRefusedReasonName", request.get("strRefusedReasonName"));
                result.add("strRefusedReasonNote", request.get("strRefusedReasonNote"));
                return answer(1, result);
            }
        });

        server.route(HOST, API + "Auctions/Media", req -> {
            JsonObject auction = auction(num(req.json(), "intAuctionId"));
            return auction == null ? answer(2, null) : answer(1, auction.get("media"));
        });

        // A participation request of an active user who has none for this auction yet; it then waits
        // for its payment reference.
        server.route(HOST, API + "Auctions/Subscribe", req -> {
            JsonObject body = req.json();
            long user = num(body, "intLoginUser"), id = num(body, "intAuctionId");
            synchronized (this) {
                JsonObject account = null;
                for (JsonElement e : data.getAsJsonArray("users"))
                    if (num(e.getAsJsonObject(), "intUserId") == user)
                        account = e.getAsJsonObject();
                if (account == null || num(account, "intStatusCode") != 2 || auction(id) == null)
                    return message(2, "لا يمكن تقديم الطلب");
                if (request(user, id) != null)
                    return message(2, "يوجد طلب سابق لهذا المزاد");
                JsonObject request = new JsonObject();
                request.addProperty("intUserId", user);
                request.addProperty("intAuctionId", id);
                request.addProperty("intUserAuctionStatus", 2);
                data.getAsJsonArray("requests").add(request);
            }
            return message(1, "");
        });
    }

    /** The auction as the given user sees it (0 = guest), with times from now and bids so far. */
    private JsonObject view(JsonObject auction, long user) {
        JsonObject view = auction.deepCopy();
        long id = num(auction, "intAuctionId");
        long now = System.currentTimeMillis();
        view.remove("media");
        view.addProperty("dtmAuctionDate", time(now + num(auction, "startsInMinutes") * 60000));
        view.addProperty("dtmAuctionEndDate", time(now + num(auction, "endsInMinutes") * 60000));
        view.addProperty("dtmDataBaseSysDate", time(now));
        view.addProperty("blnDidntStartYet", num(auction, "startsInMinutes") > 0);
        view.addProperty("strUserallowbidforgroup", allowedGroup(user, num(auction, "intGroupCode")) ? "1" : "0");
        double highest = highest(id, 0);
        int count = 0;
        for (JsonElement e : data.getAsJsonArray("bids"))
            if (num(e.getAsJsonObject(), "intAuctionId") == id)
                count++;
        view.addProperty("decHighestBidAmount", highest);
        view.addProperty("strLastAuctionBiddingValueWord", highest > 0 ? String.valueOf((long) highest) : "");
        view.addProperty("intCountofauctionbidding", count);
        view.addProperty("decUserMaxBidAmount", user == 0 ? 0 : highest(id, user));
        view.addProperty("IsFAVORITE", favorite(user, id) != null ? 1 : 0);
        JsonObject request = request(user, id);
        view.addProperty("intUserAuctionStatus", user == 0 ? 0 : request == null ? 1 : num(request, "intUserAuctionStatus"));
        if (request != null && request.has("eFawateercomBillingNumber"))
            view.add("eFawateercomBillingNumber", request.get("eFawateercomBillingNumber"));
        return view;
    }

    /** An auction of no group (0) is open to every bidder; otherwise the bidder's groups must hold it. */
    private boolean allowedGroup(long user, long group) {
        if (group == 0)
            return true;
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (num(u, "intUserId") == user && u.has("groups"))
                return u.getAsJsonArray("groups").contains(new com.google.gson.JsonPrimitive(group));
        }
        return false;
    }

    private boolean running(JsonObject auction) {
        return num(auction, "startsInMinutes") <= 0 && num(auction, "endsInMinutes") > 0;
    }

    /** The highest bid on the auction, of one user or (user 0) of everyone; 0 when none. */
    private double highest(long auction, long user) {
        double highest = 0;
        for (JsonElement e : data.getAsJsonArray("bids")) {
            JsonObject bid = e.getAsJsonObject();
            if (num(bid, "intAuctionId") == auction && (user == 0 || num(bid, "intUserId") == user))
                highest = Math.max(highest, bid.get("decAmount").getAsDouble());
        }
        return highest;
    }

    private JsonObject auction(long id) {
        return find("auctions", 0, id);
    }

    private JsonObject request(long user, long auction) {
        return find("requests", user, auction);
    }

    private JsonObject favorite(long user, long auction) {
        return find("favorites", user, auction);
    }

    private JsonObject find(String table, long user, long auction) {
        for (JsonElement e : data.getAsJsonArray(table)) {
            JsonObject o = e.getAsJsonObject();
            if (num(o, "intAuctionId") == auction && (user == 0 && table.equals("auctions") || user != 0 && num(o, "intUserId") == user))
                return o;
        }
        return null;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(millis));
    }

    private static long num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static Reply answer(int status, JsonElement result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("StatusCode", status);
        reply.add("Result", result);
        return Reply.json(reply);
    }

    private static Reply message(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("StatusCode", status);
        reply.addProperty("Message", message);
        return Reply.json(reply);
    }
}
