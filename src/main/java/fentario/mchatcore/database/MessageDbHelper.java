/*
 * Opens a message database under a caller-given file name at schema version 2. On first creation
 * it builds the _messages table, keyed by message_id, with columns for session, type, direction,
 * content blob, keywords, state and protocol data. onUpgrade is empty, so a file that already
 * exists keeps its current table layout. The class also holds a static lock object and a static
 * helper that closes a cursor unless it is null, and releaseLock has an empty body.
 */
package fentario.mchatcore.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fentario.mchatcore.AppConfig;

final class MessageDbHelper extends SQLiteOpenHelper {

    /**
     * Static, so every instance of this helper shares one monitor.
     */
    public static Object lock = new Object();
    public String name;

    /**
     * The file name is kept in the public name field, and the version passed to super is 2.
     */
    public MessageDbHelper(Context context, String name) {
        super(context, name, null, 2);
        this.name = name;
    }

    protected static void releaseLock() {
    }

    protected static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AppConfig.isTestMode();
        db.execSQL("CREATE TABLE IF NOT EXISTS _messages" +
                " (message_id  INTEGER PRIMARY KEY," +
                " monet_id INTEGER," +
                " session_id REAL," +
                " service_type INTEGER," +
                " type INTEGER NOT NULL," +
                " direction INTEGER," +
                " attachment TEXT," +
                " content BLOB," +
                " keywords TEXT," +
                " state INTEGER,"+
                "protocol_id INTEGER,"+
                "extra INTEGER"+
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
