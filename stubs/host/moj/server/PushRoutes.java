/*
 * Replacement server part: the push-token endpoint PN.API setdevicetoken ({"t","pid"} -> {"s":1}, or
 * {"s":0} when the token is empty).
 */
package moj.server;

import com.google.gson.JsonObject;

import moj.server.ReplacementServer.Reply;

public final class PushRoutes implements ReplacementServer.Routes {

    @Override
    public void register(ReplacementServer server) {
        server.route("api.records.example", "/PN.API/notifications/setdevicetoken", req -> {
            JsonObject in = req.json();
            JsonObject reply = new JsonObject();
            reply.addProperty("s", !in.has("t") || in.get("t").getAsString().isEmpty() ? 0 : 1);
            return Reply.json(reply);
        });
    }
}
