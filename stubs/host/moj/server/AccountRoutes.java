/*
 * Replacement server part: account registration, verification and changes, feedback (gateway routes) and SetExternalId.
 * Accounts are seeded from stubs/data/account.json; Account/Register adds one (unverified, with a new
 * AccountId and VerificationCode), Account/VerfiyAccount verifies it, the Change* routes edit it.
 */
package moj.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import moj.server.ReplacementServer.Reply;

public final class AccountRoutes implements ReplacementServer.Routes {
    /** Every account, as the app's UserLogin fields (+ ReferenceNumber, BirthDate, VerificationCode). */
    private static final List<JsonObject> accounts = new CopyOnWriteArrayList<>();
    /** Every feedback received (gateway General/FeedBack). */
    private final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    private final AtomicLong nextId = new AtomicLong(2000);
    private final Random random = new Random();

    @Override
    public void register(ReplacementServer server) {
        accounts.clear();
        for (JsonElement account : ReplacementServer.data("account.json").getAsJsonArray("accounts"))
            accounts.add(account.getAsJsonObject().deepCopy());

        server.gateway("General/FeedBack", inner -> {
            if (text(inner, "Subject").isEmpty() || text(inner, "Body").isEmpty())
                return GatewayRoutes.answer(new JsonObject(), "0", "الرجاء ادخال محتوى الرسالة");
            feedback.add(inner);
            JsonObject data = new JsonObject();
            data.addProperty("Id", feedback.size());
            return GatewayRoutes.answer(data, "1", "تم ارسال الملاحظات بنجاح");
        });

        server.gateway("Account/Register", inner -> {
            String national = text(inner, "NationalId"), mobile = digits(text(inner, "Mobile")), email = text(inner, "Email");
            if (!national.matches("\\d{10}") || text(inner, "ReferenceNumber").isEmpty() || mobile.isEmpty() || email.isEmpty())
                return GatewayRoutes.answer(new JsonObject(), "3", "البيانات غير صحيحة");
            JsonObject same = find("NationalId", national);
            if (same != null && same.get("IsVerified").getAsBoolean())
                return GatewayRoutes.answer(new JsonObject(), "-5", "الحساب موجود مسبقاً");
            if (same != null)
                accounts.remove(same);   // an unverified registration is made again
            JsonObject byEmail = find("Email", email);
            if (byEmail != null)
                return GatewayRoutes.answer(new JsonObject(), "4", "البريد الإلكتروني مسجل مسبقاً");
            if (find("Mobile", mobile) != null)
                return GatewayRoutes.answer(new JsonObject(), "-2", "رقم الموبايل مسجل مسبقاً");
            JsonObject account = new JsonObject();
            account.addProperty("AccountId", nextId.incrementAndGet());
            account.addProperty("NationalId", Long.parseLong(national));
            account.addProperty("Mobile", Long.parseLong(mobile));
            account.addProperty("Email", email);
            account.addProperty("FirstName", "");
            account.addProperty("Password", text(inner, "Password"));
            account.addProperty("ReferenceNumber", text(inner, "ReferenceNumber"));
            account.addProperty("BirthDate", text(inner, "BirthdayDate"));
            account.addProperty("VerificationCode", 1000 + random.nextInt(9000));
            account.addProperty("IsVerified", false);
            account.addProperty("IsAuthorized", true);
            account.addProperty("IsActive", true);
            account.addProperty("IsCurrentDevice", true);
            account.addProperty("canEditInfo", true);
            accounts.add(account);
            JsonObject data = new JsonObject();
            data.add("VerificationCode", account.get("VerificationCode"));
            data.add("AccountId", account.get("AccountId"));
            return GatewayRoutes.answer(data, "1", "تم التسجيل، الرجاء ادخال رمز التحقق");
        });

        server.gateway("Account/VerfiyAccount", inner -> {
            JsonObject account = find("AccountId", text(inner, "AccountId"));
            if (account == null)
                return GatewayRoutes.answer(new JsonObject(), "0", "الحساب غير موجود");
            account.addProperty("IsVerified", inner.get("IsVerified").getAsBoolean());
            return GatewayRoutes.answer(new JsonObject(), "1", "تم تفعيل الحساب");
        });

        server.gateway("Account/ChangeEmail", inner -> {
            JsonObject account = find("AccountId", text(inner, "AccountId"));
            if (account == null || !text(account, "Email").equalsIgnoreCase(text(inner, "OldEmail")))
                return GatewayRoutes.answer(new JsonObject(), "2", "البريد الالكتروني الحالي غير صحيح");
            JsonObject other = find("Email", text(inner, "Email"));
            if (other != null && other != account)
                return GatewayRoutes.answer(new JsonObject(), "4", "البريد الإلكتروني مسجل مسبقاً");
            account.addProperty("Email", text(inner, "Email"));
            return GatewayRoutes.answer(new JsonObject(), "7", "تم تغيير البريد الالكتروني");
        });

        server.gateway("Account/ChangeMobileNumber", inner -> {
            JsonObject account = find("AccountId", text(inner, "AccountId"));
            if (account == null || !text(account, "Mobile").equals(digits(text(inner, "OldMobile"))))
                return GatewayRoutes.answer(new JsonObject(), "2", "رقم الموبايل الحالي غير صحيح");
            account.addProperty("Mobile", Long.parseLong(digits(text(inner, "Mobile"))));
            JsonObject data = new JsonObject();
            data.add("Mobile", account.get("Mobile"));
            return GatewayRoutes.answer(data, "7", "تم تغيير رقم الموبايل");
        });

        server.gateway("Account/ChangePassword", inner -> {
            JsonObject account = find("AccountId", text(inner, "AccountId"));
            if (account == null || !text(account, "Password").equals(text(inner, "OldPassword")))
                return GatewayRoutes.answer(new JsonObject(), "2", "كلمة المرور الحالية غير صحيحة");
            account.addProperty("Password", text(inner, "Password"));
            return GatewayRoutes.answer(new JsonObject(), "3", "تم تغيير كلمة المرور");
        });

        // The device that follows a user's notifications; the app only logs the reply.
        server.route("service.example", "/NCRC2/api/notifications/SetExternalId/", req -> {
            JsonObject body = req.json();
            JsonObject account = find("NationalId", text(body, "ReferenceNumber").replaceAll("_\\d+$", ""));
            if (account != null)
                account.addProperty("DeviceUserId", text(body, "DeviceUserId"));
            JsonObject reply = new JsonObject();
            reply.addProperty("StatusCode", account == null ? 4 : 1);
            return Reply.json(reply);
        });
    }

    /** The account whose field has this value (what the user would read from the SMS or the records), or null. */
    public static JsonObject find(String field, String value) {
        for (JsonObject account : accounts)
            if (account.has(field) && text(account, field).equalsIgnoreCase(value))
                return account;
        return null;
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    /** "+962791234567" and "00962791234567" both give "962791234567". */
    private static String digits(String phone) {
        String d = phone.replaceAll("\\D", "");
        return d.startsWith("00") ? d.substring(2) : d;
    }
}
