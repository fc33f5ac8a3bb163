/*
 * Stores ChatMessage records in the request_info_pk table of a MainDbHelper database. The
 * message's messageId goes in request_info_group_id and its groupKey in request_info_game_id,
 * together with a blob from toBytes. save upserts on the messageId column, deleteByGroup removes
 * rows by that column, and loadAll rebuilds every row into a list via readRequestInfo. init must
 * run first to create the helper, and each public operation synchronizes on MainDbHelper.lock and
 * calls helper.unlock() in finally.
 */
package fentario.mchatcore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.feed.ChatMessage;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.packet.ProtocolException;
import fentario.mchatcore.util.StringUtil;

public class RequestInfoStore {

    public final static String TAG = RequestInfoStore.class.getSimpleName();

    private static RequestInfoStore instance;

    private MainDbHelper helper;

    private RequestInfoStore() {
    }

    public static RequestInfoStore getInstance() {
        if (instance == null) {
            instance = new RequestInfoStore();
        }
        return instance;
    }

    /**
     * Passes the stored group id and game id to the ChatMessage constructor, then fills the
     * remaining fields from the blob. A ProtocolException is printed and the message is still
     * returned. It is called from loadAll, which already holds MainDbHelper.lock, and Java
     * monitors are re-entrant, so the nested synchronized block does not block.
     */
    private static ChatMessage readRequestInfo(Cursor cursor) {
        synchronized (MainDbHelper.lock) {
            String gameId = cursor.getString(cursor.getColumnIndex("request_info_game_id"));
            long groupId = cursor.getLong(cursor.getColumnIndex("request_info_group_id"));
            ChatMessage requestInfo = new ChatMessage(groupId, gameId);
            byte[] blob = cursor.getBlob(cursor.getColumnIndex("request_info_blob"));
            try {
                StringUtil.readFields(new PacketReader(blob), requestInfo);
            } catch (ProtocolException e) {
                e.printStackTrace();
            }

            return requestInfo;
        }
    }

    /**
     * groupKey is written to the game id column and messageId to the group id column, and
     * readRequestInfo passes these two columns back to the ChatMessage constructor.
     */
    private static ContentValues toContentValues(ChatMessage requestInfo) throws IOException {
        ContentValues values = new ContentValues();
        values.put("request_info_game_id", requestInfo.groupKey);
        values.put("request_info_group_id", requestInfo.messageId);
        values.put("request_info_blob", requestInfo.toBytes());
        return values;
    }

    /**
     * Removes every row whose request_info_group_id equals the argument, which is the messageId
     * value that save wrote. Exceptions are printed and swallowed.
     */
    public void deleteByGroup(long groupChatId) {
        synchronized (MainDbHelper.lock) {
            try {
                helper.getReadableDatabase().delete("request_info_pk",
                        "request_info_group_id=" + groupChatId, null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                helper.unlock();
            }
        }
    }

    public void init(Context context, String dbName) {
        AppConfig.isTestMode();
        if (helper == null || !dbName.equals(helper.dbName)) {
            if (helper != null) helper.close();
            helper = new MainDbHelper(context, dbName);
        }
    }

    /**
     * Upsert keyed on messageId: if a row matches, it is updated, otherwise a new one is inserted.
     * For example, saving a message with messageId 7 twice leaves one row. toContentValues runs
     * inside the try, so its IOException is printed rather than thrown.
     */
    public void save(ChatMessage requestInfo) {
        synchronized (MainDbHelper.lock) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = helper.getReadableDatabase();
                String selection = "request_info_group_id=" + requestInfo.messageId;
                cursor = db.query("request_info_pk", null, selection, null, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    db.update("request_info_pk", toContentValues(requestInfo), selection, null);
                } else {
                    db.insert("request_info_pk", null, toContentValues(requestInfo));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                helper.closeCursor(cursor);
                helper.unlock();
            }
        }
    }

    /**
     * Returns every stored request in cursor order. After an exception, the list built before the
     * failure is returned.
     */
    public List loadAll() {
        synchronized (MainDbHelper.lock) {
            List requestInfoList = new ArrayList();
            Cursor cursor = null;
            try {
                SQLiteDatabase db = helper.getReadableDatabase();
                cursor = db.query("request_info_pk", null, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    requestInfoList.add(readRequestInfo(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                helper.closeCursor(cursor);
                helper.unlock();
            }
            return requestInfoList;
        }
    }
}
