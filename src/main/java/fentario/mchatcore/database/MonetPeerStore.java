/*
 * Maps UserInfo peers to and from rows of the _monet_peers table in a MainDbHelper database, keyed
 * by user_id. toContentValues flattens a peer into plain columns plus a _blob of typed fields, and
 * loadAll reverses this through the UserInfo constructor, direct field writes and
 * StringUtil.readFields on the blob. The bulk write methods (updateAll, insertOrUpdateAll,
 * deleteAll) and loadAll synchronize on MainDbHelper.lock and call helper.unlock() in finally.
 * init must be called first to create the helper. Errors are caught and suppressed rather than
 * thrown to callers.
 */
package fentario.mchatcore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.dispatch.MessageListEncoder;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.packet.PacketWriter;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.packet.TypedBytesPacket;
import fentario.mchatcore.util.StringUtil;

public final class MonetPeerStore {

    private MainDbHelper helper = null;

    private static MonetPeerStore instance;

    private MonetPeerStore() {
    }

    /**
     * isNew controls two things: whether user_id is written, and whether the phone and tag columns
     * are always written. Update calls pass false, so the row key is never rewritten.
     */
    private static ContentValues toContentValues(UserInfo monetPeer, boolean isNew) {
        ContentValues values = new ContentValues();

        if (isNew) {
            values.put("user_id", monetPeer.userId);
        }
        values.put("_name", monetPeer.name);
        values.put("_pin", monetPeer.pin);
        values.put("_gender", monetPeer.gender);
        values.put("_avatar", monetPeer.avatar);
        values.put("_country_id", monetPeer.countryId);
        values.put("_tag_line", monetPeer.tagline);
        values.put("_friend_ship", monetPeer.friendship);
        values.put("_ts", monetPeer.timestamp);
        values.put("pic_count", monetPeer.photoCount);
        values.put("caps", monetPeer.capabilities);
        values.put("remark_name", monetPeer.description);
        values.put("_full_avatar", monetPeer.getFullAvatar());
        values.put("_email", monetPeer.email);
        values.put("_birthday", monetPeer.birthday);
        // Booleans are stored as 1 or 0, and loadAll treats only exactly 1 as true.
        values.put("_blockstatus", monetPeer.isBlocked() ? 1 : 0);
        try {
            // The blob holds typed fields 1 (verified flag as an int), 2 (profile cover string), 4
            // (group count limit) and a MessageListEncoder entry for the peer, written together by
            // StringUtil.writeFields. On IOException the trace is printed and _blob is left out of
            // the values, so an update keeps the stored blob.
            PacketWriter blob = new PacketWriter();
            ArrayList fields = new ArrayList();
            fields.add(new TypedBytesPacket((byte) 1, StringUtil.intToBytes(monetPeer.isVerified ? 1 : 0)));
            // A null cover is written as an empty string, so field 2 is always present.
            String profileCover = monetPeer.profileCover == null ? "" : monetPeer.profileCover;
            fields.add(new TypedBytesPacket((byte) 2, StringUtil.stringToBytes(profileCover)));
            fields.add(new TypedBytesPacket((byte) 4, StringUtil.intToBytes(monetPeer.groupCountLimit)));
            fields.add(new MessageListEncoder((UserInfo)monetPeer));
            StringUtil.writeFields(blob, fields);
            values.put("_blob", blob.toByteArray());
        } catch (IOException e) {
            String message = "toContentValues:" + monetPeer.userId;
            AppConfig.isTestMode();
            e.printStackTrace();
        }

        // On update, an empty phone number leaves both _phone_number and _raw_number out of the
        // values, so the stored phone and tags are kept. On insert they are always written, even
        // if empty.
        if (isNew || !StringUtil.isEmpty(monetPeer.phoneNumber)) {
            values.put("_phone_number", monetPeer.phoneNumber);
            StringBuffer sb = new StringBuffer("");
            if (monetPeer.tags != null) {
                for (String tag : (List<String>) monetPeer.tags) {
                    sb.append(tag).append(",");
                }
            }
            // Tags are joined with commas and the trailing comma is dropped. For example, [a, b]
            // gives "a,b" and no tags gives "". loadAll splits this column back into tags.
            String rawNumber = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
            values.put("_raw_number", rawNumber);
        }

        values.put("_local_delete", monetPeer.isHidden ? 1 : 0);
        return values;
    }

