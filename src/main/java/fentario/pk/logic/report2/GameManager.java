/*
 * Keeps the app's picture of the user's games, the game-group invitations received for them and
 * the group applications the user sent, and drives the floating panel shown while a game runs.
 * Game lists arrive as GameListTask results and fill installedGames and gamesByPackage, where
 * every id in a game's equal-games list points at one shared GameInfo. Invitations are grouped in
 * ChatSession objects in activeGroups, shared under each equal id, when the game is known, or in
 * pendingGroups under their own key when it is not. Applications sit in requestsByGame. Work
 * handed to CallbackTask under ids 768 to 783 and 4000 comes back through onResult(int, Object),
 * which turns it into store writes, notifications, call steps or dispatched events. startGame and
 * stopGame bracket the playing state that several handlers check.
 */
package fentario.pk.logic.report2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import fentario.mchatcore.Action;
import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ForegroundMonitor;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.database.AppInfoStore;
import fentario.mchatcore.database.GroupApplicationStore;
import fentario.mchatcore.database.RequestInfoStore;
import fentario.mchatcore.database.RoomCache;
import fentario.mchatcore.dispatch.ChatConversation;
import fentario.mchatcore.dispatch.ChatListItem;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.ConversationManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.GroupMemberState;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.dispatch.VoipCallManager;
import fentario.mchatcore.feed.ChatMessage;
import fentario.mchatcore.feed.ChatSession;
import fentario.mchatcore.feed.GroupChatInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.contacts.BlockList;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.PacketDispatcher;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.pushnotification.PushNotifier;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.uinew.InviteDialogActivity;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.util.event.BaseComponent;
import fentario.mchatcore.util.event.EventHandler;
import fentario.pk.logic.report.GameListTask;
import fentario.pk.logic.report.PlayingGameReport;
import fentario.pk.logic.report.OnlineStatusTask;
import fentario.pk.ui.InGameFloatPanel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several callback interfaces meet in one object. run() is the Action, the two onResult(int, int,
 * ...) overloads answer timed requests, onResult(int, Object) receives CallbackTask results, and
 * onEvent handles the subscribed events.
 */
