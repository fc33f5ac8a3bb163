/*
 * Stores chat messages in the _messages table of a named SQLite database and reads them back as
 * ChatMessage lists. One lazily created instance holds a MessageDbHelper, and openDatabase must
 * set it before any other call, because every query and write dereferences it. Writes build their
 * column values through toContentValues, and reads turn cursors into messages through
 * MessageViewFactory.readMessages. Most methods run inside a block synchronized on
 * MessageDbHelper.lock, and every query and write method calls dbHelper.releaseLock in finally.
 * Exceptions are caught and swallowed, so callers get a fallback such as -999, null, false, 1 or a
 * partly filled map.
 */
package fentario.mchatcore.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.ui.chat.MessageViewFactory;

/**
 * Silences the Android lint hint to use SparseArray for the Integer-keyed HashMap built in
 * getLastMessages.
 */
@SuppressLint("UseSparseArrays")
public final class MessageStore {

	/**
	 * Created on the first getInstance call and never reset, so every caller shares this one
	 * store.
	 */
	private static MessageStore instance;

	/**
	 * Null until openDatabase runs. It is replaced only when openDatabase gets a different name,
	 * so each query uses the database opened by the latest name change.
	 */
	private MessageDbHelper dbHelper;

	private MessageStore() {
	}

	/**
	 * Several columns take getters with other names: protocol_id gets getCreatedAt, type gets
	 * getSource, extra gets getPriority and keywords gets getText. content holds the whole message
	 * from toBytes, which can throw IOException. direction is 1 when isLocal is true, so the
	 * direction=1 filters elsewhere match local messages.
	 */
	private static ContentValues toContentValues(ChatMessage msg, boolean dirFlag) throws IOException {
		ContentValues cv = new ContentValues();

		// the message id is only written when requested
		if (dirFlag) {
			cv.put("message_id", msg.getMessageId());
		}
		cv.put("attachment", msg.getFilePath());
		cv.put("content", msg.toBytes());
		cv.put("keywords", msg.getText());
		cv.put("monet_id", msg.getMonetId());
		cv.put("service_type", msg.getType());
		cv.put("session_id", msg.getSessionId());
		cv.put("state", msg.getStatus());
		cv.put("type", msg.getSource());
		cv.put("protocol_id", msg.getCreatedAt());
		cv.put("direction", msg.isLocal() ? 1 : 0);
		cv.put("extra", msg.getPriority());

		return cv;
	}

	/**
	 * Creates the shared instance on the first call. That instance has no database until
	 * openDatabase is called.
	 */
	public static MessageStore getInstance() {
		if (instance == null) {
			instance = new MessageStore();
		}

		return instance;
	}

	/**
	 * Returns message_id from the first matching row with direction 1 and session_id 0 or -1. It
	 * returns -999 when no row matches or the query throws. When several rows match, only the
	 * first row the cursor yields is read.
	 */
	public final int findMessageIdByProtocol(long protocolId, int monet) {
		synchronized (MessageDbHelper.lock) {
			Cursor cursor = null;

			String selection = "protocol_id=" + protocolId //
					+ " AND (session_id=0 OR session_id=-1)" //
					+ " AND monet_id=" + monet //
					+ " AND direction=1"
			;
			try {
				cursor = dbHelper.getWritableDatabase().query("_messages", new String[] { "message_id" }, selection,
						null, null, null, null);
				if (cursor != null && cursor.moveToNext()) {
					return cursor.getInt(0);
				}
			} catch (Exception localException) {
				localException.toString();
				AppConfig.isTestMode();
			} finally {
				dbHelper.closeCursor(cursor);
				dbHelper.releaseLock();
			}

			return -999;
		}
	}