    public static MonetPeerStore getInstance() {
        if (instance == null) {
            instance = new MonetPeerStore();
        }
        return instance;
    }

    /**
     * Replaces the helper only when there is none or the database name differs. The old helper is
     * closed without taking MainDbHelper.lock.
     */
    public void init(Context context, String dbName) {
        AppConfig.isTestMode();
        if (helper == null || !dbName.equals(helper.dbName)) {
            if (helper != null) helper.close();
            helper = new MainDbHelper(context, dbName);
        }
    }

    /**
     * Updates only rows that already exist, matched by user_id, and never inserts. The first
     * exception ends the loop, so the peers after it are not updated, and the error is not
     * rethrown.
     */
    public void updateAll(List monetPeers) {
        synchronized (MainDbHelper.lock) {
            if (monetPeers == null || monetPeers.size() == 0) {
                return;
            }

            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                for (UserInfo monetPeer : (List<UserInfo>)monetPeers) {
                    db.update("_monet_peers", toContentValues(monetPeer, false),
                            "user_id=" + monetPeer.userId, null);
                }
            } catch (Exception e) {
                String message = "update:" + e.toString();
                AppConfig.isTestMode();
                // ignore
            } finally {
                helper.unlock();
            }
        }
    }

    /**
     * Returns a HashMap from userId to UserInfo covering every row. On any exception the map built
     * so far is returned.
     */
    public HashMap loadAll() {
        synchronized (MainDbHelper.lock) {
            Cursor cursor = null;
            HashMap monetPeers = new HashMap();
            try {
                SQLiteDatabase db = helper.getReadableDatabase();
                cursor = db.rawQuery("SELECT * FROM _monet_peers;", null);
                if (cursor != null) {
                    // Column indexes are looked up once, before the loop, rather than once per
                    // row.
                    int user_id = cursor.getColumnIndex("user_id");
                    int user_name = cursor.getColumnIndex("_name");
                    int user_pin = cursor.getColumnIndex("_pin");
                    int user_gender = cursor.getColumnIndex("_gender");
                    int user_avatar = cursor.getColumnIndex("_avatar");
                    int user_country = cursor.getColumnIndex("_country_id");
                    int user_tagline = cursor.getColumnIndex("_tag_line");
                    int user_friendship = cursor.getColumnIndex("_friend_ship");
                    int user_timestamp = cursor.getColumnIndex("_ts");
                    int photo_count = cursor.getColumnIndex("pic_count");
                    int capabilities = cursor.getColumnIndex("caps");
                    int remarkName = cursor.getColumnIndex("remark_name");
                    int fullAvatar = cursor.getColumnIndex("_full_avatar");
                    int email = cursor.getColumnIndex("_email");
                    int phoneNumber = cursor.getColumnIndex("_phone_number");
                    int rawPhoneNumber = cursor.getColumnIndex("_raw_number");
                    int localDelete = cursor.getColumnIndex("_local_delete");
                    int blockStatus = cursor.getColumnIndex("_blockstatus");
                    int birthday = cursor.getColumnIndex("_birthday");
                    int field_blob = cursor.getColumnIndex("_blob");

                    while (cursor.moveToNext()) {
                        // Twelve columns go through the constructor. The rest are set afterwards,
                        // and blob fields are read onto the same object last.
                        UserInfo monetPeer = new UserInfo(
                                cursor.getInt(user_id),
                                cursor.getString(user_name),
                                cursor.getInt(user_gender),
                                cursor.getString(user_avatar),
                                cursor.getString(fullAvatar),
                                cursor.getString(user_country),
                                cursor.getString(user_tagline),
                                cursor.getInt(user_friendship),
                                cursor.getString(user_timestamp),
                                cursor.getInt(photo_count),
                                cursor.getInt(capabilities),
                                cursor.getString(email)
                        );
                        monetPeer.description = cursor.getString(remarkName);
                        String number = cursor.getString(phoneNumber);
                        if (!StringUtil.isEmpty(number)) {
                            monetPeer.phoneNumber = number;
                            // Bit 8 of fieldMask is set only when a non-empty phone number was
                            // stored.
                            monetPeer.fieldMask |= 8;
                        }
                        String raw = cursor.getString(rawPhoneNumber);
                        if (raw != null) {
                            // Empty pieces from the split are skipped, so "" or "a,,b" adds no
                            // empty tags.
                            String[] tags = raw.split(",");
                            for (int i = 0; i < tags.length; i++) {
                                if (!StringUtil.isEmpty(tags[i])) {
                                    monetPeer.addTag(tags[i]);
                                }
                            }
                        }
                        monetPeer.pin = cursor.getString(user_pin);
                        monetPeer.birthday = cursor.getString(birthday);
                        monetPeer.isHidden = (cursor.getInt(localDelete) == 1);
                        monetPeer.setBlocked(cursor.getInt(blockStatus) == 1);
                        StringUtil.readFields(new PacketReader(cursor.getBlob(field_blob)), monetPeer);

                        // A later row with the same userId replaces the earlier entry.
                        monetPeers.put(monetPeer.userId, monetPeer);
                    }
                }
            } catch (Exception e) {
                String message = "getAllMonetpeers:" + e.toString();
                AppConfig.isTestMode();
                // ignore
            } finally {
                helper.closeCursor(cursor);
                helper.unlock();
            }
            return monetPeers;
        }
    }

    /**
     * Upsert per peer: a row counted for the user_id is updated, otherwise a new row is inserted
     * with user_id and the full phone and tag columns. The inner try means one failing peer does
     * not stop the rest.
     */
    public void insertOrUpdateAll(List monetPeers) {
        synchronized (MainDbHelper.lock) {
            if (monetPeers == null || monetPeers.size() == 0) {
                return;
            }
            Cursor cursor = null;
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                for (UserInfo monetPeer : (List<UserInfo>)monetPeers) {
                    try {
                        cursor = db.rawQuery("SELECT * FROM _monet_peers WHERE user_id=" + monetPeer.userId + ";", null);
                        if (cursor != null && cursor.getCount() > 0) {
                            db.update("_monet_peers", toContentValues(monetPeer, false),
                                    "user_id=" + monetPeer.userId, null);
                        } else {
                            db.insert("_monet_peers", null, toContentValues(monetPeer, true));
                        }
                    } catch (Exception e) {
                        String message = "insertOrUpdate:" + monetPeer.userId + ":" + e.toString();
                        AppConfig.isTestMode();
                    }
                    // The cursor is closed and nulled on every pass, so that the finally block
                    // does not close an already-closed cursor.
                    helper.closeCursor(cursor);
                    cursor = null;
                }
            } catch (Exception e) {
                String message = "insertOrUpdate:" + e.toString();
                AppConfig.isTestMode();
                // ignore
            } finally {
                helper.closeCursor(cursor);
                helper.unlock();
            }
        }
    }

    /**
     * Deletes the row for each user id in the list. Elements are unboxed to int, so a null element
     * throws, is caught, and ends the loop.
     */
    public void deleteAll(List userIds) {
        synchronized (MainDbHelper.lock) {
            if (userIds == null || userIds.size() == 0) {
                return;
            }
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                for (int userId : (List<Integer>)userIds) {
                    db.delete("_monet_peers", "user_id=" + userId, null);
                }
            } catch (Exception e) {
                String message = "delete:" + e.toString();
                AppConfig.isTestMode();
                // ignore
            } finally {
                helper.unlock();
            }
        }
    }
}
