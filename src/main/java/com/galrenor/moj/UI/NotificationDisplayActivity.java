/*
 * Relaunches the app's launch activity about 200 ms later through an AlarmManager alarm, carrying
 * the notificationID extra, then finishes itself at once.
 */
package com.galrenor.moj.UI;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class NotificationDisplayActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // This stays 0 when the intent has no extras, and Bundle.getInt also returns 0 when the
        // key is missing.
        int notificationID = 0;
        if (extras != null) {
            notificationID = extras.getInt("notificationID");
        }

        PackageManager pm = getBaseContext().getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(getPackageName());

        // CLEAR_TOP brings an existing launch activity to the front instead of stacking another
        // copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("notificationID", notificationID);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 0, so this
        // one's notificationID extra is the one delivered.
        PendingIntent mainIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC fires against wall-clock time without waking a sleeping device.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 200, mainIntent);
        finish();
    }
}