	/**
	 * Works like findMessageIdByProtocol but matches one exact session_id instead of 0 or -1, with
	 * the same -999 fallback.
	 */
	public final int findMessageIdBySession(long protocolId, long sessionId, int monetId) {
		synchronized (MessageDbHelper.lock) {
			Cursor cursor = null;

			String selection = "protocol_id=" + protocolId //
					+ " AND session_id=" + sessionId //
					+ " AND monet_id=" + monetId //
					+ " AND direction=1"
					;
			try {
				cursor = dbHelper.getWritableDatabase().query("_messages", new String[] { "message_id" }, selection,
						null, null, null, null);
				if (cursor != null && cursor.moveToNext()) {
					return cursor.getInt(0);
				}
			} catch (Exception localException) {
				localException.toString();
				AppConfig.isTestMode();
			} finally {
				dbHelper.closeCursor(cursor);
				dbHelper.releaseLock();
			}

			return -999;
		}
	}

	/**
	 * Returns the selected direction-1 messages of one monet_id that are outside a session, or
	 * null if the query or the reading throws.
	 */
	public final List<ChatMessage> getPendingMessages(int monetId) {
		synchronized (MessageDbHelper.lock) {
			Cursor cursor = null;

			// Keeps rows whose state has bit 1 set but not both bits 2 and 4. For example, state 3
			// passes (3&6=2) while state 7 fails (7&6=6).
			String selection = "state&1=1"
					+ " AND state&6!=6"
					+ " AND monet_id=" + monetId
					+ " AND (session_id=0 OR session_id=-1)"
					+ " AND direction=1";
			try {
				cursor = dbHelper.getReadableDatabase().query("_messages", null, selection,
						null, null, null, null);

				return MessageViewFactory.readMessages(cursor);
			} catch (Exception localException) {
				localException.toString();
				AppConfig.isTestMode();
			} finally {
				dbHelper.closeCursor(cursor);
				dbHelper.releaseLock();
			}

			return null;
		}
	}



	/**
	 * Pages backwards through one monet_id's non-session messages, newest first, returning at most
	 * count rows with message_id below cursor. With count 20 and cursor 100 it reads ids from 99
	 * downward until 20 rows are found. Passing the smallest id of one page as the next cursor
	 * fetches the following page. Returns null on failure.
	 */
	public final List<ChatMessage> getMessagesByMonetBefore(int count, int monetId, int cursor) {
		Cursor tmpCursor = null;

		try {
			String selection = "monet_id=" + monetId
								+ " AND (session_id=0 OR session_id=-1)"
								+ " AND message_id<" + cursor
					;
			tmpCursor = dbHelper.getReadableDatabase().query("_messages",
					null, selection, null, null, null, "message_id DESC", "0," + count);

			return MessageViewFactory.readMessages(tmpCursor, true);

		} catch (Exception localException) {
			localException.toString();
			AppConfig.isTestMode();
		} finally {
			dbHelper.closeCursor(tmpCursor);
			dbHelper.releaseLock();
		}

		return null;
	}

	/**
	 * Pages like getMessagesByMonetBefore but filters on session_id alone, with no monet_id or
	 * direction condition.
	 */
	public final List<ChatMessage> getMessagesBySessionBefore(int count, long sessionId, int cursor) {
		Cursor tmpCursor = null;

		try {
			String selection = "session_id=" + sessionId + " AND message_id<" + cursor
					;
			tmpCursor = dbHelper.getReadableDatabase().query("_messages",
					null, selection, null, null, null, "message_id DESC", "0," + count);

			return MessageViewFactory.readMessages(tmpCursor, true);

		} catch (Exception localException) {
			localException.toString();
			AppConfig.isTestMode();
		} finally {
			dbHelper.closeCursor(tmpCursor);
			dbHelper.releaseLock();
		}

		return null;
	}

