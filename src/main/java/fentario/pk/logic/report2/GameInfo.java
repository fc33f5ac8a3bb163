package fentario.pk.logic.report2;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.database.AppInfoStore;
import fentario.mchatcore.packet.PacketListener;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.packet.PacketWriter;
import fentario.mchatcore.packet.ProtocolException;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One supported game, keyed by its package name (gameId). Stored in appinfo_pk through the field
 * encoders of this package (type tags 1-24, flags written as 0 = true, 1 = false); the server's
 * game list gives the same fields as JSON under the field names.
 */
public class GameInfo implements PacketListener {

    public String name = "";
    public String gameId = "";
    public String description = "";
    public int gameType;
    public String link = "";
    public String avatar = "";
    public boolean recommended;
    public int displayPosition;
    public int categoryId;
    public int roomNum;
    /** The user switched the in-game panel on for this game. */
    public boolean pluginOpen = true;
    public int roomId;
    public String roomName = "";
    public String timestamp = "0";
    /** Saved x of the in-game panel. */
    public int priority;
    /** Saved y of the in-game panel. */
    public int playerLimit;
    /** The entry came from the server's game list. */
    public boolean fromJson;
    public long lastUpdateTime;
    public String extraInfo = "";
    public String inviteMessage = "";
    public String playingUserText = "";
    /** Id of the game's current group (call channel); 0 when none. */
    public long updateTime;
    /** Package names of the same game; the first is the primary one. */
    public List equalGames = new ArrayList();
    /** The game was removed from the device and waits for the server to know. */
    public boolean pending;

    /** Real-time voice is on in the current group; not stored. */
    public boolean flagged;

    // Latest invitation / application line shown in the lobby and the panel; not stored.
    private String inviteText = "";
    private long inviteTime;
    private boolean newInvite;

    private Drawable icon;

    public GameInfo() {
    }

    public GameInfo(JSONObject json) {
        this.gameId = json.optString("gameId", "");
        this.name = json.optString("name", "");
        this.description = json.optString("description", "");
        this.gameType = json.optInt("gameType");
        this.link = json.optString("link", "");
        this.avatar = json.optString("avatar", "");
        this.recommended = json.optBoolean("recommended");
        this.displayPosition = json.optInt("displayPosition");
        this.categoryId = json.optInt("categoryId");
        this.roomNum = json.optInt("roomNum");
        this.roomId = json.optInt("roomId");
        this.roomName = json.optString("roomName", "");
        this.timestamp = json.optString("timestamp", "0");
        this.lastUpdateTime = json.optLong("lastUpdateTime");
        this.inviteMessage = json.optString("inviteMessage", "");
        this.playingUserText = json.optString("playingUserText", "");
        JSONArray equals = json.optJSONArray("equalGames");
        if (equals != null) {
            for (int i = 0; i < equals.length(); i++) {
                this.equalGames.add(equals.optString(i));
            }
        }
        this.fromJson = true;
    }

    @Override
    public void onPacket(byte type, byte[] value) {
        switch (type) {
        case 1:
            this.name = StringUtil.bytesToString(value);
            break;
        case 2:
            this.gameId = StringUtil.bytesToString(value);
            break;
        case 3:
            this.description = StringUtil.bytesToString(value);
            break;
        case 4:
            this.gameType = StringUtil.bytesToInt(value);
            break;
        case 5:
            this.link = StringUtil.bytesToString(value);
            break;
        case 6:
            this.avatar = StringUtil.bytesToString(value);
            break;
        case 7:
            this.recommended = StringUtil.bytesToInt(value) == 0;
            break;
        case 8:
            this.displayPosition = StringUtil.bytesToInt(value);
            break;
        case 9:
            this.categoryId = StringUtil.bytesToInt(value);
            break;
        case 10:
            this.roomNum = StringUtil.bytesToInt(value);
            break;
        case 11:
            this.pluginOpen = StringUtil.bytesToInt(value) == 0;
            break;
        case 12:
            this.roomId = StringUtil.bytesToInt(value);
            break;
        case 13:
            this.roomName = StringUtil.bytesToString(value);
            break;
        case 14:
            this.timestamp = StringUtil.bytesToString(value);
            break;
        case 15:
            this.priority = StringUtil.bytesToInt(value);
            break;
        case 16:
            this.playerLimit = StringUtil.bytesToInt(value);
            break;
        case 17:
            this.fromJson = StringUtil.bytesToInt(value) == 0;
            break;
        case 18:
            this.lastUpdateTime = StringUtil.bytesToLong(value);
            break;
        case 19:
            this.extraInfo = StringUtil.bytesToString(value);
            break;
        case 20:
            this.inviteMessage = StringUtil.bytesToString(value);
            break;
        case 21:
            this.playingUserText = StringUtil.bytesToString(value);
            break;
        case 22:
            this.updateTime = StringUtil.bytesToLong(value);
            break;
        case 23:
            this.equalGames.clear();
            PacketReader reader = new PacketReader(value);
            try {
                while (reader.available() > 0) {
                    this.equalGames.add(reader.readIntString());
                }
            }
            catch (ProtocolException e) {
                e.printStackTrace();
            }
            break;
        case 24:
            this.pending = StringUtil.bytesToInt(value) == 0;
            break;
        }
    }

