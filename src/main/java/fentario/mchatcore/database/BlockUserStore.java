/*
 * Keeps the blocked user ids in the _block_user table of a database named "block_" plus the given
 * suffix. open must run before any other method, because it creates the helper, and the writes
 * then synchronize on BlockUserDbHelper.lock. blockUser adds an id if it is absent, unblockUser
 * removes it, replaceAll swaps in a whole list and loadAll returns the stored ids.
 */
package fentario.mchatcore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.AppConfig;

public final class BlockUserStore
{

    private BlockUserStore()
    {
    }

    private static ContentValues toValues(int i)
    {
        ContentValues values = new ContentValues();
        values.put("block_data_user_id", Integer.valueOf(i));
        return values;
    }

    public static BlockUserStore getInstance()
    {
        if (instance == null)
        {
            instance = new BlockUserStore();
        }
        return instance;
    }

    public final void blockUser(int i)
    {
        synchronized (BlockUserDbHelper.lock)
        {
            // The id goes straight into the selection, so no selection arguments are passed; for
            // example, 42 gives block_data_user_id=42.
            String s = "block_data_user_id=" + i;
            Cursor cursor = null;
            try
            {
                SQLiteDatabase database = helper.getWritableDatabase();
                cursor = database.query("_block_user", null, s, null, null, null, null);
                if (cursor != null && cursor.moveToNext())
                {
                    // Updating writes the same id back and leaves the row as it was; this branch
                    // only keeps blockUser from adding a second row for that id.
                    database.update("_block_user", toValues(i), s, null);
                }
                else
                {
                    database.insert("_block_user", null, toValues(i));
                }
            }
            catch (Exception exception)
            {
                exception.toString();
                AppConfig.isTestMode();
            }
            finally
            {
                BlockUserDbHelper.closeCursor(cursor);
                BlockUserDbHelper.unlock();
            }
        }
    }

    public final void open(Context context, String s)
    {
        // For s = "7" the file is block_7, and a new helper is made only when that name differs
        // from the open one.
        String name = "block_" + s;
        AppConfig.isTestMode();
        if (helper == null || !name.equals(helper.dbName))
        {
            if (helper != null)
            {
                helper.close();
            }
            helper = new BlockUserDbHelper(context, name);
        }
    }

    /**
     * Clears the table and then inserts each id with no transaction, so an insert failure leaves
     * only the ids added before it, and a null list leaves the table empty. Duplicate ids in the
     * list become duplicate rows.
     */
    public final void replaceAll(List list)
    {
        synchronized (BlockUserDbHelper.lock)
        {
            try
            {
                SQLiteDatabase database = helper.getWritableDatabase();
                database.delete("_block_user", null, null);
                for (Integer userId : (List<Integer>) list)
                {
                    database.insert("_block_user", null, toValues(userId.intValue()));
                }
            }
            catch (Exception exception)
            {
                exception.toString();
                AppConfig.isTestMode();
            }
            finally
            {
                BlockUserDbHelper.unlock();
            }
        }
    }

    /**
     * Returns the ids in the order the query yields them, or an empty list if nothing is stored or
     * the read fails.
     */
    public final ArrayList loadAll()
    {
        ArrayList list = new ArrayList();
        Cursor cursor = null;
        try
        {
            cursor = helper.getReadableDatabase().query("_block_user", null, null, null, null, null, null, null);
            while (cursor.moveToNext())
            {
                list.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("block_data_user_id"))));
            }
        }
        catch (Exception exception)
        {
            exception.toString();
            AppConfig.isTestMode();
        }
        finally
        {
            BlockUserDbHelper.closeCursor(cursor);
            BlockUserDbHelper.unlock();
        }
        return list;
    }

    /**
     * Removes every row for the id, including duplicates that replaceAll may have written.
     */
    public final void unblockUser(int i)
    {
        synchronized (BlockUserDbHelper.lock)
        {
            try
            {
                helper.getWritableDatabase().delete("_block_user", "block_data_user_id=" + i, null);
            }
            catch (Exception exception)
            {
                exception.toString();
                AppConfig.isTestMode();
            }
            finally
            {
                BlockUserDbHelper.unlock();
            }
        }
    }

    private static BlockUserStore instance = null;
    private BlockUserDbHelper helper;

}
