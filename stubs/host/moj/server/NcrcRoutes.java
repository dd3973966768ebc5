/*
 * Replacement server part: the criminal-record certificate (NCRC) API. Lookups, delivery methods,
 * banks, civil-registry people and one issued request are seeded from stubs/data/ncrc.json. A filed
 * request is kept and found again by search; its fees come from the request; a registered user logs
 * in with the same credentials after the PIN issued for that registration (as the SMS would bring it,
 * see {@link #pin}); one user is seeded. The gateway
 * route /PaymentEnquiry/Banks lists banks; the direct-payment page answers unpaid.
 */
package moj.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import moj.server.ReplacementServer.Reply;

public final class NcrcRoutes implements ReplacementServer.Routes {
    private static final String HOST = "api.records.example";
    private static final String SYS = "/NCRC2/api/sys/";
    private static final String USERS = "/NCRC.API.proxy/users/";
    private static final List<JsonObject> users = new ArrayList<>();
    private final Random random = new Random();

    @Override
    public void register(ReplacementServer server) {
        JsonObject data = ReplacementServer.data("ncrc.json");
        List<JsonObject> requests = new ArrayList<>();
        for (JsonElement r : data.getAsJsonArray("requests"))
            requests.add(r.getAsJsonObject().deepCopy());
        users.clear();
        for (JsonElement u : data.getAsJsonArray("users"))
            users.add(u.getAsJsonObject().deepCopy());

        server.route(HOST, SYS + "getlookups", req -> answer(1, data.get("lookups")));
        server.route(HOST, SYS + "GetDeliveryMethods", req -> answer(1, data.get("deliveryMethods")));
        server.route(HOST, SYS + "getBanks", req -> answer(1, data.get("banks")));

        server.route(HOST, SYS + "GetPersonalInfo", req -> {
            JsonObject body = req.json();
            for (JsonElement p : data.getAsJsonArray("people")) {
                JsonObject person = p.getAsJsonObject();
                if (text(person, "NationalNo").equals(text(body, "NationalNo"))
                        && person.get("NationalityId").getAsInt() == body.get("NationalityId").getAsInt()) {
                    return answer(1, person);
                }
            }
            return failure(4, "No record for this national number", "لا يوجد سجل لهذا الرقم الوطني");
        });

        server.route(HOST, "/NCRC2/api/requests/add", req -> {
            JsonObject body = req.json();
            if (text(body, "NationalNo").isEmpty() || text(body, "FullName").trim().isEmpty() || !body.has("PurposeId")
                    || !body.has("CourtId") || !body.has("Fees"))
                return failure(2, "Incomplete request", "الطلب غير مكتمل");
            double amount = 0;
            for (JsonElement fee : body.getAsJsonArray("Fees"))
                amount += fee.getAsJsonObject().get("Amount").getAsDouble();
            JsonObject stored = new JsonObject();
            synchronized (requests) {
                stored.addProperty("ReferenceNo", 70001 + requests.size());
                stored.addProperty("ReqSeqNo", 5001 + requests.size());
                requests.add(stored);
            }
            for (String key : new String[]{"NationalNo", "NationalityId", "FullName", "PurposeId", "DateOfBirth",
                    "FirstName", "FatherName", "GrandfatherName", "FamilyName", "DeliveryTypeId"})
                if (body.has(key))
                    stored.add(key, body.get(key));
            for (JsonElement method : data.getAsJsonArray("deliveryMethods"))
                if (text(method.getAsJsonObject(), "Id").equals(text(body, "DeliveryTypeId")))
                    stored.add("DeliveryType", method.getAsJsonObject().get("NameAr"));
            stored.addProperty("MotherName", text(body, "MotherName"));
            stored.addProperty("AmountPaid", amount);
            stored.addProperty("Purpose", name(data, 4, body.get("PurposeId").getAsInt()));
            stored.addProperty("Language", name(data, 3, body.get("LanguageId").getAsInt()));
            stored.addProperty("CourtName", name(data, 5, body.get("CourtId").getAsInt()));
            stored.addProperty("PlaceOfBirth", body.has("JoPlaceOfBirth") ? text(body, "JoPlaceOfBirth") : text(body, "PlaceOfBirthCity"));
            stored.addProperty("Gender", name(data, 6, body.get("GenderId").getAsInt()));
            stored.addProperty("StatusId", 13);
            stored.addProperty("Status", "بانتظار الدفع");
            stored.addProperty("RequestDate", java.time.LocalDateTime.now().withNano(0).toString());
            JsonObject result = new JsonObject();
            result.add("ReqSeqNo", stored.get("ReqSeqNo"));
            result.addProperty("RequestSerial", requests.size());
            result.add("ReferenceNo", stored.get("ReferenceNo"));
            result.add("LastUpdateDate", stored.get("RequestDate"));
            return answer(1, result);
        });

        server.route(HOST, "/NCRC2/api//requests/search", req -> {
            JsonObject body = req.json();
            for (JsonObject r : snapshot(requests))
                if (r.get("ReferenceNo").getAsInt() == body.get("ReferenceNo").getAsInt()
                        && text(r, "NationalNo").equals(text(body, "NationalNo")))
                    return answer(1, r);
            return failure(4, "No request found", "لا يوجد طلب بهذه البيانات");
        });

        server.route(HOST, "/NCRC2/api//Requests/AdvancedSearch", req -> {
            JsonObject body = req.json();
            String born = text(body, "DateOfBirth").split("T")[0];
            JsonArray found = new JsonArray();
            for (JsonObject r : snapshot(requests))
                if (text(r, "NationalNo").equals(text(body, "NationalNo")) && text(r, "DateOfBirth").startsWith(born)
                        && text(r, "FirstName").equals(text(body, "FirstName")) && text(r, "FamilyName").equals(text(body, "FamilyName")))
                    found.add(r);
            return found.size() == 0 ? failure(4, "No request found", "لا يوجد طلب بهذه البيانات") : answer(1, found);
        });

        server.route(HOST, "/NCRC2/api//Requests/GetCertificatePdf", req -> {
            int seq = Integer.parseInt(text(req.json(), "ReqSeqNo"));
            for (JsonObject r : snapshot(requests))
                if (r.get("ReqSeqNo").getAsInt() == seq && r.get("StatusId").getAsInt() == 20) {
                    String pdf = "%PDF-1.4\n% certificate " + r.get("ReferenceNo") + " " + text(r, "FullName") + "\n%%EOF\n";
                    return answer(1, Base64.getEncoder().encodeToString(pdf.getBytes(StandardCharsets.UTF_8)));
                }
            return failure(4, "No certificate", "لا توجد شهادة");
        });

        server.route(HOST, USERS + "register", req -> {
            JsonObject body = req.json();
            JsonObject r = new JsonObject();
            synchronized (users) {
                for (JsonObject u : users)
                    if (text(u, "UserName").equalsIgnoreCase(text(body, "UserName"))) {
                        r.addProperty("Success", 20);
                        r.add("UserID", u.get("ID"));
                        return proxy(r);
                    }
                JsonObject user = body.deepCopy();
                user.addProperty("ID", users.size() + 1);
                user.addProperty("Active", false);
                user.addProperty("PinCode", String.valueOf(1000 + random.nextInt(9000)));
                users.add(user);
                r.addProperty("Success", 0);
                r.add("UserID", user.get("ID"));
            }
            return proxy(r);
        });

        server.route(HOST, USERS + "verifypin", req -> {
            JsonObject body = req.json();
            JsonObject user = user(users, body.get("UserID").getAsInt());
            boolean ok = user != null && text(user, "PinCode").equals(text(body, "PinCode"));
            if (ok)
                user.addProperty("Active", true);
            return proxy(new com.google.gson.JsonPrimitive(ok ? 0 : 1));
        });

        server.route(HOST, USERS + "login", req -> {
            JsonObject body = req.json();
            JsonObject r = new JsonObject();
            r.addProperty("LoginSuccess", 10);
            synchronized (users) {
                for (JsonObject u : users)
                    if (text(u, "UserName").equals(text(body, "UserName")) && text(u, "Password").equals(text(body, "Password"))) {
                        if (!u.get("Active").getAsBoolean()) {
                            r.addProperty("LoginSuccess", 25);
                            break;
                        }
                        u.addProperty("UserToken", UUID.randomUUID().toString());
                        r = profile(u);
                        break;
                    }
            }
            return proxy(r);
        });

        server.route(HOST, USERS + "loadprofile", req -> {
            JsonObject body = req.json();
            JsonObject user = user(users, body.get("UserID").getAsInt());
            if (user == null || !text(user, "UserToken").equals(text(body, "UserToken"))) {
                JsonObject r = new JsonObject();
                r.addProperty("LoginSuccess", 5);
                return proxy(r);
            }
            return proxy(profile(user));
        });

        server.route(HOST, USERS + "updateprofile", req -> {
            JsonObject body = req.json();
            JsonObject user = user(users, Integer.parseInt(text(body, "ID")));
            if (user == null || !text(user, "UserToken").equals(text(body, "UserToken")))
                return proxy(new com.google.gson.JsonPrimitive(5));
            for (String key : new String[]{"FirstName", "MiddleName", "LastName", "Email", "Gender"})
                user.add(key, body.get(key));
            return proxy(new com.google.gson.JsonPrimitive(0));
        });

        server.gateway("/PaymentEnquiry/Banks", inner -> GatewayRoutes.answer(data.get("gatewayBanks"), "1", ""));

        // The direct-payment page (payment gateway stand-in): it shows the reference number of the
        // RequestParams it was given and answers unpaid.
        server.route("directpay.example", "/DirectPay", req -> {
            String[] params = req.query.getOrDefault("RequestParams", "").split("\\|", -1);
            String reference = params.length > 5 ? params[5] : "";
            return new Reply(200, "text/html; charset=utf-8", ("<html><body><p>" + reference
                    + "</p><p>غير مدفوع (unpaid)</p></body></html>").getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The PIN sent by SMS to the user registered under this name ("" when none). */
    public static String pin(String userName) {
        synchronized (users) {
            for (JsonObject u : users)
                if (text(u, "UserName").equals(userName))
                    return text(u, "PinCode");
        }
        return "";
    }

    private static List<JsonObject> snapshot(List<JsonObject> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private static JsonObject user(List<JsonObject> users, int id) {
        synchronized (users) {
            for (JsonObject u : users)
                if (u.get("ID").getAsInt() == id)
                    return u;
        }
        return null;
    }

    private static JsonObject profile(JsonObject u) {
        JsonObject r = new JsonObject();
        r.addProperty("LoginSuccess", 0);
        for (String key : new String[]{"Email", "FirstName", "LastName", "MiddleName", "MSISDN", "UserToken"})
            r.addProperty(key, text(u, key));
        r.add("ID", u.get("ID"));
        r.addProperty("Gender", Integer.parseInt(text(u, "Gender")));
        return r;
    }

    /** The lookup entry's Arabic name of the given type and id, "" when unknown. */
    private static String name(JsonObject data, int type, int id) {
        for (JsonElement group : data.getAsJsonArray("lookups"))
            if (group.getAsJsonObject().get("Type").getAsInt() == type)
                for (JsonElement e : group.getAsJsonObject().getAsJsonArray("Entries"))
                    if (e.getAsJsonObject().get("Id").getAsInt() == id)
                        return text(e.getAsJsonObject(), "NameAr");
        return "";
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static Reply answer(int status, Object result) {
        JsonObject out = new JsonObject();
        out.addProperty("StatusCode", status);
        out.add("Result", ReplacementServer.GSON.toJsonTree(result));
        out.addProperty("StatusMsgEn", "");
        out.addProperty("StatusMsgAr", "");
        return Reply.json(out);
    }

    private static Reply failure(int status, String en, String ar) {
        JsonObject out = new JsonObject();
        out.addProperty("StatusCode", status);
        out.addProperty("StatusMsgEn", en);
        out.addProperty("StatusMsgAr", ar);
        return Reply.json(out);
    }

    private static Reply proxy(JsonElement r) {
        JsonObject out = new JsonObject();
        out.addProperty("s", 1);
        out.add("r", r);
        return Reply.json(out);
    }
}
