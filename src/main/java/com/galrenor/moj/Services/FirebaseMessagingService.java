/*
 * Receives push messages and token changes from Firebase Cloud Messaging and turns them into
 * system notifications, local broadcasts and server registration. onMessageReceived takes the
 * topic name from the sender path, shows any notification payload, and handles the data payload
 * either as a "refresh" command or as a plain title and body. showNotification chooses the auction
 * channel or the general one from that topic, creates the channel on Android O and later, and
 * posts under a random id. onNewToken saves and registers the token, reapplies topic subscriptions
 * from the stored auction categories, records the outcome in the sentTokenToServer preference, and
 * then broadcasts registrationComplete.
 */
package com.galrenor.moj.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import com.galrenor.moj.UI.NotificationDisplayActivity;
import com.galrenor.moj.bean.AuctionCategory;

import app.common.AppState;
import app.experts.api.NcrcRepository;
import app.util.AppUtils;
import app.util.Logger;
import app.util.PreferenceStore;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    /**
     * Read once when the service object is built, through the Controller instance; used only for
     * the sentTokenToServer flag.
     */
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Controller.getInstance());

    private NotificationManager notificationManager;
    String pendingToken = "";

    private void showNotification(String title, String body, String subscription) {

        String channel_Name;
        String channelId;

        // Any topic containing "auction_" in any letter case, such as "Auction_Cars", goes to the
        // Auctions channel with a localized name; every other message, including direct messages
        // with no topic, goes to the general channel.
        if(!TextUtils.isEmpty(subscription) && subscription.toLowerCase().contains("auction_")){
            channelId = "Auctions";
            channel_Name = getString(R.string.aucion_service_title);
        } else {
            channelId = "Moj Notifications";
            channel_Name = "Moj App Notifications";
        }

        // A random id per notification keeps each new notification from replacing an earlier one,
        // unless two ids happen to collide.
        SecureRandom sr = new SecureRandom(AppUtils.longToBytes(System.currentTimeMillis()));
        int randomNum = sr.nextInt();

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);

        Intent intent = new Intent(getApplicationContext(), NotificationDisplayActivity.class);
        // Tapping the notification opens NotificationDisplayActivity; the intent carries no
        // message data.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(body);
        bigTextStyle.setBigContentTitle(title);

        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setSmallIcon(R.drawable.icon);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(body);
        // 2 is PRIORITY_MAX, which matters only before Android O; from O on, the channel
        // importance below applies instead.
        notificationBuilder.setPriority(2);

        notificationBuilder.setStyle(bigTextStyle);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Creating a channel with an id that already exists keeps the user's own settings for
            // it, so this runs for every notification.
            NotificationChannel channel = new NotificationChannel(channelId, channel_Name, NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(channel);

            notificationBuilder.setChannelId(channelId);
        }

        notificationManager.notify(randomNum, notificationBuilder.build());
    }

    private void storeToken(String token) {
        // The token is saved under "deviceToken" before it is registered, so it is kept even if
        // registration throws.
        PreferenceStore.putString(getApplicationContext(), "deviceToken", token);
        Controller.getInstance().customerStore.register(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String subscription = null;
        // A sender such as "/topics/name" is split on "/" and its last segment becomes the topic;
        // any other sender leaves subscription null.
        if(!TextUtils.isEmpty(remoteMessage.getFrom()) && remoteMessage.getFrom().contains("topics")){
            String[] tokens = remoteMessage.getFrom().split("/");
            subscription = tokens[tokens.length - 1];
        }
        // A message that carries both a notification payload and data can lead to two
        // notifications, this one and one from the data branch below.
        if (remoteMessage.getNotification() != null) {
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), subscription);
        }
        Map<String, String> dic = remoteMessage.getData();
        if(!dic.isEmpty()) {
            String extra = dic.get("extra");
            if(!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject data = new JSONObject(extra);
                    // A missing "type" gives null, which never equals "refresh", so the message is
                    // then ignored.
                    String type = data.optString("type", null);
                    if ("refresh".equals(type)) {
                        Intent refresh = new Intent(getPackageName() + ".refreshData");
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(refresh);
                        // While the Controller's loaded flag is true, the refresh broadcast is
                        // sent with no visible notification.
                        if(!Controller.getInstance().loaded) {
                            String title = dic.get("title");
                            String body = dic.get("body");

                            // Either a title or a body is enough; the other one may be null.
                            if (!TextUtils.isEmpty(title)|| !TextUtils.isEmpty(body))
                                showNotification(title, body, subscription);
                        }
                    }
                } catch (Exception e) {
                    //do nothing
                }
            } else {
                // Without an "extra" entry, the data is treated as a plain notification built from
                // its title and body.
                String title = dic.get("title");
                String body = dic.get("body");

                if (!TextUtils.isEmpty(title)|| !TextUtils.isEmpty(body))
                    showNotification(title, body, subscription);
            }
        }
    }

    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);
        try {
            AppState.alternateErrorCode = newToken;
            Controller.getInstance().broadcastDeviceId(newToken);
            Logger.debug(getClass(), "GCM onNewToken: " + newToken);
            storeToken(newToken);
            // Each stored category is reapplied: subscribed when IsSubscribeToNotification is set,
            // unsubscribed otherwise, so the new token carries the same topics.
            ArrayList<AuctionCategory> loadAuctionCategories = NcrcRepository.loadAuctionCategories();
            if(loadAuctionCategories != null && !loadAuctionCategories.isEmpty()) {
                for (AuctionCategory auctionCategory : loadAuctionCategories) {
                    if (auctionCategory.IsSubscribeToNotification) {
                        FirebaseMessaging.getInstance().subscribeToTopic(auctionCategory.TopicName);
                    } else {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(auctionCategory.TopicName);
                    }
                }
            }

            // Set to true only if every step above finished; an exception in any of them skips the
            // remaining steps and records false.
            prefs.edit().putBoolean("sentTokenToServer", true).apply();
        } catch (Exception e) {
            prefs.edit().putBoolean("sentTokenToServer", false).apply();
        }
        // Sent whether or not the steps succeeded, so listeners must read sentTokenToServer to
        // tell the two outcomes apart.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
