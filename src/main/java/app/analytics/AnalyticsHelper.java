/*
 * Wraps Firebase Analytics, Firebase Messaging and Play Services calls in static methods.
 * initAnalytics stores a FirebaseAnalytics instance in a shared static field that logScreenView
 * reads later, so initAnalytics must run first. checkPlayServices decides whether an activity can
 * go on. The topic methods pass FCM subscription results to a SubscriptionCallback as one success
 * flag.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public final class AnalyticsHelper {
    private static FirebaseAnalytics analytics;

    /**
     * Receives true only when the subscribe or unsubscribe Task succeeded; both failure and
     * cancellation give false.
     */
    public interface SubscriptionCallback {
        void onComplete(boolean wasSuccess);
    }

    public static boolean checkPlayServices(final int requestCode, Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // 0 is the library's success code, and any other value is an error code. A recoverable
        // error shows Google's resolution dialog, whose result comes back to the activity under
        // requestCode. Any other error closes the activity, and both cases return false.
        if (resultCode != 0) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, requestCode).show();
            else
                activity.finish();
            return false;
        }
        return true;
    }


    public static void initAnalytics(Application application) {
        analytics = FirebaseAnalytics.getInstance(application);
    }


    public static void logScreenView(Activity activity, String screenName) {
        try {
            if (!TextUtils.isEmpty(screenName) && !TextUtils.equals("/", screenName)) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
                bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenName);
                // The same string fills both screen name and screen class. If initAnalytics never
                // ran, analytics is null, the NullPointerException is swallowed below and nothing
                // is logged.
                analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            }
        } catch (Exception e) {
        }
    }

    public static void onActivityStarted(Activity activity) {
    }


    public static void onScreenTracked(Activity activity, String screenName) {
    }


    public static void subscribeToTopic(String topic, final SubscriptionCallback cb) {
        // The listener runs once the Task finishes, on the main thread because no executor is
        // given. cb must not be null, or the call throws inside the listener.
        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                cb.onComplete(task.isSuccessful());
            }
        });
    }

    public static void unsubscribeFromTopic(String topic, final SubscriptionCallback cb) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                cb.onComplete(task.isSuccessful());
            }
        });
    }
}
