/*
 * Opens the fixed file shared_data.db at version 1. On first creation it builds the address_book
 * table, which maps a phone string primary key to a monet id and a names blob, and adds an index
 * on each of those two columns. onUpgrade is empty, so the schema is only set up when the file is
 * created. closeCursor and closeDatabase close their argument unless it is null.
 */
package fentario.mchatcore.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class SharedDataDbHelper extends SQLiteOpenHelper {

    public SharedDataDbHelper(Context context) {
        super(context, "shared_data.db", null, 1);
    }

    protected static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    protected static void closeDatabase(SQLiteDatabase db) {
        if (db != null) {
            db.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The TEXT primary key means SQLite rejects a second plain insert of the same phone string
        // unless the caller chooses a conflict strategy.
        db.execSQL("CREATE TABLE IF NOT EXISTS address_book" +
                " (address_phone TEXT PRIMARY KEY," +
                " address_monet_id INTEGER," +
                " address_names BLOB" +
                ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS ADDRESS_BOOK_CONTACT_RAW_NUMBER ON address_book (address_phone)");
        db.execSQL("CREATE INDEX IF NOT EXISTS ADDRESS_BOOK_CONTACT_MONET_ID ON address_book (address_monet_id)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
