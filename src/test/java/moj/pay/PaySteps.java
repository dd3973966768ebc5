/*
 * Test helpers that drive the app's screens under Robolectric. paidServices walks from the
 * court-services hub, through the Flutter sign-in of the seeded account, to the paid-services
 * screen. The other helpers open, inspect or tap whatever a screen left behind. Each helper reads
 * the next intent an activity queued through its shadow, and reading it removes it from the queue.
 * So call a helper right after the click that started the screen, and read each intent once.
 */
package moj.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.galrenor.moj.R;
import com.galrenor.moj.UI.FlutterActivity;
import com.galrenor.moj.UI.MenuPathServices;
import com.galrenor.moj.UI.MenuServicesPaid;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import app.common.AppState;
import moj.TestSupport;

/** The user's way in: launcher, court services, the Flutter login of the seeded account, paid services. */
final class PaySteps {

    /** Signs in as the seeded account and opens "paid services" from the logged-in menu. */
    static MenuServicesPaid paidServices() {
        // Clearing the shared AppState user makes the flow start signed out, even when an earlier
        // test left someone logged in.
        AppState.loggedInUser = null;   // signed out, as the app starts
        MenuPathServices hub = Robolectric.buildActivity(MenuPathServices.class).setup().get();
        hub.findViewById(R.id.btn_court_services).performClick();
        Activity option = open(hub);
        option.findViewById(R.id.enter).performClick();
        // This takes the intent the option screen queued for the Flutter screen, so the later
        // open(option) gets only a screen started after it.
        Robolectric.buildActivity(FlutterActivity.class, shadowOf(option).getNextStartedActivity()).setup();
        TestSupport.signInSeededUser(false);
        Activity menu = open(option);
        menu.findViewById(R.id.service4).performClick();
        return (MenuServicesPaid) open(menu);
    }

    /** Builds the activity that `from` started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // The class comes from the intent's component name, so a missing class fails the test
            // as an AssertionError. A null intent (nothing started) throws a NullPointerException
            // here instead.
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Gives null when nothing was started, where open would throw.
        return next == null ? null : next.getComponent().getShortClassName();
    }

    static void awaitRows(ListView list, int rows) throws InterruptedException {
        // The count must match exactly, so a list that grows past rows never passes.
        TestSupport.await(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    static void tapRow(Activity screen, int listId, int position) {
        ListView list = screen.findViewById(listId);
        // The row view is built from the adapter, and position is passed as the id as well, so a
        // listener reading the id gets the row index.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Presses the latest alert's positive button (its click arrives through the main looper). */
    static void confirmAlert() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertStarted(Activity from, Class<?> expected, String extra, String value) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The extra is checked only when a name is given.
        if (extra != null)
            assertEquals(value, next.getStringExtra(extra));
    }
}
