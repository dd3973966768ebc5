/*
 * Robolectric tests for the launcher hub (MenuPathServices): the contact-us dialog's field checks,
 * and the Flutter method channels that answer on the engine cached as MOJ_FLUTTER_ENGINE. The
 * dialog test presses send again and again and reads each outcome from the latest toast. It
 * compares the server log size before and after, which proves the last send logged no request. The
 * channel test builds a MethodChannel per call on that engine's messenger. Each reply goes into
 * one map that the result helper clears before every call, so a value read after a call belongs to
 * that call.
 */
package moj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.UI.MenuPathServices;
import com.galrenor.moj.intlphoneinput.IntlPhoneInput;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import app.common.AppState;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class HubTest {

    /**
     * Builds and fully sets up a fresh hub, clicks its feedback button and returns the dialog
     * Robolectric recorded last, which is the contact form the click just showed.
     */
    private static Dialog openContactDialog() {
        MenuPathServices hub = Robolectric.buildActivity(MenuPathServices.class).setup().get();
        hub.findViewById(R.id.feedback1).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void contactUsChecksEachFieldThenStopsAtTheHiddenKey() throws Exception {
        // TestSupport.server() also sets up the Picasso provider before handing back the server;
        // the size taken here is the baseline that the final assertion expects to be unchanged.
        int before = TestSupport.server().log.size();
        Dialog dialog = openContactDialog();
        dialog.findViewById(R.id.send).performClick();
        // With every field empty, the first check that fails is the message body, so the toast
        // asks for the message content.
        assertEquals("الرجاء ادخال محتوى الرسالة", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.content)).setText("رسالة");
        ((IntlPhoneInput) dialog.findViewById(R.id.number)).setNumber("0791234567");
        ((EditText) dialog.findViewById(R.id.emailEditText)).setText("a@b.jo");
        ((EditText) dialog.findViewById(R.id.NationalNumber)).setText("12345");
        // Every field now has a value, but a five-digit national number is refused, so validation
        // stops at that field with its own toast.
        dialog.findViewById(R.id.send).performClick();
        assertEquals("الرجاء ادخال الرقم الوطني بشكل صحيح", ShadowToast.getTextOfLatestToast());

        // The feedback body is encrypted with app.crypto.AesCipher, whose hidden key does not decode:
        // the request fails before it is sent.
        ((EditText) dialog.findViewById(R.id.NationalNumber)).setText("9801234567");
        // A ten-digit national number passes the form checks, so this send gets past validation.
        dialog.findViewById(R.id.send).performClick();
        // await keeps idling the main looper until the general error toast shows, because the
        // outcome is not reported within the click itself.
        TestSupport.await("failure toast", () -> "حدث خطأ، الرجاء المحاولة لاحقاً".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, TestSupport.server().log.size());
    }

    @Test
    public void flutterChannelsAnswerConstantsAndPhoneChecks() throws Exception {
        // Touches the Controller singleton before the engine cache is used by channel() below.
        Controller.getInstance();
        MethodChannel constants = channel("com.galrenor.moj/constants");
        Map<String, Object> reply = new HashMap<>();
        // reply is read right after this call, so the test relies on the handler answering inside
        // invokeMethod.
        constants.invokeMethod("getConstants", null, result(reply));
        JSONObject json = new JSONObject((String) reply.get("value"));
        // IMEI must equal both the device UUID and AppState.defaultErrorCode, so in this
        // environment the two values coincide.
        assertEquals(Controller.getInstance().getDeviceUuid(), json.getString("IMEI"));
        assertEquals(AppState.defaultErrorCode, json.getString("IMEI"));

        Map<String, Object> args = new HashMap<>();
        args.put("regionCode", "JO");
        args.put("phone", "+962791234567");
        // validate and parse both take regionCode and phone; here a Jordanian mobile in
        // international form must be reported as valid.
        channel("com.galrenor.moj/phoneUtils").invokeMethod("validate", args, result(reply));
        assertEquals(Boolean.TRUE, ((Map<?, ?>) reply.get("value")).get("isValid"));
        channel("com.galrenor.moj/phoneUtils").invokeMethod("parse", args, result(reply));
        assertEquals("JO", ((Map<?, ?>) reply.get("value")).get("RegionCode"));
        // Only the presence of a non-empty Image string is checked, not its content.
        assertTrue(((String) ((Map<?, ?>) reply.get("value")).get("Image")).length() > 0);
        // The same args map is reused with a number too short to be valid, so validate must now
        // answer false; result() clears reply first, so no earlier value can satisfy the check.
        args.put("phone", "+96212");
        channel("com.galrenor.moj/phoneUtils").invokeMethod("validate", args, result(reply));
        assertEquals(Boolean.FALSE, ((Map<?, ?>) reply.get("value")).get("isValid"));
    }

    /**
     * Each call makes a new MethodChannel on the cached engine's binary messenger; invocations
     * reach whatever handler the app registered under that channel name.
     */
    private static MethodChannel channel(String name) {
        return new MethodChannel(FlutterEngineCache.getInstance().get("MOJ_FLUTTER_ENGINE").getDartExecutor().getBinaryMessenger(), name);
    }

    /**
     * Clears the map, then records success under "value" or an error string under "error", so a
     * failed or unimplemented call leaves "value" absent and the following cast fails.
     */
    private static MethodChannel.Result result(Map<String, Object> into) {
        into.clear();
        return new MethodChannel.Result() {
            public void success(Object value) { into.put("value", value); }
            public void error(String code, String message, Object details) { into.put("error", code + ": " + message); }
            public void notImplemented() { into.put("error", "not implemented"); }
        };
    }
}
