package moj.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.galrenor.moj.R;
import com.galrenor.moj.UI.FlutterActivity;
import com.galrenor.moj.UI.MenuPathServices;
import com.galrenor.moj.UI.MenuServices;
import com.galrenor.moj.UI.Option;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.common.AppState;
import moj.TestSupport;

/** The user's steps shared by the account tests. */
final class Steps {
    static final String NATIONAL_ID = "9871012345";  // the seeded account (stubs/data/account.json)

    /** From the launcher: the court-services button; returns what it started. */
    static Intent pressCourtServices() {
        MenuPathServices hub = Robolectric.buildActivity(MenuPathServices.class).setup().get();
        hub.findViewById(R.id.btn_court_services).performClick();
        return shadowOf(hub).getNextStartedActivity();
    }

    /** A fresh start (the process begins with no user in memory), then court services. */
    static Option openOption() {
        AppState.loggedInUser = null;
        Intent intent = pressCourtServices();
        assertEquals(Option.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Option.class, intent).setup().get();
    }

    /** "enter" opens the Flutter login; playing its Dart side, the seeded user signs in. */
    static MenuServices login(Option option, boolean rememberMe) {
        option.findViewById(R.id.enter).performClick();
        Intent flutter = shadowOf(option).getNextStartedActivity();
        assertEquals("MOJ_FLUTTER_ENGINE_Individual_LOGIN", flutter.getStringExtra("cached_engine_id"));
        Robolectric.buildActivity(FlutterActivity.class, flutter).setup();
        TestSupport.signInSeededUser(rememberMe);
        Intent menu = shadowOf(option).getNextStartedActivity();
        assertEquals(MenuServices.class.getName(), menu.getComponent().getClassName());
        return Robolectric.buildActivity(MenuServices.class, menu).setup().get();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
