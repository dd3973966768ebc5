/*
 * Walks the NCRC account flows with helpers inherited from Steps: registration confirmed by an SMS
 * PIN, then login and a profile update; a refused login; the option screen's social link and its
 * feedback dialog; and the rent payment bank list. Dialog steps work on ShadowDialog's latest
 * dialog, and results are read as toasts, started intents or lines in the server's request log.
 * NcrcRoutes.pin gives the PIN the server expects for a user name, so a wrong PIN can be sent
 * before the right one. open and paidServices build whatever activity the previous click started,
 * loading its class by name.
 */
package moj.ncrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galrenor.moj.R;
import com.galrenor.moj.UI.Banks;
import com.galrenor.moj.UI.FlutterActivity;
import com.galrenor.moj.UI.MenuPathServices;
import com.galrenor.moj.UI.NCRCLRegistration;
import com.galrenor.moj.UI.NCRCLogin;
import com.galrenor.moj.UI.NCRCOption;
import com.galrenor.moj.UI.NCRCUpdateProfile;
import com.galrenor.moj.UI.NCRC_Intro;
import com.galrenor.moj.intlphoneinput.IntlPhoneInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.common.AppState;
import moj.TestSupport;
import moj.server.NcrcRoutes;

/** NCRC registration with the PIN sent by SMS, login and profile; the NCRC front door (NCRCOption); the rent bank list. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Steps {
    @Test
    public void registrationWithPinThenLoginAndProfileUpdate() throws Exception {
        NCRCOption option = Steps.option();
        option.findViewById(R.id.new_register).performClick();
        NCRCLRegistration form = Steps.next(option, NCRCLRegistration.class);
        Steps.type(form, R.id.edt_user_name, "nour");
        Steps.type(form, R.id.edt_password, "Pass1234");
        Steps.type(form, R.id.edt_confirm_pass, "Pass1234");
        Steps.type(form, R.id.edt_email, "nour@mail.example");
        Steps.type(form, R.id.edt_confirm_email, "nour@mail.example");
        Steps.type(form, R.id.edt_mobileNumber, "0791234567");
        Steps.type(form, R.id.edt_firstname, "نور");
        Steps.pick(form, R.id.spn_gender, 4);
        form.findViewById(R.id.register).performClick();
        Steps.clickInDialog(R.id.yes);                                 // "is this your mobile number?"
        // The PIN dialog, recognised by its code field, appears only after the register request
        // has been answered.
        TestSupport.await("users/register", () -> ShadowDialog.getLatestDialog().findViewById(R.id.code) != null);
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.code)).setText("0000");
        // 0000 must be refused with the wrong-code toast, while the dialog stays open for a second
        // try.
        pin.findViewById(R.id.send).performClick();
        TestSupport.await("wrong PIN", () -> form.getString(R.string.VerificationCodeIsNotCorrect).equals(Steps.toast()));
        ((EditText) pin.findViewById(R.id.code)).setText(NcrcRoutes.pin("nour"));     // the PIN the SMS brought
        pin.findViewById(R.id.send).performClick();
        // peek leaves the intent queued, so Steps.next below can still consume it.
        TestSupport.await("users/verifypin", () -> shadowOf(form).peekNextStartedActivity() != null);

        // A verified registration returns to NCRCOption, where the new account then signs in.
        NCRC_Intro intro = Steps.login(Steps.next(form, NCRCOption.class), "nour", "Pass1234");
        intro.findViewById(R.id.settings).performClick();
        // The settings button opens a dialog that holds the update-profile button.
        Steps.clickInDialog(R.id.btn_update_profile);
        NCRCUpdateProfile profile = Steps.next(intro, NCRCUpdateProfile.class);
        // The profile loads asynchronously; the stored email showing in the field marks it as
        // loaded.
        TestSupport.await("users/loadprofile", () -> "nour@mail.example".equals(Steps.text(profile, R.id.edt_email)));
        Steps.type(profile, R.id.edt_email, "nour2@mail.example");
        profile.findViewById(R.id.btn_update).performClick();
        TestSupport.await("users/updateprofile", () -> profile.getString(R.string.ncrc_update_message_success).equals(Steps.toast()));
        // The request log confirms that the new email was sent, not only that the toast appeared.
        assertTrue(server.log.stream().anyMatch(l -> l.contains("users/updateprofile") && l.contains("nour2@mail.example")));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        NCRCOption option = Steps.option();
        option.findViewById(R.id.enter).performClick();
        NCRCLogin login = Steps.next(option, NCRCLogin.class);
        Steps.type(login, R.id.edt_user_name, "salem");
        Steps.type(login, R.id.edt_password, "Wrong999");
        login.findViewById(R.id.btn_enter).performClick();
        TestSupport.await("users/login", () -> login.getString(R.string.ncrc_invalid_login).equals(Steps.toast()));
        // A refused login starts no screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void optionOpensSocialPagesAndSendsFeedbackThroughTheGateway() throws Exception {
        NCRCOption option = Steps.option();
        option.findViewById(R.id.facebook).performClick();
        // The social button starts a view intent, and its data URL is matched by substring.
        assertTrue(shadowOf(option).getNextStartedActivity().getDataString().contains("facebook.com/exampleagency"));
        option.findViewById(R.id.feedback2).performClick();
        // The feedback button opens a dialog, taken as the latest one shown.
        Dialog feedback = ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.content)).setText("الخدمة ممتازة");
        ((IntlPhoneInput) feedback.findViewById(R.id.number)).setNumber("0791234567");
        ((EditText) feedback.findViewById(R.id.emailEditText)).setText("user@mail.example");
        ((EditText) feedback.findViewById(R.id.NationalNumber)).setText(Steps.NATIONAL_NO);
        feedback.findViewById(R.id.send).performClick();
        TestSupport.await("General/FeedBack", () -> "تم ارسال الملاحظات بنجاح".equals(Steps.toast()));
        // Gateway requests appear in the log with the prefix "GATEWAY".
        assertTrue(server.log.stream().anyMatch(l -> l.startsWith("GATEWAY General/FeedBack") && l.contains("الخدمة ممتازة")));
    }

    @Test
    public void rentPaymentBankListComesFromTheGatewayAndOpensTheBanksSite() throws Exception {
        // service_paid_2 on the paid services screen opens the rentals list.
        Activity rent = open(paidServices(), R.id.service_paid_2);
        ListView rentals = rent.findViewById(R.id.listView1);
        TestSupport.await("rentals", () -> rentals.getAdapter() != null && rentals.getAdapter().getCount() > 0);
        // The row click starts the details screen, which open(rent, 0) then builds without another
        // click.
        rentals.performItemClick(rentals.getAdapter().getView(0, null, rentals), 0, 0);
        Activity details = open(rent, 0);
        // clickView returns the same activity, so Steps.next can read the intent that the
        // bank-list click started.
        Banks banks = Steps.next(clickView(details, R.id.banklist), Banks.class);
        ListView list = banks.findViewById(R.id.listView1);
        // Exactly two banks must come back.
        TestSupport.await("/PaymentEnquiry/Banks", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Tapping the second bank opens that bank's site.
        assertEquals("https://bank-two.example", shadowOf(banks).getNextStartedActivity().getDataString());
    }

    private static Activity clickView(Activity a, int id) {
        a.findViewById(id).performClick();
        return a;
    }

    /** Clicks the view (0: none) and builds the activity started. */
    private static Activity open(Activity from, int id) throws Exception {
        // An id of 0 skips the click, for when the caller has already caused the start.
        if (id != 0)
            from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // The target class is loaded by name; a class that is not an Activity makes asSubclass
        // throw.
        return (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** The seeded account of the court services signs in (its Flutter login played), then "paid services". */
    private static Activity paidServices() throws Exception {
        // Cleared so that the seeded sign-in below starts from no signed-in user.
        AppState.loggedInUser = null;
        MenuPathServices hub = Robolectric.buildActivity(MenuPathServices.class).setup().get();
        Activity option = open(hub, R.id.btn_court_services);
        option.findViewById(R.id.enter).performClick();
        Robolectric.buildActivity(FlutterActivity.class, shadowOf(option).getNextStartedActivity()).setup();
        // Stands in for the Dart side of the Flutter login by signing the seeded user in.
        TestSupport.signInSeededUser(false);
        // open(option, 0) builds the menu that Option started after the sign-in; service4 there
        // opens the paid services screen.
        return open(open(option, 0), R.id.service4);
    }
}
