/*
 * Checks a single navigation path: the court-services button on the hub starts Option, and
 * Option's government sign-in button must start IDMLoginActivity, with each step built from the
 * intent recorded by the previous click.
 */
package moj.idm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.galrenor.moj.R;
import com.galrenor.moj.UI.MenuPathServices;
import com.galrenor.moj.UI.Option;
import com.galrenor.moj.idm.IDMLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import moj.TestSupport;

/** Government sign-in from the hub: court services -> Option -> the IDM sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class IdmSignInTest {

    @Test
    public void governmentSignInButtonOpensTheSignInScreen() throws Exception {
        // The server is started before the hub is built, so the hub's startup requests have
        // somewhere to go.
        TestSupport.server();
        MenuPathServices hub = Robolectric.buildActivity(MenuPathServices.class).setup().get();
        hub.findViewById(R.id.btn_court_services).performClick();
        Option option = Robolectric.buildActivity(Option.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        option.findViewById(R.id.idm_login).performClick();
        // Only the class of the started intent is checked; the sign-in screen itself is never
        // built.
        assertEquals(IDMLoginActivity.class.getName(), shadowOf(option).getNextStartedActivity().getComponent().getClassName());
    }
}
