/*
 * SQLite helper, at schema version 1, that creates the Notifications table the first time the
 * database is opened. It reads every row as a Notification bean, in no stated order, and deletes
 * all rows in clear.
 */
package com.galrenor.moj.Notification;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galrenor.moj.bean.Notification;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications kept on the device until the logged-in menu posts them: table "Notifications"
 * (Type, Title, Message, Time) of the database "notifications.db".
 */
public class NotificationRepository extends SQLiteOpenHelper {

    public NotificationRepository(Context context) {
        super(context, "notifications.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // getNotifications reads columns by position 0 to 3, so this column order must match the
        // Notification constructor's arguments.
        db.execSQL("CREATE TABLE Notifications (Type TEXT, Title TEXT, Message TEXT, Time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Notification> getNotifications() {
        List<Notification> notifications = new ArrayList<>();
        // Null columns, selection and order select every column of every row, with columns in
        // table order and rows in no guaranteed order.
        Cursor cursor = getReadableDatabase().query("Notifications", null, null, null, null, null, null);
        while (cursor.moveToNext())
            notifications.add(new Notification(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        cursor.close();
        return notifications;
    }

    public void clear() {
        getWritableDatabase().delete("Notifications", null, null);
    }
}
