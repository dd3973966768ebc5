/*
 * Host stand-in (the phone's part): on a phone an activity's base context is tied to the screen, so
 * Context.getDisplay() answers there; Robolectric's activity contexts are not tied to one, so this
 * shadow answers with the default display.
 */
package moj.host;

import android.view.Display;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDisplay;

@Implements(className = "android.app.ContextImpl")
public class ShadowDisplayContext extends ShadowContextImpl {

    @Implementation
    protected Display getDisplay() {
        return ShadowDisplay.getDefaultDisplay();
    }
}
