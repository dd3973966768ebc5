/*
 * Replacement server part: the logged-in user's lawsuits, rentals, agencies and notices.
 * Seeded from stubs/data/mine.json (lists by AccountId, notice images). lawsuit/GetAccountId gives the
 * account of a national number (AccountRoutes' accounts, else one made here on first sight).
 */
package moj.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import moj.server.ReplacementServer.Reply;

public final class MyServicesRoutes implements ReplacementServer.Routes {
    private static final String API = "/NCRC2/api/";
    private JsonObject seed;
    /** Accounts made by GetAccountId for national numbers no account has: national number -> AccountId. */
    private final Map<String, Long> madeAccounts = new ConcurrentHashMap<>();
    private AtomicLong nextId;

    @Override
    public void register(ReplacementServer server) {
        seed = ReplacementServer.data("mine.json");
        nextId = new AtomicLong(seed.get("firstAccountId").getAsLong());

        server.gateway("Lawsuit/Get", inner -> list(inner, "lawsuits", "lawsuitsArray"));
        server.gateway("Rental/Enquire", inner -> list(inner, "rentals", "RentalArray"));
        server.gateway("AgencyGuarantee/Get", inner -> list(inner, "agencies", "AgencyGuaranteeArray"));
        server.gateway("Notice/Get", inner -> list(inner, "notices", "NoticeArray"));

        server.gateway("Notice/image", inner -> {
            for (JsonElement e : seed.getAsJsonArray("noticeImages")) {
                JsonObject image = e.getAsJsonObject();
                if (image.get("intCourtCode").getAsLong() == number(inner, "intCourtCode")
                        && image.get("intNoticeSerial").getAsLong() == number(inner, "intNoticeSerial")) {
                    JsonObject notice = findNotice(image).deepCopy();
                    notice.add("strNoticeImage", image.get("strNoticeImage"));
                    return GatewayRoutes.answer(notice, "1", "");
                }
            }
            return GatewayRoutes.answer(null, "0", "لا توجد صورة لهذا التبليغ");
        });

        server.route("service.example", API + "lawsuit/GetAccountId", req -> {
            JsonObject body = req.json();
            String national = text(body, "NationalId");
            JsonObject reply = new JsonObject();
            if (!national.matches("\\d{10}")) {
                reply.addProperty("StatusCode", 2);
                reply.addProperty("Result", 0);
                return Reply.json(reply);
            }
            JsonObject account = AccountRoutes.find("NationalId", national);
            long id = account != null ? account.get("AccountId").getAsLong()
                    : madeAccounts.computeIfAbsent(national, n -> nextId.incrementAndGet());
            reply.addProperty("StatusCode", 1);
            reply.addProperty("Result", id);
            return Reply.json(reply);
        });
    }

    /** {"Data": {arrayName: the account's entries of the seed list}}; none gives an empty array. */
    private JsonObject list(JsonObject inner, String seedList, String arrayName) {
        JsonElement entries = seed.getAsJsonObject(seedList).get(text(inner, "AccountId"));
        JsonObject data = new JsonObject();
        data.add(arrayName, entries == null ? new JsonArray() : entries.deepCopy());
        return GatewayRoutes.answer(data, "1", "");
    }

    private JsonObject findNotice(JsonObject image) {
        for (Map.Entry<String, JsonElement> account : seed.getAsJsonObject("notices").entrySet())
            for (JsonElement e : account.getValue().getAsJsonArray()) {
                JsonObject notice = e.getAsJsonObject();
                if (notice.get("intCourtCode").equals(image.get("intCourtCode")) && notice.get("intNoticeSerial").equals(image.get("intNoticeSerial")))
                    return notice;
            }
        return new JsonObject();
    }

    private static long number(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }
}
