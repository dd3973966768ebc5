/*
 * Replacement server part: a plain stand-in for the government sign-in server (IDM, OpenID-style code
 * flow) and the push-token endpoint PN.API setdevicetoken.
 * IDM on host idm.example: /.well-known/openid-configuration (discovery), /authorize (GET: sign-in form;
 * POST: checks the user of stubs/data/idm.json and sends the page on to the app's redirect_uri with
 * code and state), /token (exchanges a code once for {"id_token":"<b64url header>.<b64url claims>.x"}).
 * setdevicetoken keeps each token sent ({"t","pid"} -> {"s":1}).
 */
package moj.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import moj.server.ReplacementServer.Reply;

public final class IdmRoutes implements ReplacementServer.Routes {
    private static final String HOST = "idm.example";
    /** Issued codes not yet exchanged: code -> signed-in user. */
    private final Map<String, JsonObject> codes = new ConcurrentHashMap<>();
    /** Push tokens received by setdevicetoken: token -> pid. */
    private final Map<String, String> deviceTokens = new ConcurrentHashMap<>();

    @Override
    public void register(ReplacementServer server) {
        JsonObject data = ReplacementServer.data("idm.json");
        String issuer = data.get("issuer").getAsString();
        long lifetime = data.get("tokenLifetimeSeconds").getAsLong();

        server.route(HOST, "/.well-known/openid-configuration", req -> {
            JsonObject doc = new JsonObject();
            doc.addProperty("issuer", issuer);
            doc.addProperty("authorization_endpoint", issuer + "/authorize");
            doc.addProperty("token_endpoint", issuer + "/token");
            doc.addProperty("name", "IDM");
            return Reply.json(doc);
        });

        server.route(HOST, "/authorize", req -> {
            Map<String, String> in = "POST".equals(req.method) ? form(req.body) : req.query;
            String redirect = in.getOrDefault("redirect_uri", ""), state = in.getOrDefault("state", "");
            if (redirect.isEmpty() || !"code".equals(in.getOrDefault("response_type", "code")))
                return Reply.status(400, "redirect_uri and response_type=code are needed");
            if ("POST".equals(req.method)) {
                JsonObject user = user(data, in.get("username"), in.get("password"));
                if (user != null) {
                    String code = UUID.randomUUID().toString().replace("-", "");
                    codes.put(code, user);
                    String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code + "&state=" + state;
                    // The page sends the browser on to the redirect URI (the app catches it there).
                    String next = "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + location + "\"></head><body>"
                            + "<script>location.href='" + location + "';</script><a href=\"" + location + "\">متابعة</a></body></html>";
                    return new Reply(200, "text/html; charset=utf-8", next.getBytes(StandardCharsets.UTF_8));
                }
            }
            String page = "<html><body dir=\"rtl\"><form method=\"post\" action=\"" + issuer + "/authorize\">"
                    + ("POST".equals(req.method) ? "<p>بيانات الدخول غير صحيحة</p>" : "")
                    + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + redirect + "\">"
                    + "<input type=\"hidden\" name=\"state\" value=\"" + state + "\">"
                    + "<input type=\"hidden\" name=\"response_type\" value=\"code\">"
                    + "<p>الرقم الوطني <input name=\"username\"></p><p>كلمة المرور <input type=\"password\" name=\"password\"></p>"
                    + "<button type=\"submit\">دخول</button></form></body></html>";
            return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });

        server.route(HOST, "/token", req -> {
            Map<String, String> in = form(req.body);
            JsonObject user = "authorization_code".equals(in.get("grant_type")) ? codes.remove(String.valueOf(in.get("code"))) : null;
            if (user == null)
                return new Reply(400, "application/json", "{\"error\":\"invalid_grant\"}".getBytes(StandardCharsets.UTF_8));
            long now = System.currentTimeMillis() / 1000;
            JsonObject claims = user.getAsJsonObject("claims").deepCopy();
            claims.addProperty("iss", issuer);
            claims.addProperty("sub", user.get("userName").getAsString());
            String client = clientId(req.headers.get("authorization"));
            if (client != null)
                claims.addProperty("aud", client);
            claims.addProperty("iat", now);
            claims.addProperty("exp", now + lifetime);
            JsonObject reply = new JsonObject();
            reply.addProperty("id_token", b64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + b64(claims.toString()) + ".x");
            reply.addProperty("token_type", "Bearer");
            reply.addProperty("expires_in", lifetime);
            return Reply.json(reply);
        });

        server.route("api.records.example", "/PN.API/notifications/setdevicetoken", req -> {
            JsonObject in = req.json();
            JsonObject reply = new JsonObject();
            if (!in.has("t") || in.get("t").getAsString().isEmpty()) {
                reply.addProperty("s", 0);
            } else {
                deviceTokens.put(in.get("t").getAsString(), in.has("pid") ? in.get("pid").getAsString() : "");
                reply.addProperty("s", 1);
            }
            return Reply.json(reply);
        });
    }

    /** The tokens setdevicetoken has received. */
    public Set<String> deviceTokens() {
        return deviceTokens.keySet();
    }

    private static JsonObject user(JsonObject data, String name, String password) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("userName").getAsString().equals(name) && user.get("password").getAsString().equals(password))
                return user;
        }
        return null;
    }

    /** The client id of a "Basic base64(id:secret)" header, or null. */
    private static String clientId(String authorization) {
        try {
            String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            return pair.substring(0, pair.indexOf(':'));
        } catch (Exception e) {
            return null;
        }
    }

    private static String b64(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }
}
