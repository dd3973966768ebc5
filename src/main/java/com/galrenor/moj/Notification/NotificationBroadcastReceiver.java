/*
 * When a notification is dismissed, lowers the shared notification count by one, saves it to
 * preferences and shows it on the launcher badge.
 */
package com.galrenor.moj.Notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.common.AppState;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("notification_cancelled")){
            prefs = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
            editor = prefs.edit();
            // Pre-decrement stores the new value, so a count of 3 becomes 2 in AppState and in
            // preferences, and the badge below also shows 2.
            editor.putInt("number_of_notification", --AppState.selectedIndex);
            editor.apply();

            badge.BadgeCounter notificationManagerCompat = badge.BadgeCounter.with(context);
            notificationManagerCompat.setCount(AppState.selectedIndex);
        }
    }
}
