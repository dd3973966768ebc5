/*
 * Keeps the controller's currentActivity pointing at the activity in front: creation, start and
 * resume set it, a pause clears it to null, and the other callbacks change nothing.
 */
package com.galrenor.moj.Other;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    Controller controller;
    public ActivityLifecycleTracker(Controller controller) {
        this.controller = controller;
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.controller.currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.controller.currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.controller.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // From a pause until the next activity is created, started or resumed, getCurrentContext
        // and screen tracking see null; going from A to B clears A, then B's callbacks set B.
        this.controller.currentActivity = null;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
