/*
 * Holds one group chat's metadata, its members, its hidden member ids and its join-request
 * records, and sends messages into the chat. State comes from a server JSON object, from typed
 * byte fields read back through onPacket, or from id and name lists given by the caller.
 * writeFields emits the same field types that onPacket reads; the member, hidden and request lists
 * are serialized by three writer classes that read this object. Most send methods build a message,
 * register it with MessageManager, send it, record it as pending, add it to the chat and move the
 * chat's sort time. Setters that change stored fields call refreshAsync to persist the chat.
 */
package fentario.mchatcore.dispatch;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.message.ImageMessage;
import fentario.mchatcore.message.LocationMessage;
import fentario.mchatcore.message.PendingMessages;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.message.VideoMessage;
import fentario.mchatcore.message.VideoFileMessage;
import fentario.mchatcore.message.VideoSource;
import fentario.mchatcore.message.VoiceMessage;
import fentario.mchatcore.feed.GroupChatInfo;
import fentario.mchatcore.net.Packet;
import fentario.mchatcore.net.PacketDispatcher;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.packet.ProtocolException;
import fentario.mchatcore.packet.TypedBytesPacket;
import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.ui.chat.SessionHolderFactory;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public final class GroupChat extends ChatListItem {
  /**
   * Comparator bound to this chat and used by getSortedMembers; it reads ownerId, hiddenIds and
   * gameId at the moment it compares.
   */
  private MemberNameComparator memberComparator;
  String timestamp;
  private int creatorId;
  /**
   * Stored as field type 66 and changed through setMuted.
   */
  boolean muted;
  /**
   * Null means no selection: getFilteredMembers then returns a new empty list, and
   * getSelectedMembers returns nothing.
   */
  public GroupMemberState memberFilter;
  public String avatar;
  public int ownerId;
  public String createTime;
  public String gameId;
  public int chatType;
  public String pin;
  public String bulletin;
  public long lastUpdateTime;
  public boolean notifyEnabled;
  /**
   * Join-request records (GroupChatInfo), kept apart from members. Both loaders key each record by
   * its memberCount field, while removeMemberInfo and addMembers remove entries by user id.
   */
  public HashMap memberInfos;
  public int selectedIndex;
  public int highlightIndex;
  /**
   * UserInfo objects for all members, hidden ones included; entries come from ContactsManager or
   * are placeholders until their contacts load.
   */
  public ArrayList members;
  /**
   * User ids of hidden members. The group owner still sees these members in getSortedMembers and
   * getMemberCount.
   */
  ArrayList hiddenIds;
  /** Voice room of the group: members online, and the room size. */
  public int settingType;
  public int settingValue;
  
  /**
   * memberNames is read at the same index as memberIds, and only for ids that ContactsManager does
   * not know. Each such id gets a placeholder UserInfo with the listed name and the preferred
   * locale's country, and all of them are loaded in one batch.
   */
  public GroupChat(long chatId, String chatName, String createTime,
      List memberIds, List memberNames) {
    super(-1, 1024);
    name = chatName;
    avatar = null;
    this.createTime = "";
    timestamp = "";
    gameId = "";
    pin = "";
    chatType = 2;
    bulletin = "";
    lastUpdateTime = 0;
    notifyEnabled = true;
    muted = false;
    memberInfos = new HashMap();
    memberComparator = new MemberNameComparator(this);
    memberFilter = null;
    selectedIndex = -1;
    highlightIndex = -1;
    init();
    this.chatId = chatId;
    this.createTime = createTime;
    members = new ArrayList();
    hiddenIds = new ArrayList();
    List newContacts = new ArrayList();
    for (int i = 0; i < memberIds.size(); i++) {
      int id = ((Integer)memberIds.get(i)).intValue();
      UserInfo info = ContactsManager.getInstance().getContact(id);
      if (info == null) {
        info = new UserInfo(id, (String)memberNames.get(i), 0, "", "",
          AppConfig.getPreferLocale().getDisplayCountry(), "", 0, "", 0, 0, "");
        newContacts.add(Integer.valueOf(id));
      }
      this.members.add(info);
    }
    if (newContacts.size() > 0) {
      ContactsManager.getInstance().loadContactList(newContacts, false);
    }
  }
  
  /**
   * Empty chat to be filled through onPacket; msgType goes to the superclass where the other
   * constructors pass -1.
   */
  public GroupChat(int msgType) {
    super(msgType, 1024);
    avatar = null;
    createTime = "";
    timestamp = "";
    gameId = "";
    pin = "";
    chatType = 2;
    bulletin = "";
    lastUpdateTime = 0;
    notifyEnabled = true;
    muted = false;
    memberInfos = new HashMap();
    memberComparator = new MemberNameComparator(this);
    memberFilter = null;
    selectedIndex = -1;
    highlightIndex = -1;
    init();
    members = new ArrayList();
    hiddenIds = new ArrayList();
  }
  
  /**
   * groupChatId must be present and numeric, because Long.parseLong throws on the empty string
   * that optString returns for a missing key; other missing keys take optString's and optInt's
   * defaults.
   */
  public GroupChat(JSONObject packet) {
    super(-1, 1024);
    avatar = null;
    createTime = "";
    timestamp = "";
    gameId = "";
    pin = "";
    chatType = 2;
    bulletin = "";
    lastUpdateTime = 0;
    notifyEnabled = true;
    muted = false;
    memberInfos = new HashMap();
    memberComparator = new MemberNameComparator(this);
    memberFilter = null;
    selectedIndex = -1;
    highlightIndex = -1;
    init();
    chatId = Long.parseLong(packet.optString("groupChatId"));
    name = packet.optString("groupChatName");
    avatar = packet.optString("groupChatAvatar");
    creatorId = packet.optInt("createrId");
    createTime = packet.optString("createTime");
    timestamp = packet.optString("ts");
    ownerId = packet.optInt("ownerId");
    gameId = packet.optString("gameId");
    pin = packet.optString("groupChatPin");
    bulletin = packet.optString("groupChatBulletin");
    chatType = packet.optInt("groupChatType");
    members = new ArrayList();
    hiddenIds = new ArrayList();
    JSONArray memberList = packet.optJSONArray("members");
    if (memberList != null) {
      List newContacts = new ArrayList();
      for (int i = 0; i < memberList.length(); i++) {
        JSONObject memPacket = memberList.optJSONObject(i);
        int memId = memPacket.optInt("userId");
        int memStatus = memPacket.optInt("status");
        UserInfo contact = null;
        // Status 2 and unknown statuses both add a member, and status 2 also marks it hidden.
        // Status 3 is a join request stored in memberInfos, not in members, and status 0 is
        // dropped. Example: statuses 1, 2, 3, 0 give two members, one hidden id and one request.
        switch (memStatus) {
          case 2: 
          default: 
            if ((memStatus == 2) && (!hiddenIds.contains(memId))) {
              hiddenIds.add(Integer.valueOf(memId));
            }
            contact = ContactsManager.getInstance().getContact(memId);
            if (contact == null) {
              contact = new UserInfo(memPacket);
              newContacts.add(Integer.valueOf(memId));
            }
            members.add(contact);
            break;
          case 3: 
            String contactName = memPacket.optString("name");
            String contactAvatar = memPacket.optString("avatar");
            long timeStamp = memPacket.optLong("time");
            GroupChatInfo groupInfo = new GroupChatInfo(chatId, memId, contactName, contactAvatar, memId, timeStamp);
            memberInfos.put(groupInfo.memberCount, groupInfo);
            break;
          case 0: 
            break;
        }
      }
      // Placeholders built from the JSON entries are fetched in one batch so the real contacts can
      // replace them later.
      if (newContacts.size() > 0) {
        ContactsManager.getInstance().loadContactList(newContacts, false);
      }
    }
  }
  
  /**
   * Copies server-side fields only when the other object has the same chat id, and does nothing
   * otherwise. The three collections are copied into new ones, so later edits to either chat's
   * lists stay separate, but the UserInfo and GroupChatInfo objects are shared. notifyEnabled,
   * muted, lastUpdateTime, memberFilter and the index fields keep their local values.
   */
  public final void copyFrom(GroupChat groupChat) {
    if (groupChat.chatId == chatId) {
      name = groupChat.name;
      creatorId = groupChat.creatorId;
      createTime = groupChat.createTime;
      timestamp = groupChat.timestamp;
      gameId = groupChat.gameId;
      ownerId = groupChat.ownerId;
      avatar = groupChat.avatar;
      chatType = groupChat.chatType;
      pin = groupChat.pin;
      bulletin = groupChat.bulletin;
      members = new ArrayList(groupChat.members);
      hiddenIds = new ArrayList(groupChat.hiddenIds);
      memberInfos = new HashMap(groupChat.memberInfos);
    }
  }
  
  /**
   * Each type code here matches a case in onPacket. A null gameId or avatar is written as an empty
   * string, and booleans are written as int 1 or 0. The three list writers hold this chat and
   * build their bodies only when getBody is called, so they serialize the lists as they are at
   * that time.
   */
  @Override
  protected final void writeFields(ArrayList packets)
  {
    packets.add(new TypedBytesPacket((byte)51, 
      StringUtil.stringToBytes(name)));
    packets.add(new TypedBytesPacket((byte)52, 
      StringUtil.intToBytes(creatorId)));
    packets.add(new TypedBytesPacket((byte)53, 
      StringUtil.stringToBytes(createTime)));
    packets.add(new TypedBytesPacket((byte)56, 
      StringUtil.stringToBytes(timestamp)));
    packets.add(new TypedBytesPacket((byte)59, 
      StringUtil.intToBytes(ownerId)));
    packets.add(new TypedBytesPacket((byte)58, 
      StringUtil.stringToBytes(gameId == null ? "" : gameId)));
    packets.add(new TypedBytesPacket((byte)60, 
      StringUtil.stringToBytes(avatar == null ? "" : avatar)));
    packets.add(new TypedBytesPacket((byte)57, 
      StringUtil.intToBytes(notifyEnabled ? 1 : 0)));
    packets.add(new TypedBytesPacket((byte)61, 
      StringUtil.intToBytes(chatType)));
    packets.add(new TypedBytesPacket((byte)62, 
      StringUtil.stringToBytes(pin)));
    packets.add(new TypedBytesPacket((byte)65, 
      StringUtil.stringToBytes(bulletin)));
    packets.add(new TypedBytesPacket((byte)66, 
      StringUtil.intToBytes(muted ? 1 : 0)));
    packets.add(new MemberIdsWriter(this));
    packets.add(new HiddenIdsWriter(this));
    packets.add(new MemberInfosWriter(this));
  }
  
  /**
   * Restores one field written by writeFields, and unknown types go to the superclass. The list
   * cases append to members, hiddenIds and memberInfos without clearing them, so they expect a
   * freshly built chat.
   */
  @Override
  public final void onPacket(byte type, byte[] data)
  {
    switch (type) {
    case 52: 
      creatorId = StringUtil.bytesToInt(data);
      return;
    case 53: 
      createTime = StringUtil.bytesToString(data);
      return;
    case 51: 
      name = StringUtil.bytesToString(data);
      return;
    case 58: 
      gameId = StringUtil.bytesToString(data);
      return;
    case 56: 
      timestamp = StringUtil.bytesToString(data);
      return;
    // Reads member ids until the data ends or a non-positive id appears. Unknown ids get unnamed
    // placeholders and are loaded in one batch. A ProtocolException stops the reading, but the ids
    // already read stay and are still loaded.
    case 54: 
      PacketReader memReader = new PacketReader(data);
      List newContacts = new ArrayList();
      try {
        while (memReader.available() > 0) {
          int scheduleId = memReader.readInt();
          if (scheduleId <= 0) {
            break;
          }
          UserInfo info = ContactsManager.getInstance().getContact(scheduleId);
          if (info == null) {
            info = new UserInfo(scheduleId, "", 0, "", "",
              AppConfig.getPreferLocale().getDisplayCountry(), "", 0, "", 0, 0, "");
            newContacts.add(Integer.valueOf(scheduleId));
          }
          members.add(info);
        }
      } catch (ProtocolException e) {
        e.printStackTrace();
      }
      if (newContacts.size() > 0) {
        ContactsManager.getInstance().loadContactList(newContacts, false);
      }
      try {
        memReader.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      return;
    case 59: 
      ownerId = StringUtil.bytesToInt(data);
      return;
    case 60: 
      avatar = StringUtil.bytesToString(data);
      return;
    case 57: 
      notifyEnabled = (1 == StringUtil.bytesToInt(data));
      return;
    case 61: 
      chatType = StringUtil.bytesToInt(data);
      return;
    case 62: 
      pin = StringUtil.bytesToString(data);
      return;
    case 65: 
      bulletin = StringUtil.bytesToString(data);
      return;
    case 66: 
      muted = (StringUtil.bytesToInt(data) == 1);
      return;
    // Uses the same stop rules as case 54; an id already present is not added a second time.
    case 64: 
      PacketReader hiddenReader = new PacketReader(data);
      try {
        while (hiddenReader.available() > 0) {
          int userId = hiddenReader.readInt();
          if (userId <= 0) {
            break;
          }
          if (!hiddenIds.contains(userId)) {
            hiddenIds.add(Integer.valueOf(userId));
          }
        }
      } catch (ProtocolException e) {
        e.printStackTrace();
      }
      try {
        hiddenReader.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      return;
    // The leading count is only tested for being positive, and records are then read until the
    // data runs out. Each record is parsed into a new GroupChatInfo by StringUtil.readFields. The
    // count of 0 that MemberInfosWriter writes for an empty map reads nothing.
    case 63: 
      PacketReader infoReader = new PacketReader(data);
      try {
        int infoCount = infoReader.readInt();
        if (infoCount > 0) {
          for (; infoReader.available() > 0;) {
            byte[] readInfo = infoReader.readIntBytes();
            GroupChatInfo groupInfo = new GroupChatInfo();
            StringUtil.readFields(new PacketReader(readInfo), groupInfo);
            memberInfos.put(groupInfo.memberCount, groupInfo);
          }
        }
      } catch (ProtocolException e) {
        e.printStackTrace();
      }
      try {
        infoReader.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      return;
    }
    super.onPacket(type, data);
  }
  
  /**
   * Two chats are equal when their getGroupId values match, whatever their other fields hold.
   */
  @Override
  public final boolean equals(Object obj)
  {
    boolean retval = false;
    if ((obj instanceof GroupChat)) {
      GroupChat gc = (GroupChat)obj;
      return gc.getGroupId() == getGroupId();
    }
    return retval;
  }
  
  /**
   * Emoji messages go through sendRequestFlagged with keepOpened set to true.
   */
  @Override
  public final ChatMessage sendEmoji(int recordId, long requestTime) {
    return sendRequestFlagged(recordId, requestTime, true);
  }
  
  /**
   * Shared send sequence: build the message with a fresh id from AppConfig.nextLongId, register it
   * with MessageManager, send its packet, record it in PendingMessages, add it to this chat and
   * set the sort time to now. keepOpened is applied through setEnabled before the message is
   * dispatched.
   */
  public final ChatMessage sendRequestFlagged(int type, long eventTime, boolean keepOpened) {
    VoiceMessage Message = new VoiceMessage(1024, 
      chatId, -1, 
      type, eventTime, 
      true, StringUtil.currentTime(), AppConfig.nextLongId());
    Message.setEnabled(keepOpened);
    // ensures the manager instance exists
    MessageManager.getInstance();
    MessageManager.dispatchMessage(Message);
    PacketDispatcher.sendPacket(
      ChatPacketFactory.buildVoicePacket(Message));
    
    PendingMessages.enqueue(Message);
    onMessageAdded(Message, true);
    setSortTime(System.currentTimeMillis());
    return Message;
  }
  
  /**
   * Unlike the other senders, this hands the message to FileTransferQueue instead of
   * PacketDispatcher, and it is not put in PendingMessages. One id from nextLongId fills two
   * constructor slots.
   */
  @Override
  public final ChatMessage sendShareMessage(int msgType, String source, String fName, long duration, VideoSource vFile) {
    long retval = AppConfig.nextLongId();
    // The file size is narrowed to int, so it is exact only for files below 2^31 bytes.
    int msgLength = (int)CacheFiles.getFileSize(source);
    VideoFileMessage fMsg = new VideoFileMessage(1024, 
      chatId, -1, "", fName, source, duration, msgLength, 
      msgType, retval, (short)0, true, 
      StringUtil.currentTime(), 
      retval, vFile);
    
    // ensures the manager instance exists
    MessageManager.getInstance();
    MessageManager.dispatchMessage(fMsg);
    FileTransferQueue.getInstance().enqueueSend(fMsg);
    onMessageAdded(fMsg, true);
    setSortTime(System.currentTimeMillis());
    return fMsg;
  }
  
  @Override
  public final ChatMessage sendLinkMessage(String eventId, int msgType) {
    StyledTextMessage msg = new StyledTextMessage(1024, 
      chatId, -1, eventId, msgType, (byte)0, true, 
      StringUtil.currentTime(), AppConfig.nextLongId());
    // ensures the manager instance exists
    MessageManager.getInstance();
    MessageManager.dispatchMessage(msg);
    PacketDispatcher.sendPacket(
      ChatPacketFactory.buildStyledTextPacket(msg));
    PendingMessages.enqueue(msg);
    onMessageAdded(msg, true);
    setSortTime(System.currentTimeMillis());
    return msg;
  }
  
  @Override
  public final ChatMessage sendCardMessage(String remote, int vLength, String mimeType, String name, String data, String previewUrl) {
    VideoMessage msg = new VideoMessage(1024, 
      chatId, -1, name, mimeType, remote, 0, vLength, 
      name, data, previewUrl, true, 
      StringUtil.currentTime(), AppConfig.nextLongId());
    // ensures the manager instance exists
    MessageManager.getInstance();
    MessageManager.dispatchMessage(msg);
    PacketDispatcher.sendPacket(
      ChatPacketFactory.buildVideoPacket(msg));
    PendingMessages.enqueue(msg);
    onMessageAdded(msg, true);
    setSortTime(System.currentTimeMillis());
    return msg;
  }
  
  @Override
  public final ChatMessage sendFileMessage(String fileName, String filePath, String msgId) {
    LocationMessage msg = new LocationMessage(1024, 
      chatId, -1, msgId, filePath, fileName, null, 
      true, StringUtil.currentTime(), AppConfig.nextLongId());
    // ensures the manager instance exists
    MessageManager.getInstance();
    MessageManager.dispatchMessage(msg);
    PacketDispatcher.sendPacket(ChatPacketFactory.buildLocationPacket(msg));
    PendingMessages.enqueue(msg);
    onMessageAdded(msg, true);
    setSortTime(System.currentTimeMillis());
    return msg;
  }
  
  @Override
  public final ChatMessage sendImageMessage(String imagePath) {
    long id = AppConfig.nextLongId();
    String cachePath = CacheFiles.saveChatHead(String.valueOf(id), CacheFiles.readFile(new File(imagePath)));
    ImageMessage msg = new ImageMessage(1024, 
      chatId, -1, cachePath, true, 
      StringUtil.currentTime(), id, (byte)0);
    // ensures the manager instance exists
    MessageManager.getInstance();
    MessageManager.dispatchMessage(msg);
    PacketDispatcher.sendPacket(ChatPacketFactory.buildImagePacket(msg));
    
    // the log line is built but not written anywhere
    String logLine = "[ImageMessage] send : localId=" + msg
        .getMessageId() + " ProtocolId=" + msg
        .getCreatedAt();
    AppConfig.isTestMode();
    PendingMessages.enqueue(msg);
    onMessageAdded(msg, true);
    setSortTime(System.currentTimeMillis());
    return msg;
  }
  
  /**
   * Unlike toggleNotify, this persists the change through refreshAsync.
   */
  public final void setMuted(boolean muted) {
    this.muted = muted;
    refreshAsync();
  }
  
  /**
   * Takes the first record from a store query bounded by Integer.MAX_VALUE, so the bound excludes
   * no record. Returns null when the store returns null or an empty list.
   */
  @Override
  protected final ChatMessage loadLatestMessage() {
    MessageStore store = MessageStore.getInstance();
    long id = chatId;
    new SessionHolderFactory();
    List records = store.getMessagesBySessionBefore(
      1, id, 
      Integer.MAX_VALUE);
    return (records == null) || (records.size() == 0) ? null : (ChatMessage)records.get(0);
  }
  
  public final void setChatType(int type) {
    chatType = type;
    refreshAsync();
  }
  
  @Override
  protected final void refreshMessages() {}
  
  @Override
  public final String getLastMessageText() {
    return lastMessage == null ? "" : lastMessage.getPreviewText();
  }
  
  /**
   * Searches members linearly, and the stored name is passed to ContactsManager as the fallback
   * display name. A user who is not a member gives an empty string.
   */
  public final String getMemberName(int userId) {
    for (UserInfo info : (ArrayList<UserInfo>) members) {
      if (info.userId == userId) {
        return ContactsManager.getInstance().getDisplayName(userId, info.name);
      }
    }
    return "";
  }
  
  /**
   * Returns the chat's wallpaper path only when that file exists, otherwise null.
   */
  @Override
  protected final String getCachePath() {
    String localPath = CacheFiles.getWallpaperPath(chatId+"");
    if (!new File(localPath).exists()) {
      localPath = null;
    }
    return localPath;
  }
  
  public final boolean isHidden(int userId) {
    return hiddenIds.contains(Integer.valueOf(userId));
  }
  
  /**
   * Returns whether the value changed, using XOR. Example: stored true and enabled false give
   * true, and equal values give false. Nothing is persisted here.
   */
  public final boolean toggleNotify(boolean enabled) {
    boolean changed = notifyEnabled ^ enabled;
    notifyEnabled = enabled;
    return changed;
  }
  
  /**
   * Removes by boxed user id, so it finds a record only if that is the key the record was stored
   * under.
   */
  public final void removeMemberInfo(int userId) {
    memberInfos.remove(Integer.valueOf(userId));
    refreshAsync();
  }
  
  /**
   * Each updated contact already in members, matched by UserInfo.equals, replaces the old entry
   * and moves to the end of the list. getSortedMembers sorts again, so that move does not show
   * there. Returns true when any contact was replaced.
   */
  @Override
  protected final boolean applyUpdates(List memberList) {
    boolean changed = false;
    for (UserInfo info : (List<UserInfo>) memberList) {
      if (members.contains(info)) {
        members.remove(info);
        members.add(info);
        changed = true;
      }
    }
    return changed;
  }
  
  /**
   * For each id, it resolves the contact or creates a placeholder, adds it if absent, sets its
   * hidden state from addType and drops any join request for it. memberNames is read only for
   * unknown ids. The returned list holds every processed user, including those already in the
   * group.
   */
  public final ArrayList addMembers(List memberIds, List memberNames, int addType) {
    ArrayList newUsers = new ArrayList();
    List contacts = new ArrayList();
    
    for (int i = 0; i < memberIds.size(); i++) {
      int id = ((Integer)memberIds.get(i)).intValue();
      UserInfo info = ContactsManager.getInstance().getContact(id);
      if (info == null) {
        info = new UserInfo(id, (String)memberNames.get(i), 0, "", "",
          AppConfig.getPreferLocale().getDisplayCountry(), "", 0, "", 0, 0, "");
        contacts.add(Integer.valueOf(id));
      }
      if (!members.contains(info)) {
        members.add(info);
      }
      // Add types 1, 2 and 3 make the member visible, and any other value hides it. Example:
      // addType 0 for id 7 puts 7 in hiddenIds once, however often it runs.
      switch (addType) {
      case 1: 
      case 2: 
      case 3: 
        hiddenIds.remove(Integer.valueOf(id));
        break;
      default: 
        if (!hiddenIds.contains(Integer.valueOf(id))) {
          hiddenIds.add(Integer.valueOf(id));
        }
        break;
      }
      memberInfos.remove(Integer.valueOf(id));
      newUsers.add(info);
    }
    if (contacts.size() > 0) {
      ContactsManager.getInstance().loadContactList(contacts, false);
    }
    return newUsers;
  }
  
  /**
   * Returns the filter's own selectedIds list, not a copy, so a caller who changes it changes the
   * filter.
   */
  public final ArrayList getFilteredMembers() {
    ArrayList result = memberFilter == null ? new ArrayList() : memberFilter.selectedIds;
    return result;
  }
  
  /**
   * Collects members whose ids are in the filter's pendingIds, in member-list order; pending ids
   * with no matching member are ignored.
   */
  public final ArrayList getSelectedMembers() {
    ArrayList result = new ArrayList();
    if (memberFilter != null) {
      ArrayList selIdList = memberFilter.pendingIds;
      if (!selIdList.isEmpty()) {
        for (UserInfo info : (ArrayList<UserInfo>) members) {
          if (selIdList.contains(Integer.valueOf(info.userId))) {
            result.add(info);
          }
        }
      }
    }
    return result;
  }
  
  /**
   * The group owner gets hidden members too, and everyone else gets only visible ones. The result
   * is a new sorted list, so members keeps its own order.
   */
  public final ArrayList getSortedMembers() {
    ArrayList result = new ArrayList();
    if (ownerId == AppConfig.getAccountId()) {
      result.addAll(members);
    } else {
      for (UserInfo info : (ArrayList<UserInfo>) members) {
        if (!hiddenIds.contains(Integer.valueOf(info.userId))) {
          result.add(info);
        }
      }
    }
    Collections.sort(result, memberComparator);
    return result;
  }
  
  public final ArrayList getVisibleMembers() {
    ArrayList retval = new ArrayList();
    for (UserInfo info : (ArrayList<UserInfo>) members) {
      if (!hiddenIds.contains(Integer.valueOf(info.userId))) {
        retval.add(info);
      }
    }
    return retval;
  }
  
  /**
   * Counts the same set that getSortedMembers returns. Example: 5 members with 2 hidden give 5 for
   * the owner and 3 for anyone else.
   */
  public final int getMemberCount() {
    int retval = 0;
    if (ownerId == AppConfig.getAccountId()) {
      retval = members.size();
    } else {
      retval = members.size() - hiddenIds.size();
    }
    return retval;
  }
  
  /**
   * Subtracts list sizes instead of filtering, so it equals getVisibleMembers().size() only while
   * every hidden id is also a member.
   */
  public final int getVisibleMemberCount() {
    return members.size() - hiddenIds.size();
  }
  
  /**
   * Sends the packet built by ChatPacketFactory.buildGroupQuit for this chat, with needsResponse
   * set to false.
   */
  public final void requestDetails() {
    Packet request = ChatPacketFactory.buildGroupQuit(chatId);
    request.needsResponse = false;
    PacketDispatcher.sendPacket(request);
  }
  
  /**
   * Runs a CallbackTask whose listener saves this chat to RoomCache. Setters that change
   * persisted fields call this method.
   */
  public final void refreshAsync() {
    CallbackTask task = new CallbackTask(new GroupChatUnregisterListener(this), 1);
    task.post(null);
  }
  
  public final ArrayList getMemberInfoList() {
    return new ArrayList(memberInfos.values());
  }
  
  /**
   * Time of the newest join request, or 0 when there is none.
   */
  public final long getRequestTime() {
    long latest = 0;
    for (GroupChatInfo info : (Iterable<GroupChatInfo>) memberInfos.values()) {
      if (info.timestamp > latest) {
        latest = info.timestamp;
      }
    }
    return latest;
  }
  
  /**
   * The member's profile changed: it is fetched again, and the loaded contact replaces the old
   * one through applyUpdates.
   */
  public final void updateMemberState(int userId) {
    List ids = new ArrayList();
    ids.add(Integer.valueOf(userId));
    ContactsManager.getInstance().loadContactList(ids, false);
  }
  
  /**
   * An accepted applicant becomes a visible member; its join request is dropped.
   */
  public final void updateMemberStatus(int userId) {
    // With no recorded request, the member is added with an empty fallback name; addType 1 makes
    // it visible.
    GroupChatInfo request = (GroupChatInfo) memberInfos.get(Integer.valueOf(userId));
    List ids = new ArrayList();
    ids.add(Integer.valueOf(userId));
    List names = new ArrayList();
    names.add(request == null ? "" : request.title);
    addMembers(ids, names, 1);
    refreshAsync();
  }
  
  @Override
  public final void setTyping(boolean isLoading) {}
  
  @Override
  public final void setNotifyEnabled(boolean blocked) {}
}
