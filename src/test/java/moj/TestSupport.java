package moj;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;
import moj.host.Host;
import moj.server.AccountRoutes;
import moj.server.ReplacementServer;

/** Shared by the tests: the replacement server, and waiting for replies that come from other threads. */
public final class TestSupport {

    /** The replacement server; also creates the manifest's providers, as a phone does at start. */
    public static ReplacementServer server() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        return Host.server();
    }

    /** Plays the Dart side of the Flutter login screen: the seeded account (stubs/data/account.json) signs in. */
    public static void signInSeededUser(boolean rememberMe) {
        JsonObject a = AccountRoutes.find("NationalId", "9871012345");
        Map<String, Object> user = new HashMap<>();
        user.put("accountId", a.get("AccountId").getAsInt());
        user.put("nationalNumber", a.get("NationalId").getAsLong());
        user.put("email", a.get("Email").getAsString());
        user.put("firstName", a.get("FirstName").getAsString());
        user.put("mobileNumber", a.get("Mobile").getAsLong());
        for (String flag : new String[]{"isAuthorized", "isCurrentDevice", "isActive", "isVerified", "canEditInfo"})
            user.put(flag, true);
        user.put("remmberme", rememberMe);
        user.put("password", a.get("Password").getAsString());
        new MethodChannel(FlutterEngineCache.getInstance().get("MOJ_FLUTTER_ENGINE_Individual_LOGIN").getDartExecutor(),
                "com.galrenor.moj/navigator").invokeMethod("IndividualDidLoggedIn", user);
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
