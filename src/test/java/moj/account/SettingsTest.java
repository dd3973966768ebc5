/*
 * Exercises the settings in the signed-in menu's slider: changing the password, email and mobile,
 * contact-us, and About. Before each test, login() signs in afresh with remember-me. open(item)
 * clicks a slider position and returns the dialog it showed, and fill types values into the listed
 * fields in order, then presses send. Changes to the seeded account are put back at the end of
 * each test, because later tests sign in with its details.
 */
package moj.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrenor.moj.R;
import com.galrenor.moj.UI.About;
import com.galrenor.moj.UI.MenuServices;
import com.galrenor.moj.intlphoneinput.IntlPhoneInput;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.AppState;
import moj.TestSupport;
import moj.server.AccountRoutes;
import moj.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Kept so tests can search its request log.
     */
    private ReplacementServer server;
    private MenuServices menu;

    @Before
    public void login() throws Exception {
        server = TestSupport.server();
        menu = Steps.login(Steps.openOption(), true);
    }

    /**
     * Slider positions used below: 0 About, 1 mobile, 2 password, 3 email, 4 contact us.
     */
    private Dialog open(int item) {
        ((ListView) menu.findViewById(R.id.list_slidermenu)).performItemClick(null, item, item);
        return Steps.dialog();
    }

    /**
     * ids and values are paired by index, so values needs at least as many entries as ids.
     */
    private static void fill(Dialog dialog, int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++)
            ((EditText) dialog.findViewById(ids[i])).setText(values[i]);
        Steps.click(dialog, R.id.send);
    }

    @Test
    public void changePasswordKeepsItsRuleAndChecksTheOldOne() throws Exception {
        String old = AppState.loggedInUser.getPassword();
        int[] fields = {R.id.currentpassword, R.id.newpassword, R.id.confirmpassword};
        Dialog dialog = open(2);
        // abc12345 breaks the app's password rule, and the invalid_password toast is read without
        // waiting, so the check happens before any request.
        fill(dialog, fields, old, "abc12345", "abc12345");
        assertEquals(menu.getString(R.string.invalid_password), Steps.toast());
        // A wrong current password (old plus x) passes the local checks and is refused in the
        // server's reply.
        fill(dialog, fields, old + "x", "New@Pass1", "New@Pass1");
        TestSupport.await("refusal", () -> "كلمة المرور الحالية غير صحيحة".equals(Steps.toast()));
        // A new dialog is opened for the real change after the refusal.
        dialog = open(2);
        fill(dialog, fields, old, "New@Pass1", "New@Pass1");
        TestSupport.await("change", () -> "تم تغيير كلمة المرور".equals(Steps.toast()));
        // Both the in-memory user and the server record hold the new password.
        assertEquals("New@Pass1", AppState.loggedInUser.getPassword());
        assertEquals("New@Pass1", AccountRoutes.find("NationalId", Steps.NATIONAL_ID).get("Password").getAsString());
        // Changed back through a new dialog, so later sign-ins use the original password.
        fill(open(2), fields, "New@Pass1", old, old);   // back, for the other tests
        TestSupport.await("restored", () -> old.equals(AppState.loggedInUser.getPassword()));
    }

    @Test
    public void changeEmailAndMobileUpdateTheUser() throws Exception {
        String email = AppState.loggedInUser.getEmail();
        // nanoTime makes the address differ on every run, so no existing account already uses it.
        String changed = "x" + System.nanoTime() + "@example.jo";
        int[] fields = {R.id.currentemail1, R.id.newemail, R.id.confirmemail};
        // An empty current email gives the emptyfields toast without a request being sent.
        fill(open(3), fields, "", changed, changed);
        assertEquals(menu.getString(R.string.emptyfields), Steps.toast());
        fill(open(3), fields, email, changed, changed);
        TestSupport.await("email", () -> changed.equals(AppState.loggedInUser.getEmail()));
        // The new email is also saved in loginPrefs.
        assertEquals(changed, menu.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).getString("email", ""));
        fill(open(3), fields, changed, email, email);
        TestSupport.await("restored", () -> email.equals(AppState.loggedInUser.getEmail()));

        long mobile = AppState.loggedInUser.getMobile();
        Dialog dialog = open(1);
        ((IntlPhoneInput) dialog.findViewById(R.id.currentnumber)).setNumber("+" + mobile);
        for (int id : new int[]{R.id.newnumber, R.id.confirmnumber})
            ((IntlPhoneInput) dialog.findViewById(id)).setNumber("0799998887");
        Steps.click(dialog, R.id.send);
        // The local 0799998887 becomes 962799998887 in the user.
        TestSupport.await("mobile", () -> AppState.loggedInUser.getMobile() == 962799998887L);
        // The same number is sent in the request with a 00 prefix.
        assertTrue(server.log.stream().anyMatch(l -> l.contains("ChangeMobileNumber") && l.contains("00962799998887")));
        // Only the server record is put back, directly; the in-memory user keeps the new number
        // until the next sign-in.
        AccountRoutes.find("NationalId", Steps.NATIONAL_ID).addProperty("Mobile", mobile);
    }

    @Test
    public void contactUsStopsAtTheHiddenKeyAndAboutOpens() throws Exception {
        Dialog dialog = open(4);
        fill(dialog, new int[]{R.id.content}, "اقتراح");
        // NcrcRepository.submitFeedback encrypts with app.crypto.AesCipher, whose key does not decode.
        assertEquals(menu.getString(R.string.general_Failed_error), Steps.toast());
        // No feedback request may reach the log after the failure toast.
        assertFalse(server.log.stream().anyMatch(l -> l.contains("lawsuit/feedback")));

        // Position 0 starts About; its intent builds the screen, which must show non-empty text
        // and finish on close.
        open(0);
        About about = Robolectric.buildActivity(About.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.text1)).getText().length() > 0);
        about.findViewById(R.id.close).performClick();
        assertTrue(about.isFinishing());
    }
}
