/*
 * Stores GameInfo records in the appinfo_pk table of a named database, one row per gameId with the
 * remaining fields serialized into a blob. open must be called first to create the MainDbHelper,
 * and calling it with a different name closes the old helper and switches databases. save and
 * saveAll insert or update by gameId, deleteByName removes rows by name, and loadAll decodes every
 * row back into a Hashtable keyed by gameId. The write methods synchronize on MainDbHelper.lock,
 * the static monitor of that helper class.
 */
package fentario.mchatcore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.packet.ProtocolException;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.util.StringUtil;
import fentario.pk.logic.report2.GameInfo;

public final class AppInfoStore
{

    private AppInfoStore()
    {
    }

    public static AppInfoStore getInstance()
    {
        if (instance == null)
        {
            instance = new AppInfoStore();
        }
        return instance;
    }

    /**
     * gameId comes from the name column and the other fields from the blob, read through
     * PacketReader and StringUtil.readFields. If decoding throws ProtocolException, the error is
     * only printed and the GameInfo is still returned with gameId set.
     */
    private static GameInfo readRow(Cursor cursor)
    {
        String name = cursor.getString(cursor.getColumnIndex("appinf_name"));
        GameInfo gameinfo = new GameInfo();
        gameinfo.gameId = name;
        byte[] blob = cursor.getBlob(cursor.getColumnIndex("appinf_blob"));
        try
        {
            StringUtil.readFields(new PacketReader(blob), gameinfo);
        }
        catch (ProtocolException exception)
        {
            exception.printStackTrace();
        }
        return gameinfo;
    }

    /**
     * serialize may throw IOException, which reaches the caller's catch and skips that record.
     */
    private static ContentValues toValues(GameInfo gameinfo)
        throws IOException
    {
        ContentValues values = new ContentValues();
        values.put("appinf_name", gameinfo.gameId);
        values.put("appinf_blob", gameinfo.serialize());
        return values;
    }

    /**
     * Reuses the current helper when s matches its dbName. For example, open(c, "a") twice keeps
     * one helper, and a later open(c, "b") closes it and makes a new one.
     */
    public final void open(Context context, String s)
    {
        AppConfig.isTestMode();
        if (helper == null || !s.equals(helper.dbName))
        {
            if (helper != null) helper.close();
            helper = new MainDbHelper(context, s);
        }
    }

    /**
     * Deletes every row whose name equals s; appinf_name carries no uniqueness rule, so all
     * matching rows go.
     */
    public final void deleteByName(String s)
    {
        synchronized (MainDbHelper.lock)
        {
            try
            {
                helper.getWritableDatabase().delete("appinfo_pk", "appinf_name=?", new String[] {String.valueOf(s)});
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            finally
            {
                MainDbHelper.unlock();
            }
        }
    }

    /**
     * Does nothing when list or helper is null. Each GameInfo is handled in its own try, so one
     * failing record is skipped and the rest are still written.
     */
    public final void saveAll(List list)
    {
        synchronized (MainDbHelper.lock)
        {
            if (list != null && helper != null)
            {
                for (GameInfo gameinfo : (List<GameInfo>) list)
                {
                    Cursor cursor = null;
                    try
                    {
                        SQLiteDatabase database = helper.getWritableDatabase();
                        String selection = "appinf_name=?";
                        String[] selectionArgs = {String.valueOf(gameinfo.gameId)};
                        cursor = database.query("appinfo_pk", null, selection, selectionArgs, null, null, null);
                        if (cursor != null && cursor.moveToNext())
                        {
                            database.update("appinfo_pk", toValues(gameinfo), selection, selectionArgs);
                        }
                        else
                        {
                            database.insert("appinfo_pk", null, toValues(gameinfo));
                        }
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }
                    finally
                    {
                        MainDbHelper.closeCursor(cursor);
                        MainDbHelper.unlock();
                    }
                }
            }
        }
    }

    /**
     * Single-record form of saveAll: it queries by gameId, then updates an existing row or inserts
     * a new one. A null gameinfo or helper leaves the table unchanged.
     */
    public final void save(GameInfo gameinfo)
    {
        Cursor cursor = null;
        synchronized (MainDbHelper.lock)
        {
            if (gameinfo != null && helper != null)
            {
                try
                {
                    SQLiteDatabase database = helper.getWritableDatabase();
                    String selection = "appinf_name=?";
                    String[] selectionArgs = {String.valueOf(gameinfo.gameId)};
                    cursor = database.query("appinfo_pk", null, selection, selectionArgs, null, null, null);
                    if (cursor != null && cursor.moveToNext())
                    {
                        database.update("appinfo_pk", toValues(gameinfo), selection, selectionArgs);
                    }
                    else
                    {
                        database.insert("appinfo_pk", null, toValues(gameinfo));
                    }
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                }
                finally
                {
                    MainDbHelper.closeCursor(cursor);
                    MainDbHelper.unlock();
                }
            }
        }
    }

    /**
     * Rows with the same gameId collapse to the last one read. Hashtable rejects null keys, so a
     * row with a null name ends the load, and the records gathered up to then are returned.
     */
    public final Hashtable loadAll()
    {
        Hashtable hashtable = new Hashtable();
        Cursor cursor = null;
        try
        {
            cursor = helper.getReadableDatabase().query("appinfo_pk", null, null, null, null, null, null);
            while (cursor.moveToNext())
            {
                GameInfo gameinfo = readRow(cursor);
                hashtable.put(gameinfo.gameId, gameinfo);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            MainDbHelper.closeCursor(cursor);
            MainDbHelper.unlock();
        }
        return hashtable;
    }

    private static AppInfoStore instance = null;
    private MainDbHelper helper;

}
