package moj.ncrc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.galrenor.moj.R;
import com.galrenor.moj.UI.MenuPathServices;
import com.galrenor.moj.UI.NCRC_Intro;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The user's steps shared by the NCRC tests. */
final class Steps {

    /** From the launcher: the NCRC button. */
    static NCRC_Intro intro() {
        MenuPathServices hub = Robolectric.buildActivity(MenuPathServices.class).setup().get();
        hub.findViewById(R.id.btn_ncrc).performClick();
        return next(hub, NCRC_Intro.class);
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

    /** Picks the spinner entry whose text is the given one. */
    static void pick(Activity a, int id, String text) {
        Spinner spinner = a.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++)
            if (String.valueOf(spinner.getItemAtPosition(i)).equals(text)) {
                spinner.setSelection(i);
                AdapterView.OnItemSelectedListener l = spinner.getOnItemSelectedListener();
                l.onItemSelected(spinner, null, i, i);
                return;
            }
        throw new AssertionError("no " + text + " in spinner");
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
