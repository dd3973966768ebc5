/*
 * Replacement server part: the case-payment, paid-services and penalties API.
 * service.example/NCRC2/api/lawsuit/* (case lists, fees, payment orders, stop requests),
 * service.example/NCRC2/api/penalties/* and the gateway's /PaymentEnquiry/* routes (bypassUrl).
 * Seeded from stubs/data/pay.json: cases and payments keyed by the user's national number / account
 * id. Fees are worked out from the amounts the app sends; payment orders and reference numbers are
 * new numbers kept on the case, and nothing is ever reported as paid by the bank.
 */
package moj.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import moj.server.ReplacementServer.Reply;

public final class PaymentRoutes implements ReplacementServer.Routes {
    private static final String HOST = "service.example";
    private static final String LAWSUIT = "/NCRC2/api/lawsuit/";
    /** Implementation-rights fee: 1% of the amount to pay. */
    static final double IMPLEMENT_FEE_RATE = 0.01;
    /** Collection fee on a criminal fine: 5% of the fine. */
    static final double COLLECTION_FEE_RATE = 0.05;
    /** Fees on late interest: 10% of the interest. */
    static final double INTEREST_FEE_RATE = 0.1;

    private final List<JsonObject> cases = new CopyOnWriteArrayList<>();
    private final List<JsonObject> paidCases = new CopyOnWriteArrayList<>();
    private final List<JsonObject> payments = new CopyOnWriteArrayList<>();
    private final List<JsonObject> penalties = new CopyOnWriteArrayList<>();
    private final AtomicLong serial = new AtomicLong(100);

