/*
 * Checks the app's start-up state (the Controller application, its cached Flutter engine, and
 * AppState.passUrl matching the pass_url resource) and that the launch intent opens the hub, whose
 * NCRC button starts NCRC_Intro. A second test clicks the hub's language toggle twice and, after
 * each click, reads the stored language and Controller.lookup.ID.
 */
package moj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.UI.MenuPathServices;
import com.galrenor.moj.UI.NCRC_Intro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.AppState;
import app.util.PreferenceStore;
import io.flutter.embedding.engine.FlutterEngineCache;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsAtTheHubAndItsButtonsOpenTheirServices() {
        // Under Robolectric the application object is the app's Controller, created before the
        // test body runs.
        Controller app = (Controller) RuntimeEnvironment.getApplication();
        assertNotNull(Controller.getInstance());
        assertTrue(FlutterEngineCache.getInstance().contains("MOJ_FLUTTER_ENGINE"));
        // The static URL must already hold the string resource's value by the time the application
        // exists.
        assertEquals(app.getString(R.string.pass_url), AppState.passUrl);

        // Resolves the launcher intent from the manifest and builds the hub with it, so the test
        // enters the app the way a launcher does.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MenuPathServices.class.getName(), launch.getComponent().getClassName());
        MenuPathServices hub = Robolectric.buildActivity(MenuPathServices.class, launch).setup().get();
        hub.findViewById(R.id.btn_ncrc).performClick();
        // getNextStartedActivity returns the intent the click recorded; NCRC_Intro itself is never
        // built.
        assertEquals(NCRC_Intro.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void languageToggleSwitchesTheHubToEnglishAndBack() {
        MenuPathServices hub = Robolectric.buildActivity(MenuPathServices.class).setup().get();
        hub.findViewById(R.id.txt_change_lang).performClick();
        // The language is read from PreferenceStore with an empty key and an empty default;
        // English pairs with lookup ID 2.
        assertEquals("en", PreferenceStore.getString(hub, "", ""));
        // After the second click, Arabic pairs with lookup ID 1, so each click flips both values
        // together.
        assertEquals(2, Controller.lookup.ID);
        hub.findViewById(R.id.txt_change_lang).performClick();
        assertEquals("ar", PreferenceStore.getString(hub, "", ""));
        assertEquals(1, Controller.lookup.ID);
    }
}
