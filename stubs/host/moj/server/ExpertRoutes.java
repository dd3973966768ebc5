/*
 * Replacement server part: the experts and lawyer-registration API. Experts, their parties, certificates,
 * classifications and work experience are seeded from stubs/data/expert.json; a lawyer registration is
 * checked against the seeded bar association records and remembered, so a second one is refused.
 */
package moj.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import moj.server.ReplacementServer.Reply;

public final class ExpertRoutes implements ReplacementServer.Routes {
    private static final String HOST = "mob.registry.example";
    private static final String EXPERTS = "/NCRC2/api/Experts/";

    @Override
    public void register(ReplacementServer server) {
        JsonObject data = ReplacementServer.data("expert.json");
        Map<String, String> registered = new HashMap<>();

        server.route(HOST, EXPERTS + "GetExperienceTypes", req ->
                answer(1, filter(data, "experienceTypes", o -> num(o, "intActive") == 1)));
        server.route(HOST, EXPERTS + "GetExperienceClassifications", req ->
                answer(1, filter(data, "classifications", o -> num(o, "intExperienceTypeCode") == param(req, "intExperienceTypeCode"))));
        server.route(HOST, EXPERTS + "SearchExperts", req ->
                answer(1, filter(data, "experts", o -> num(o, "intIsNormalMoral") == param(req, "intIsNormalMoral")
                        && num(o, "intExperienceTypeCode") == param(req, "intExperienceTypeCode")
                        && num(o, "intExperienceClassCode") == param(req, "intExperienceClassCode"))));
        server.route(HOST, EXPERTS + "GetExpertDetails", req -> {
            int code = param(req, "intExpertCode");
            JsonArray expert = filter(data, "experts", o -> num(o, "intExpertCode") == code);
            if (expert.size() == 0)
                return answer(2, null);
            JsonObject result = details(data, filter(data, "parties", o -> num(o, "intExpertCode") == code),
                    filter(data, "expertClassifications", o -> num(o, "intExpertCode") == code));
            result.add("objExpert", expert.get(0));
            return answer(1, result);
        });
        server.route(HOST, EXPERTS + "GetExpertParty", req -> {
            int id = param(req, "intParticipantId");
            JsonArray party = filter(data, "parties", o -> num(o, "intParticipantId") == id);
            if (party.size() == 0)
                return answer(2, null);
            return answer(1, details(data, party, filter(data, "expertClassifications", o -> num(o, "intParticipantId") == id)));
        });

        // StatusCode 4: unknown number, 6: not active, 7: not in the ministry's records; otherwise an
        // acknowledgement: IntAckStatus 0 (mobile differs), objData 0 (registered before) or 1 (registered now).
        server.route(HOST, "/NCRC2/api/Attorneys/getAttorneyByAssociation/", req -> {
            JsonObject body = req.json();
            String number = body.get("strBarAssociationId").getAsString().trim();
            JsonArray found = filter(data, "attorneys", o -> o.get("strBarAssociationId").getAsString().equals(number));
            if (found.size() == 0)
                return answer(4, null);
            JsonObject attorney = found.get(0).getAsJsonObject();
            if (num(attorney, "intActive") != 1)
                return answer(6, null);
            if (num(attorney, "intMojParticipantId") == 0)
                return answer(7, null);
            JsonObject ack = new JsonObject();
            ack.addProperty("strAckSubMessage", "");
            if (!attorney.get("strMobileNo").getAsString().equals(body.get("strMobileNo").getAsString().trim())) {
                ack.addProperty("IntAckStatus", 0);
                ack.addProperty("objData", 0);
                ack.addProperty("strAckMessage", "رقم الهاتف لا يطابق رقم المحامي المسجل في النقابة");
            } else {
                boolean before;
                synchronized (registered) {
                    before = registered.containsKey(number);
                    registered.put(number, body.get("strEmail").getAsString());
                }
                ack.addProperty("IntAckStatus", 1);
                ack.addProperty("objData", before ? 0 : 1);
                ack.addProperty("strAckMessage", before ? "المحامي مسجل مسبقاً" : "تم التسجيل");
            }
            return answer(1, ack);
        });
    }

    /** Certificates and work experience of the given parties, with the given classifications. */
    private static JsonObject details(JsonObject data, JsonArray parties, JsonArray classifications) {
        Predicate<JsonObject> ofParties = o -> {
            for (JsonElement p : parties)
                if (num(p.getAsJsonObject(), "intParticipantId") == num(o, "intParticipantId"))
                    return true;
            return false;
        };
        JsonObject result = new JsonObject();
        result.add("lstPartyData", parties);
        result.add("lstCertificateData", filter(data, "certificates", ofParties));
        result.add("lstClassificationData", classifications);
        result.add("lstExperienceData", filter(data, "experiences", ofParties));
        return result;
    }

    private static JsonArray filter(JsonObject data, String table, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(table))
            if (test.test(e.getAsJsonObject()))
                out.add(e.deepCopy());
        return out;
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static int param(ReplacementServer.Request req, String key) {
        try {
            return Integer.parseInt(req.query.get(key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Reply answer(int status, JsonElement result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("StatusCode", status);
        reply.add("Result", result);
        return Reply.json(reply);
    }
}