public class GameManager
  extends BaseComponent
  implements Action, ResultCallback, ResponseCallback, EventHandler
{
  /**
   * Created lazily by getInstance and kept for the life of the process.
   */
  private static GameManager instance;
  /**
   * Set when a result with code 79 arrives, by either timed-request overload. Cleared together
   * with every table by event type 2 when it carries one of the session bits.
   */
  boolean gameListReady = false;
  /**
   * Listener last given to checkGameSupport or startGame. stopGame calls its onStopForeground only
   * when the stop was manual.
   */
  private ForegroundStopListener callback;
  /**
   * A group to join on the next startGame, set by setPendingJoin. startGame takes it only when
   * pendingRoomName is not empty, then resets the name to "" and the id to 0.
   */
  private long pendingRoomId;
  private String pendingRoomName;
  private GroupChat currentRoom;
  private boolean playing = false;
  /**
   * Set by run() and cleared nowhere in this class. checkGameSupport, sendGameInvite and
   * removeGame skip their server calls until it is true.
   */
  private boolean connected = false;
  Context context;
  /**
   * Game id to GameInfo for games confirmed by a game list. Every id in a game's equal-games list
   * maps to the same object, the primary game's entry when it is installed, so lookups by any
   * equal package find it.
   */
  private Hashtable gamesByPackage = new Hashtable();
  /**
   * Game id to a Boolean telling whether the game is supported. saveGameList stores it before
   * login and loadGameList restores it, so checkGameSupport can answer without asking the server.
   */
  Hashtable gameSupport = new Hashtable();
  /**
   * Invitation sessions of known games. One ChatSession is stored under each equal id, so several
   * keys can hold the same object, and code that counts sessions puts them in a HashSet first.
   */
  private Hashtable activeGroups = new Hashtable();
  /**
   * Invitation sessions whose game key is not in gamesByPackage, one key per session. They move to
   * activeGroups when a game list brings that game in.
   */
  private Hashtable pendingGroups = new Hashtable();
  /**
   * Game id to a list of GroupChatInfo applications. addRequest and syncGameLists put one list
   * under every equal id, and the methods that edit these lists lock on this table.
   */
  private Hashtable requestsByGame = new Hashtable();
  /**
   * Game id to GameInfo as kept in AppInfoStore. reloadGames swaps in a new table, and a game list
   * result updates it.
   */
  Hashtable installedGames = new Hashtable();
  private PendingRequest pendingPrompt;
  public static final String TAG = GameManager.class.getSimpleName();
  /**
   * Counts restarts after result 81. It goes up to 5 and is reset only by event type 2 with a
   * session bit.
   */
  private int retryCount = 0;
  /**
   * The floating panel of the game being played. It is non-null only between startGame and
   * stopGame.
   */
  InGameFloatPanel overlay;
  /**
   * The game shown in the overlay. Its updateTime holds the id of the group whose voice call it
   * uses, which setCallGroup and startGame change through setUpdateTime.
   */
  GameInfo playingGame;
  /**
   * Passed to startCall when a delayed 781 result starts the voice call, and cleared right after.
   * setPendingJoin and result 782 set it.
   */
  boolean joining = false;
  /**
   * Stops a second package scan from starting while one is running. Each result with code 79
   * clears it again.
   */
  boolean gameListRequested;
  /**
   * Set by setLeavePending and used once by the next stopGame, which then sends the switch packet
   * if the app is on top.
   */
  private boolean leavePending = false;
  
  /**
   * Construction registers the object with ShellApp, so getInstance should be the only place that
   * builds one.
   */
  public GameManager() {
    ShellApp.addCallback(this);
  }
  
  public static void preload() {}
  
  /**
   * Sends the packet that ChatPacketFactory.buildGroupCancelApplication builds from the room id
   * and name. No local table changes.
   */
  public static void sendRoomInvite(long roomId, String name)
  {
    PacketDispatcher.sendPacket(ChatPacketFactory.buildGroupCancelApplication(roomId, name));
  }
  
  /**
   * An IOException while the packet is built is printed and the status is not sent, so callers get
   * no failure signal.
   */
  private static void sendGameStatus(String gameId, String name, long time, boolean isInGame, boolean supportESport)
  {
    try
    {
      PacketDispatcher.sendPacket(ChatPacketFactory.buildPrivateProfile(gameId, name, time, isInGame, supportESport));
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Same packet as sendPlayerAndRequestList with an empty application list.
   */
  public static void sendPlayerList(List messages)
  {
    sendPlayerAndRequestList(messages, new ArrayList());
  }
  
  /**
   * Splits the messages into two lists in the same order, ids and group keys. For example,
   * messages with id 5 and key "g1" and id 7 and key "g2" give [5, 7] and ["g1", "g2"], and both
   * go into one member-update packet with the applications.
   */
  public static void sendPlayerAndRequestList(List messages, List applications)
  {
    List messageIds = new ArrayList();
    List gameIds = new ArrayList();
    for (int i = 0; i < messages.size(); i++)
    {
      ChatMessage m = (ChatMessage)messages.get(i);
      messageIds.add(Long.valueOf(m.messageId));
      gameIds.add(m.groupKey);
    }
    PacketDispatcher.sendPacket(ChatPacketFactory.buildGroupMemberUpdate(messageIds, gameIds, applications));
  }
  
  /**
   * The notice carries 0 when exists is true and 1 otherwise, along with the message id, type and
   * group key.
   */
  public static void replyInvitation(ChatMessage message, boolean exists)
  {
    PacketDispatcher.sendPacket(ChatPacketFactory.buildGroupNotice(message.messageId, message.type, message.groupKey, exists ? 0 : 1));
  }
  
  /**
   * Only message types 256 and 1024 produce text. Type 1024 adds the name of the group found by
   * the message's session id, and every other type shows nothing.
   */
  public static void showMessage(fentario.mchatcore.message.ChatMessage info)
  {
    String msg = null;
    String name = ContactsManager.getInstance().getDisplayName(info.getMonetId(), "");
    String text = info.getSummary();
    switch (info.getType())
    {
    case 256: 
      msg = String.format(TranslationManager.translate("%s:%s"), new Object[] { name, text });
      break;
    case 1024: 
      msg = String.format(TranslationManager.translate("%s:%s(来自%s)"), new Object[] { name, text, ChatManager.getInstance().getGroup(info.getSessionId()).name });
      break;
    default: 
      break;
    }
    if (msg != null) {
      ChatManager.getInstance().notifyGroupText(msg);
    }
  }
  
  /**
   * Lazy creation with no locking, so the first call is expected from one thread.
   */
  public static GameManager getInstance()
  {
    if (instance == null) {
      instance = new GameManager();
    }
    return instance;
  }
  
  /**
   * Both branches send the current time and the game's pluginOpen flag; only the in-game flag
   * differs.
   */
  public static void sendGameState(GameInfo info, boolean isInGame)
  {
    if (isInGame) {
      sendGameStatus(info.gameId, info.name, System.currentTimeMillis(), true, info.pluginOpen);
    } else {
      sendGameStatus(info.gameId, info.name, System.currentTimeMillis(), false, info.pluginOpen);
    }
  }
  
  /**
   * Writes {"ts": now, "gameList": [{"gameName": id, "support": flag}, ...]} to the preference
   * KEY_GAME_LIST_BEFORE_LOGIN. loadGameList reads back only gameList. A JSONException is printed
   * and nothing is written.
   */
  final void saveGameList()
  {
    try
    {
      JSONObject json = new JSONObject();
      json.put("ts", System.currentTimeMillis());
      JSONArray gameList = new JSONArray();
      Enumeration ids = this.gameSupport.keys();
      while (ids.hasMoreElements())
      {
        String id = (String)ids.nextElement();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("gameName", id);
        jsonObject.put("support", this.gameSupport.get(id));
        gameList.put(jsonObject);
      }
      json.put("gameList", gameList);
      String jsonString = json.toString();
      AppConfig.isTestMode();
      PreferenceUtil.putString(ShellApp.getInstance(), "KEY_GAME_LIST_BEFORE_LOGIN", jsonString);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Works on a copy of installedGames so the background package loader does not see later changes
   * to the table. gameListRequested stays true until a result with code 79 clears it, so repeated
   * calls in between do nothing.
   */
  private void requestGameList()
  {
    if (!this.gameListRequested)
    {
      this.gameListRequested = true;
      Hashtable gamesCopy = new Hashtable(this.installedGames);
      new InstalledPackagesLoader(ShellApp.getInstance(), new PackageListCallback(this, gamesCopy)).execute(new String[0]);
    }
  }
  
  /**
   * Linear search of the game's application list by group id. It returns null when the game has no
   * list or no entry matches.
   */
  public final GroupChatInfo findRequest(String gameId, long groupId)
  {
    List requests = (List)this.requestsByGame.get(gameId);
    if (requests != null)
    {
      Iterator iter = requests.iterator();
      while (iter.hasNext())
      {
        GroupChatInfo chatInfo = (GroupChatInfo)iter.next();
        if (chatInfo.groupChatId == groupId) {
          return chatInfo;
        }
      }
    }
    return null;
  }
  
  /**
   * Called through the Action interface. Once connected is true, server requests that check it are
   * allowed.
   */
  @Override
  public final void run()
  {
    this.connected = true;
  }
  
  /**
   * Handles results that carry only an error code. Code 79 marks the list ready and, when the
   * network is up, starts a fresh scan, since gameListRequested was just cleared. Code 81 restarts
   * the PlayingGameReport 20000 ms later for calls 1 to 5; from the sixth call on, with retryCount
   * at 5, event 48 is dispatched instead. Code 96 dispatches event 63 with the group id of the
   * OnlineStatusTask.
   */
  @Override
  public final void onResult(int requestId, int result, int errorCode, TimedRequest request)
  {
    if (result == 79)
    {
      this.gameListReady = true;
      this.gameListRequested = false;
      if (StringUtil.isNetworkAvailable()) {
        requestGameList();
      }
    }
    else if (result == 81)
    {
      if (this.retryCount < 5)
      {
        this.retryCount += 1;
        ((PlayingGameReport)request).startTimer(20000L);
      }
      else
      {
        dispatch(this, 48, new Object[0]);
      }
    }
    else if (result == 96)
    {
      dispatch(this, 63, new Object[] { Long.valueOf(((OnlineStatusTask)request).getGroupChatIdLong()) });
    }
  }
  
  @Override
  public final void onResult(int requestId, int result, Object value, TimedRequest request)
  {
    Object[] results;
    if (result == 79)
    {
      // For code 79 the value holds three lists: GameInfo entries to install, keys of games to
      // drop, and a list passed to GameListUploader on a new thread at the end.
      results = (Object[])value;
      ArrayList installList = (ArrayList)results[0];
      @SuppressWarnings("unchecked") ArrayList unInstallList = (ArrayList)results[1];
      @SuppressWarnings("unchecked") ArrayList uploadList = (ArrayList)results[2];
      GameListTask task = (GameListTask)request;
      List uninstall = task.getDeleteIds();
      List install = task.getAddedIds();
      // A full-list task ends with event 45 and any other with event 46.
      boolean broadcast = task.isFullList();
      // Each dropped game leaves gamesByPackage, its stored entry is saved with fromJson false,
      // and the stored messages of its active session are deleted. Only after that loop is every
      // dropped game marked unsupported, and event 47 carries the list.
      if ((unInstallList != null) && (!unInstallList.isEmpty()))
      {
        Object obj;
        for (int i = 0; i < unInstallList.size(); i++)
        {
          obj = unInstallList.get(i);
          this.gamesByPackage.remove(obj);
          GameInfo game = (GameInfo)this.installedGames.get(obj);
          if (game != null)
          {
            game.fromJson = false;
            AppInfoStore.getInstance().save(game);
          }
          if (this.activeGroups.containsKey(obj))
          {
            ChatSession session = (ChatSession)this.activeGroups.remove(obj);
            // Locks the message list of the removed session while reading it.
            synchronized (session.messages)
            {
              for (int i1 = 0; i1 < session.messages.size(); i1++)
              {
                ChatMessage msg = (ChatMessage)session.messages.get(i1);
                RequestInfoStore.getInstance().deleteByGroup(msg.messageId);
              }
            }
          }
        }
        for (int i = 0; i < unInstallList.size(); i++)
        {
          obj = unInstallList.get(i);
          this.gameSupport.put(obj, Boolean.valueOf(false));
        }
        dispatch(this, 47, new Object[] { unInstallList });
      }
      // Ids in the task's delete list leave installedGames and AppInfoStore entirely, not only the
      // lookup table.
      if ((uninstall != null) && (!uninstall.isEmpty()))
      {
        Iterator it = uninstall.iterator();
        while (it.hasNext())
        {
          String name = (String)it.next();
          this.installedGames.remove(name);
          AppInfoStore.getInstance().deleteByName(name);
        }
      }
      ArrayList finalList = new ArrayList();
      // Each entry is checked against the device first. If getPackageInfo throws because the
      // package is absent, the entry is skipped and is neither stored nor mapped.
      if ((installList != null) && (!installList.isEmpty()))
      {
        PackageManager pm = ShellApp.getInstance().getPackageManager();
        List oldEquals = new ArrayList();
        List newEquals = new ArrayList();
        List equals = new ArrayList();
        Iterator iter = installList.iterator();
        while (iter.hasNext())
        {
          GameInfo info = (GameInfo)iter.next();
          try
          {
            pm.getPackageInfo(info.gameId, 0);
          }
          catch (PackageManager.NameNotFoundException e)
          {
            e.printStackTrace();
            AppConfig.isTestMode();
            continue;
          }
          // A known entry is updated field by field rather than replaced, so the same object stays
          // in gamesByPackage and in any holder. Its old equal-games list is kept first so the
          // mapping can be diffed afterwards.
          GameInfo oldInfo = (GameInfo)this.installedGames.get(info.gameId);
          oldEquals.clear();
          newEquals.clear();
          equals.clear();
          if (oldInfo != null)
          {
            oldEquals.addAll(oldInfo.getEqualGames());
            if (oldInfo.gameId.equals(info.gameId))
            {
              oldInfo.name = info.name;
              oldInfo.link = info.link;
              oldInfo.avatar = info.avatar;
              oldInfo.recommended = info.recommended;
              oldInfo.displayPosition = info.displayPosition;
              oldInfo.timestamp = info.timestamp;
              oldInfo.equalGames.clear();
              oldInfo.equalGames.addAll(info.equalGames);
              oldInfo.playingUserText = info.playingUserText;
              oldInfo.inviteMessage = info.inviteMessage;
              oldInfo.lastUpdateTime = info.lastUpdateTime;
            }
            // An entry not yet filled from the server takes its name from the package label. The
            // icon is loaded, but the result is not kept.
            if (!oldInfo.fromJson) {
              try
              {
                PackageInfo packageInfo = pm.getPackageInfo(info.gameId, 0);
                oldInfo.name = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
                pm.getApplicationIcon(packageInfo.applicationInfo);
              }
              catch (PackageManager.NameNotFoundException e)
              {
                e.printStackTrace();
              }
            }
            oldInfo.fromJson = true;
          }
          else
          {
            // A new game is named from its package label and added to installedGames. When the
            // label lookup fails, the name from the list stays.
            try
            {
              PackageInfo packageInfo = pm.getPackageInfo(info.gameId, 0);
              info.name = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
              pm.getApplicationIcon(packageInfo.applicationInfo);
            }
            catch (PackageManager.NameNotFoundException e)
            {
              e.printStackTrace();
            }
            this.installedGames.put(info.gameId, info);
            oldInfo = info;
          }
          // The primary game's entry, if installed, becomes the value for every equal id.
          // Otherwise this entry is used.
          GameInfo gameInfo = (GameInfo)this.installedGames.get(info.getPrimaryGameId());
          newEquals.addAll(oldInfo.getEqualGames());
          // Diff of the equal-games lists. With old [a, b, c] and new [b, c, d], equals becomes
          // [b, c], oldEquals becomes [a] and newEquals becomes [d]. Then b, c and d are mapped to
          // the shared entry and a is removed from gamesByPackage. A new game has an empty old
          // list, so all its ids are added.
          Iterator it = oldEquals.iterator();
          while (it.hasNext())
          {
            String name = (String)it.next();
            if (newEquals.contains(name)) {
              equals.add(name);
            }
          }
          oldEquals.removeAll(equals);
          newEquals.removeAll(equals);
          it = equals.iterator();
          while (it.hasNext())
          {
            String gameId = (String)it.next();
            this.gamesByPackage.put(gameId, gameInfo == null ? oldInfo : gameInfo);
          }
          it = oldEquals.iterator();
          while (it.hasNext())
          {
            String gameId = (String)it.next();
            this.gamesByPackage.remove(gameId);
          }
          it = newEquals.iterator();
          while (it.hasNext())
          {
            String gameId = (String)it.next();
            this.gamesByPackage.put(gameId, gameInfo == null ? oldInfo : gameInfo);
          }
          // Pending sessions stored under any equal id are removed and merged into the first one
          // found. The merged session is then stored under every equal id in activeGroups, because
          // the game is now known.
          it = oldInfo.getEqualGames().iterator();
          ChatSession session = null;
          while (it.hasNext())
          {
            String group = (String)it.next();
            if (this.pendingGroups.containsKey(group))
            {
              ChatSession chatSession = (ChatSession)this.pendingGroups.remove(group);
              if (session == null) {
                session = chatSession;
              } else {
                session.mergeFrom(chatSession);
              }
            }
          }
          if (session != null)
          {
            it = oldInfo.getEqualGames().iterator();
            while (it.hasNext())
            {
              String equal = (String)it.next();
              this.activeGroups.put(equal, session);
            }
          }
          finalList.add(oldInfo);
        }
      }
      // The table is ready before the event is posted, so listeners of 45 or 46 read the updated
      // lookups.
      this.gameListReady = true;
      post(broadcast ? 45 : 46, new Object[0]);
      // Ids the task reported as added, but which have no installed entry, are stored as bare
      // GameInfo objects holding only their id.
      if ((install != null) && (!install.isEmpty()))
      {
        Iterator it = install.iterator();
        while (it.hasNext())
        {
          String oldGame = (String)it.next();
          if (!this.installedGames.containsKey(oldGame))
          {
            GameInfo joke = new GameInfo();
            joke.gameId = oldGame;
            finalList.add(joke);
          }
        }
      }
      // After the tables are settled: the support list is persisted, further scans are allowed,
      // the report flag is set, every processed entry is saved, chat sync starts, and the upload
      // runs on its own thread.
      saveGameList();
      this.gameListRequested = false;
      PreferenceUtil.putBoolean(ShellApp.getInstance(), "KEY_ALREADY_REPORT_GAME_LIST", true);
      AppInfoStore.getInstance().saveAll(finalList);
      ChatManager.getInstance().startSync();
      new Thread(new GameListUploader(this, uploadList)).start();
    }
    else if (result == 96)
    {
      // For code 96 the value is the group id as a string plus Bundles with userId, isOnline,
      // gameId and gameName.
      results = (Object[])value;
      long id = Long.parseLong((String)results[0]);
      ArrayList<Bundle> members = (ArrayList)results[1];
      GroupChat chat = ChatManager.getInstance().getGroup(id);
      // An unknown group is ignored, and its lastUpdateTime is not touched.
      if (chat == null) {
        return;
      }
      // Stamping the time makes checkRoomTimeout skip new queries for this room during the next
      // 120 seconds.
      chat.lastUpdateTime = System.currentTimeMillis();
      // Every member's game status is cleared first, so members missing from the answer end up
      // with no game. Then each listed contact is set with this group id and one shared timestamp.
      Iterator it = chat.getSortedMembers().iterator();
      while (it.hasNext())
      {
        UserInfo info = (UserInfo)it.next();
        info.updateLastEventWithFlag("", "", "0", "0", false);
      }
      // Event 62 follows only when a member list came back, even an empty one. A null list leaves
      // every member cleared and sends no event.
      if (members != null)
      {
        long currentTime = System.currentTimeMillis();
        Iterator iterator = members.iterator();
        while (iterator.hasNext())
        {
          Bundle data = (Bundle)iterator.next();
          int accountId = data.getInt("userId");
          boolean isOnline = data.getBoolean("isOnline");
          String gameId = data.getString("gameId");
          String gameName = data.getString("gameName");
          UserInfo info = ContactsManager.getInstance().getContact(accountId);
          if (info != null) {
            info.updateLastEventWithFlag(gameId, gameName, String.valueOf(currentTime), String.valueOf(id), isOnline);
          }
        }
        post(62, new Object[] { Long.valueOf(id) });
      }
    }
  }
  
  /**
   * Finds the invitation session in activeGroups when the game is known and in pendingGroups
   * otherwise. State 3 leaves the session alone. For any other state, when removeMessage returns
   * true the session is dropped from every equal id, or from pendingGroups for an unknown game.
   * The 770 callback is posted in every case.
   */
  public final void handleJoinResult(int state, long groupId, String gameId)
  {
    ChatSession session;
    if (this.gamesByPackage.containsKey(gameId)) {
      session = (ChatSession)this.activeGroups.get(gameId);
    } else {
      session = (ChatSession)this.pendingGroups.get(gameId);
    }
    if ((session != null) && (state != 3) && 
      (session.removeMessage(groupId)))
    {
      GameInfo info = (GameInfo)this.gamesByPackage.get(gameId);
      if (info != null)
      {
        Iterator iter = info.getEqualGames().iterator();
        while (iter.hasNext())
        {
          String s = (String)iter.next();
          this.activeGroups.remove(s);
        }
      }
      else
      {
        this.pendingGroups.remove(gameId);
      }
    }
    new CallbackTask(this, 770).post(new Object[] { Integer.valueOf(state), Long.valueOf(groupId) });
  }
  
  /**
   * Receives the values posted through CallbackTask, keyed by the id used when posting, and turns
   * them into events, store writes, notifications or call steps.
   */
  @Override
  public final void onResult(int requestId, Object result)
  {
    Object[] datas;
    // 768 comes from onInviteReceived with the new message and from syncGameLists with null. Both
    // go out as event 49.
    if (requestId == 768)
    {
      dispatch(this, 49, new Object[] { result });
    }
    else if (requestId == 769)
    {
      dispatch(this, 52, new Object[] { Boolean.valueOf(true), result });
    }
    else if (requestId == 770)
    {
      datas = (Object[])result;
      int state = ((Integer)datas[0]).intValue();
      dispatch(this, 52, new Object[] { Boolean.valueOf(false), Integer.valueOf(state) });
    }
    else if (requestId == 771)
    {
      dispatch(this, 56, new Object[] { result });
    }
    else
    {
      String info;
      if (requestId == 772)
      {
        info = (String)result;
        GameInfo gameInfo = getGame(info);
        // A game missing from the list starts as a bare GameInfo holding only the game id. The
        // listener is the one that checkGameSupport saved.
        if (gameInfo == null)
        {
          gameInfo = new GameInfo();
          gameInfo.gameId = info;
        }
        startGame(gameInfo, ShellApp.getInstance(), true, this.callback);
      }
      else if (requestId == 773)
      {
        @SuppressWarnings("unchecked") List<ChatMessage> packets = (List<ChatMessage>)result;
        for (ChatMessage mi : packets) {
          RequestInfoStore.getInstance().save(mi);
        }
      }
      else if (requestId == 774)
      {
        @SuppressWarnings("unchecked") List<GroupChatInfo> packets = (List<GroupChatInfo>)result;
        for (GroupChatInfo ai : packets) {
          GroupApplicationStore.getInstance().deleteByGroup(ai.groupChatId);
        }
      }
      else if (requestId == 777)
      {
        @SuppressWarnings("unchecked") HashSet<GroupChat> chats = (HashSet)result;
        Iterator it = chats.iterator();
        while (it.hasNext())
        {
          GroupChat group = (GroupChat)it.next();
          RoomCache.getInstance().save(group);
        }
      }
      else if (requestId == 778)
      {
        int count = ((Integer)result).intValue();
        PushNotifier.showGameGroupNotice(count);
      }
      else if (requestId == 779)
      {
        datas = (Object[])result;
        PushNotifier.showNotification((String)datas[0], (String)datas[1], (Bitmap)datas[2]);
      }
      else
      {
        // 4000 is handled only while a game is playing. A null member state shows a toast.
        // Otherwise the state is posted again as 781 after 3000 ms, and that step starts the call.
        if (requestId == 4000)
        {
          if (this.playing)
          {
            GroupMemberState status = (GroupMemberState)result;
            if (status == null) {
              Toast.makeText(this.context, TranslationManager.translate("操作失败，请重新尝试"), Toast.LENGTH_LONG).show();
            } else {
              new CallbackTask(this, 781).postDelayed(status, 3000L);
            }
          }
        }
        else if (requestId == 780)
        {
          datas = (Object[])result;
          int accountId = ((Integer)datas[0]).intValue();
          long groupId = ((Long)datas[1]).longValue();
          long roomId = ((Long)datas[2]).longValue();
          GroupChat chat = ChatManager.getInstance().getGroup(groupId);
          if ((this.playingGame == null) || (this.playingGame.updateTime != groupId) || (!this.playingGame.flagged))
          {
            if (PreferenceUtil.getBoolean(this.context, "KEY_FLOAT_PREVENT_DISTURB_MODE", false))
            {
              VoipCallManager.getInstance().sendInvitationResponse(accountId, groupId, roomId);
              StatLoggers.getLoginLog().log(new StatEvent(21632).addString("game_id", chat != null ? chat.gameId : "").addLong("group_id", groupId));
            }
            else if (BlockList.getInstance().isBlocked(accountId))
            {
              VoipCallManager.getInstance().sendInvitationResponse(accountId, groupId, roomId);
              StatLoggers.getLoginLog().log(new StatEvent(21632).addString("game_id", chat != null ? chat.gameId : "").addLong("group_id", groupId));
            }
            else if (this.playing)
            {
              // While playing, an invite for the same game shows an overlay prompt with
              // VoipJoinCallback. An invite for another known game shows a prompt with
              // VoipToggleListener. An unknown group or game gets the direct response.
              if (chat != null)
              {
                UserInfo host = ContactsManager.getInstance().getContact(accountId);
                String name = ContactsManager.getInstance().getDisplayName(accountId, host != null ? host.name : "");
                if (this.playingGame.hasEqualGame(chat.gameId)) {
                  this.overlay.showInvite(this.playingGame, name, this.playingGame.name, chat.name, chat.pin, TranslationManager.translate("同意"), new VoipJoinCallback(this, groupId, chat, accountId, roomId));
                } else {
                  GameInfo invited = getInstance().getGame(chat.gameId);
                  if (invited == null) {
                    VoipCallManager.getInstance().sendInvitationResponse(accountId, groupId, roomId);
                  } else {
                    this.overlay.showInvite(invited, name, invited.name, chat.name, chat.pin, TranslationManager.translate("进入游戏语音"), new VoipToggleListener(this, groupId, invited, chat, accountId, roomId));
                  }
                }
              }
              else
              {
                VoipCallManager.getInstance().sendInvitationResponse(accountId, groupId, roomId);
              }
            }
            else if (chat != null)
            {
              GameInfo invited = getInstance().getGame(chat.gameId);
              if (invited == null)
              {
                VoipCallManager.getInstance().sendInvitationResponse(accountId, groupId, roomId);
              }
              else if (ForegroundMonitor.getInstance().isAppOnTop())
              {
                Intent intent = new Intent(ShellApp.getInstance(), InviteDialogActivity.class);
                intent.putExtra("EXT_GROUP_ID", chat.getGroupId());
                intent.putExtra("EXT_INVITER_ID", accountId);
                intent.putExtra("EXT_ROOM_ID", roomId);
                // FLAG_ACTIVITY_NEW_TASK is required here because the activity is started from the
                // application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ShellApp.getInstance().startActivity(intent);
              }
              else
              {
                VoipCallManager.getInstance().sendInvitationResponse(accountId, groupId, roomId);
              }
            }
            else
            {
              VoipCallManager.getInstance().sendInvitationResponse(accountId, groupId, roomId);
            }
          }
        }
        else if (requestId == 781)
        {
          if (this.playing)
          {
            GroupMemberState status = (GroupMemberState)result;
            long groupId = status.groupId;
            boolean succeed = VoipCallManager.getInstance().startCall(status, this.joining, new VoiceConnectionListener(this, groupId));
            if (!succeed) {
              Toast.makeText(this.context, TranslationManager.translate("操作失败，请重新尝试"), Toast.LENGTH_LONG).show();
            }
            this.joining = false;
          }
        }
        else if (requestId == 782)
        {
          GroupChat chat = (GroupChat)result;
          this.joining = true;
          if (this.playingGame.updateTime != chat.getGroupId()) {
            getInstance().setCallGroup(chat.getGroupId());
          }
          VoipCallManager.getInstance().requestGroupCall(chat.getGroupId(), this);
          StatLoggers.getLoginLog().log(new StatEvent(21631).addString("game_id", chat.gameId).addLong("group_id", chat.getGroupId()));
        }
        else if (requestId == 783)
        {
          GroupChat chat = (GroupChat)result;
          setPendingJoin(chat.getGroupId(), chat.gameId, true);
          StatLoggers.getLoginLog().log(new StatEvent(21631).addString("game_id", chat.gameId).addLong("group_id", chat.getGroupId()));
          GameInfo game = getGame(chat.gameId);
          GameLauncher.launchGameApp(this.context, game, null, true);
        }
      }
    }
  }
  
  /**
   * Moves the playing game to another voice group. It ends the current call, publishes the user's
   * new room, clears inGame on the old group, stores the new id in playingGame and marks that
   * group in game. playingGame must be set and the new group must exist in ChatManager. The
   * overlay hides after 100 ms.
   */
  public final void setCallGroup(long roomId)
  {
    VoipCallManager.getInstance().endCall();
    UserInfo info = ContactsManager.getInstance().getContact(AppConfig.getAccountId());
    if (info != null) {
      info.updateLastEventWithFlag(this.playingGame.gameId, this.playingGame.name, String.valueOf(System.currentTimeMillis()), String.valueOf(roomId), true);
    }
    ChatListItem item = ChatManager.getInstance().getGroup(this.playingGame.updateTime);
    if (item != null) {
      item.inGame = false;
    }
    this.playingGame.setUpdateTime(roomId);
    ChatManager.getInstance().getGroup(roomId).inGame = true;
    if (this.overlay != null) {
      this.overlay.scheduleHideAfter(100L);
    }
  }
  
  /**
   * Action 1 marks the application with this group id as level 2, unselected, and saves it. It
   * updates the game's invite line with state 2 and tells the user, in the overlay while playing
   * or as a notification otherwise. Action 2 removes the first matching entry from its list and
   * the store. Event 61 follows action 1 always and action 2 only when something was removed.
   * Other actions do nothing.
   */
  public final void handleRequestAction(long id, int action)
  {
    if (action == 1)
    {
      GroupChatInfo chatInfo = null;
      synchronized (this.requestsByGame)
      {
        Enumeration in = this.requestsByGame.elements();
        while (in.hasMoreElements())
        {
          // Lists can be shared under several equal ids, so the search stops at the first list
          // holding the group.
          List list = (List)in.nextElement();
          for (int j = 0; j < list.size(); j++)
          {
            GroupChatInfo item = (GroupChatInfo)list.get(j);
            if (item.groupChatId == id)
            {
              chatInfo = item;
              break;
            }
          }
          if (chatInfo != null)
          {
            chatInfo.level = 2;
            chatInfo.setSelected(false);
            GroupApplicationStore.getInstance().save(chatInfo);
            if (this.gamesByPackage.containsKey(chatInfo.gameId))
            {
              GameInfo info = (GameInfo)this.gamesByPackage.get(chatInfo.gameId);
              info.updateInvite(chatInfo.groupChatName, chatInfo.timestamp, 2);
            }
            if ((this.playing) && (this.overlay != null)) {
              ChatManager.getInstance().notifyGroupText(String.format(TranslationManager.translate("%s(%s)拒绝了你的申请"), new Object[] { chatInfo.groupChatName, chatInfo.groupChatPin }));
            }
            break;
          }
        }
      }
      // The notification path runs after the lock is released. It uses the game's icon when the
      // game is known and has one.
      if ((!this.playing) && (chatInfo != null))
      {
        String msg = String.format(TranslationManager.translate("%s(%s)拒绝了你的申请"), new Object[] { chatInfo.groupChatName, chatInfo.groupChatPin });
        
        Bitmap icon = null;
        if (this.gamesByPackage.containsKey(chatInfo.gameId))
        {
          GameInfo game = (GameInfo)this.gamesByPackage.get(chatInfo.gameId);
          if (game.getIcon() != null) {
            icon = StringUtil.drawableToBitmap(game.getIcon());
          }
        }
        notifyGameStatus(chatInfo.gameId, msg, "", icon);
      }
      dispatch(this, 61, new Object[] { Long.valueOf(id) });
    }
    else if (action == 2)
    {
      boolean handled = false;
      synchronized (this.requestsByGame)
      {
        Enumeration in = this.requestsByGame.elements();
        while (in.hasMoreElements())
        {
          List list = (List)in.nextElement();
          for (int j = 0; j < list.size(); j++)
          {
            GroupChatInfo chatInfo = (GroupChatInfo)list.get(j);
            if (chatInfo.groupChatId == id)
            {
              list.remove(j);
              GroupApplicationStore.getInstance().deleteByGroup(id);
              handled = true;
              break;
            }
          }
          if (handled) {
            break;
          }
        }
      }
      if (handled) {
        dispatch(this, 61, new Object[] { Long.valueOf(id) });
      }
    }
  }
  
  /**
   * State -1 only dispatches event 65. Any other state removes the first entry with this group id
   * from the game's list and the store, then dispatches event 64 even when nothing matched.
   */
  public final void removeRequest(long id, String gameId, int state)
  {
    if (state == -1)
    {
      dispatch(this, 65, new Object[0]);
    }
    else
    {
      synchronized (this.requestsByGame)
      {
        List chatInfos = (List)this.requestsByGame.get(gameId);
        if ((chatInfos != null) && (!chatInfos.isEmpty())) {
          for (int i = 0; i < chatInfos.size(); i++)
          {
            GroupChatInfo chatInfo = (GroupChatInfo)chatInfos.get(i);
            if (chatInfo.groupChatId == id)
            {
              chatInfos.remove(i);
              GroupApplicationStore.getInstance().deleteByGroup(id);
              break;
            }
          }
        }
      }
      dispatch(this, 64, new Object[0]);
    }
  }
  
  /**
   * Builds the invitation, saves it, and files it in a session: for a known game, into
   * activeGroups under the key and every equal id, also updating the game's invite line with state
   * 0; for an unknown game, into pendingGroups. While playing with an overlay, the text goes to
   * the overlay. Otherwise a notification shows the sender's avatar or the default one. Event 49
   * then follows through callback 768.
   */
  public final void onInviteReceived(long messageId, String gameId, int senderId, String groupId, String groupPin, String senderName, String avatar, String title, long timestamp, int id)
  {
    ChatMessage info = new ChatMessage(messageId, senderId, groupId, groupPin, gameId, senderName, avatar, title, timestamp, id);
    RequestInfoStore.getInstance().save(info);
    boolean isGamePlaying = (this.playing) && (this.overlay != null);
    ChatSession session;
    if (this.gamesByPackage.containsKey(info.groupKey))
    {
      if (this.activeGroups.containsKey(info.groupKey))
      {
        session = (ChatSession)this.activeGroups.get(info.groupKey);
        session.addMessage(info);
      }
      else
      {
        session = new ChatSession(gameId, info.extraInfo, info.senderName, info.senderAvatar);
        session.addMessage(info);
        this.activeGroups.put(info.groupKey, session);
        Iterator it = ((GameInfo)this.gamesByPackage.get(gameId)).getEqualGames().iterator();
        while (it.hasNext())
        {
          String equal = (String)it.next();
          this.activeGroups.put(equal, session);
        }
      }
      GameInfo game = (GameInfo)this.gamesByPackage.get(info.groupKey);
      game.updateInvite(info.text, info.timestamp, 0);
    }
    else
    {
      if (this.pendingGroups.containsKey(info.groupKey))
      {
        session = (ChatSession)this.pendingGroups.get(info.groupKey);
        session.addMessage(info);
      }
      else
      {
        session = new ChatSession(gameId, info.extraInfo, info.senderName, info.senderAvatar);
        session.addMessage(info);
        this.pendingGroups.put(info.groupKey, session);
      }
    }
    if (isGamePlaying)
    {
      String msg = String.format(TranslationManager.translate("%s(%s):%s邀请你加入"), new Object[] { groupPin, "" + id, groupId });
      
      ChatManager.getInstance().notifyGroupText(msg);
    }
    else
    {
      String title2 = String.format(TranslationManager.translate("%s邀请你加入团"), new Object[] { groupId });
      
      String msg = String.format(TranslationManager.translate("%s(%s)"), new Object[] { groupPin, String.valueOf(id) });
      
      Bitmap avatarBitmap = null;
      UserInfo contact = ContactsManager.getInstance().getContact(senderId);
      if (contact != null) {
        avatarBitmap = ImageLoader.loadWeakBitmap(0, contact.avatar, null);
      }
      if (avatarBitmap == null) {
        avatarBitmap = ImageLoader.getDefaultAvatar();
      }
      notifyGameStatus(gameId, title2, msg, avatarBitmap);
    }
    new CallbackTask(this, 768).post(info);
  }
  
  /**
   * startGame reads these fields. A non-empty name there makes it request the group call for the
   * id.
   */
  public final void setPendingJoin(long groupId, String name, boolean invited)
  {
    this.pendingRoomName = name;
    this.pendingRoomId = groupId;
    this.joining = invited;
  }
  
  /**
   * A success first clears the game's extraInfo tag. The invitation is removed from its session
   * the same way as in handleJoinResult, with no state check. The 769 result is delayed by
   * ServerConfig.ApiUrls.defaultDelay.
   */
  public final void handleJoinedGame(long groupId, boolean success, String gameId)
  {
    if (success) {
      clearGameTag(gameId);
    }
    ChatSession session;
    if (this.gamesByPackage.containsKey(gameId)) {
      session = (ChatSession)this.activeGroups.get(gameId);
    } else {
      session = (ChatSession)this.pendingGroups.get(gameId);
    }
    if ((session != null) && 
      (session.removeMessage(groupId)))
    {
      GameInfo info = (GameInfo)this.gamesByPackage.get(gameId);
      if (info != null)
      {
        Iterator iter = info.getEqualGames().iterator();
        while (iter.hasNext())
        {
          String s = (String)iter.next();
          this.activeGroups.remove(s);
        }
      }
      else
      {
        this.pendingGroups.remove(gameId);
      }
    }
    new CallbackTask(this, 769).postDelayed(new Object[] { Long.valueOf(groupId), Boolean.valueOf(success) }, ServerConfig.ApiUrls.defaultDelay);
  }
  
  /**
   * Event 1 starts a package scan. Event 2 clears all game tables, readiness and the retry count
   * when bit 0x2000 or 0x1000 is set in the state; for example 0x3001 clears and 0x0800 does not.
   * gameSupport is kept. Event 68 forwards its parameters to callback 780.
   */
  @Override
  public final void onEvent(Object sender, int type, Object... params)
  {
    if (type == 1)
    {
      requestGameList();
    }
    else if (type == 2)
    {
      int netState = ((Integer)params[0]).intValue();
      if (((netState & 0x2000) == 8192) || ((netState & 0x1000) == 4096))
      {
        this.gamesByPackage.clear();
        this.installedGames.clear();
        this.activeGroups.clear();
        this.pendingGroups.clear();
        this.requestsByGame.clear();
        this.gameListReady = false;
        this.retryCount = 0;
      }
    }
    else if (type == 68)
    {
      new CallbackTask(this, 780).post(params);
    }
  }
  
  /**
   * Only known games are tagged. An unknown id changes nothing and saves nothing.
   */
  public final void setGameTag(String tag, String gameId)
  {
    GameInfo info = (GameInfo)this.gamesByPackage.get(gameId);
    if (info != null)
    {
      info.extraInfo = tag;
      AppInfoStore.getInstance().save(info);
    }
  }
  
  /**
   * The prompt may show when no pendingPrompt exists, or, for a known game, when its label differs
   * from the game id, or, for an unknown game, when its enabled flag is set.
   */
  public final void notifyGameStatus(String gameId, String title, String content, Bitmap avatar)
  {
    if ((this.pendingPrompt == null) || (this.gamesByPackage.containsKey(gameId) ? !this.pendingPrompt.label.equals(gameId) : this.pendingPrompt.enabled))
    {
      // The count adds unsent messages of each distinct session, with sessions collected in a
      // HashSet so shared ones count once, plus unselected group accounts and unselected
      // non-level-0 requests of this game. A count of 1, such as a single new invite, gives the
      // detailed notice; 2 or more gives the summary with the count.
      int count = 0;
      HashSet<ChatSession> sessions = new HashSet();
      sessions.addAll(this.activeGroups.values());
      for (ChatSession chatSession : sessions) {
        count += chatSession.unsentMessages.size();
      }
      sessions.clear();
      sessions.addAll(this.pendingGroups.values());
      for (ChatSession chatSession : sessions) {
        count += chatSession.unsentMessages.size();
      }
      Iterator iter = ChatManager.getInstance().getGroupAccounts().iterator();
      while (iter.hasNext()) {
        if (!((GroupChatInfo)iter.next()).isSelected()) {
          count++;
        }
      }
      iter = getPendingRequests(gameId).iterator();
      while (iter.hasNext()) {
        if (!((GroupChatInfo)iter.next()).isSelected()) {
          count++;
        }
      }
      if (count > 1) {
        new CallbackTask(this, 778).post(Integer.valueOf(count));
      } else {
        new CallbackTask(this, 779).post(new Object[] { title, content, avatar });
      }
    }
  }
  
  /**
   * A known supported game starts at once through callback 772, and a known unsupported one does
   * nothing. An unknown game is checked only when the network is up and run() has set connected.
   * The request posts {"gameIds": [id]} to game/getValidGameIds, tagged with the id, and
   * GameValidationCallback receives the answer. The listener is stored first in every case.
   */
  public final void checkGameSupport(String gameId, ForegroundStopListener foregroundStartCallback)
  {
    this.callback = foregroundStartCallback;
    if (this.gameSupport.containsKey(gameId))
    {
      if (((Boolean)this.gameSupport.get(gameId)).booleanValue()) {
        new CallbackTask(this, 772).post(gameId);
      }
    }
    else
    {
      JSONObject json;
      try
      {
        if ((StringUtil.isNetworkAvailable()) && (this.connected))
        {
          String url = ServerConfig.ApiUrls.baseUrl + "game/getValidGameIds";
          json = new JSONObject();
          JSONArray array = new JSONArray();
          array.put(gameId);
          json.put("gameIds", array);
          String content = json.toString();
          AppConfig.isTestMode();
          HttpManager.submitSignedWithTag(0, url, content, new GameValidationCallback(this), gameId);
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Replaces the local invitation and application tables with the server's lists. An empty list
   * leaves its matching tables as they are. Each incoming message merges data from a local message
   * with the same id, which is taken out of its old session.
   */
  public final void syncGameLists(ArrayList messages, ArrayList applications)
  {
    if (!messages.isEmpty())
    {
      Hashtable newActive = new Hashtable();
      Hashtable newPending = new Hashtable();
      for (int i = 0; i < messages.size(); i++)
      {
        ChatMessage mi = (ChatMessage)messages.get(i);
        if (this.activeGroups.containsKey(mi.groupKey))
        {
          List items = ((ChatSession)this.activeGroups.get(mi.groupKey)).messages;
          for (int j = 0; j < items.size(); j++)
          {
            ChatMessage temp = (ChatMessage)items.get(j);
            if (mi.messageId == temp.messageId)
            {
              mi.mergeFrom(temp);
              items.remove(j);
              // An old session is dropped under this key once its last message is merged away.
              if (items.isEmpty()) {
                this.activeGroups.remove(mi.groupKey);
              }
              break;
            }
          }
        }
        else if (this.pendingGroups.containsKey(mi.groupKey))
        {
          List items = ((ChatSession)this.pendingGroups.get(mi.groupKey)).messages;
          for (int j = 0; j < items.size(); j++)
          {
            ChatMessage temp = (ChatMessage)items.get(j);
            if (mi.messageId == temp.messageId)
            {
              mi.mergeFrom(temp);
              items.remove(j);
              if (items.isEmpty()) {
                this.pendingGroups.remove(mi.groupKey);
              }
              break;
            }
          }
        }
        // A later message with a key already seen joins that new session. A key of a known game
        // gets a session shared under every equal id; any other key gets its own pending session.
        if (newActive.containsKey(mi.groupKey))
        {
          ((ChatSession)newActive.get(mi.groupKey)).addMessage(mi);
        }
        else if (newPending.containsKey(mi.groupKey))
        {
          ((ChatSession)newPending.get(mi.groupKey)).addMessage(mi);
        }
        else if (this.gamesByPackage.containsKey(mi.groupKey))
        {
          ChatSession session = new ChatSession(mi.groupKey, mi.extraInfo, mi.senderName, mi.senderAvatar);
          session.addMessage(mi);
          newActive.put(mi.groupKey, session);
          // Messages already processed still join the session, but they do not update the game's
          // invite line.
          if (!mi.isSelected()) {
            ((GameInfo)this.gamesByPackage.get(mi.groupKey)).updateInvite(mi.text, mi.timestamp, 0);
          }
          Iterator iter = ((GameInfo)this.gamesByPackage.get(mi.groupKey)).getEqualGames().iterator();
          while (iter.hasNext())
          {
            String equal = (String)iter.next();
            newActive.put(equal, session);
          }
        }
        else
        {
          ChatSession session = new ChatSession(mi.groupKey, mi.extraInfo, mi.senderName, mi.senderAvatar);
          session.addMessage(mi);
          newPending.put(mi.groupKey, session);
        }
        RequestInfoStore.getInstance().save(mi);
      }
      // Messages still left in the old tables were not in the server list, so they are deleted
      // from the store before the new tables replace the old ones.
      if (!this.activeGroups.isEmpty())
      {
        Enumeration sessions = this.activeGroups.elements();
        while (sessions.hasMoreElements())
        {
          Iterator iter = ((ChatSession)sessions.nextElement()).messages.iterator();
          while (iter.hasNext())
          {
            ChatMessage temp = (ChatMessage)iter.next();
            RequestInfoStore.getInstance().deleteByGroup(temp.messageId);
          }
        }
      }
      this.activeGroups.clear();
      this.activeGroups.putAll(newActive);
      newActive.clear();
      if (!this.pendingGroups.isEmpty())
      {
        Enumeration sessions = this.pendingGroups.elements();
        while (sessions.hasMoreElements())
        {
          Iterator iter = ((ChatSession)sessions.nextElement()).messages.iterator();
          while (iter.hasNext())
          {
            ChatMessage temp = (ChatMessage)iter.next();
            RequestInfoStore.getInstance().deleteByGroup(temp.messageId);
          }
        }
      }
      this.pendingGroups.clear();
      this.pendingGroups.putAll(newPending);
      newPending.clear();
    }
    if (!applications.isEmpty())
    {
      Hashtable newRequest = new Hashtable();
      GroupChatInfo ai;
      for (int i = 0; i < applications.size(); i++)
      {
        ai = (GroupChatInfo)applications.get(i);
        // Old entries with the same group id are removed so the server copy replaces them.
        if (this.requestsByGame.containsKey(ai.gameId))
        {
          List items = (List)this.requestsByGame.get(ai.gameId);
          for (int j = 0; j < items.size(); j++)
          {
            GroupChatInfo temp = (GroupChatInfo)items.get(j);
            if (ai.groupChatId == temp.groupChatId)
            {
              items.remove(j);
              if (items.isEmpty()) {
                this.requestsByGame.remove(ai.gameId);
              }
              break;
            }
          }
        }
        // The first application for a game creates a list that is also stored under every equal
        // id, so later ones for any of those ids land in the same list.
        if (newRequest.containsKey(ai.gameId))
        {
          ((List)newRequest.get(ai.gameId)).add(ai);
        }
        else
        {
          List items = new ArrayList();
          items.add(ai);
          newRequest.put(ai.gameId, items);
          if (this.gamesByPackage.containsKey(ai.gameId))
          {
            Iterator iter = ((GameInfo)this.gamesByPackage.get(ai.gameId)).getEqualGames().iterator();
            while (iter.hasNext())
            {
              String game = (String)iter.next();
              newRequest.put(game, items);
            }
          }
        }
        GroupApplicationStore.getInstance().save(ai);
      }
      // Old entries not sent by the server are deleted when at level 0 and kept otherwise. The i--
      // keeps the index on the element that moved into the removed slot. Kept entries are
      // collected once each, even from shared lists.
      List currents = new ArrayList();
      if (!this.requestsByGame.isEmpty())
      {
        Enumeration lists = this.requestsByGame.elements();
        while (lists.hasMoreElements())
        {
          List items = (List)lists.nextElement();
          for (int i = 0; i < items.size(); i++)
          {
            ai = (GroupChatInfo)items.get(i);
            if (ai.level == 0)
            {
              items.remove(i);
              GroupApplicationStore.getInstance().deleteByGroup(ai.groupChatId);
              i--;
            }
            else if (!currents.contains(ai))
            {
              currents.add(ai);
            }
          }
        }
      }
      this.requestsByGame.clear();
      this.requestsByGame.putAll(newRequest);
      newRequest.clear();
      // Kept entries are added to the new list of their game, or to a new list under their game id
      // alone.
      for (int i = 0; i < currents.size(); i++)
      {
        ai = (GroupChatInfo)currents.get(i);
        if (this.requestsByGame.containsKey(ai.gameId)) {
          ((List)this.requestsByGame.get(ai.gameId)).add(ai);
        } else {
          List items = new ArrayList();
          items.add(ai);
          this.requestsByGame.put(ai.gameId, items);
        }
      }
    }
    // Event 49 fires through callback 768 even when both lists were empty.
    new CallbackTask(this, 768).post(null);
  }
  
  /**
   * messages and games are parallel lists read from the front. Each pair takes one message id out
   * of the game's session and drops the session the same way as handleJoinResult. games must be at
   * least as long as messages. Both lists are emptied by the loop. Each room listed then has its
   * member list cleared and reloaded.
   */
  public final void processRemovals(List messages, List games, List rooms)
  {
    int i = messages.size();
    String game;
    while (i > 0)
    {
      game = (String)games.get(0);
      ChatSession session;
      if (this.gamesByPackage.containsKey(game)) {
        session = (ChatSession)this.activeGroups.get(game);
      } else {
        session = (ChatSession)this.pendingGroups.get(game);
      }
      if ((session != null) && 
        (session.removeMessage(((Long)messages.get(0)).longValue())))
      {
        GameInfo info = (GameInfo)this.gamesByPackage.get(game);
        if (info != null)
        {
          Iterator iter = info.getEqualGames().iterator();
          while (iter.hasNext())
          {
            String s = (String)iter.next();
            this.activeGroups.remove(s);
          }
        }
        else
        {
          this.pendingGroups.remove(game);
        }
      }
      messages.remove(0);
      games.remove(0);
      i--;
    }
    Iterator iter = rooms.iterator();
    while (iter.hasNext())
    {
      long roomId = ((Long)iter.next()).longValue();
      GroupChat room = ChatManager.getInstance().getGroup(roomId);
      if (room != null)
      {
        room.memberInfos.clear();
        room.refreshAsync();
      }
    }
    new CallbackTask(this, 771).post(messages);
  }
  
  public final void setCurrentRoom(GroupChat info)
  {
    this.currentRoom = info;
  }
  
  /**
   * Under the table lock. If the game already has a list, an entry with the same group id is
   * replaced, in every equal id's list when the game is known. Otherwise a new list is created and
   * stored under every equal id, or under the game id alone for an unknown game. The entry is
   * saved in every case.
   */
  public final void addRequest(GroupChatInfo in)
  {
    synchronized (this.requestsByGame)
    {
      GameInfo game = getGame(in.gameId);
      List list;
      if (this.requestsByGame.containsKey(in.gameId))
      {
        if (game == null)
        {
          list = (List)this.requestsByGame.get(in.gameId);
          for (int i = 0; i < list.size(); i++)
          {
            GroupChatInfo inside = (GroupChatInfo)list.get(i);
            if (inside.groupChatId == in.groupChatId)
            {
              list.remove(i);
              break;
            }
          }
          list.add(in);
        }
        else
        {
          Iterator outside = game.getEqualGames().iterator();
          while (outside.hasNext())
          {
            String str = (String)outside.next();
            list = (List)this.requestsByGame.get(str);
            if (list != null)
            {
              for (int j = 0; j < list.size(); j++)
              {
                GroupChatInfo inside = (GroupChatInfo)list.get(j);
                if (inside.groupChatId == in.groupChatId)
                {
                  list.remove(j);
                  break;
                }
              }
              list.add(in);
            }
          }
        }
      }
      else
      {
        list = new ArrayList();
        list.add(in);
        if (game != null)
        {
          Iterator outside = game.getEqualGames().iterator();
          while (outside.hasNext())
          {
            String str = (String)outside.next();
            this.requestsByGame.put(str, list);
          }
        }
        else
        {
          this.requestsByGame.put(in.gameId, list);
        }
      }
      GroupApplicationStore.getInstance().save(in);
    }
  }
  
  /**
   * A manual stop, so the foreground listener is told.
   */
  public final void endGame(GameInfo game)
  {
    stopGame(game, true);
  }
  
  /**
   * An already running game is stopped first without calling its listener. A pending join wins:
   * its group becomes the voice group and its call is requested. Otherwise a game with no group
   * takes the first group session ChatManager has for it.
   */
  public final void startGame(GameInfo gameInfo, Context context, boolean isAutoStart, ForegroundStopListener callback)
  {
    if (this.overlay != null) {
      stopGame(this.playingGame, false);
    }
    this.playing = true;
    this.callback = callback;
    this.playingGame = gameInfo;
    this.context = context;
    GroupChat room = null;
    gameInfo.lastUpdateTime = System.currentTimeMillis();
    if (!StringUtil.isEmpty(this.pendingRoomName))
    {
      gameInfo.setUpdateTime(this.pendingRoomId);
      VoipCallManager.getInstance().requestGroupCall(this.pendingRoomId, this);
      this.pendingRoomName = "";
      this.pendingRoomId = 0L;
    }
    if (gameInfo.updateTime == 0L)
    {
      List grouped = ChatManager.getInstance().getGroupSessions(gameInfo.gameId);
      if (!grouped.isEmpty())
      {
        room = (GroupChat)grouped.get(0);
        gameInfo.setUpdateTime(room.getGroupId());
      }
    }
    else
    {
      room = ChatManager.getInstance().getGroup(gameInfo.updateTime);
    }
    if (room != null) {
      room.inGame = true;
    }
    // The playing id is stored before the overlay appears, and stopGame writes "" back.
    PreferenceUtil.putString(context, "KEY_PLAYING_GAME_ID", gameInfo.gameId);
    this.overlay = new InGameFloatPanel(gameInfo, context);
    this.overlay.show();
    
    dispatch(this, 53, new Object[0]);
    // Only an automatic start publishes the playing status, and the user's own contact shows the
    // room only when a group is known.
    if (isAutoStart)
    {
      UserInfo info = ContactsManager.getInstance().getContact(AppConfig.getAccountId());
      if ((info != null) && (gameInfo.updateTime != 0L)) {
        info.updateLastEventWithFlag(gameInfo.gameId, gameInfo.name, String.valueOf(System.currentTimeMillis()), String.valueOf(gameInfo.updateTime), true);
      }
      sendGameStatus(gameInfo.gameId, gameInfo.name, System.currentTimeMillis(), true, gameInfo.pluginOpen);
    }
  }
  
  /**
   * Clears the playing state and the overlay, and publishes that the game is no longer played. An
   * active call of a flagged game is ended and the flag reset. The user's own status is cleared. A
   * manual stop notifies the listener. A stop requested through setLeavePending sends the switch
   * packet once, if the app is on top.
   */
  public final void stopGame(GameInfo game, boolean manually)
  {
    this.playing = false;
    if (this.overlay != null)
    {
      this.overlay.release();
      this.overlay = null;
    }
    PreferenceUtil.putString(ShellApp.getInstance(), "KEY_PLAYING_GAME_ID", "");
    this.playingGame = null;
    if (game != null)
    {
      sendGameStatus(game.gameId, game.name, System.currentTimeMillis(), false, game.pluginOpen);
      if (game.flagged)
      {
        ChatListItem item = ChatManager.getInstance().getGroup(game.updateTime);
        if (item != null) {
          VoipCallManager.getInstance().endCall();
        }
        game.flagged = false;
      }
    }
    UserInfo info = ContactsManager.getInstance().getContact(AppConfig.getAccountId());
    if (info != null) {
      info.updateLastEventWithFlag("", "", String.valueOf(System.currentTimeMillis()), "", true);
    }
    if ((manually) && (this.callback != null)) {
      this.callback.onStopForeground();
    }
    if (this.leavePending)
    {
      this.leavePending = false;
      if (ForegroundMonitor.getInstance().isAppOnTop()) {
        PacketDispatcher.sendPacket(ChatPacketFactory.buildSwitchPacket(true));
      }
    }
  }
  
  public final void setPendingPrompt(boolean open, String gameId)
  {
    this.pendingPrompt = new PendingRequest(this, open, gameId);
  }
  
  public final boolean hasGame(String gameId)
  {
    return this.gamesByPackage.containsKey(gameId);
  }
  
  /**
   * Looks up through gamesByPackage, so any equal id returns the shared entry, and games not
   * confirmed by a list return null.
   */
  public final GameInfo getGame(String gameId)
  {
    return (GameInfo)this.gamesByPackage.get(gameId);
  }
  
  /**
   * The stored application is deleted before the search. A match is set to level 1, unselected,
   * and the game's invite line shows state 1. While playing, the group becomes the voice group
   * when it is the game's only group session; ChatManager must know the group. Otherwise a
   * notification is shown. Event 60 follows in every case.
   */
  public final void acceptRequest(long id)
  {
    GroupChatInfo chatInfo = null;
    synchronized (this.requestsByGame)
    {
      GroupApplicationStore.getInstance().deleteByGroup(id);
      Enumeration in = this.requestsByGame.elements();
      while (in.hasMoreElements())
      {
        List list = (List)in.nextElement();
        for (int j = 0; j < list.size(); j++)
        {
          GroupChatInfo item = (GroupChatInfo)list.get(j);
          if (item.groupChatId == id)
          {
            chatInfo = item;
            break;
          }
        }
        if (chatInfo != null)
        {
          chatInfo.level = 1;
          chatInfo.setSelected(false);
          if (this.gamesByPackage.containsKey(chatInfo.gameId))
          {
            GameInfo info = (GameInfo)this.gamesByPackage.get(chatInfo.gameId);
            info.updateInvite(chatInfo.groupChatName, chatInfo.timestamp, 1);
          }
          if ((this.playing) && (this.overlay != null)) {
            ChatManager.getInstance().notifyGroupText(String.format(TranslationManager.translate("%s(%s)接受了你的申请"), new Object[] { chatInfo.groupChatName, chatInfo.groupChatPin }));
          }
          break;
        }
      }
    }
    if (this.playing)
    {
      GroupChat room = ChatManager.getInstance().getGroup(id);
      List sessions = ChatManager.getInstance().getGroupSessions(room.gameId);
      if (sessions.size() == 1) {
        setCallGroup(id);
      }
    }
    else if (chatInfo != null)
    {
      String msg = String.format(TranslationManager.translate("%s(%s)接受了你的申请"), new Object[] { chatInfo.groupChatName, chatInfo.groupChatPin });
      
      Bitmap icon = null;
      if (this.gamesByPackage.containsKey(chatInfo.gameId))
      {
        GameInfo game = (GameInfo)this.gamesByPackage.get(chatInfo.gameId);
        if (game.getIcon() != null) {
          icon = StringUtil.drawableToBitmap(game.getIcon());
        }
      }
      notifyGameStatus(chatInfo.gameId, msg, "", icon);
    }
    dispatch(this, 60, new Object[] { Long.valueOf(id) });
  }
  
  /**
   * Needs a login and a connection. It starts a GameListTask with the current installed games, the
   * game id in the add list and the room name in the update list, timed at 20000 ms. Its result
   * returns through onResult with code 79.
   */
  public final void sendGameInvite(String gameId, String roomName)
  {
    if ((AppConfig.isLoggedIn()) && (this.connected))
    {
      ArrayList<String> install = new ArrayList();
      install.add(gameId);
      ArrayList<String> update = new ArrayList();
      update.add(roomName);
      new GameListTask(new ArrayList(this.installedGames.values()), install, update, new ArrayList(), this).startTimer(20000L);
    }
  }
  
  /**
   * The messages are saved when callback 773 runs.
   */
  public final void postRequests(List list)
  {
    new CallbackTask(this, 773).post(list);
  }
  
  /**
   * Starts a new online-status query when the last one is older than 120000 ms. For example, an
   * update 130 seconds ago returns true and queries, and 60 seconds ago returns false.
   */
  public final boolean checkRoomTimeout(GroupChat chat)
  {
    boolean changed = false;
    long diff = System.currentTimeMillis() - chat.lastUpdateTime;
    if (diff > 120000L)
    {
      changed = true;
      queryRoomGames(chat);
    }
    return changed;
  }
  
  // Registers for session events and restores the game support list saved before login.
  public final void loadGameList()
  {
    MessageDispatcherFactory.getInstance().subscribe(1, this);
    MessageDispatcherFactory.getInstance().subscribe(2, this);
    MessageDispatcherFactory.getInstance().subscribe(68, this);
    // Only gameList is read and ts is ignored. Each saved entry fills gameSupport.
    String saved = PreferenceUtil.getString(ShellApp.getInstance(), "KEY_GAME_LIST_BEFORE_LOGIN", "");
    if (!StringUtil.isEmpty(saved))
    {
      try
      {
        JSONArray gameList = new JSONObject(saved).optJSONArray("gameList");
        for (int i = 0; i < gameList.length(); i++)
        {
          JSONObject jsonObject = gameList.optJSONObject(i);
          String id = jsonObject.optString("gameName");
          boolean support = jsonObject.optBoolean("support");
          this.gameSupport.put(id, Boolean.valueOf(support));
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Ends the call only when the game being played uses exactly this group for voice and is
   * flagged.
   */
  public final void clearPlayingRoom(long groupId)
  {
    if ((this.playing) && (this.playingGame != null) && (this.playingGame.updateTime == groupId) && (this.playingGame.flagged))
    {
      VoipCallManager.getInstance().endCall();
      this.playingGame.flagged = false;
    }
  }
  
  public final void clearGameTag(String gameId)
  {
    GameInfo info = (GameInfo)this.gamesByPackage.get(gameId);
    if (info != null)
    {
      info.extraInfo = "";
      AppInfoStore.getInstance().save(info);
    }
  }
  
  /**
   * The answer comes back as result code 96, with member data or as an error.
   */
  public final void queryRoomGames(GroupChat chat)
  {
    new OnlineStatusTask(this, String.valueOf(chat.getGroupId())).startTimer(20000L);
  }
  
  public final GroupChat getCurrentRoom()
  {
    return this.currentRoom;
  }
  
  /**
   * A game not in the table is reported with an empty name and pluginOpen false.
   */
  public final void notifyGameLeft(String gameId)
  {
    GameInfo game = getGame(gameId);
    if (game != null) {
      sendGameStatus(gameId, game.name, System.currentTimeMillis(), false, game.pluginOpen);
    } else {
      sendGameStatus(gameId, "", System.currentTimeMillis(), false, false);
    }
  }
  
  /**
   * Rebuilds every table from the stores. Only entries filled from a list and not marked pending
   * are mapped, with their label refreshed and each equal id pointing at the primary entry when it
   * is installed. Stored messages are regrouped into active or pending sessions by the same rule
   * as onInviteReceived. A conversation is listed for each mapped value, and applications are
   * reloaded.
   */
  public final void reloadGames()
  {
    this.installedGames = AppInfoStore.getInstance().loadAll();
    // This is the same table, not a copy; the loop reads the freshly loaded entries.
    Hashtable gamesCopy = this.installedGames;
    this.gamesByPackage.clear();
    Enumeration enumeration = gamesCopy.elements();
    PackageManager pm = ShellApp.getInstance().getPackageManager();
    while (enumeration.hasMoreElements())
    {
      GameInfo info = (GameInfo)enumeration.nextElement();
      if ((info.fromJson) && (!info.pending))
      {
        try
        {
          info.name = pm.getApplicationLabel(pm.getPackageInfo(info.gameId, 0).applicationInfo).toString();
        }
        catch (PackageManager.NameNotFoundException e)
        {
          e.printStackTrace();
        }
        List games = info.getEqualGames();
        GameInfo gameInfo = (GameInfo)this.installedGames.get(info.getPrimaryGameId());
        Iterator iter = games.iterator();
        while (iter.hasNext())
        {
          String gameId = (String)iter.next();
          this.gamesByPackage.put(gameId, gameInfo == null ? info : gameInfo);
        }
      }
    }
    List messages = RequestInfoStore.getInstance().loadAll();
    this.activeGroups.clear();
    this.pendingGroups.clear();
    for (int i = 0; i < messages.size(); i++)
    {
      ChatMessage mi = (ChatMessage)messages.get(i);
      String key = mi.groupKey;
      if (this.gamesByPackage.containsKey(key))
      {
        if (this.activeGroups.containsKey(key))
        {
          ChatSession session = (ChatSession)this.activeGroups.get(key);
          session.addMessage(mi);
        }
        else
        {
          ChatSession session = new ChatSession(key, mi.extraInfo, mi.senderName, mi.senderAvatar);
          session.addMessage(mi);
          Iterator iter = ((GameInfo)this.gamesByPackage.get(key)).getEqualGames().iterator();
          while (iter.hasNext())
          {
            String equal = (String)iter.next();
            this.activeGroups.put(equal, session);
          }
        }
      }
      else if (this.pendingGroups.containsKey(key))
      {
        ChatSession session = (ChatSession)this.pendingGroups.get(key);
        session.addMessage(mi);
      }
      else
      {
        ChatSession session = new ChatSession(key, mi.extraInfo, mi.senderName, mi.senderAvatar);
        session.addMessage(mi);
        this.pendingGroups.put(key, session);
      }
    }
    List conversations = new ArrayList();
    Enumeration games = this.gamesByPackage.elements();
    while (games.hasMoreElements())
    {
      GameInfo info = (GameInfo)games.nextElement();
      conversations.add(new ChatConversation(info.roomName, info.roomId));
    }
    ConversationManager.getInstance().updateConversations(conversations);
    this.requestsByGame.clear();
    this.requestsByGame.putAll(GroupApplicationStore.getInstance().loadAll());
  }
  
  /**
   * Needs a known game, a login and a connection. The entry is marked pending so reloadGames skips
   * it, then saved. With several equal games, another installed one takes over the mapping and the
   * session. If none is installed, every equal id is unmapped and the session's messages are
   * regrouped into pendingGroups by key. Event 46 fires, and a GameListTask reports the removal.
   */
  public final void removeGame(String gameId)
  {
    if ((this.gamesByPackage.containsKey(gameId)) && (AppConfig.isLoggedIn()) && (this.connected))
    {
      ArrayList<String> uninstall = new ArrayList();
      uninstall.add(gameId);
      GameInfo game = (GameInfo)this.gamesByPackage.remove(gameId);
      game.pending = true;
      AppInfoStore.getInstance().save(game);
      ChatSession session = (ChatSession)this.activeGroups.get(gameId);
      if (game.hasMultipleEqualGames())
      {
        GameInfo relatedGame = null;
        List equalGames = game.getEqualGames();
        Iterator iter = equalGames.iterator();
        while (iter.hasNext())
        {
          String equal = (String)iter.next();
          if ((this.installedGames.containsKey(equal)) && (!equal.equals(gameId)))
          {
            relatedGame = (GameInfo)this.installedGames.get(equal);
            break;
          }
        }
        if (relatedGame != null)
        {
          iter = equalGames.iterator();
          while (iter.hasNext())
          {
            String equal = (String)iter.next();
            this.gamesByPackage.put(equal, relatedGame);
            if (session != null) {
              this.activeGroups.put(equal, session);
            }
          }
        }
        else
        {
          iter = equalGames.iterator();
          while (iter.hasNext())
          {
            String equal = (String)iter.next();
            this.gamesByPackage.remove(equal);
            if (session != null) {
              this.activeGroups.remove(equal);
            }
          }
          if (session != null) {
            this.pendingGroups.putAll(session.groupByKey());
          }
        }
      }
      else if (session != null)
      {
        this.pendingGroups.put(gameId, session);
      }
      post(46, new Object[0]);
      new GameListTask(new ArrayList(this.installedGames.values()), new ArrayList(), new ArrayList(), uninstall, this).startTimer(20000L);
    }
  }
  
  /**
   * Returns a copy of the session's messages, empty when the game has no active session.
   */
  public final ArrayList getJoinedPlayers(String gameId)
  {
    ArrayList messages = new ArrayList();
    ChatSession session = (ChatSession)this.activeGroups.get(gameId);
    if (session != null) {
      messages.addAll(session.messages);
    }
    return messages;
  }
  
  public final boolean isPlaying()
  {
    return this.playing;
  }
  
  /**
   * Flushes the game's unsent invitations. Applications that are not level 0 and not selected are
   * removed from every equal id's list; empty lists are dropped and the removed ones deleted
   * through callback 774. In groups of this game owned by the current account, unselected member
   * entries are marked selected and the rooms saved through callback 777.
   */
  public final void removeGameRequests(String gameId)
  {
    if (this.activeGroups.containsKey(gameId)) {
      ((ChatSession)this.activeGroups.get(gameId)).flushUnsent();
    } else if (this.pendingGroups.containsKey(gameId)) {
      ((ChatSession)this.pendingGroups.get(gameId)).flushUnsent();
    }
    if (this.requestsByGame.containsKey(gameId))
    {
      GameInfo owner = getGame(gameId);
      List equalGames = owner != null ? owner.getEqualGames() : Collections.singletonList(gameId);
      List expired = new ArrayList();
      Iterator iter = equalGames.iterator();
      while (iter.hasNext())
      {
        String equal = (String)iter.next();
        List apps = (List)this.requestsByGame.get(equal);
        if (apps != null)
        {
          for (int i = 0; i < apps.size(); i++)
          {
            GroupChatInfo temp = (GroupChatInfo)apps.get(i);
            if ((temp.level != 0) && (!temp.isSelected()))
            {
              // Shared lists can hold the same entry under several ids, so it is collected once.
              if (!expired.contains(temp)) {
                expired.add(temp);
              }
              apps.remove(i);
              i--;
            }
          }
          if (apps.isEmpty()) {
            this.requestsByGame.remove(equal);
          }
        }
      }
      if (!expired.isEmpty()) {
        new CallbackTask(this, 774).post(expired);
      }
    }
    List rooms = ChatManager.getInstance().getGroupSessions(gameId);
    HashSet<GroupChat> needSaving = new HashSet();
    for (int i = 0; i < rooms.size(); i++)
    {
      GroupChat room = (GroupChat)rooms.get(i);
      if (room.ownerId != AppConfig.getAccountId()) {
        continue;
      }
      Iterator iter = room.getMemberInfoList().iterator();
      while (iter.hasNext())
      {
        GroupChatInfo info = (GroupChatInfo)iter.next();
        if (!info.isSelected())
        {
          info.setSelected(true);
          needSaving.add(room);
        }
      }
    }
    if (!needSaving.isEmpty()) {
      new CallbackTask(this, 777).post(needSaving);
    }
  }
  
  public final boolean isGameListReady()
  {
    return this.gameListReady;
  }
  
  /**
   * The HashSet drops duplicates from shared entries, so each game appears once, in no set order.
   */
  public final ArrayList getInstalledGameList()
  {
    ArrayList games = new ArrayList();
    games.addAll(new HashSet(this.gamesByPackage.values()));
    return games;
  }
  
  /**
   * Only level 0 entries, under the table lock. acceptRequest sets level 1 and handleRequestAction
   * sets level 2, which moves them to getPendingRequests.
   */
  public final List getRequests(String gameId)
  {
    synchronized (this.requestsByGame)
    {
      List results = (List)this.requestsByGame.get(gameId);
      List list = new ArrayList();
      if (results != null)
      {
        Iterator localIterator = results.iterator();
        while (localIterator.hasNext())
        {
          GroupChatInfo r = (GroupChatInfo)localIterator.next();
          if (r.level == 0) {
            list.add(r);
          }
        }
      }
      AppConfig.isTestMode();
      return list;
    }
  }
  
  public final List getPendingRequests(String gameId)
  {
    synchronized (this.requestsByGame)
    {
      List results = (List)this.requestsByGame.get(gameId);
      List list = new ArrayList();
      if (results != null)
      {
        Iterator localIterator = results.iterator();
        while (localIterator.hasNext())
        {
          GroupChatInfo r = (GroupChatInfo)localIterator.next();
          if (r.level != 0) {
            list.add(r);
          }
        }
      }
      return list;
    }
  }
  
  /**
   * Group sessions of the game plus its level 0 applications.
   */
  public final int countRequests(String gameId)
  {
    List rooms = ChatManager.getInstance().getGroupSessions(gameId);
    List requests = getRequests(gameId);
    return rooms.size() + requests.size();
  }
  
  /**
   * Asks the overlay to refresh itself, if one exists.
   */
  public final void hideOverlay()
  {
    if (this.overlay != null) {
      this.overlay.refresh();
    }
  }
  
  public final void refreshGameList()
  {
    requestGameList();
  }
  
  /**
   * A new table with the same sessions, so changes to a session are shared, but keys added or
   * removed are not.
   */
  public final Hashtable getActiveGroups()
  {
    return new Hashtable(this.activeGroups);
  }
  
  public final Hashtable getPendingGroups()
  {
    return new Hashtable(this.pendingGroups);
  }
  
  public final InGameFloatPanel getOverlay()
  {
    return this.overlay;
  }
  
  public final void clearPendingPrompt()
  {
    this.pendingPrompt = null;
  }
  
  public final void setLeavePending()
  {
    this.leavePending = true;
  }
  
  /**
   * The server's answer to the playing status packet; nothing waits for it.
   */
  public static void handleGameNotice() {}
  
  /**
   * The current account was removed from a group. While its game is played, the overlay says so.
   */
  public final void leaveGroup(String groupName, String gameId)
  {
    if ((this.playing) && (this.playingGame != null) && (this.playingGame.hasEqualGame(gameId))) {
      ChatManager.getInstance().notifyGroupText(String.format(TranslationManager.translate("你已被移出%s"), new Object[] { groupName }));
    }
  }
  
  /**
   * A group of the game was created; the overlay of that game shows it.
   */
  public final void refreshGroups(String gameId)
  {
    if ((this.playingGame != null) && (this.playingGame.hasEqualGame(gameId))) {
      hideOverlay();
    }
  }
  
  /**
   * While playing, posts callback id 8198 with the overlay as the target.
   */
  public final void notifyOverlayShown()
  {
    if (this.playing) {
      new CallbackTask(this.overlay, 8198).post(null);
    }
  }
}
