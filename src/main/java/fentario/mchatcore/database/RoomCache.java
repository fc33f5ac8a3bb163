package fentario.mchatcore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.dispatch.ChatListItem;
import fentario.mchatcore.dispatch.ChatManager;

/**
 * Keeps the chat list in the session table of the MainDbHelper database: one row per session,
 * keyed by _id, which is the session's id. session_type is the session type (256 private, 1024
 * group) and session_bob the session's serialize() bytes. init must run before anything else.
 */
public final class RoomCache {

    private static RoomCache instance;
    private MainDbHelper helper;

    private RoomCache() {
    }

    public static RoomCache getInstance() {
        if (instance == null) {
            instance = new RoomCache();
        }
        return instance;
    }

    public void init(Context context, String dbName) {
        AppConfig.isTestMode();
        if (helper == null || !dbName.equals(helper.dbName)) {
            if (helper != null) helper.close();
            helper = new MainDbHelper(context, dbName);
        }
    }

    /**
     * If serialize throws, the blob is left out, so an update keeps the stored one.
     */
    private static ContentValues toContentValues(ChatListItem session) {
        ContentValues values = new ContentValues();
        values.put("session_type", session.type);
        try {
            values.put("session_bob", session.serialize());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    /**
     * Inserts a new row for the session and returns its _id, or -1 when the insert fails. The
     * session's own id is not changed.
     */
    public int register(ChatListItem session) {
        synchronized (MainDbHelper.lock) {
            try {
                return (int) helper.getWritableDatabase().insert("session", null, toContentValues(session));
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            } finally {
                helper.unlock();
            }
        }
    }

    /**
     * Rewrites the session's row. A session with no row yet is inserted and takes the new _id as
     * its id.
     */
    public void save(ChatListItem session) {
        synchronized (MainDbHelper.lock) {
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                int updated = 0;
                if (session.sessionId > 0) {
                    updated = db.update("session", toContentValues(session), "_id=?",
                            new String[] {String.valueOf(session.sessionId)});
                }
                if (updated == 0) {
                    session.sessionId = (int) db.insert("session", null, toContentValues(session));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                helper.unlock();
            }
        }
    }

    public void saveAll(List sessions) {
        for (int i = 0; i < sessions.size(); i++) {
            save((ChatListItem) sessions.get(i));
        }
    }

    public void remove(int sessionId) {
        synchronized (MainDbHelper.lock) {
            try {
                helper.getWritableDatabase().delete("session", "_id=?", new String[] {String.valueOf(sessionId)});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                helper.unlock();
            }
        }
    }

    public void clearAll() {
        synchronized (MainDbHelper.lock) {
            try {
                helper.getWritableDatabase().delete("session", null, null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                helper.unlock();
            }
        }
    }

    /**
     * Rebuilds the sessions in _id order through ChatManager.parseSession. Rows it cannot rebuild
     * are skipped. After an exception the sessions read so far are returned.
     */
    public List loadAll() {
        synchronized (MainDbHelper.lock) {
            List sessions = new ArrayList();
            Cursor cursor = null;
            try {
                cursor = helper.getReadableDatabase().query("session", null, null, null, null, null, "_id");
                int id = cursor.getColumnIndex("_id");
                int type = cursor.getColumnIndex("session_type");
                int blob = cursor.getColumnIndex("session_bob");
                while (cursor.moveToNext()) {
                    ChatListItem session = ChatManager.parseSession(cursor.getInt(id), cursor.getInt(type), cursor.getBlob(blob));
                    if (session != null) {
                        sessions.add(session);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                helper.closeCursor(cursor);
                helper.unlock();
            }
            return sessions;
        }
    }
}
