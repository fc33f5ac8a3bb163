/*
 * Opens the block-list database at schema version 2; onCreate makes the one-column _block_user
 * table of user ids, and the empty onUpgrade leaves existing files as they are. dbName lets
 * BlockUserStore.open spot a name change, and lock is the monitor its writes hold.
 */
package fentario.mchatcore.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class BlockUserDbHelper extends SQLiteOpenHelper
{

    public BlockUserDbHelper(Context context, String s)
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
        database.execSQL("CREATE TABLE IF NOT EXISTS _block_user (block_data_user_id INTEGER);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int i, int j)
    {
    }

    public static Object lock = new Object();
    public String dbName;

}
