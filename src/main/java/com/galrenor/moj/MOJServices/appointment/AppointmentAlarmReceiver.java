/*
 * Builds the reminder text from the reservation extra and posts it on the "Moj Notifications"
 * channel. On Android 8.0 and later it first creates that channel, because a notification posted
 * to a missing channel is not shown.
 */
package com.galrenor.moj.MOJServices.appointment;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.galrenor.moj.R;
import com.galrenor.moj.bean.AppointmentReservation;

/**
 * Receives the reminder alarm AppointmentFragment.scheduleAlarm sets 30 minutes before a booked
 * slot and shows it as a notification: court, service and the slot's "yyyy-MM-ddTHH:mm" part.
 */
public class AppointmentAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppointmentReservation reservation = (AppointmentReservation) intent.getSerializableExtra("reservation");
        // A broadcast without the extra posts nothing rather than an empty reminder.
        if (reservation == null)
            return;

        // A value shaped "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd HH:mm:ss" (19 characters) and
        // is cut to its first 16, "yyyy-MM-dd HH:mm". Shorter values are kept whole.
        String slot = reservation.DateTimeOfReservation.replace("T", " ");
        if (slot.length() > 16)
            slot = slot.substring(0, 16);
        String text = context.getString(R.string.appointment_reminder_text, reservation.Branch.NameAr, reservation.Service.Name, slot);

        // The channel id here must match the one created below; auto-cancel removes the
        // notification when tapped, and BigTextStyle shows the full text when it is expanded.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Moj Notifications")
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(context.getString(R.string.service_appointment))
                .setContentText(text)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel("Moj Notifications", "Moj App Notifications", NotificationManager.IMPORTANCE_HIGH));
        // request code of the alarm: one reminder at a time, the latest booking's
        notificationManager.notify(100, builder.build());
    }
}