    @Override
    public void register(ReplacementServer server) {
        JsonObject seed = ReplacementServer.data("pay.json");
        copy(seed, "cases", cases);
        copy(seed, "paidCases", paidCases);
        copy(seed, "payments", payments);
        copy(seed, "penalties", penalties);

        server.route(HOST, LAWSUIT + "ListAllCases", req -> caseList(cases, req.json()));
        server.route(HOST, LAWSUIT + "ListAllPaidCases", req -> caseList(paidCases, req.json()));

        server.route(HOST, LAWSUIT + "CalculateFeesImplementationRights", req -> {
            JsonObject echo = req.json();
            double amount = num(echo, "dblPaymentAmount");
            echo.addProperty("dblPaymentAmount", round(amount + amount * IMPLEMENT_FEE_RATE));
            return Reply.json(echo);
        });
        server.route(HOST, LAWSUIT + "IssuingPaymentOrderImplementRights", req -> {
            JsonObject body = req.json();
            JsonObject found = find(cases, "intCaseId", text(body, "intCaseId"));
            if (found == null)
                return ack(0, "القضية غير موجودة", null);
            String reference = newReference();
            found.addProperty("strReferenceNo", reference);
            JsonObject data = new JsonObject();
            data.addProperty("ReferenceNumber", reference);
            data.addProperty("ReferenceNumberString", "تم إصدار أمر الدفع رقم <b>" + reference + "</b> بمبلغ "
                    + format(num(body, "dblPaymentAmount")) + " دينار");
            return ack(1, "", data);
        });

        server.route(HOST, LAWSUIT + "GetCriminalCaseDetails", req -> {
            JsonObject body = req.json();
            for (List<JsonObject> list : List.of(cases, paidCases))
                for (JsonObject c : list)
                    if (text(c, "intCaseId").equals(text(body, "intCaseId")) && text(c, "intParticipantId").equals(text(body, "intParticipantId")))
                        return ack(1, "", c);
            return Reply.json("[]");
        });
        server.route(HOST, LAWSUIT + "CalculateFeesCriminalCase", req -> {
            JsonObject body = req.json();
            double fine = num(body, "decCalculatedFeeAmount");
            JsonArray fees = new JsonArray();
            fees.add(fee(1, "الغرامة", fine));
            if (num(body, "decOtherFeeAmount") > 0)
                fees.add(fee(2, "المصاريف", num(body, "decOtherFeeAmount")));
            if (fine > 0)
                fees.add(fee(3, "رسوم التحصيل", round(fine * COLLECTION_FEE_RATE)));
            return ack(1, "", fees);
        });
        server.route(HOST, LAWSUIT + "IssuingPaymentOrderCriminalCase", req -> {
            JsonObject parameters = req.json().getAsJsonObject("objAccParametersForComputing");
            JsonObject found = find(cases, "intCaseId", text(parameters, "intCaseMotionId"));
            if (found == null || num(parameters, "txtAmount") <= 0)
                return ack(0, "لا يمكن إصدار أمر الدفع", null);
            String reference = newReference();
            found.addProperty("strReferenceNo", reference);
            JsonObject data = new JsonObject();
            data.addProperty("strReferenceNumber", reference);
            return ack(1, "", data);
        });

        server.route(HOST, LAWSUIT + "GetCaseHasAnotherParties", req -> {
            JsonObject found = find(paidCases, "intCaseId", text(req.json(), "intCaseId"));
            return ack(1, "", found != null && found.has("blnHasAnotherParties") && found.get("blnHasAnotherParties").getAsBoolean());
        });
        // The participant's cheques in a cheque case that no stop request has been issued for yet.
        server.route(HOST, LAWSUIT + "GetParticipantStopRequestCaseIsCheques", req -> {
            JsonObject body = req.json();
            JsonObject found = find(paidCases, "intCaseId", text(body, "intCaseId"));
            JsonArray cheques = new JsonArray();
            if (found != null && found.get("blnIsChequeCase").getAsBoolean() && num(found, "intNotificationSerial") <= 0 && text(found, "intParticipantId").equals(text(body, "intParticipantId"))) {
                JsonObject cheque = new JsonObject();
                cheque.add("intReferenceNumber", found.get("intRequestId"));
                cheque.add("decJudgment_ChequeValue", found.get("decJudgment_ChequeValue"));
                cheques.add(cheque);
            }
            return ack(1, "", cheques);
        });
        server.route(HOST, LAWSUIT + "IssuanceOfRequestBan", req -> {
            JsonObject found = find(paidCases, "intCaseId", text(req.json(), "intCaseId"));
            if (found == null)
                return ack(0, "القضية غير موجودة", null);
            long number = num(found, "intNotificationSerial") > 0 ? (long) num(found, "intNotificationSerial") : serial.incrementAndGet();
            found.addProperty("intNotificationSerial", number);
            found.addProperty("dtmGenerateStopRequestDate", LocalDateTime.now().withNano(0).toString());
            return ack(1, "تم إصدار طلب الوقف رقم <b>" + number + "</b>", number);
        });

        server.route(HOST, "/NCRC2/api/penalties/GetCriminalCasesForClientFollow", req -> {
            String national = text(req.json(), "strNationalNO");
            JsonArray items = new JsonArray();
            for (JsonObject p : penalties)
                if (text(p, "strNationalNo").equals(national))
                    items.add(p);
            return ack(1, "", items);
        });
        server.route(HOST, "/NCRC2/api/penalties/GetFullCaseInfo", req -> {
            JsonObject found = find(penalties, "intCaseId", req.query.getOrDefault("intCaseId", ""));
            if (found == null)
                return Reply.status(404, "no case");
            JsonObject detail = found.deepCopy();
            for (String list : new String[]{"lstCasePartyData", "lstCaseAttachmentData", "lstPartyAttorneyData",
                    "lstCaseClaimData", "lstCasePartyClaimData", "lstCaseTrackingDataModel"})
                if (!detail.has(list))
                    detail.add(list, new JsonArray());
            return Reply.json(detail);
        });

        server.gateway("PaymentEnquiry/PaymentList", inner -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : payments)
                if (text(p, "account").equals(text(inner, "strNationalNumber")) && text(p, "intServiceType").equals(text(inner, "intServiceType")))
                    list.add(p);
            JsonObject data = new JsonObject();
            data.add("PaymentArray", list);
            return GatewayRoutes.answer(data, "1", "");
        });
        server.gateway("PaymentEnquiry/validate", inner -> {
            JsonObject found = find(payments, "intCaseId", text(inner, "intCaseId"));
            if (found == null)
                return GatewayRoutes.answer(null, "0", "الطلب غير موجود");
            found.addProperty("intRequestStatusCode", 1);
            found.addProperty("strRequestStatusMessage", "الطلب قيد التحقق");
            return GatewayRoutes.answer(null, "1", "تم إرسال الطلب للتحقق");
        });
        server.gateway("PaymentEnquiry/PaymentList/GetInterest", inner -> {
            JsonObject found = find(payments, "intCaseId", text(inner, "intCaseId"));
            if (found == null)
                return GatewayRoutes.answer(null, "0", "الطلب غير موجود");
            double interest = round(num(inner, "dblPaymentAmount") * num(found, "interestRate"));
            inner.addProperty("dblInterestAmount", interest);
            inner.addProperty("dblInterestFeesAmount", round(interest * INTEREST_FEE_RATE));
            return GatewayRoutes.answer(inner, "1", "");
        });
        server.gateway("PaymentEnquiry/GetRefNumber", inner -> {
            JsonObject found = find(payments, "intCaseId", text(inner, "intCaseId"));
            double amount = num(inner, "dblPaymentAmount");
            if (found == null || amount <= 0)
                return GatewayRoutes.answer(null, "0", "لا يمكن إصدار رقم الدفع");
            String reference = newReference();
            found.addProperty("strReferenceNo", reference);
            found.addProperty("dblPaymentAmount", amount);
            if (inner.has("strRequiredPeriod"))
                found.add("strRequiredPeriod", inner.get("strRequiredPeriod"));
            inner.addProperty("strReferenceNo", reference);
            return GatewayRoutes.answer(inner, "1", "");
        });
    }

    private static JsonObject find(List<JsonObject> list, String field, String value) {
        for (JsonObject o : list)
            if (text(o, field).equals(value))
                return o;
        return null;
    }

    private static Reply caseList(List<JsonObject> list, JsonObject body) {
        JsonArray found = new JsonArray();
        for (JsonObject c : list)
            if (text(c, "strNationalNumber").equals(text(body, "strNationalNumber")))
                found.add(c);
        return found.size() == 0 ? Reply.json("[]") : ack(1, "", found);
    }

    private static Reply ack(int status, String message, Object data) {
        JsonObject out = new JsonObject();
        out.addProperty("IntAckStatus", status);
        out.addProperty("strAckMessage", message);
        if (data != null)
            out.add("objData", ReplacementServer.GSON.toJsonTree(data));
        return Reply.json(out);
    }

    private static JsonObject fee(int id, String name, double amount) {
        JsonObject fee = new JsonObject();
        fee.addProperty("intFeeId", id);
        fee.addProperty("strAssessmentTypeName", name);
        fee.addProperty("intAmount", amount);
        return fee;
    }

    /** "9" + year + a 6-digit serial, the form IssuanceOfRequestBan cuts back into year and serial. */
    private String newReference() {
        return "9" + LocalDate.now().getYear() + String.format(java.util.Locale.US, "%06d", serial.incrementAndGet());
    }

    private static void copy(JsonObject seed, String name, List<JsonObject> into) {
        into.clear();
        for (JsonElement e : seed.getAsJsonArray(name))
            into.add(e.getAsJsonObject().deepCopy());
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        if (e == null || e.isJsonNull())
            return "";
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber())
            return String.valueOf(e.getAsBigDecimal().stripTrailingZeros().toPlainString());
        return e.getAsString().trim();
    }

    private static double num(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
        } catch (RuntimeException notANumber) {
            return 0;
        }
    }

    private static double round(double value) {
        return Math.round(value * 1000) / 1000.0;
    }

    private static String format(double value) {
        return String.format(java.util.Locale.US, "%.3f", value);
    }
}