	/**
	 * ORs flags into state for every row matching the caller's raw SQL condition, so this method
	 * only sets bits and never clears them. For example, state 1 with flags 4 becomes 5, and a bit
	 * already set stays as it is.
	 */
	public final void updateStateFlags(int flags, String where) {

		synchronized (MessageDbHelper.lock) {

			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				String sql = "UPDATE _messages set state=state|" + flags + " where " + where;
				db.execSQL(sql);
			} catch (Exception localException) {
				localException.toString();
				AppConfig.isTestMode();
			} finally {
				dbHelper.releaseLock();
			}
		}
	}

	/**
	 * Sets extra to 1 on every row with this protocol_id, whatever its monet_id, session or
	 * direction.
	 */
	public final void markExtraByProtocol(long protocolId) {

		String selection = "protocol_id=" + protocolId;

		synchronized (MessageDbHelper.lock) {

			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				String sql = "UPDATE _messages set extra=1 where " + selection;
				db.execSQL(sql);
			} catch (Exception localException) {
				localException.toString();
				AppConfig.isTestMode();
			} finally {
				dbHelper.releaseLock();
			}
		}
	}



	/**
	 * The file name gets a prefix, so dbName "a" opens "msg_a". A new helper is built only when
	 * none exists or the name has changed, and the old helper is closed first. AppConfig.syncMsgId
	 * runs after the new helper is assigned; repeating the same name keeps the current helper and
	 * skips it.
	 */
	public final void openDatabase(Context context, String dbName) {
		String dbNameFinal = "msg_" + dbName;

		AppConfig.isTestMode();

		if (this.dbHelper == null || !dbNameFinal.equals(this.dbHelper.name)) {
			if (this.dbHelper != null) this.dbHelper.close();
			this.dbHelper = new MessageDbHelper(context, dbNameFinal);
			AppConfig.syncMsgId();
		}
	}

	/**
	 * Inserts each message with its message_id. An exception, such as an IOException from
	 * toContentValues, ends the loop, and rows already inserted stay because no transaction wraps
	 * the inserts.
	 */
	public final void saveAll(List<ChatMessage> messages) {
		synchronized (MessageDbHelper.lock) {
			try {

				SQLiteDatabase db = this.dbHelper.getWritableDatabase();

				for (ChatMessage message : messages) {
					db.insert("_messages", null, toContentValues(message, true));
				}

			} catch (Exception localException) {
				localException.toString();
				AppConfig.isTestMode();
			} finally {
				dbHelper.releaseLock();
			}
		}
	}

	/**
	 * Looks up message_id first: an existing row is overwritten with every column, otherwise a new
	 * row is inserted.
	 */
	public final void save(ChatMessage message) {
		Cursor cursor = null;

		String selection = "message_id=" + message.getMessageId();

		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			cursor = db.query("_messages", null, selection, null, null, null, null);


			if (cursor != null && cursor.moveToNext()) {
				db.update("_messages", toContentValues(message, true), selection, null);
			} else {
				db.insert("_messages", null, toContentValues(message, true));
			}
		} catch (Exception localException) {
			localException.toString();
			AppConfig.isTestMode();
		} finally {
			dbHelper.closeCursor(cursor);
			dbHelper.releaseLock();
		}
	}

	/**
	 * switchFlag picks direction 1 or 0. monet_id is matched against getMonetId because
	 * toContentValues writes that value into monet_id.
	 */
	public final void updateByProtocol(ChatMessage message, long protocolId, boolean switchFlag) {

		synchronized (MessageDbHelper.lock) {

			String selection = "protocol_id=" + protocolId
					+ " AND monet_id=" + message.getMonetId()
					+ " AND direction=" + (switchFlag ? 1 :0);

			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				// Passing false leaves message_id out, so matched rows keep their ids while all
				// other columns are overwritten. Every row matching the filter receives identical
				// values.
				db.update("_messages", toContentValues(message, false), selection, null);
			} catch (Exception localException) {
				localException.toString();
				AppConfig.isTestMode();
			} finally {
				dbHelper.releaseLock();
			}
		}
	}

	public final List<ChatMessage> getPendingSessionMessages() {
		synchronized (MessageDbHelper.lock) {
			Cursor cursor = null;

			// Keeps rows with bit 2 set but not both bits 1 and 4. For example, state 2 passes
			// (2&5=0) while state 7 fails (7&5=5).
			String selection = "state&2=2"
					+ " AND state&5!=5"
					+ " AND (session_id=0 OR session_id=-1)"
					+ " AND direction=1"
			;
			try {
				cursor = dbHelper.getReadableDatabase().query("_messages", null, selection,
						null, null, null, null);

				return MessageViewFactory.readMessages(cursor);
			} catch (Exception localException) {
				localException.toString();
				AppConfig.isTestMode();
			} finally {
				dbHelper.closeCursor(cursor);
				dbHelper.releaseLock();
			}

			return null;
		}
	}

	/**
	 * Returns every direction-0 row for this protocol_id across all sessions and monet_ids.
	 * chatMessages stays null if the query or the reading throws.
	 */
	public final List<ChatMessage> getOutgoingByProtocol(long protocolId) {
		synchronized (MessageDbHelper.lock) {
			List<ChatMessage> chatMessages = null;
			Cursor tmpCursor = null;

			String selection = "protocol_id=" + protocolId
					+ " AND direction=0";
			try {
				tmpCursor = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM _messages WHERE " + selection + ";", null);
				chatMessages = MessageViewFactory.readMessages(tmpCursor);

			} catch (Exception localException) {
				localException.toString();
				AppConfig.isTestMode();
			} finally {
				dbHelper.closeCursor(tmpCursor);
				dbHelper.releaseLock();
			}

			return chatMessages;
		}
	}

	/**
	 * Maps each requested monet_id to its newest non-session message, using one query per id with
	 * limit 1. Ids without messages get no entry, and a duplicate id only repeats the same put. An
	 * exception ends the loop and returns the entries gathered so far.
	 */
	public final Map<Integer, ChatMessage> getLastMessages(List<Integer> listMonetIds) {
		synchronized (MessageDbHelper.lock) {
			Map<Integer, ChatMessage> result = new HashMap<>();
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();

				for(int monetId : listMonetIds) {
					String selection = "monet_id=" + monetId
							+ " AND (session_id=0 OR session_id=-1)"
							+ " AND message_id<2147483647"
					;

					Cursor tmpCursor = db.query("_messages",
							null, selection, null, null, null, "message_id DESC", "0,1");

					try {
					if(tmpCursor.getCount() > 0) {
						List<ChatMessage> chatMessages = MessageViewFactory.readMessages(tmpCursor, true);
						if(chatMessages.size() > 0) {
							result.put(monetId, chatMessages.get(0));
						}
					}
					} finally {
					// Closes each per-id cursor as soon as it is used, so at most one cursor is
					// open during the loop.
					dbHelper.closeCursor(tmpCursor);
					}
				}
			} catch (Exception localException) {
				localException.toString();
				AppConfig.isTestMode();
			} finally {
				dbHelper.releaseLock();
			}

			return result;
		}
	}

	/**
	 * Plain insert with message_id included and without the existence check that save performs.
	 */
	public final void insertMessage(ChatMessage msg) {
		try {

			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			db.insert("_messages", null, toContentValues(msg, true));
		} catch (Exception localException) {
				localException.toString();
				AppConfig.isTestMode();
		} finally {
			dbHelper.releaseLock();
		}
	}

	/**
	 * True when at least one non-session row exists for this monet_id. False when there are none
	 * or the query throws.
	 */
	public final boolean hasMessagesForMonet(int monetId) {
		synchronized (MessageDbHelper.lock) {
			Cursor cursor = null;
			boolean result = false;
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();

				String selection = "monet_id=" + monetId
						+ " AND (session_id=0 OR session_id=-1)"
				;

				cursor = db.query("_messages", null, selection, null, null, null, null);

				result = cursor.getCount() > 0;
			} catch (Exception localException) {
				localException.toString();
				AppConfig.isTestMode();
			} finally {
				dbHelper.releaseLock();
				dbHelper.closeCursor(cursor);
			}
			return result;
		}
	}

	/**
	 * The returned list holds only non-session rows, but the delete filters on monet_id alone. It
	 * therefore also removes rows from other sessions that the list never contained. Returns null
	 * if reading threw, even though the delete still ran.
	 */
	public final List<ChatMessage> deleteByMonet(int monetId) {
		synchronized (MessageDbHelper.lock) {
			Cursor cursor = null;
			List<ChatMessage> chatMessages = null;

			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();

				String selection = "monet_id=" + monetId
						+ " AND (session_id=0 OR session_id=-1)"
				;
				// the delete runs even when reading the messages failed
				try {
					cursor = db.query("_messages", null, selection, null, null, null, null);
					chatMessages = MessageViewFactory.readMessages(cursor);
				} catch (Exception localException) {
					localException.toString();
					AppConfig.isTestMode();
				}

				db.delete("_messages", "monet_id=" + monetId, null);
			} catch (Exception localException) {
				localException.toString();
				AppConfig.isTestMode();
			} finally {
				dbHelper.releaseLock();
				dbHelper.closeCursor(cursor);
			}
			return chatMessages;
		}
	}

	/**
	 * Removes every row from _messages across all sessions and monet_ids, while the table itself
	 * remains.
	 */
	public final void clearAll() {
		synchronized (MessageDbHelper.lock) {

			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.delete("_messages",null, null);
			} catch (Exception localException) {
				localException.toString();
				AppConfig.isTestMode();
			} finally {
				dbHelper.releaseLock();
			}
		}
	}

	/**
	 * Returns whether any row had this session_id before the delete. It returns false both when
	 * none existed and when the count threw.
	 */
	public final boolean deleteBySession(long sessionId) {
		synchronized (MessageDbHelper.lock) {
			Cursor cursor = null;
			boolean result = false;
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();

				String selection = "session_id=" + sessionId;

				// the delete runs even when counting the messages failed
				try {
					cursor = db.query("_messages", null, selection, null, null, null, null);

					result = cursor.getCount() > 0;
				} catch (Exception localException) {
					localException.toString();
					AppConfig.isTestMode();
				}

				db.delete("_messages", "session_id=" + sessionId, null);
			} catch (Exception localException) {
				localException.toString();
				AppConfig.isTestMode();
			} finally {
				dbHelper.releaseLock();
				dbHelper.closeCursor(cursor);
			}
			return result;
		}
	}

	/**
	 * Finds the highest message_id by sorting descending with a limit of one row. An empty table
	 * or a failure returns 1.
	 */
	public final int getLastMessageId() {
		synchronized (MessageDbHelper.lock) {
			int res = 1;
			Cursor cursor = null;

			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();

				cursor = db.query("_messages",
						new String[]{"message_id"}, null, null, null, null, "message_id DESC", "0, 1");

				if (cursor != null && cursor.moveToNext()) {
					res = cursor.getInt(0);
				}
			} catch (Exception localException) {
				localException.toString();
				AppConfig.isTestMode();
			} finally {
				dbHelper.closeCursor(cursor);
				dbHelper.releaseLock();
			}

			return res;
		}
	}

	/**
	 * Deletes the row with this message_id. When no row matches, nothing changes.
	 */
	public final void deleteMessage(int messageId) {
		synchronized (MessageDbHelper.lock) {

			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();

				db.delete("_messages", "message_id=" + messageId, null);
			} catch (Exception localException) {
				localException.toString();
				AppConfig.isTestMode();
			} finally {
				dbHelper.releaseLock();
			}
		}
	}

	/**
	 * Returns the session's rows as they were before deletion. Null means the read threw, not that
	 * the session was empty.
	 */
	public final List<ChatMessage> removeSessionMessages(long sessionId) {
		synchronized (MessageDbHelper.lock) {
			Cursor cursor = null;
			List<ChatMessage> chatMessages = null;
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();

				// the delete runs even when reading the messages failed
				try {
					cursor = db.query("_messages", null, "session_id=" + sessionId, null, null, null, null);
					chatMessages = MessageViewFactory.readMessages(cursor);
				} catch (Exception localException) {
					localException.toString();
					AppConfig.isTestMode();
				}

				db.delete("_messages", "session_id=" + sessionId, null);
			} catch (Exception localException) {
				localException.toString();
				AppConfig.isTestMode();
			} finally {
				dbHelper.releaseLock();
				dbHelper.closeCursor(cursor);
			}
			return chatMessages;
		}
	}
}
