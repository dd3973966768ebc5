/*
 * Static helpers that create and drop tables, and that delete, query, replace and update rows in
 * one shared SQLite database owned by DbHelper. openDatabase must run first: it stores the
 * callback that DbHelper's create and upgrade hooks reach through dispatchCreate and
 * dispatchUpgrade, and it builds the helper whose database the row methods use. WHERE conditions
 * arrive as a dictionary, and WhereClause.Builder turns them into a selection with ? placeholders
 * plus a matching argument array. Most operations hold a static lock and catch database errors,
 * returning 0, -1 or null where they return a value.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;

public final class DatabaseOps {

    /**
     * onCreate runs when the database file is first created, and onUpgrade runs when the stored
     * version is lower than the version passed to openDatabase.
     */
    public interface DatabaseCallback {
        void onCreate(Context context, SQLiteDatabase db);

        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    /**
     * Holds the selection string and its argument array, which are passed unchanged to SQLite
     * delete, update and query. Both are null when the conditions dictionary is null.
     */
    static final class WhereClause {

        public String getSelection() {
            return selection;
        }

        private final String selection;

        public String[] getSelectionArgs() {
            return selectionArgs;
        }

        private final String[] selectionArgs;

        private WhereClause(String selection, String[] selectionArgs) {
            this.selection = selection;
            this.selectionArgs = selectionArgs;
        }

        static final class Builder {

            Dictionary<String, ?> conditions = null;

            Context context;

            public Builder(Context context, Dictionary<String, ?> conditions) {
                this.context = context;
                this.conditions = conditions;
            }

            /**
             * Each pair whose key and value are both non-null becomes one term joined by AND, and
             * the value's toString() becomes that term's argument. The key picks the operator,
             * checked in this order: a '!' gives 'col != ?', a '<' gives 'col <= ?', a key
             * containing ' LIKE' is kept and ' ?' is appended, and any other key gives 'key = ?'.
             * For example, {"age<": 30, "name": "x"} gives "age <= ?" and "name = ?" joined in the
             * dictionary's enumeration order, with arguments "30" and "x".
             */
            @SuppressWarnings("unchecked")
            public WhereClause build() {
                String[] selectionArgs = null;
                StringBuilder b = null;

                if (this.conditions != null) {
                    b = new StringBuilder();
                    ArrayList<String> argsList = new ArrayList<String>();

                    // Keys and values are listed separately and paired by index, which depends on
                    // the dictionary enumerating both in the same order.
                    ArrayList<String> keys = Collections.list(this.conditions.keys());
                    ArrayList<?> values = Collections.list(this.conditions.elements());

                    for (int i = 0; i < keys.size(); i += 1) {
                        String key = keys.get(i);
                        Object obj = values.get(i);

                        if (null == obj || null == key) {
                            continue;
                        } else {
                            if (key.contains("!")) {

                                b.append(String.format("%s != ?", key.replace("!", "").trim()));
                            } else if (key.contains("<")) {

                                b.append(String.format("%s <= ?", key.replace("<", "").trim()));
                            } else if (key.contains(" LIKE")) {
                                b.append(String.format("%s ?", key.trim()));
                            } else {
                                b.append(String.format("%s = ?", key));
                            }
                            if (i < keys.size() - 1) {
                                b.append(" AND ");
                            }

                            argsList.add(obj.toString());
                        }
                    }

                    // collapse any "! =" into "!="
                    int idx = b.indexOf("! =");

                    while (idx >= 0) {
                        b.replace(idx, idx + 3, "!=");
                        idx = b.indexOf("! =");
                    }

                    // When no argument was collected, selectionArgs stays null; an empty
                    // dictionary gives an empty selection string.
                    if (argsList.size() > 0) {
                        selectionArgs = new String[argsList.size()];
                        argsList.toArray(selectionArgs);
                    }

                }

                return new WhereClause((b != null) ? b.toString() : null, selectionArgs);
            }
        }
    }

    /**
     * One static monitor shared by every locked method, so only one of those methods touches the
     * database at a time.
     */
    private static Object lock = new Object();
    /**
     * Created once by openDatabase and reused after that; until then it is null, so the row
     * methods need openDatabase to have run.
     */
    private static DbHelper helper;

    /**
     * Replaced on every openDatabase call, and read by dispatchCreate and dispatchUpgrade.
     */
    private static DatabaseCallback callback;


    /**
     * Builds 'CREATE TABLE IF NOT EXISTS name (col type, ...);' from the column dictionary, with
     * columns in enumeration order. When primaryKey names any columns, ' PRIMARY KEY' is stripped
     * from each column type and a table-level key is appended. For example, columns {id: "INTEGER
     * PRIMARY KEY", day: "TEXT"} with primaryKey {"id","day"} give 'id INTEGER, day TEXT, PRIMARY
     * KEY (id, day)'. Any exception is caught, so a bad definition leaves no table and raises no
     * error.
     */
    @SuppressWarnings("unchecked")
    public static void createTable(Context context, SQLiteDatabase db, String tableName, Dictionary<String, String> columns, String[] primaryKey) {

        synchronized (lock) {

            try {

                StringBuffer buffer = new StringBuffer(1024);
                ArrayList<String> colList = Collections.list(columns.keys());

                buffer.append(String.format("CREATE TABLE IF NOT EXISTS %s (", tableName));

                for (int i = 0; i < columns.size(); i += 1) {
                    String key = colList.get(i).toString();
                    if (primaryKey != null && primaryKey.length > 0) {
                        buffer.append(String.format("%s %s", key, columns.get(key).replaceAll(" PRIMARY KEY", " ").trim()));
                    } else {
                        buffer.append(String.format("%s %s", key, columns.get(key)));
                    }
                    if (i < columns.size() - 1) {
                        buffer.append(", ");
                    }
                }

                if (primaryKey != null && primaryKey.length > 0) {
                    buffer.append(", PRIMARY KEY (");
                    buffer.append(TextUtils.join(", ", primaryKey));
                    buffer.append(")");
                }

                buffer.append(");");

                db.execSQL(buffer.toString());

            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns the number of deleted rows, or 0 after an SQLException. A null dictionary gives a
     * null selection, and SQLite then deletes every row.
     */
    public static int delete2(Context context, String tableName, Hashtable<String, ?> where) {

        synchronized (lock) {

            try {
                WhereClause clause = new WhereClause.Builder(context, where).build();
                return helper.getDatabase().delete(tableName, clause.getSelection(), clause.getSelectionArgs());

            } catch (SQLException e) {

            }
        }

        return 0;
    }

    /**
     * Runs on the given db without taking the lock, for example the handle passed to the
     * callbacks, and ignores SQL errors.
     */
    public static void dropTable(SQLiteDatabase db, Context context, String tableName) {

        try {
            db.execSQL(String.format("DROP TABLE IF EXISTS %s;", tableName));

        } catch (SQLException e) {

        }
    }


    /**
     * Called from DbHelper.onCreate; does nothing when no callback has been set.
     */
    public static void dispatchCreate(SQLiteDatabase db, Context context) {
        if (callback != null) {
            callback.onCreate(context, db);
        }
    }

    public static void dispatchUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (callback != null) {
            callback.onUpgrade(db, oldVersion, newVersion);
        }
    }


    /**
     * The callback is stored before the helper is built because DbHelper's constructor opens the
     * database, which can run onCreate or onUpgrade at once. Later calls replace the callback but
     * keep the first helper, so their version argument has no effect.
     */
    public static SQLiteDatabase openDatabase(Context context, int version, DatabaseCallback callback) {

        DatabaseOps.callback = callback;

        if (null == helper) {
            helper = new DbHelper(context, version);
        }

        return helper.getDatabase();
    }


    /**
     * Inserts or replaces every row inside one transaction, and a null entry becomes an empty
     * ContentValues. If anything in the loop throws, setTransactionSuccessful is skipped, so
     * endTransaction in the finally block rolls back every row.
     */
    public static void replaceAll2(Context context, String tableName, ContentValues[] valuesDictionary) {



        synchronized (lock) {

            helper.getDatabase().beginTransaction();

            try {
                for (ContentValues values : valuesDictionary) {

                    if (null == values) {
                        values = new ContentValues();
                    }
                    helper.getDatabase().replace(tableName, null, values);
                }

                helper.getDatabase().setTransactionSuccessful();

            } catch (Exception e) {

            } finally {
                helper.getDatabase().endTransaction();
            }
        }
    }

    /**
     * Returns the row ID SQLite reports for the inserted or replaced row, or -1 when an exception
     * is caught.
     */
    public static long replace2(Context context, String tableName, ContentValues values) {


        synchronized (lock) {

            try {
                if (null == values) {
                    values = new ContentValues();
                }
                return helper.getDatabase().replace(tableName, null, values);

            } catch (Exception e) {

            }
        }

        return -1;
    }


    /**
     * Runs a SELECT with the built WHERE clause, groupBy and orderBy, and no HAVING. Returns a
     * Cursor the caller must close, or null after an SQLException.
     */
    public static Cursor query(Context context, String tableName, String[] columns, Dictionary<String, ?> where, String groupBy, String orderBy) {

        synchronized (lock) {

            try {

                WhereClause clause = new WhereClause.Builder(context, where).build();
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

                builder.setTables(tableName);
                return builder.query(helper.getDatabase(), columns, clause.getSelection(), clause.getSelectionArgs(), groupBy, null, orderBy);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Returns the number of affected rows. Null or empty values skip the update and return 0,
     * because SQLiteDatabase.update rejects empty values.
     */
    public static int update2(Context context, String tableName, ContentValues values, Dictionary<String, ?> where) {

        synchronized (lock) {
            try {

                if (null == values) {
                    values = new ContentValues();
                }
                if (values.size() > 0) {
                    WhereClause clause = new WhereClause.Builder(context, where).build();
                    return helper.getDatabase().update(tableName, values, clause.getSelection(), clause.getSelectionArgs());
                }
            } catch (SQLException e) {

            }

            return 0;
        }
    }

}
