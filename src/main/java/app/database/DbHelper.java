/*
 * Opens one writable SQLite file named database.db at the given version and forwards its create
 * and upgrade hooks to DatabaseOps, which passes them on to its registered callback.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

    private static Context appContext;
    private SQLiteDatabase database = null;


    public DbHelper(Context context, int version) {
        super(context, "database.db", null, version);
        appContext = context;
        // Opening here can run onCreate or onUpgrade right away, so DatabaseOps must already hold
        // its callback; the handle is kept for getDatabase.
        database = getWritableDatabase();
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        DatabaseOps.dispatchCreate(db, appContext);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DatabaseOps.dispatchUpgrade(db, oldVersion, newVersion);
    }
}