    public byte[] serialize() throws IOException {
        ArrayList fields = new ArrayList();
        fields.add(new IdEncoder(this));
        fields.add(new TextEncoderB(this));
        fields.add(new TextEncoderC(this));
        fields.add(new IntEncoderD(this));
        fields.add(new TextEncoderF(this));
        fields.add(new TextEncoderE(this));
        fields.add(new PausedFlagEncoder(this));
        fields.add(new IntEncoderG(this));
        fields.add(new SessionHashField(this));
        fields.add(new SessionIdField(this));
        fields.add(new LockedFlagField(this));
        fields.add(new MaxCountField(this));
        fields.add(new NameField(this));
        fields.add(new NameEncoder(this));
        fields.add(new IntEncoder(this));
        fields.add(new CountEncoder(this));
        fields.add(new FlagEncoder(this));
        fields.add(new RawEncoderR(this));
        fields.add(new TextEncoderS(this));
        fields.add(new TextEncoderT(this));
        fields.add(new TextEncoderW(this));
        fields.add(new RawEncoderU(this));
        fields.add(new StringListEncoder(this));
        fields.add(new ActiveFlagEncoder(this));
        PacketWriter writer = new PacketWriter();
        StringUtil.writeFields(writer, fields);
        return writer.toByteArray();
    }

    /**
     * Every package name of this game, its own first when the server did not list it.
     */
    public List getEqualGames() {
        ArrayList games = new ArrayList(this.equalGames);
        if (!games.contains(this.gameId)) {
            games.add(0, this.gameId);
        }
        return games;
    }

    public String getPrimaryGameId() {
        return this.equalGames.isEmpty() ? this.gameId : (String) this.equalGames.get(0);
    }

    public boolean hasMultipleEqualGames() {
        return getEqualGames().size() > 1;
    }

    public boolean hasEqualGame(String id) {
        return getEqualGames().contains(id);
    }

    /**
     * Makes the group the game's current group and keeps it.
     */
    public void setUpdateTime(long groupId) {
        this.updateTime = groupId;
        AppInfoStore.getInstance().save(this);
    }

    /**
     * The installed application's icon, or null when the game is not installed.
     */
    public Drawable getIcon() {
        if (this.icon == null) {
            try {
                this.icon = ShellApp.getInstance().getPackageManager().getApplicationIcon(this.gameId);
            }
            catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return this.icon;
    }

    /**
     * kind: 0 invitation received, 1 application accepted, 2 application rejected, 3 someone
     * applies to join an own group.
     */
    public void updateInvite(String text, long time, int kind) {
        String format;
        switch (kind) {
        case 1:
            format = "%s接受了你的申请";
            break;
        case 2:
            format = "%s拒绝了你的申请";
            break;
        case 3:
            format = "%s申请加入团";
            break;
        default:
            format = "%s邀请你加入团";
            break;
        }
        this.inviteText = String.format(TranslationManager.translate(format), new Object[] { text });
        this.inviteTime = time;
        this.newInvite = true;
    }

    public boolean hasInviteMessage() {
        return this.newInvite;
    }

    /**
     * The latest invitation line, or the server's playing text when there was none.
     */
    public String getInviteText() {
        return StringUtil.isEmpty(this.inviteText) ? this.playingUserText : this.inviteText;
    }

    public void clearInvite() {
        this.newInvite = false;
    }
}
