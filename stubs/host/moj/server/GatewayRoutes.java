/*
 * Replacement for the encrypted gateway (AppState.passUrl / bypassUrl): POST {"url": route,
 * "data": Base64(AES-CBC(inner JSON))}, answered with Base64(AES-CBC({"Data":..,"Response":..})),
 * with the key material of com.galrenor.moj.Other.AesCipher as that code holds it.
 */
package moj.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class GatewayRoutes implements ReplacementServer.Routes {
    /** The gateway's host and paths, as the app's settings name them (res/values/settings.xml). */
    public static final String HOST = "gateway.example";
    private static final byte[] KEY = Arrays.copyOf("REPLACE_WITH_AES_KEY".getBytes(StandardCharsets.UTF_8), 16);

    static String key(String route) {
        return (route.startsWith("/") ? route.substring(1) : route).toLowerCase();
    }

    @Override
    public void register(ReplacementServer server) {
        ReplacementServer.Handler handler = request -> {
            JsonObject envelope = request.json();
            String route = envelope.get("url").getAsString();
            ReplacementServer.GatewayHandler h = server.gatewayRoutes.get(key(route));
            if (h == null)
                return ReplacementServer.Reply.status(404, "no gateway route " + route);
            JsonObject inner = envelope.has("data")
                    ? JsonParser.parseString(decrypt(envelope.get("data").getAsString())).getAsJsonObject()
                    : new JsonObject();
            server.log.add("GATEWAY " + route + " " + inner);
            return ReplacementServer.Reply.text(encrypt(h.handle(inner).toString()));
        };
        server.route(HOST, "/", handler);
    }

    /** {"Data": data, "Response": {"Code": code, "Message": message}}. */
    public static JsonObject answer(Object data, String code, String message) {
        JsonObject out = new JsonObject();
        if (data != null)
            out.add("Data", ReplacementServer.GSON.toJsonTree(data));
        JsonObject response = new JsonObject();
        response.addProperty("Code", code);
        response.addProperty("Message", message);
        out.add("Response", response);
        return out;
    }

    public static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(KEY));
        return Base64.getMimeEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String encoded) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(KEY));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(encoded)), StandardCharsets.UTF_8);
    }
}
