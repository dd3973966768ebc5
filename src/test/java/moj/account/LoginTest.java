/*
 * Covers the court-services account path: sign-in through the Flutter login screen, logout, a
 * silent re-login from saved preferences, and a social link on the options screen. Each test first
 * fetches the shared server and clears AppState.loggedInUser, so no earlier sign-in carries over
 * into it.
 */
package moj.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import com.galrenor.moj.R;
import com.galrenor.moj.UI.MenuServices;
import com.galrenor.moj.UI.Option;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dmax.dialog.SpotsDialog;
import app.common.AppState;
import moj.TestSupport;
import moj.server.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private ReplacementServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.server();
        // loggedInUser is static state in AppState; clearing it makes every test start signed out.
        AppState.loggedInUser = null;
    }

    @Test
    public void flutterLoginOpensTheMenuAndLogoutForgetsTheUser() throws Exception {
        MenuServices menu = Steps.login(Steps.openOption(), false);
        assertEquals(9871012345L, AppState.loggedInUser.getNationalId());
        // Waits for a SetExternalId request whose log line carries the national id followed by _1.
        TestSupport.await("SetExternalId", () -> server.log.stream().anyMatch(l -> l.contains("SetExternalId/") && l.contains("9871012345_1")));

        ((ListView) menu.findViewById(R.id.list_slidermenu)).performItemClick(null, 6, 6);  // logout
        // Logout, clicked at slider position 6 with id 6, starts Option and drops the user.
        assertEquals(Option.class.getName(), Steps.started(menu));
        assertNull(AppState.loggedInUser);
        // With no user held, the hub's court-services button starts Option again.
        assertEquals(Option.class.getName(), Steps.pressCourtServices().getComponent().getClassName());
    }

    @Test
    public void silentReloginWithAStoredUserStopsAtTheHiddenKey() throws Exception {
        // Saved login, national id and password in loginPrefs make the court-services button start
        // no screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("saveLogin", true).putString("NationalId", Steps.NATIONAL_ID).putString("password", "Salem@2024").commit();
        // The button instead schedules a re-login, which the loop below steps towards task by
        // task.
        assertNull(Steps.pressCourtServices());
        // runOneTask runs one queued main-looper task per turn, until a SpotsDialog is the latest
        // dialog.
        while (!(Steps.dialog() instanceof SpotsDialog))   // the please-wait of the re-login, 500 ms on
            shadowOf(Looper.getMainLooper()).runOneTask();   // (idling would spin its endless animation)
        Dialog wait = Steps.dialog();
        // Capped at 1000 tasks, so a dialog that never closes ends the loop and fails the
        // assertion below rather than hanging.
        for (int task = 0; task < 1000 && wait.isShowing(); task++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        // app.crypto.AesCipher cannot decode its key: the please-wait closes, nothing is sent and no screen opens.
        assertFalse(wait.isShowing());
        // No loginnew request may appear in the log, and no user is set.
        assertFalse(server.log.stream().anyMatch(l -> l.contains("lawsuit/loginnew")));
        assertNull(AppState.loggedInUser);
    }

    @Test
    public void socialLinksOpenTheirPages() throws Exception {
        Option option = Steps.openOption();
        option.findViewById(R.id.facebook).performClick();
        // Only checks that the started intent's data string holds the expected page path.
        assertTrue(shadowOf(option).getNextStartedActivity().getDataString().contains("facebook.com/mojgovjo"));
    }
}
