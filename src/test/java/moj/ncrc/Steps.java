package moj.ncrc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.UI.MenuPathServices;
import com.galrenor.moj.UI.NCRCLogin;
import com.galrenor.moj.UI.NCRCOption;
import com.galrenor.moj.UI.NCRCPayementConfirmation;
import com.galrenor.moj.UI.NCRCPrivacyAndPolicy;
import com.galrenor.moj.UI.NCRCRequest;
import com.galrenor.moj.UI.NCRC_Intro;
import com.galrenor.moj.bean.Lookup;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

import moj.TestSupport;
import moj.server.ReplacementServer;

/** The user's steps shared by the NCRC tests (people and lookups: stubs/data/ncrc.json), and their setup. */
abstract class Steps {
    static final String NATIONAL_NO = "9901234567";  // the seeded civil-registry person, born 15 March 1990
    ReplacementServer server;

    /** A fresh server; spinners report a selection when laid out, as on a phone (not at once, as Robolectric's default does). */
    @Before
    public void start() throws Exception {
        server = TestSupport.server();
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void stop() {
        System.setProperty("robolectric.useRealSpinnerSelection", "false");
    }

    /** The NCRC front door (login, register, feedback): hub, NCRC button, settings, account button. */
    static NCRCOption option() throws Exception {
        MenuPathServices hub = Robolectric.buildActivity(MenuPathServices.class).setup().get();
        hub.findViewById(R.id.btn_ncrc).performClick();
        NCRC_Intro intro = next(hub, NCRC_Intro.class);
        intro.findViewById(R.id.settings).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ncrc_account).performClick();
        return next(intro, NCRCOption.class);
    }

    /** "Enter", then the user logs in: the NCRC home. */
    static NCRC_Intro login(NCRCOption option, String user, String password) throws Exception {
        option.findViewById(R.id.enter).performClick();
        NCRCLogin login = next(option, NCRCLogin.class);
        type(login, R.id.edt_user_name, user);
        type(login, R.id.edt_password, password);
        login.findViewById(R.id.btn_enter).performClick();
        TestSupport.await("users/login", () -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, NCRC_Intro.class);
    }

    /** The seeded NCRC user (stubs/data/ncrc.json) logs in. */
    static NCRC_Intro intro() throws Exception {
        return login(option(), "salem", "Secret123");
    }

    /** "Submit request", then the lookups and delivery methods arrive. */
    static NCRCRequest form() throws Exception {
        NCRC_Intro intro = intro();
        intro.findViewById(R.id.btn_submit_request).performClick();
        NCRCRequest form = next(intro, NCRCRequest.class);
        TestSupport.await("lookups and delivery methods", () ->
                ((Spinner) form.findViewById(R.id.spn_cirtifcate_lang)).getCount() > 1 && Controller.getInstance().deliveryAgents != null);
        return form;
    }

    /** An Arabic certificate for the seeded Jordanian, checked with GetPersonalInfo. */
    static NCRCRequest verifiedJordanian() throws Exception {
        NCRCRequest form = form();
        pick(form, R.id.spn_cirtifcate_lang, 1);
        pick(form, R.id.spn_nationality, 1);
        type(form, R.id.socalNumber, NATIONAL_NO);
        ((TextView) form.findViewById(R.id.birthdate)).setText("03/15/1990");
        form.findViewById(R.id.btn_continue).performClick();
        TestSupport.await("personal info", () -> form.findViewById(R.id.lnr_continue_container).getVisibility() == View.VISIBLE);
        return form;
    }

    /** The verified Jordanian's request with an electronic purpose, submitted: the terms screen. */
    static NCRCPrivacyAndPolicy terms() throws Exception {
        NCRCRequest form = verifiedJordanian();
        pick(form, R.id.spn_purpose_of_certificate, 1);
        pick(form, R.id.spn_recieving_certificate_from, 1);
        pick(form, R.id.spn_edt_phone_number_info, o -> o.toString().contains("962"));
        type(form, R.id.edt_notify_mobile_number, "0791234567");
        form.findViewById(R.id.btn_submit_request).performClick();
        return next(form, NCRCPrivacyAndPolicy.class);
    }

    /** Agreeing to the terms files the request: the payment confirmation. */
    static NCRCPayementConfirmation confirmation() throws Exception {
        NCRCPrivacyAndPolicy terms = terms();
        terms.findViewById(R.id.btn_agree).performClick();
        TestSupport.await("requests/add", () -> shadowOf(terms).peekNextStartedActivity() != null);
        return next(terms, NCRCPayementConfirmation.class);
    }

    /** The activity the given one started, which must be of the given class, created and resumed. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks the spinner entry (a lookup) with the given ID. */
    static void pick(Activity a, int id, int lookupId) {
        pick(a, id, o -> ((Lookup) o).ID == lookupId);
    }

    static void pick(Activity a, int id, Predicate<Object> which) {
        Spinner spinner = a.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++)
            if (which.test(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        throw new AssertionError("no such entry in the spinner");
    }

    static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
