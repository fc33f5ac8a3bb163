package fentario.mchatcore;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/** The device's phone book: its phone entries (name, number), read and written as the contacts provider is. */
public class PhoneBook extends ContentProvider {
    static final List<String[]> entries = new ArrayList<String[]>();
    private static final Map<Long, String> names = new HashMap<Long, String>();
    private static long nextId;

    /** Puts the phone book on the device with these entries: name, number, name, number, ... */
    static void install(String... nameNumber) {
        for (int i = 0; i + 1 < nameNumber.length; i += 2) {
            entries.add(new String[] {nameNumber[i], nameNumber[i + 1]});
        }
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor c = new MatrixCursor(projection);
        for (String[] e : entries) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = projection[i].equals(Phone.DISPLAY_NAME) ? e[0] : projection[i].equals(Phone.NUMBER) ? e[1] : null;
            }
            c.addRow(row);
        }
        return c;
    }

    /** A raw contact, then its name and phone rows, as an app adds a person. */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = ++nextId;
        Long raw = values.getAsLong(ContactsContract.Data.RAW_CONTACT_ID);
        String type = values.getAsString(ContactsContract.Data.MIMETYPE);
        if (StructuredName.CONTENT_ITEM_TYPE.equals(type)) {
            names.put(raw, values.getAsString(StructuredName.DISPLAY_NAME));
        } else if (Phone.CONTENT_ITEM_TYPE.equals(type)) {
            entries.add(new String[] {names.get(raw), values.getAsString(Phone.NUMBER)});
        }
        return ContentUris.withAppendedId(uri, id);
    }

    /** A batch is one change, told to the observers once it is done, as the contacts provider tells them. */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> ops) throws OperationApplicationException {
        ContentProviderResult[] done = super.applyBatch(ops);
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
        return done;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
