package moj.idm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galrenor.moj.R;
import com.galrenor.moj.UI.MenuPathServices;
import com.galrenor.moj.UI.Option;
import com.galrenor.moj.idm.IDMLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.crypto.AesCipher;
import moj.TestSupport;

/** Government sign-in from the hub: court services -> Option -> IDM sign-in; it stops at the hidden key. */
@RunWith(RobolectricTestRunner.class)
public class IdmSignInTest {

    @Test
    public void signInStopsForWantOfTheHiddenKey() throws Exception {
        TestSupport.server();
        MenuPathServices hub = Robolectric.buildActivity(MenuPathServices.class).setup().get();
        hub.findViewById(R.id.btn_court_services).performClick();
        Option option = Robolectric.buildActivity(Option.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        option.findViewById(R.id.idm_login).performClick();
        Intent next = shadowOf(option).getNextStartedActivity();
        assertEquals(IDMLoginActivity.class.getName(), next.getComponent().getClassName());

        IDMLoginActivity idm = Robolectric.buildActivity(IDMLoginActivity.class, next).setup().get();
        TestSupport.await("sign-in screen to give up", idm::isFinishing);
        assertEquals(idm.getString(R.string.general_Failed_error), ShadowToast.getTextOfLatestToast());
        // The discovery URL is R.string.idm_config decrypted with app.crypto.AesCipher, whose key does not decode.
        try {
            new AesCipher().decrypt(idm.getString(R.string.idm_config));
            fail("the hidden key decoded");
        } catch (IllegalArgumentException e) {
            assertEquals("bad base-64", e.getMessage());
        }
        assertTrue(TestSupport.server().log.stream().noneMatch(l -> l.contains("idm.example")));
    }
}
