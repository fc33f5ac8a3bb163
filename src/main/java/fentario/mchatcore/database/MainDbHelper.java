/*
 * Opens the main per-name database at schema version 2 and creates its six tables in onCreate,
 * among them appinfo_pk, which AppInfoStore uses. Every statement uses IF NOT EXISTS, and
 * onUpgrade is empty, so schema changes made here reach only newly created database files. dbName
 * lets AppInfoStore.open detect a name change, and lock is the static monitor its writes
 * synchronize on.
 */
package fentario.mchatcore.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fentario.mchatcore.AppConfig;

final class MainDbHelper extends SQLiteOpenHelper
{

    public MainDbHelper(Context context, String s)
    {
        super(context, s, null, 2);
        dbName = s;
    }

    protected static void closeCursor(Cursor cursor)
    {
        if (cursor != null)
        {
            cursor.close();
        }
    }

    protected static void unlock()
    {
    }

    @Override
    public final void onCreate(SQLiteDatabase database)
    {
        AppConfig.isTestMode();
        // user_id is the primary key, so this table holds at most one row per user; _ts defaults
        // to the text '0'.
        database.execSQL("CREATE TABLE IF NOT EXISTS _monet_peers (user_id INTEGER PRIMARY KEY, _name TEXT, _pin INTEGER, remark_name TEXT, _gender INTEGER, _friend_ship INTEGER, _country_id TEXT, pic_count INTEGER, _ts TEXT DEFAULT '0', _avatar TEXT, _full_avatar TEXT, _tag_line TEXT, caps INTEGER, _email TEXT,_phone_number TEXT,_raw_number TEXT,_local_delete INTEGER,_blockstatus INTEGER,_birthday TEXT,_blob BLOB);");
        database.execSQL("CREATE TABLE IF NOT EXISTS youtube (_id  INTEGER primary key autoincrement, url TEXT, timestamp TEXT, duration INTEGER, title TEXT, video_id TEXT, thumbnail TEXT, description TEXT);");
        database.execSQL("CREATE TABLE IF NOT EXISTS session (_id INTEGER PRIMARY KEY AUTOINCREMENT, session_type INTEGER, session_bob BLOB);");
        // appinf_name has no UNIQUE constraint; AppInfoStore keeps one row per name by querying
        // before it inserts.
        database.execSQL("CREATE TABLE IF NOT EXISTS appinfo_pk (_id INTEGER PRIMARY KEY AUTOINCREMENT, appinf_name TEXT, appinf_blob BLOB);");
        database.execSQL("CREATE TABLE IF NOT EXISTS request_info_pk (_id INTEGER PRIMARY KEY AUTOINCREMENT, request_info_game_id TEXT, request_info_group_id INTEGER, request_info_blob BLOB);");
        database.execSQL("CREATE TABLE IF NOT EXISTS group_application_pk (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_application_game_id TEXT, group_application_group_id REAL, group_application_blob BLOB);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int i, int j)
    {
    }

    public static Object lock = new Object();
    public String dbName;

}
