/*
 * Keeps the address_book table in step with lists of RawContact objects, one row per phone key
 * holding the contact's encoded names and monet id. A single shared instance from getInstance
 * reaches the database through its helper field, which callers assign. saveAll inserts or updates,
 * updateAll only rewrites existing rows, deleteAll removes rows by key, and loadAll reads the
 * table back into a map. All four are synchronized on the instance, so they run one at a time, and
 * each closes the database when done.
 */
package fentario.mchatcore.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.addressbook.RawContact;

public final class AddressBookStore
{

    private AddressBookStore()
    {
    }

    /**
     * Builds one row from the blob returned by toBytes, the key as the phone column and monetId;
     * readRows turns such a row back into a RawContact.
     */
    private static ContentValues toValues(RawContact contact)
    {
        ContentValues values = new ContentValues();
        values.put("address_names", contact.toBytes());
        values.put("address_phone", contact.key);
        values.put("address_monet_id", Integer.valueOf(contact.monetId));
        return values;
    }

    public static AddressBookStore getInstance()
    {
        if (instance == null)
        {
            instance = new AddressBookStore();
        }
        return instance;
    }

    /**
     * A null cursor leaves map untouched, and column indexes are looked up once before the loop.
     * If two rows share a phone, only the later one stays in the map.
     */
    private static void readRows(Cursor cursor, Map map)
    {
        if (cursor != null)
        {
            int phoneIndex = cursor.getColumnIndex("address_phone");
            int namesIndex = cursor.getColumnIndex("address_names");
            int monetIdIndex = cursor.getColumnIndex("address_monet_id");
            while (cursor.moveToNext())
            {
                String phone = cursor.getString(phoneIndex);
                RawContact contact = new RawContact(phone, cursor.getBlob(namesIndex));
                contact.setMonetId(cursor.getInt(monetIdIndex));
                map.put(phone, contact);
            }
        }
    }

    /**
     * For each contact it queries by key, then updates the row if one is found and inserts
     * otherwise. With two list entries sharing a key, the first inserts and the second overwrites
     * that row, so the last one wins. The try sits inside the loop, so one failing contact does
     * not stop the rest.
     */
    public final synchronized void saveAll(List list)
    {
        if (list == null || list.size() == 0)
        {
            return;
        }
        SQLiteDatabase database = helper.getWritableDatabase();
        for (int i = 0; i < list.size(); i++)
        {
            String selection = "address_phone=?";
            String[] selectionArgs = {String.valueOf(((RawContact) list.get(i)).key)};
            Cursor cursor = null;
            try
            {
                cursor = database.query("address_book", null, selection, selectionArgs, null, null, null);
                if (cursor != null && cursor.moveToNext())
                {
                    database.update("address_book", toValues((RawContact) list.get(i)), selection, selectionArgs);
                }
                else
                {
                    database.insert("address_book", null, toValues((RawContact) list.get(i)));
                }
            }
            catch (Exception exception)
            {
                exception.toString();
                AppConfig.isTestMode();
                ((RawContact) list.get(i)).toString();
                AppConfig.isTestMode();
            }
            finally
            {
                SharedDataDbHelper.closeCursor(cursor);
            }
        }
        SharedDataDbHelper.closeDatabase(database);
    }

    /**
     * On failure it returns the map read so far, which is empty if the query itself failed.
     */
    public final synchronized HashMap loadAll()
    {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        HashMap map = new HashMap();
        try
        {
            database = helper.getReadableDatabase();
            cursor = database.query("address_book", null, null, null, null, null, null);
            readRows(cursor, map);
        }
        catch (Exception exception)
        {
            exception.toString();
            AppConfig.isTestMode();
        }
        finally
        {
            SharedDataDbHelper.closeCursor(cursor);
            SharedDataDbHelper.closeDatabase(database);
        }
        return map;
    }

    /**
     * A contact whose key has no row is not added, since update touches only existing rows. The
     * try wraps the whole loop, so one exception skips the remaining contacts.
     */
    public final synchronized void updateAll(List list)
    {
        SQLiteDatabase database = null;
        if (list != null && list.size() != 0)
        {
            try
            {
                database = helper.getWritableDatabase();
                for (int i = 0; i < list.size(); i++)
                {
                    RawContact contact = (RawContact) list.get(i);
                    database.update("address_book", toValues(contact), "address_phone=?",
                            new String[] {String.valueOf(contact.key)});
                }
            }
            catch (Exception exception)
            {
                exception.toString();
                AppConfig.isTestMode();
            }
            finally
            {
                SharedDataDbHelper.closeDatabase(database);
            }
        }
    }

    /**
     * As in updateAll, one exception ends the loop for the rest of the list.
     */
    public final synchronized void deleteAll(List list)
    {
        SQLiteDatabase database = null;
        if (list != null && list.size() != 0)
        {
            try
            {
                database = helper.getWritableDatabase();
                for (int i = 0; i < list.size(); i++)
                {
                    database.delete("address_book", "address_phone=?",
                            new String[] {String.valueOf(((RawContact) list.get(i)).key)});
                }
            }
            catch (Exception exception)
            {
                exception.toString();
                AppConfig.isTestMode();
            }
            finally
            {
                SharedDataDbHelper.closeDatabase(database);
            }
        }
    }

    private static AddressBookStore instance = null;
    public SharedDataDbHelper helper;

}
