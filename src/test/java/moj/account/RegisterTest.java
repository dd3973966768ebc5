/*
 * Walks the registration form on RegisterActivity from empty fields to a verified account, and
 * checks that a second registration with an existing email is refused. Each test reaches the form
 * from the options screen, reads validation results from the latest toast, and answers the
 * mobile-confirmation and terms dialogs. It then inspects the account the server stored, looked up
 * with AccountRoutes.find. The first test reads the verification code straight from that stored
 * record and sends a wrong value first to see the refusal.
 */
package moj.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.EditText;

import com.galrenor.moj.R;
import com.galrenor.moj.UI.Option;
import com.galrenor.moj.UI.RegisterActivity;
import com.galrenor.moj.intlphoneinput.IntlPhoneInput;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import moj.TestSupport;
import moj.server.AccountRoutes;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registerThenVerifyTheCode() throws Exception {
        TestSupport.server();
        Option option = Steps.openOption();
        option.findViewById(R.id.new_register).performClick();
        // The form is built from the intent the new-register button recorded.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, shadowOf(option).getNextStartedActivity()).setup().get();

        // With nothing filled in, the emptyfields message comes first.
        reg.findViewById(R.id.register).performClick();
        assertEquals(reg.getString(R.string.emptyfields), Steps.toast());

        ((EditText) reg.findViewById(R.id.refernceNumber)).setText("XYZ98765");
        ((EditText) reg.findViewById(R.id.socalNumber)).setText("9991234567");
        ((IntlPhoneInput) reg.findViewById(R.id.my_phone_input)).setNumber("0781234567");
        ((EditText) reg.findViewById(R.id.email)).setText("new.user@");
        // The birth date comes from a picker dialog; updateDate takes a zero-based month, so 1990,
        // 5, 5 is 5 June 1990.
        reg.findViewById(R.id.birthdate).performClick();
        ((DatePicker) Steps.dialog().findViewById(R.id.date_picker)).updateDate(1990, 5, 5);
        Steps.click(Steps.dialog(), R.id.date_time_set);
        reg.findViewById(R.id.register).performClick();
        // With every other field valid, an address ending in @ with no domain fails the email
        // check.
        assertEquals(reg.getString(R.string.invalidEmail), Steps.toast());

        ((EditText) reg.findViewById(R.id.email)).setText("new.user@example.jo");
        reg.findViewById(R.id.register).performClick();
        // After the mobile confirmation, the terms dialog is the latest one, and agreeing sends
        // the registration.
        Steps.click(Steps.dialog(), R.id.yes);      // "is this your mobile?"
        Steps.click(Steps.dialog(), R.id.agree);    // terms of use
        // The code dialog is recognised by having a code field; polling lets the registration
        // reply arrive first.
        TestSupport.await("the code dialog", () -> Steps.dialog().findViewById(R.id.code) != null);
        JsonObject account = AccountRoutes.find("NationalId", "9991234567");
        // Stored as day/month/year, 05/06/1990 confirms the 5 June pick; the local mobile
        // 0781234567 is stored as 962781234567.
        assertEquals("05/06/1990", account.get("BirthDate").getAsString());
        assertEquals("962781234567", account.get("Mobile").getAsString());

        Dialog code = Steps.dialog();
        // The wrong guess is sent minus one, or 1001 when sent is 1000, so in both branches it
        // differs from the real code.
        int sent = account.get("VerificationCode").getAsInt();
        ((EditText) code.findViewById(R.id.code)).setText(String.valueOf(sent == 1000 ? 1001 : sent - 1));
        Steps.click(code, R.id.send);
        // A wrong code gives the not-correct toast and leaves the dialog open for another try.
        assertEquals(reg.getString(R.string.VerificationCodeIsNotCorrect), Steps.toast());
        ((EditText) code.findViewById(R.id.code)).setText(String.valueOf(sent));
        Steps.click(code, R.id.send);
        TestSupport.await("verified", () -> reg.getString(R.string.register_success).equals(Steps.toast()));
        // IsVerified is read from the object fetched before verifying, so the test relies on find
        // returning the server's live record.
        assertTrue(account.get("IsVerified").getAsBoolean());
        assertFalse(code.isShowing());
        assertTrue(reg.isFinishing());
    }

    @Test
    public void aSecondRegistrationWithTheSameEmailIsRefused() throws Exception {
        TestSupport.server();
        Option option = Steps.openOption();
        option.findViewById(R.id.new_register).performClick();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, shadowOf(option).getNextStartedActivity()).setup().get();
        ((EditText) reg.findViewById(R.id.refernceNumber)).setText("QQQ11111");
        ((EditText) reg.findViewById(R.id.socalNumber)).setText("9990000001");
        ((IntlPhoneInput) reg.findViewById(R.id.my_phone_input)).setNumber("0771112223");
        ((EditText) reg.findViewById(R.id.email)).setText(AccountRoutes.find("NationalId", Steps.NATIONAL_ID).get("Email").getAsString());
        reg.findViewById(R.id.birthdate).performClick();
        // The picker is confirmed with its initial date, since this test only depends on the
        // email.
        Steps.click(Steps.dialog(), R.id.date_time_set);
        reg.findViewById(R.id.register).performClick();
        Steps.click(Steps.dialog(), R.id.yes);
        Steps.click(Steps.dialog(), R.id.agree);
        TestSupport.await("refusal", () -> reg.getString(R.string.emailexist).equals(Steps.toast()));
    }
}
