/*
 * Stores group chat applications as rows in the group_application_pk table of a MainDbHelper
 * database and reads them back grouped by game id. init must run before any other instance method,
 * because only save checks for a missing helper. Each public operation runs inside a block
 * synchronized on the static MainDbHelper.lock and calls helper.unlock() in its finally block. A
 * row holds the game id, the group id and a byte blob from GroupChatInfo.toBytes, and
 * readApplication rebuilds an object from that blob with StringUtil.readFields.
 */
package fentario.mchatcore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import fentario.mchatcore.feed.GroupChatInfo;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.packet.ProtocolException;
import fentario.mchatcore.util.StringUtil;

public final class GroupApplicationStore {

	private static GroupApplicationStore instance;
	
	/**
	 * Set by init and replaced when init is called with a different database name; save returns
	 * early while it is null.
	 */
	private MainDbHelper helper = null;

	public static GroupApplicationStore getInstance() {
		if (instance == null) {
			instance = new GroupApplicationStore();
		}
		return instance;
	}
	
	/**
	 * Builds one GroupChatInfo from the cursor's current row: gameId comes from its own column and
	 * the other fields come from parsing the blob. The group id column is not read here. If
	 * parsing throws ProtocolException, the trace is printed and the object is still returned with
	 * gameId set.
	 */
	private static GroupChatInfo readApplication(Cursor cursor) {
		String gameId = cursor.getString(cursor.getColumnIndex("group_application_game_id"));
		GroupChatInfo app = new GroupChatInfo();
		app.gameId = gameId;
		byte[] blob = cursor.getBlob(cursor.getColumnIndex("group_application_blob"));
		try {
			StringUtil.readFields(new PacketReader(blob), app);
		} catch (ProtocolException e) {
			e.printStackTrace();
		}
		
		return app;
	}
	
	/**
	 * The group id column is what save and deleteByGroup match on. toBytes may throw IOException,
	 * and the calling methods catch it.
	 */
	private static ContentValues toContentValues(GroupChatInfo app) throws IOException {
		ContentValues values = new ContentValues();
		values.put("group_application_game_id", app.gameId);
		values.put("group_application_group_id", app.groupChatId);
		values.put("group_application_blob", app.toBytes());
		return values;
	}
	
	/**
	 * Deletes every row whose group id equals groupChatId. The long is concatenated straight into
	 * the WHERE clause, and any exception is printed and swallowed.
	 */
	public void deleteByGroup(long groupChatId) {
		synchronized (MainDbHelper.lock) {
		    try {
		        helper.getWritableDatabase().delete("group_application_pk",
		                "group_application_group_id=" + groupChatId, null);
		    } catch (Exception e) {
		        e.printStackTrace();
		    } finally {
		        helper.unlock();
		    }
		}
	}
	
	/**
	 * The old helper is closed while holding MainDbHelper.lock, so that no locked operation is
	 * using it when it is closed. A repeat call with the same dbName keeps the existing helper.
	 */
	public void init(Context context, String dbName) {
	    if (helper == null || !dbName.equals(helper.dbName)) {
	        if (helper != null) {
	            synchronized (MainDbHelper.lock) {
	                helper.close();
	            }
	        }
	        helper = new MainDbHelper(context, dbName);
	    }
	}
	
	/**
	 * Upsert by group id: it queries for a matching row, updates it if one exists and inserts
	 * otherwise. For example, saving twice with groupChatId 42 leaves a single row holding the
	 * second call's values. A null app or a missing helper makes this a no-op.
	 */
	public void save(GroupChatInfo app) {
		synchronized (MainDbHelper.lock) {
			if (app == null || helper == null) {
				return;
			}
			Cursor cursor = null;
			try {
				SQLiteDatabase db = helper.getWritableDatabase();
				String selection = "group_application_group_id=" + app.groupChatId;
				cursor = db.query("group_application_pk", null, selection, null, null, null, null);
				if (cursor != null && cursor.moveToNext()) {
					db.update("group_application_pk", toContentValues(app), selection, null);
				} else {
					db.insert("group_application_pk", null, toContentValues(app));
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
	 * Returns a Hashtable that maps each gameId to an ArrayList of its GroupChatInfo objects, in
	 * cursor order. For example, rows (g1, 5), (g2, 7), (g1, 9) give {g1: [5, 9], g2: [7]}. On an
	 * exception the map built so far is returned. Hashtable rejects null keys, so a row with a
	 * null game id throws in containsKey and the remaining rows are skipped.
	 */
	public Hashtable loadAll() {
		synchronized(MainDbHelper.lock) {
		    Hashtable groupChatInfos = new Hashtable();

			Cursor cursor = null;
			try {
				SQLiteDatabase db = helper.getReadableDatabase();
				cursor = db.query("group_application_pk", null, null, null, null, null, null);
				while (cursor.moveToNext()) {
					GroupChatInfo app = readApplication(cursor);
					if (groupChatInfos.containsKey(app.gameId)) {
					    ((List)groupChatInfos.get(app.gameId)).add(app);
					} else {
					    List groupChatInfoList = new ArrayList();
					    groupChatInfoList.add(app);
					    groupChatInfos.put(app.gameId, groupChatInfoList);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
			    helper.closeCursor(cursor);
				helper.unlock();
			}
			return groupChatInfos;
		}
	}
}
