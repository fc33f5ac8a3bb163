/*
 * Holds one chat user's profile, built from defaults, explicit values, another UserInfo, a binary
 * PacketReader record or a JSON object. fieldMask records which optional fields were really
 * supplied (0x4 distance, 0x8 phone, 0x20 photoCount, 0x40 mute state, 0x80 capabilities, 0x100
 * fullAvatar, 0x200 blockStatus, 0x400 profileCover, 0x800 playingGames). mergeFrom copies the
 * optional fields only when the source's mask marks them, so a partial update does not blank known
 * values. As a PacketListener, onPacket fills tagged optional fields by opcode. Equality and
 * hashing use userId alone.
 */
package fentario.mchatcore.dispatch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.packet.PacketListener;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.packet.ProtocolException;
import fentario.mchatcore.util.StringUtil;
import fentario.pk.logic.report2.GameInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfo
    implements PacketListener
{
    public String avatar;
    public String birthday;
    /**
     * 1 means blocked, as read by isBlocked and written by setBlocked; from JSON it can hold any
     * non-negative value.
     */
    private int blockStatus;
    public int capabilities;
    public String countryId;
    public String email;
    String fullAvatar;
    public int gender;
    public int groupCountLimit;
    public int friendship;
    public boolean isDeleted;
    public boolean isHidden;
    public boolean isMuted;
    public boolean isVerified;
    public long lastActiveTime;
    public String lastEventExtra;
    public String lastEventId;
    public String lastEventName;
    /**
     * Decimal time string compared numerically in the update methods; an empty value counts as 0.
     */
    private String lastEventTime;
    String lastRecordId;
    /**
     * Null until the first addTag or a merge from a UserInfo with tags.
     */
    public ArrayList tags;
    public String name;
    public String phoneNumber;
    String recentSeqNo;
    public String tagline;
    public String timestamp;
    public int userId;
    // bit flags telling which optional fields hold values
    public int fieldMask;
    public int photoCount;
    public String pin;
    public String profileCover;
    public List playingGames;
    public String description;
    int distance;

    /**
     * Every constructor starts from these same defaults, so an unset optional field reads as 0, ""
     * or an empty list rather than null, except email, tags, name and the other plain strings.
     */
    public UserInfo(int userId)
    {
        this.isVerified = false;
        this.profileCover = "";
        this.timestamp = "0";
        this.isMuted = false;
        this.lastActiveTime = 0L;
        this.fieldMask = 0;
        this.photoCount = 0;
        this.lastRecordId = "0";
        this.recentSeqNo = "0";
        this.distance = 0;
        this.capabilities = 0;
        this.email = null;
        this.blockStatus = 0;
        this.pin = "";
        this.playingGames = new ArrayList();
        this.birthday = "";
        this.lastEventId = "";
        this.lastEventTime = "";
        this.lastEventExtra = "";
        this.lastEventName = "";
        this.isDeleted = false;
        this.userId = userId;
    }

    /**
     * Only photoCount and capabilities are always marked in fieldMask here; fullAvatar is marked
     * only when non-empty. Other supplied fields set no bit.
     */
    public UserInfo(int userId, String name, int gender, String avatar, String fullAvatar,
                    String countryId, String tagline, int friendship, String ts, int photoCount,
                    int capabilities, String email)
    {
        this.isVerified = false;
        this.profileCover = "";
        this.timestamp = "0";
        this.isMuted = false;
        this.lastActiveTime = 0L;
        this.fieldMask = 0;
        this.photoCount = 0;
        this.lastRecordId = "0";
        this.recentSeqNo = "0";
        this.distance = 0;
        this.capabilities = 0;
        this.email = null;
        this.blockStatus = 0;
        this.pin = "";
        this.playingGames = new ArrayList();
        this.birthday = "";
        this.lastEventId = "";
        this.lastEventTime = "";
        this.lastEventExtra = "";
        this.lastEventName = "";
        this.isDeleted = false;
        this.userId = userId;
        this.name = name;
        this.gender = gender;
        this.avatar = avatar;
        this.countryId = countryId;
        this.tagline = tagline;
        this.friendship = friendship;
        this.timestamp = ts;
        this.fullAvatar = fullAvatar;
        if (!StringUtil.isEmpty(this.fullAvatar))
            fieldMask |= 0x100;

        this.photoCount = photoCount;
        fieldMask |= 0x20;

        this.capabilities = capabilities;
        fieldMask |= 0x80;

        this.email = email;
    }

    /**
     * Starts from the defaults and then merges, which copies everything since the ids match. Tags
     * are copied into a new list, but playingGames, when marked, is the same list object as the
     * source's.
     */
    public UserInfo(UserInfo other)
    {
        this.isVerified = false;
        this.profileCover = "";
        this.timestamp = "0";
        this.isMuted = false;
        this.lastActiveTime = 0L;
        this.fieldMask = 0;
        this.photoCount = 0;
        this.lastRecordId = "0";
        this.recentSeqNo = "0";
        this.distance = 0;
        this.capabilities = 0;
        this.email = null;
        this.blockStatus = 0;
        this.pin = "";
        this.playingGames = new ArrayList();
        this.birthday = "";
        this.lastEventId = "";
        this.lastEventTime = "";
        this.lastEventExtra = "";
        this.lastEventName = "";
        this.isDeleted = false;
        this.userId = other.userId;
        mergeFrom(other);
    }

    /**
     * Reads the fixed fields in wire order: id, name, gender byte, avatar, country, tagline,
     * friendship byte. The remaining tagged optional fields are then handed to
     * StringUtil.readFields with a ConversationFieldReader bound to this object.
     */
    public UserInfo(PacketReader reader)
        throws ProtocolException
    {
        this.isVerified = false;
        this.profileCover = "";
        this.timestamp = "0";
        this.isMuted = false;
        this.lastActiveTime = 0L;
        this.fieldMask = 0;
        this.photoCount = 0;
        this.lastRecordId = "0";
        this.recentSeqNo = "0";
        this.distance = 0;
        this.capabilities = 0;
        this.email = null;
        this.blockStatus = 0;
        this.pin = "";
        this.playingGames = new ArrayList();
        this.birthday = "";
        this.lastEventId = "";
        this.lastEventTime = "";
        this.lastEventExtra = "";
        this.lastEventName = "";
        this.isDeleted = false;
        this.userId = reader.readInt();
        this.name = reader.readByteString();
        this.gender = reader.readByte();
        this.avatar = reader.readByteString();
        this.countryId = reader.readByteString();
        this.tagline = reader.readByteString();
        this.friendship = reader.readByte();
        ConversationFieldReader fieldReader = new ConversationFieldReader(this);
        StringUtil.readFields(reader, fieldReader);
    }

    /**
     * Missing ints read as 0 and missing strings as "", following org.json's optInt and optString.
     * The -1 defaults below let an absent photoCount, blockStatus or dist leave its field and mask
     * bit unset.
     */
    public UserInfo(JSONObject jobj)
    {
        this.isVerified = false;
        this.profileCover = "";
        this.timestamp = "0";
        this.isMuted = false;
        this.lastActiveTime = 0L;
        this.fieldMask = 0;
        this.photoCount = 0;
        this.lastRecordId = "0";
        this.recentSeqNo = "0";
        this.distance = 0;
        this.capabilities = 0;
        this.email = null;
        this.blockStatus = 0;
        this.pin = "";
        this.playingGames = new ArrayList();
        this.birthday = "";
        this.lastEventId = "";
        this.lastEventTime = "";
        this.lastEventExtra = "";
        this.lastEventName = "";
        this.isDeleted = false;
        this.userId = jobj.optInt("userId");
        this.name = jobj.optString("name");
        this.gender = jobj.optInt("gender");
        this.avatar = jobj.optString("avatar");
        this.pin = jobj.optString("pin");
        this.countryId = jobj.optString("countryId");
        this.tagline = jobj.optString("tagline");
        this.friendship = jobj.optInt("friendship");
        this.timestamp = jobj.optString("ts", this.timestamp);
        this.groupCountLimit = jobj.optInt("groupCountLimit");
        this.profileCover = jobj.optString("profileCover");
        if (!StringUtil.isEmpty(this.profileCover))
            this.fieldMask |= 1024;
        else
            this.profileCover = "";

        this.phoneNumber = jobj.optString("phoneNumber");
        if (!StringUtil.isEmpty(this.phoneNumber))
            this.fieldMask |= 8;

        // The capabilities bit is set even when "caps" is absent, so a merge from this object sets
        // capabilities to 0 in that case.
        this.capabilities = jobj.optInt("caps");
        this.fieldMask |= 128;

        int photoCount = jobj.optInt("photoCount", -1);
        if (photoCount >= 0)
        {
            this.photoCount = photoCount;
            this.fieldMask |= 32;
        }
        int blockStatus = jobj.optInt("blockStatus", -1);
        if (blockStatus >= 0)
        {
            this.fieldMask |= 512;
            this.blockStatus = blockStatus;
        }
        int distance = jobj.optInt("dist", -1);
        if (distance >= 0)
        {
            this.distance = distance;
            this.fieldMask |= 4;
        }
        this.fullAvatar = jobj.optString("fullavatar");
        if (!StringUtil.isEmpty(this.fullAvatar))
            this.fieldMask |= 256;

        // With a null default, an absent email stays null instead of "", and mergeFrom copies that
        // null over.
        this.email = jobj.optString("email", null);
        JSONArray gamesArray = jobj.optJSONArray("playingGames");

        // The games bit is set only for a non-empty array; entries that are not JSON objects are
        // skipped.
        if ((gamesArray != null) && (gamesArray.length() > 0))
        {
            this.fieldMask |= 2048;
            for (int i = 0; i < gamesArray.length(); i++)
            {
                JSONObject playGameJson = gamesArray.optJSONObject(i);
                if (playGameJson != null)
                {
                    GameInfo gameInfo = new GameInfo(playGameJson);
                    this.playingGames.add(gameInfo);
                }
            }
        }
        this.birthday = jobj.optString("birthday");
    }

    /**
     * Creates the tag list on first use and keeps tags unique, so merging the same tags twice adds
     * nothing.
     */
    public void addTag(String tag)
    {
        if (this.tags == null)
            this.tags = new ArrayList();

        if (!this.tags.contains(tag))
            this.tags.add(tag);
    }

    /**
     * Derives the full-size avatar by replacing every "__" in avatar with "360", for example
     * "img/__/a.jpg" becomes "img/360/a.jpg", and stores the result. The stored fullAvatar is
     * returned unchanged only when avatar is null.
     */
    public final String getFullAvatar()
    {
        if (this.avatar != null)
        {
            this.fullAvatar = this.avatar.replace("__", "360");
        }
        return this.fullAvatar;
    }

    /**
     * Applies one tagged optional field; unknown opcodes are ignored. Opcode 1 is true only when
     * the payload's int equals 1, and opcodes 2 and 4 set the cover and group limit.
     */
    @Override
    public final void onPacket(byte opCode, byte[] payload)
    {
        switch (opCode)
        {
            default:
                return;
            case 1:
                this.isVerified = StringUtil.bytesToInt(payload) == 1;
                return;
            case 2:
                this.profileCover = StringUtil.bytesToString(payload);
                return;
            case 3:
                try
                {
                    PacketReader reader = new PacketReader(payload);
                    // Opcode 3 payload: an int count, then per game an int length and that many
                    // bytes, each parsed through StringUtil.readFields into a GameInfo. A negative
                    // length or one larger than the remaining bytes stops the loop, keeping games
                    // already added.
                    int count = reader.readInt();
                    for (int i = 0; i < count; i++)
                    {
                        int length = reader.readInt();
                        if (length < 0 || length > reader.available())
                            break;
                        byte[] gameBytes = reader.readBytes(length);
                        GameInfo gameInfo = new GameInfo();
                        PacketReader gameReader = new PacketReader(gameBytes);
                        StringUtil.readFields(gameReader, gameInfo);
                        this.playingGames.add(gameInfo);
                    }
                    reader.close();
                    return;
                }
                catch (ProtocolException e)
                {
                    e.printStackTrace();
                    return;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    return;
                }
            case 4:
                this.groupCountLimit = StringUtil.bytesToInt(payload);
                return;
        }
    }

    /**
     * Replaces the last event only when eventTime is strictly later than the stored time; with
     * stored "100" and new "100" nothing changes. The event name is left as it was, and
     * Long.parseLong throws NumberFormatException on a non-numeric time.
     */
    public final void updateProfile(String eventId, String eventTime, String extra)
    {
        String storedTime = this.lastEventTime;
        if (StringUtil.isEmpty(storedTime))
        {
            storedTime = "0";
        }
        long currentTime = Long.parseLong(storedTime);
        long newTime = Long.parseLong(eventTime);
        if (currentTime < newTime)
        {
            this.lastEventId = eventId;
            this.lastEventTime = eventTime;
            this.lastEventExtra = extra;
        }
    }

    /**
     * Same newer-only rule as updateProfile, but it also records the event name and always sets
     * the mute flag and its mask bit, even when the event is older.
     */
    public final void updateLastEventWithFlag(String eventId, String eventName, String eventTime, String extra, boolean muted)
    {
        this.fieldMask = (0x40 | this.fieldMask);
        this.isMuted = muted;
        String storedTime = this.lastEventTime;
        if (StringUtil.isEmpty(storedTime))
        {
            storedTime = "0";
        }
        long currentTime = Long.parseLong(storedTime);
        long newTime = Long.parseLong(eventTime);
        if (currentTime < newTime)
        {
            this.lastEventId = eventId;
            this.lastEventTime = eventTime;
            this.lastEventName = eventName;
            this.lastEventExtra = extra;
        }
    }

    public final boolean isBlocked()
    {
        if (this.blockStatus == 1)
        {
            return true;
        }
        return false;
    }

    public final void setBlocked(boolean blocked)
    {
        this.blockStatus = blocked?1:0;
    }

    /**
     * lastActiveTime changes only when not muted. A missing event id or name stamps the current
     * time and clears both. Otherwise the event is taken when ts is equal to or later than the
     * stored time, so a repeat of the same ts is accepted, unlike the two methods above.
     */
    public final void updateLastActivity(boolean muted, long lastActiveTime, String eventId, String eventName, long ts)
    {
        this.fieldMask = (0x40 | this.fieldMask);
        this.isMuted = muted;

        if (!muted)
            this.lastActiveTime = lastActiveTime;

        if ((StringUtil.isEmpty(eventId)) || (StringUtil.isEmpty(eventName)))
        {
            this.lastEventTime = String.valueOf(System.currentTimeMillis());
            this.lastEventId = "";
            this.lastEventName = "";
        }
        else
        {
            String storedTime = this.lastEventTime;
            if (StringUtil.isEmpty(storedTime))
            {
                storedTime = "0";
            }
            long currentTime = Long.parseLong(storedTime);
            if (currentTime <= ts)
            {
                muted = true;
                this.lastEventTime = String.valueOf(ts);
                this.lastEventId = eventId;
                this.lastEventName = eventName;
            }
        }
        this.isMuted = muted;
    }

    /**
     * Does nothing unless both objects share a userId. Core fields are always overwritten, while
     * pin fills only an empty slot and birthday and groupCountLimit copy only non-empty or
     * positive values. Masked fields copy only when the source's bit is set, and the phone also
     * needs a non-empty value. The masks are then ORed, so bits are never cleared by a merge.
     */
    public final void mergeFrom(UserInfo other)
    {
        if (this.userId == other.userId)
        {
            this.name = other.name;
            this.gender = other.gender;
            this.avatar = other.avatar;
            this.countryId = other.countryId;
            this.tagline = other.tagline;
            this.friendship = other.friendship;
            this.timestamp = other.timestamp;
            if ((this.pin == null) || (this.pin.equals("")))
                this.pin = other.pin;

            if (!StringUtil.isEmpty(other.birthday))
                this.birthday = other.birthday;

            if (2048 == (other.fieldMask & 0x800))
                this.playingGames = other.playingGames;

            if (1024 == (other.fieldMask & 0x400))
                this.profileCover = other.profileCover;

            if (4 == (other.fieldMask & 4))
                this.distance = other.distance;

            if (32 == (other.fieldMask & 0x20))
                this.photoCount = other.photoCount;

            if (64 == (other.fieldMask & 0x40))
                this.isMuted = other.isMuted;

            if (128 == (other.fieldMask & 0x80))
                this.capabilities = other.capabilities;

            if (256 == (other.fieldMask & 0x100))
                this.fullAvatar = other.fullAvatar;

            if ((8 == (other.fieldMask & 0x8)) && (!StringUtil.isEmpty(other.phoneNumber)))
                this.phoneNumber = other.phoneNumber;

            if (512 == (other.fieldMask & 0x200))
                this.blockStatus = other.blockStatus;

            this.fieldMask |= other.fieldMask;

            // Email is copied unconditionally, so a source with a null email clears this one.
            this.email = other.email;
            if (other.tags != null)
            {
                ArrayList otherTags = other.tags;
                int size = otherTags.size();
                for (int j = 0; j < size; j++)
                {
                    String tag = (String)otherTags.get(j);
                    addTag(tag);
                }
            }
            if (other.groupCountLimit > 0)
                this.groupCountLimit = other.groupCountLimit;
        }
        return;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Two profiles are equal whenever their userIds match, whatever their other fields hold;
        // hashCode returns the id to match.
        return (obj != null) && ((obj instanceof UserInfo)) && (((UserInfo) obj).userId == this.userId);
    }

    @Override
    public int hashCode()
    {
        return this.userId;
    }
}
