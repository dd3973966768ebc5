/*
 * Sends feedback from the login options screen and checks that it reaches the server, logged as a
 * GATEWAY General/FeedBack line carrying the national number and the phone in international form.
 * A five-digit national number is refused with a toast first, in the same dialog, before the
 * ten-digit one is sent.
 */
package moj.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.galrenor.moj.R;
import com.galrenor.moj.UI.Option;
import com.galrenor.moj.intlphoneinput.IntlPhoneInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import moj.TestSupport;
import moj.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void loginScreenFeedbackGoesThroughTheGateway() throws Exception {
        // Kept so the request log can be searched after the send.
        ReplacementServer server = TestSupport.server();
        Option option = Steps.openOption();
        option.findViewById(R.id.feedback2).performClick();
        Dialog dialog = Steps.dialog();
        ((EditText) dialog.findViewById(R.id.content)).setText("التطبيق لا يفتح القضايا");
        ((IntlPhoneInput) dialog.findViewById(R.id.number)).setNumber("0791234567");
        ((EditText) dialog.findViewById(R.id.emailEditText)).setText("user@example.jo");
        ((EditText) dialog.findViewById(R.id.NationalNumber)).setText("98710");
        // The short national number is caught before any request, so the toast can be read at once
        // without waiting.
        Steps.click(dialog, R.id.send);
        assertEquals("الرجاء ادخال الرقم الوطني بشكل صحيح", Steps.toast());

        ((EditText) dialog.findViewById(R.id.NationalNumber)).setText("9871012345");
        // The valid send succeeds: await pumps the looper until the success toast shows, and the
        // dialog is then closed.
        Steps.click(dialog, R.id.send);
        TestSupport.await("the reply", () -> "تم ارسال الملاحظات بنجاح".equals(Steps.toast()));
        assertFalse(dialog.isShowing());
        // reduce((a, b) -> b) keeps the last matching line, so feedback logged earlier by other
        // tests on the same server does not count; get() fails the test if none was logged.
        String sent = server.log.stream().filter(l -> l.startsWith("GATEWAY General/FeedBack")).reduce((a, b) -> b).get();
        // The local 0791234567 entered in the phone input must appear in the sent text as
        // +962791234567.
        assertTrue(sent.contains("National Number:9871012345") && sent.contains("+962791234567"));
    }
}
