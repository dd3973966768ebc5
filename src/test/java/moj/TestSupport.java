package moj;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import moj.host.Host;
import moj.server.ReplacementServer;

/** Shared by the tests: the replacement server, and waiting for replies that come from other threads. */
public final class TestSupport {

    /** The replacement server; also creates the manifest's providers, as a phone does at start. */
    public static ReplacementServer server() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        return Host.server();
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
