/*
 * Decodes typed field packets into the UserInfo given at construction. onPacket turns the raw
 * bytes into a string or int with StringUtil and stores the value on that object. For most types
 * it also sets one bit in fieldMask. Type 31 carries a JSON array whose object entries are
 * appended to playingGames as GameInfo. Types not listed in the switch are ignored.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.packet.PacketListener;
import fentario.mchatcore.util.StringUtil;
import fentario.pk.logic.report2.GameInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ConversationFieldReader implements PacketListener
{
    final UserInfo conversation;

    ConversationFieldReader(UserInfo conversation)
    {
        this.conversation = conversation;
    }

    // Each field type fills one value and, for most of them, marks it in fieldMask.
    @Override
    public final void onPacket(byte type, byte[] bytes)
    {
        switch (type)
        {
            case 0:
                conversation.recentSeqNo = StringUtil.bytesToString(bytes);
                conversation.fieldMask |= 1;
                break;

            case 1:
                conversation.lastRecordId = StringUtil.bytesToString(bytes);
                conversation.fieldMask |= 2;
                break;

            case 2:
                conversation.distance = StringUtil.bytesToInt(bytes);
                conversation.fieldMask |= 4;
                break;

            case 13:
                conversation.capabilities = StringUtil.bytesToInt(bytes);
                // Bit 128 is set only for a nonzero value, so a zero capability value leaves the
                // mask as if the field never arrived.
                if (conversation.capabilities != 0)
                {
                    conversation.fieldMask |= 128;
                }
                break;

            case 14:
                conversation.timestamp = StringUtil.bytesToString(bytes);
                break;

            case 16:
                conversation.birthday = StringUtil.bytesToString(bytes);
                break;

            case 21:
                conversation.photoCount = StringUtil.bytesToInt(bytes);
                conversation.fieldMask |= 32;
                break;

            case 22:
                conversation.fullAvatar = StringUtil.bytesToString(bytes);
                // An empty avatar string stores the value but leaves bit 256 clear; type 23
                // follows the same rule for bit 1024.
                if (!StringUtil.isEmpty(conversation.fullAvatar))
                {
                    conversation.fieldMask |= 256;
                }
                break;

            case 23:
                conversation.profileCover = StringUtil.bytesToString(bytes);
                if (!StringUtil.isEmpty(conversation.profileCover))
                {
                    conversation.fieldMask |= 1024;
                }
                break;

            case 31:
                String json = StringUtil.bytesToString(bytes);
                try
                {
                    JSONArray array = new JSONArray(json);
                    // Bit 2048 depends only on the array being non-empty. Entries that are not
                    // JSON objects give null from optJSONObject and are skipped. For example,
                    // [{...}, 5] sets the bit and adds one game.
                    if (array.length() > 0)
                    {
                        conversation.fieldMask |= 2048;
                        for (int i = 0; i < array.length(); i++)
                        {
                            JSONObject obj = array.optJSONObject(i);
                            if (obj != null)
                            {
                                // The list is appended to, not cleared, so a second type-31 packet
                                // adds to the games already held.
                                conversation.playingGames.add(new GameInfo(obj));
                            }
                        }
                    }
                }
                catch (JSONException e)
                {
                    // A parse failure is only printed, and the switch then ends without
                    // rethrowing.
                    e.printStackTrace();
                }
                break;
        }
    }
}
