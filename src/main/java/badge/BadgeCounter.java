/*
 * Sets or removes the launcher icon's badge number through ShortcutBadger, using an instance made
 * per call site with with().
 */
package badge;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The launcher icon's badge count.
 */
public class BadgeCounter {
    private final Context context;

    private BadgeCounter(Context context) {
        // It keeps the application context rather than the one passed in, so holding this object
        // does not hold an activity.
        this.context = context.getApplicationContext();
    }

    public static BadgeCounter with(Context context) {
        return new BadgeCounter(context);
    }

    public void setCount(int count) {
        ShortcutBadger.applyCount(context, count);
    }

    public void clear() {
        ShortcutBadger.removeCount(context);
    }
}
