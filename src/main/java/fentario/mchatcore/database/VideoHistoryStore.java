/*
 * Keeps a short history of video entries in the "youtube" table of the current account's database
 * and reads it back in pages of ten. One shared instance holds a MainDbHelper, and getInstance
 * replaces it whenever AppConfig reports a different database file name, so callers should go
 * through getInstance rather than keep the helper. Every method runs under MainDbHelper.lock and
 * calls MainDbHelper.unlock in its finally block. save removes any row with the same url before
 * inserting, then trims the table to twenty rows.
 */
package fentario.mchatcore.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.feed.VideoInfo;

public final class VideoHistoryStore {
	/**
	 * Created lazily by getInstance, which is the only path to it.
	 */
	private static VideoHistoryStore instance = null;
	/**
	 * Replaced by getInstance when its dbName differs from the configured file name; null until
	 * the first call.
	 */
	private MainDbHelper helper = null;

	private VideoHistoryStore() {
	}

	/**
	 * Opens the account's database file on first use, and again after the account changes.
	 */
	public static VideoHistoryStore getInstance() {
		if (instance == null) {
			instance = new VideoHistoryStore();
		}
		String dbName = AppConfig.getDbFileName();
		if (instance.helper == null || !dbName.equals(instance.helper.dbName)) {
			instance.helper = new MainDbHelper(ShellApp.getInstance(), dbName);
		}
		return instance;
	}

	/**
	 * Returns up to ten rows whose _id is below i, highest _id first, as VideoInfo objects whose
	 * rank is the row _id, so passing the lowest rank of one page fetches the following page.
	 * Returns null if the query or reading fails.
	 */
	public final List loadBefore(int i) {
		synchronized (MainDbHelper.lock) {
			Cursor cursor;

				cursor = null;
				String selection = "_id<" + i;
				try {
					// The limit "0,10" means offset zero and ten rows: with ids 1..30 and i = 25
					// the result holds ids 24 down to 15.
					cursor = helper.getReadableDatabase().query(
							"youtube", null, selection, null, null,
							null, "_id DESC", "0,10");
					List videolist = new ArrayList();
					while (cursor.moveToNext()) {
						VideoInfo video = new VideoInfo();
						video.setRank(cursor.getInt(cursor
								.getColumnIndex("_id")));
						video.withUrl(cursor.getString(cursor
								.getColumnIndex("url")));
						video.withDescription(cursor.getString(cursor
								.getColumnIndex("description")));
						video.withDuration(cursor.getInt(cursor
								.getColumnIndex("duration")));
						video.withThumbnail(cursor.getString(cursor
								.getColumnIndex("thumbnail")));
						video.withTimestamp(cursor.getString(cursor
								.getColumnIndex("timestamp")));
						video.withTitle(cursor.getString(cursor
								.getColumnIndex("title")));
						video.withVideoId(cursor.getString(cursor
								.getColumnIndex("video_id")));
						// Entries equal under VideoInfo.equals are added only once, so a page can
						// hold fewer than ten items.
						if (!videolist.contains(video)) {
							videolist.add(video);
						}
					}
					// The finally block still closes the cursor and unlocks before this list
					// reaches the caller.
					return videolist;
				} catch (Exception e) {
					e.toString();
					AppConfig.isTestMode();
				} finally {
					MainDbHelper.closeCursor(cursor);
					MainDbHelper.unlock();
				}
				return null;
		}
	}

	/**
	 * Writes video into the history; a null video does nothing, and any failure is swallowed.
	 */
	public final void save(VideoInfo video) {
		synchronized (MainDbHelper.lock) {
				if (video != null) {
					SQLiteDatabase db = null;
					Cursor cursor = null;
					try {
						db = helper.getWritableDatabase();
						// Deleting by url first keeps at most one row per url, so saving an entry
						// again replaces its earlier row instead of adding a duplicate.
						db.delete("youtube", "url = ?",
								new String[] { video.getUrl() });
						ContentValues values = new ContentValues();
						values.put("url", video.getUrl());
						values.put("timestamp", video.getTimestamp());
						values.put("duration", video.getDuration());
						values.put("title", video.getTitle());
						values.put("video_id", video.getVideoId());
						values.put("thumbnail", video.getThumbnail());
						values.put("description",
								video.getDescription());
						db.insert("youtube", null, values);
						// Full-table query with no ordering, used to count rows and to walk the
						// first ones for trimming.
						cursor = db.query("youtube", null, null,
								null, null, null, null, null);
						int size = cursor.getCount();
						int maxsize = 20;
						// drop the oldest rows so that at most maxsize remain
						for (int i = 0; i < size - maxsize; i++) {
							// With 23 rows the loop runs three times, deleting the first three
							// rows the cursor returns by their _id.
							cursor.moveToNext();
							db.delete(
									"youtube",
									"_id="
											+ cursor.getInt(cursor
													.getColumnIndex("_id")),
									null);
						}
					} catch (Exception e) {
						e.toString();
						AppConfig.isTestMode();
					} finally {
						MainDbHelper.closeCursor(cursor);
						MainDbHelper.unlock();
					}
				}
		}
	}

	/**
	 * Deletes every history row whose url matches the url of video; a null video is ignored and
	 * errors are swallowed.
	 */
	public final void remove(VideoInfo video) {
		synchronized (MainDbHelper.lock) {
				if (video != null) {
					SQLiteDatabase db = null;
					String[] whereArgs = { video.getUrl() };
					try {
						db = helper.getWritableDatabase();
						String whereClause = "url = ?";
						db.delete("youtube", whereClause, whereArgs);
					} catch (Exception e) {
						e.toString();
						AppConfig.isTestMode();
					} finally {
						MainDbHelper.closeCursor(null);
						MainDbHelper.unlock();
					}
				}
		}
	}
}
