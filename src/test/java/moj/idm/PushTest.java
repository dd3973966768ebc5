/*
 * Feeds push messages and a new token straight into FirebaseMessagingService, and handles
 * notification taps and dismissals, with no device involved. Outcomes are read back from the
 * shadow NotificationManager, a local broadcast receiver, the default shared preferences, the
 * Flutter constants channel, the server's request log and the shadow AlarmManager. The tests set
 * static state directly, namely Controller's loaded flag and AppState.selectedIndex, because the
 * code under test reads those values. Local broadcasts and receiver deliveries run on the main
 * looper, so the tests idle it before they check results.
 */
package moj.idm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrenor.moj.Notification.NotificationBroadcastReceiver;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.Services.FirebaseMessagingService;
import com.galrenor.moj.UI.MenuPathServices;
import com.galrenor.moj.UI.NotificationDisplayActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.common.AppState;
import io.flutter.plugin.common.StandardMethodCodec;
import moj.TestSupport;

/** Push messages, a new push token, and tapping / dismissing a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The Robolectric application context, used for system services, broadcasts and preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void messagesShowNotificationsAndRefreshSendsTheBroadcast() {
        // Only create runs; the message and token callbacks are then called directly, as the
        // messaging library would call them.
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        List<Intent> refreshes = new ArrayList<>();
        // Registered before any message is sent, on the package name plus ".refreshData", so that
        // a refresh broadcast is captured in refreshes.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes.add(intent);
            }
        }, new IntentFilter(app.getPackageName() + ".refreshData"));

        // A topic message that carries a notification payload and no data map.
        service.onMessageReceived(new RemoteMessage("/topics/auction_5", null, new RemoteMessage.Notification("مزاد", "بدأ المزاد")));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) relies on the manager starting empty, as each Robolectric test begins with a
        // fresh application.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // This topic message must be posted on the "Auctions" channel, with the payload title
        // unchanged.
        assertEquals("Auctions", shown.getChannelId());
        assertEquals("مزاد", shown.extras.getString(Notification.EXTRA_TITLE));

        // A refresh while the app is in front: broadcast only, no notification.
        Controller.getInstance().loaded = true;
        // A data-only message whose extra JSON has type refresh, sent while loaded is true.
        service.onMessageReceived(new RemoteMessage("123", Collections.singletonMap("extra", "{\"type\":\"refresh\"}"), null));
        // Local broadcasts are delivered through the main looper; idling it runs the pending
        // delivery so the receiver has recorded it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, refreshes.size());
        // Still exactly one notification, the earlier one: the refresh posted none.
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void newTokenIsStoredSentToFlutterAndRegistered() throws Exception {
        // The token registration request needs the server, and its log is checked below.
        moj.server.ReplacementServer server = TestSupport.server();
        List<Object> toDart = new ArrayList<>();
        // Replaces the constants channel's handler so that every method call sent to Dart is
        // decoded with the standard codec and its arguments are kept; no reply is ever sent.
        Controller.getInstance().getFlutterEngine().getDartExecutor().getBinaryMessenger().setMessageHandler("com.galrenor.moj/constants",
                (message, reply) -> toDart.add(StandardMethodCodec.INSTANCE.decodeMethodCall(message).arguments));

        Robolectric.buildService(FirebaseMessagingService.class).create().get().onNewToken("tok-4711");
        // The new token is copied into AppState.alternateErrorCode and into the default
        // preferences under deviceToken, both synchronously.
        assertEquals("tok-4711", AppState.alternateErrorCode);
        assertEquals("tok-4711", PreferenceManager.getDefaultSharedPreferences(app).getString("deviceToken", ""));
        // Delivery to Flutter and the server registration happen later, so both are polled.
        TestSupport.await("token on Flutter", () -> toDart.contains("tok-4711"));
        // A log line holds the method, the path and the body; the registration must carry the
        // token as t and "2" as pid.
        TestSupport.await("token registered", () -> server.log.stream().anyMatch(
                l -> l.startsWith("POST api.records.example/PN.API/notifications/setdevicetoken") && l.contains("\"t\":\"tok-4711\"") && l.contains("\"pid\":\"2\"")));
    }

    @Test
    public void tappingRelaunchesTheAppAndDismissingLowersTheCount() {
        Intent tap = new Intent(app, NotificationDisplayActivity.class).putExtra("notificationID", 7);
        // Only create is run: the activity finishes itself there, without needing to resume.
        NotificationDisplayActivity display = Robolectric.buildActivity(NotificationDisplayActivity.class, tap).create().get();
        assertTrue(display.isFinishing());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The relaunch is scheduled as an alarm, and the shadow pending intent gives back the
        // intent it wraps.
        Intent launch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MenuPathServices.class.getName(), launch.getComponent().getClassName());
        // The tapped notification's id of 7 is carried into the relaunched hub.
        assertEquals(7, launch.getIntExtra("notificationID", 0));

        // The count starts at 3, so a single dismissal must store 2 under number_of_notification
        // in loginPrefs.
        AppState.selectedIndex = 3;
        // An explicit intent to the receiver with the notification_cancelled action, as the system
        // sends when a notification is dismissed.
        app.sendBroadcast(new Intent(app, NotificationBroadcastReceiver.class).setAction("notification_cancelled"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, app.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).getInt("number_of_notification", 0));
    }
}
