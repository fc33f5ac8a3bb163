/*
 * Keeps the in-memory list of chat sessions, private ones keyed by peer user id and group ones
 * indexed by group id, session id and game id, and keeps those indexes, the RoomCache copy and the
 * UI in step. Most public send and apply methods only post a message code and payload to the
 * RoomMessageHandler. The package-private methods change the session maps, write system messages
 * through MessageManager and announce changes through dispatch codes such as 21 for changed groups
 * and 22 for a refreshed list. Server replies return through the two onResult overloads, where the
 * error argument tells which request finished. getInstance creates the single instance, and
 * registerListeners must run before socket events reach RoomStateListener.
 */
package fentario.mchatcore.dispatch;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.Callback;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.database.RoomCache;
import fentario.mchatcore.feed.GroupChatInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.message.ImageMessage;
import fentario.mchatcore.message.PendingMessages;
import fentario.mchatcore.message.PlaceholderMessage;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.message.TextMessage;
import fentario.mchatcore.message.VoiceMessage;
import fentario.mchatcore.net.Packet;
import fentario.mchatcore.net.PacketDispatcher;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.packet.ProtocolException;
import fentario.mchatcore.ptt.AudioPlayer;
import fentario.mchatcore.pushnotification.ChatMessageNotification;
import fentario.mchatcore.pushnotification.ChatPushNotification;
import fentario.mchatcore.pushnotification.PushNotifier;
import fentario.mchatcore.pushnotification.PushClient;
import fentario.mchatcore.service.MessageDispatcher;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.request.AddGroupChatByPinRequest;
import fentario.mchatcore.request.CreateGroupChatRequest;
import fentario.mchatcore.request.GetGroupSettingsRequest;
import fentario.mchatcore.request.GroupChatListRequest;
import fentario.mchatcore.request.GroupChatProfilesRequest;
import fentario.mchatcore.ui.chat.MessageHolderFactory;
import fentario.mchatcore.ui.chat.SessionHolderFactory;
import fentario.mchatcore.util.ChatTimeFormatter;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.util.event.BaseComponent;
import fentario.mchatcore.util.event.EventHandler;
import fentario.mchatcore.util.event.ListenerRegistry;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;
import fentario.pk.logic.report.GroupInvitationTask;

/**
 * The lint check is suppressed because the HashMaps here are keyed by boxed int and long ids,
 * where the check would propose SparseArray.
 */
@SuppressLint("UseSparseArrays")
public final class ChatManager
		extends BaseComponent
		implements Callback, ResponseCallback {
	/**
	 * Assigned only by getInstance; several handlers call instance.dispatch, so they depend on
	 * getInstance having run before them.
	 */
	static ChatManager instance = null;
	/** if true, this manager has been stopped */
	volatile boolean stopped = true;
	/** ui handler */
	RoomMessageHandler uiHandler;
	/** if true, the session data has been loaded */
	boolean sessionsLoaded;
	/** is sync running */
	boolean syncRunning = false;
	/** handle message from socket */
	private EventHandler messageListener = new RoomStateListener(this);
	/** sessions */
	ArrayList sessions = new ArrayList();
	/** private sessions */
	HashMap privateSessions = new HashMap();
	/** group sessions by session id */
	HashMap groupsByCode = new HashMap();
	/** group sessions by group id */
	HashMap groupsById = new HashMap();
	/** game room by game id */
	ListenerRegistry groupIndex = new ListenerRegistry();
	/** session comparator */
	private SessionComparator sessionComparator = new SessionComparator();

	/**
	 * Private so that getInstance is the only way in; the LoadThread runs on its own thread, so
	 * construction returns before that thread finishes.
	 */
	private ChatManager() {
		new Thread(new LoadThread(this)).start();
	}

	/**
	 * Type 256 builds a private session and 1024 a group session, the same codes as
	 * ChatListItem.type. Any other type returns null. A ProtocolException is printed and not
	 * rethrown, and the reader is closed in every case.
	 */
	public static ChatListItem parseSession(int id, int ghostId, byte[] packet) {
		ChatListItem session = null;
		if (ghostId == 256) {
			PacketReader reader = null;
			try {
				reader = new PacketReader(packet);
				// The session is assigned before readFrom runs, so a ProtocolException in the
				// middle of a read returns a partly filled session rather than null.
				session = new ConversationSession(id);
				session.readFrom(reader);
			} catch (ProtocolException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
		} else if (ghostId == 1024) {
			PacketReader reader = null;
			try {
				reader = new PacketReader(packet);
				session = new GroupChat(id);
				session.readFrom(reader);
			} catch (ProtocolException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
		}
		return session;
	}

	/**
	 * Removes a group session from the cached data.
	 */
	private GroupChat removeGroup(long groupId, boolean isKicked) {
		// groupsById drives the removal: for an unknown id nothing else is touched, null is
		// returned and no event 34 is sent from here.
		GroupChat session = (GroupChat) this.groupsById.remove(groupId);
		if (session != null) {
			// The other indexes are cleared through the removed session's sessionId and gameId, so
			// all three lookups and the ordered list stay consistent.
			this.groupsByCode.remove(session.sessionId);
			this.sessions.remove(session);
			this.groupIndex.remove(session.gameId, session);

			RoomCache.getInstance().remove(session.sessionId);

			// No re-sort is needed because removing one entry keeps the remaining order.
			refreshSessions(false);
			if (isKicked) {
				GameManager.getInstance().clearPlayingRoom(groupId);
			}
			// Event 34 carries the group id and whether the account was kicked.
			instance.dispatch(this, 34, new Object[]{groupId, isKicked});
			// This runs after the group has left groupsById, so the unread reset inside
			// markGroupRead finds nothing; what it does here is drop the group's stored messages
			// and delete their files.
			markGroupRead(groupId);
		}
		return session;
	}

	GroupChat removeGroupQuietly(long groupId) {
		return removeGroup(groupId, false);
	}

	private void sendMessage(int t1, int t2, int t3, Object o) {
		// obtainMessage packs the what code, two int args and the payload, and sendToTarget queues
		// it on the handler's thread, so uiHandler must be set before any send method is called.
		Message msg = uiHandler.obtainMessage(t1, t2, t3, o);
		msg.sendToTarget();
	}

	void sendMessage(int t, Object o) {
		sendMessage(t, 0, 0, o);
	}

	void sendEmptyMessage(int t) {
		sendMessage(t, null);
	}

	public static void replyApplication(long gameId, int userId, byte action, ResultCallback listener) {
		// The listener travels inside the built packet, so the reply reaches it without passing
		// through this manager.
		PacketDispatcher.sendPacket(ChatPacketFactory.buildGroupAction(gameId, userId, action, listener));
	}

	private void handleMemberLeave(long groupId, int userId, long messageId, boolean myAction, boolean isKicked, boolean isDeclined) {
		// Shared by the kick, leave and decline paths, whose flags choose the text. The member is
		// dropped from members and hiddenIds whenever the group is known, but the system message
		// and the group-changed event also need a found member and myAction.
		GroupChat session = (GroupChat) this.groupsById.get(groupId);
		if (session != null) {
			// find game member
			UserInfo member = null;
			for (Iterator i = session.members.iterator(); i.hasNext(); ) {
				UserInfo item = (UserInfo) i.next();
				if (item.userId == userId) {
					member = item;
					break;
				}
			}
			if (member != null) {
				session.members.remove(member);
			}
			session.hiddenIds.remove(Integer.valueOf(userId));
			if (member != null && myAction) {
				//如果这条系统消息已经在之前出现过了，就不再出现
				if (MessageStore.getInstance().findMessageIdByProtocol(messageId, userId) == -999) {
					long now = System.currentTimeMillis();
					String displayName = ContactsManager.getInstance().getDisplayName(userId, member.name);

					TextMessage systemMessage = null;
					if (isDeclined) {
						// A decline only writes text when the current account owns the group;
						// otherwise systemMessage stays null and only the UI refresh follows.
						if (session.ownerId == AppConfig.getAccountId()) {
							String declined = TranslationManager.translate("%s 拒绝了你的团邀请.");
							systemMessage = new TextMessage(1024, groupId, userId, String.format(declined, displayName), now, messageId);

							String notify = TranslationManager.translate("%s(%s):%s 拒绝了你的邀请.");
							notifyGroupText(String.format(notify, session.name, session.pin, displayName));
						}
					} else {
						if (isKicked) {
							String leaveMessage = TranslationManager.translate("%s 被团主踢出了%s团.");
							systemMessage = new TextMessage(1024, groupId, userId, String.format(leaveMessage, displayName, session.name), now, messageId);

							String notify = TranslationManager.translate("%s(%s):%s被踢出了游戏团");
							notifyGroupText(String.format(notify, session.name, session.pin, displayName));
						} else {
							String leaveMessage = TranslationManager.translate("%s 离开了本团.");
							systemMessage = new TextMessage(1024, groupId, userId, String.format(leaveMessage, displayName), now, messageId);

							String notify = TranslationManager.translate("%s(%s):%s离开了");
							notifyGroupText(String.format(notify, session.name, session.pin, displayName));
						}
					}
					if (systemMessage != null) {
						// The message is stored as already read and shown, so it appears in the
						// chat without raising the unread count.
						systemMessage.markRead();
						systemMessage.setShown(true);
						MessageManager.getInstance().saveMessage(systemMessage, false);
					}
				}
				// refresh UI
				notifyGroupChanged(session);
			}
		}
	}

	public static void sendMemberList(long roomId, List members, List deletes, ResultCallback cb) {
		PacketDispatcher.sendPacket(ChatPacketFactory.buildGroupInvite(roomId, members, deletes, cb));
	}

	static void syncRooms(ArrayList rooms, ArrayList values) {
		// Pure delegation; the two lists go to GameManager unchanged.
		GameManager.getInstance().syncGameLists(rooms, values);
	}

	private void addSession(ChatListItem session, int protocolType, boolean addToUI, boolean sort) {
		// With addToUI the session is added at once, but only a ConversationSession enters the
		// list. Otherwise the work is handed to the UI handler as code 8193, with arg1 carrying
		// the sort flag as 1 or 0 and arg2 the protocolType.
		if (addToUI) {
			if (session instanceof ConversationSession) {
				this.sessions.add(session);
			}
			if (sort) {
				refreshSessions(true);
			}
			// The push client flag is set only on the direct path; the handler path leaves it
			// alone.
			PushClient.getInstance().setFlag((byte) 1);
		} else {
			sendMessage(8193, sort ? 1 : 0, protocolType, session);
		}
	}

	void addSessionNow(ChatListItem session, int protocolType, boolean sort) {
		// Direct entry for callers already on the right thread; always takes the addToUI path.
		addSession(session, protocolType, true, sort);
	}

	void updateMemberState(long groupId, int userId) {
		// Unknown groups are ignored without an event.
		GroupChat session = (GroupChat) this.groupsById.get(groupId);
		if (session != null) {
			session.updateMemberState(userId);
			notifyGroupChanged(session);
		}
	}

	void applyMemberStatus(long groupId, int userId, byte action, ResultCallback callback, int status) {
		GroupChat session = (GroupChat) this.groupsById.get(groupId);
		// Only statuses 0 and 2 change the member state. The callback still fires with code 3010
		// and all four values for any status, even when the group is unknown.
		if (session != null && (status == 0 || status == 2)) {
			session.updateMemberStatus(userId);
		}
		if (callback != null) {
			new CallbackTask(callback, 3010).post(new Object[]{groupId, userId, action, status});
		}
	}

	/** a member was kicked; if it is the current account, the whole group is dropped */
	void handleMemberKicked(long groupId, int userId, long messageId) {
		// Only a kick of the current account drops the whole group; any other user's kick goes
		// through handleMemberLeave as a kick.
		if (userId == AppConfig.getAccountId()) {
			GroupChat session = (GroupChat) this.groupsById.get(groupId);
			if (session != null) {
				// GameManager is told before removal because the session name and game id are read
				// from the still-indexed group.
				GameManager.getInstance().leaveGroup(session.name, session.gameId);
			}
			GroupChat removed = removeGroup(groupId, true);
			// removeGroup already sends event 34 when it finds the group; this branch sends it for
			// an unknown group so listeners still learn of the kick.
			if (removed == null) {
				instance.dispatch(this, 34, new Object[]{groupId, true});
			} else {
				String kicked = String.format(TranslationManager.translate("您被团主踢出了%s团."), removed.name);
				// Event 54 carries the translated kick text and the group id.
				instance.dispatch(this, 54, new Object[]{kicked, groupId});
				notifyGroupText(String.format(TranslationManager.translate("%s(%s):您被踢出了游戏团."),
						removed.name, removed.pin));
			}
		} else {
			handleMemberLeave(groupId, userId, messageId, true, true, false);
		}
	}

	void handleMemberLeft(long groupId, int userId, long messageId, boolean myAction) {
		handleMemberLeave(groupId, userId, messageId, myAction, false, false);
	}

	void renameGroup(long groupId, int userId, String name) {
		String output = groupId + " change name to " + name + " by " + userId;
		boolean isTestMode = AppConfig.isTestMode();
		GroupChat session = (GroupChat) this.groupsById.get(groupId);
		if (session != null) {
			// The name is replaced first, so the notification below already shows the new name in
			// its session.name slot.
			session.name = name;
			long now = System.currentTimeMillis();
			String text = userId == AppConfig.getAccountId()
					? String.format(TranslationManager.translate("你修改团名为: \"%s\"."), name)
					: String.format(TranslationManager.translate("%s 修改团名为: \"%s\"."), session.getMemberName(userId), name);
			// now serves as both the time and the message id of this local rename text.
			TextMessage message = new TextMessage(1024, groupId, userId, text, now, now);
			message.markRead();
			// The text shows in the chat only while no game is being played; during play the same
			// news goes out as event 55 through notifyGroupText instead.
			message.setShown(!GameManager.getInstance().isPlaying());
			MessageManager.getInstance().saveMessage(message, false);
			if (GameManager.getInstance().isPlaying()) {
				notifyGroupText(userId == AppConfig.getAccountId()
						? String.format(TranslationManager.translate("%s(%s):你把团名改为: \"%s\"."),
								session.name, session.pin, name)
						: String.format(TranslationManager.translate("%s(%s):团长%s 把团名改为: \"%s\"."),
								session.name, session.pin, session.getMemberName(userId), name));
			}
			instance.dispatch(this, 35, Long.valueOf(groupId));
			notifyGroupChanged(session);
		}
	}

	void updateNotice(long groupId, int userId, String notice, long time, long messageId) {
		GroupChat session = (GroupChat) this.groupsById.get(groupId);
		if (session != null) {
			// Unlike the rename path, this message keeps the server time and messageId passed in.
			session.bulletin = notice;
			String text = String.format(TranslationManager.translate("最新公告: %s"), notice);
			TextMessage message = new TextMessage(1024, groupId, userId, text, time, messageId);
			message.markRead();
			message.setShown(!GameManager.getInstance().isPlaying());
			MessageManager.getInstance().saveMessage(message, false);
			if (GameManager.getInstance().isPlaying()) {
				notifyGroupText(String.format(TranslationManager.translate("%s(%s)最新公告: %s"),
						session.name, session.pin, notice));
			}
			// Event 36 carries the group id as a Long, then the generic group-changed event 21
			// follows.
			instance.dispatch(this, 36, Long.valueOf(groupId));
			notifyGroupChanged(session);
		}
	}

	/** new members joined; an unknown group is created if the current account takes part */
	void handleMembersJoined(long groupId, String groupName, int inviterId, String inviterName,
	                         List inviteeIds, List inviteeNames, long messageId, int inviteType, String gameId) {
		String output = inviteeIds.size() + " member";
		boolean isTestMode = AppConfig.isTestMode();
		boolean isMyInvite = inviterId == AppConfig.getAccountId();
		// isInvited is false whenever the account itself invited, so at most one of the two flags
		// holds.
		boolean isInvited = !isMyInvite && inviteeIds.contains(Integer.valueOf(AppConfig.getAccountId()));
		long now = System.currentTimeMillis();
		GroupChat session = (GroupChat) this.groupsById.get(groupId);
		if (session == null) {
			if (isMyInvite || isInvited) {
				// The creation time is now written as a decimal string because applyMemberChange
				// parses createTime with Long.valueOf.
				GroupChat created = new GroupChat(groupId, groupName, "" + now, inviteeIds, inviteeNames);
				created.gameId = gameId;
				ArrayList groups = new ArrayList();
				groups.add(created);
				// mergeGroups indexes the new group, saves it to RoomCache and asks for its
				// settings before the join texts are written.
				mergeGroups(groups);
				applyMemberChange(created, true, inviterId, inviterName, inviteeIds, inviteeNames, null,
						messageId, false, inviteType);
				// A profile request with no callback fills in the rest of the group's data.
				queryGroup(groupId, null);
				// Invite type 3 also tells GameManager to accept the pending request for this
				// group.
				if (inviteType == 3) {
					GameManager.getInstance().acceptRequest(groupId);
				}
			}
		} else {
			applyMemberChange(session, false, inviterId, inviterName, inviteeIds, inviteeNames, null,
					messageId, false, inviteType);
			// A known group gets one event 55 per invitee name.
			for (Iterator i = inviteeNames.iterator(); i.hasNext(); ) {
				String name = (String) i.next();
				notifyGroupText(String.format(TranslationManager.translate("%s(%s):%s加入了."),
						session.name, session.pin, name));
			}
		}
	}

	void updateMembers(long groupId, ArrayList userIds, ArrayList userNames, ArrayList excludedIds,
	                   ResultCallback callback) {
		GroupChat session = (GroupChat) this.groupsById.get(groupId);
		ArrayList ids = new ArrayList();
		ArrayList names = new ArrayList();
		// userIds and userNames are parallel lists; for example ids [5, 7, 9] with names [a, b, c]
		// and excluded [7] keep 5 with a and 9 with c.
		for (int i = 0; i < userIds.size(); i++) {
			int userId = (Integer) userIds.get(i);
			// The int is autoboxed, so contains matches Integer elements by value.
			if (!excludedIds.contains(userId)) {
				ids.add(Integer.valueOf(userId));
				names.add(userNames.get(i));
			}
		}
		if (session != null) {
			session.addMembers(ids, names, 0);
		}
		if (callback != null) {
			// The callback fires with code 3006 and no payload even when the group is unknown.
			new CallbackTask(callback, 3006).post(null);
		}
	}

	void createGroup(String account, ArrayList ids, String time, ResultCallback callback, int type) {
		// The request times out after 20 s; ResultForwarder keeps the caller's callback, which
		// onGroupCreated reads back as callback.callback.
		new CreateGroupChatRequest(new ResultForwarder(this, callback), account, ids, time, type).startTimer(20 * 1000L);
	}

	void applySessionUpdates(ArrayList updates) {
		ArrayList changed = new ArrayList();
		int size = this.sessions.size();
		for (int i = 0; i < size; i++) {
			ChatListItem session = (ChatListItem) this.sessions.get(i);
			// applyUpdates reports whether the session changed, so only changed sessions are
			// announced in one event 21.
			if (session.applyUpdates(updates)) {
				changed.add(session);
			}
		}
		if (changed.size() > 0) {
			notifyGroupsChanged(changed);
		}
	}

	void applyGroupSettings(ArrayList groupIds, ArrayList types, ArrayList values) {
		ArrayList changed = new ArrayList();
		// The three lists are aligned by index; ids that name no known group are skipped, and
		// their settings are dropped.
		for (int i = 0; i < groupIds.size(); i++) {
			long groupId = (Long) groupIds.get(i);
			GroupChat session = (GroupChat) this.groupsById.get(groupId);
			if (session != null) {
				session.settingType = (Integer) types.get(i);
				session.settingValue = (Integer) values.get(i);
				changed.add(session);
			}
		}
		if (!changed.isEmpty()) {
			notifyGroupsChanged(changed);
		}
	}

	/** keys are group ids as strings */
	void applyGroupFlags(Hashtable flags) {
		ArrayList changed = new ArrayList();
		for (Iterator i = flags.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry entry = (Map.Entry) i.next();
			// Keys are parsed from decimal strings, so a non-numeric key throws
			// NumberFormatException.
			long groupId = Long.valueOf((String) entry.getKey());
			GroupChat session = (GroupChat) this.groupsById.get(groupId);
			// toggleNotify reports whether the notify state actually changed, and only those
			// groups are rewritten to RoomCache below.
			if (session != null && session.toggleNotify(((Boolean) entry.getValue()).booleanValue())) {
				changed.add(session);
			}
		}
		// The list refresh runs even when nothing changed, and no event 21 is sent on this path.
		refreshSessions(false);
		for (Iterator i = changed.iterator(); i.hasNext(); ) {
			RoomCache.getInstance().save((GroupChat) i.next());
		}
	}

	/** creates private sessions for the given contacts that have none yet */
	void createContactSessions(List contacts) {
		int size = contacts.size();
		String output = "ChatsManager get event : " + StringUtil.formatTime(System.currentTimeMillis());
		boolean isTestMode = AppConfig.isTestMode();
		List created = new ArrayList();
		List newMessages = new ArrayList();
		List userIds = new ArrayList();
		for (Iterator i = contacts.iterator(); i.hasNext(); ) {
			UserInfo contact = (UserInfo) i.next();
			userIds.add(Integer.valueOf(contact.userId));
		}
		// The first-start flag is stored per account, so each account gets the first-start
		// treatment once.
		boolean firstStart = PreferenceUtil.getBoolean(ShellApp.getInstance(), "keyfcsf" + AppConfig.getAccountId(), true);
		long now = System.currentTimeMillis();
		long messageTime;
		if (firstStart) {
			// On first start synthesized messages get time 0, which puts them at the oldest end of
			// the chat; the flag is cleared straight away.
			messageTime = 0L;
			PreferenceUtil.putBoolean(ShellApp.getInstance(), "keyfcsf" + AppConfig.getAccountId(), false);
		} else {
			messageTime = now;
		}
		MessageStore store = MessageStore.getInstance();
		new MessageHolderFactory(0);
		Map lastMessages = store.getLastMessages(userIds);
		ContactsManager contactsManager = ContactsManager.getInstance();
		// Setting stopped ends the loop early, leaving the remaining contacts without sessions.
		for (int i = 0; i < size && !this.stopped; i++) {
			UserInfo contact = (UserInfo) contacts.get(i);
			// Only friendship values 1 and 4 get sessions; 1 also gets a last message, 4 only a
			// sort time.
			if (contact.friendship == 1 || contact.friendship == 4) {
				int userId = contact.userId;
				if (getPrivateSession(userId) == null) {
					ConversationSession session = new ConversationSession(contact);
					session.name = ContactsManager.getInstance().getDisplayName(userId, "");
					if (contact.friendship == 1) {
						// lastMessages comes from one bulk query over all contact ids and is keyed
						// by user id.
						ChatMessage message = (ChatMessage) lastMessages.get(userId);
						if (message == null) {
							message = new TextMessage(userId,
									String.format(TranslationManager.translate("%s is on %s"),
											contactsManager.getDisplayName(userId, ""), AppConfig.getAppName()),
									messageTime, System.currentTimeMillis());
							// The placeholder is saved with status 4 right away, so on later runs
							// it comes back from getLastMessages instead of being built again.
							message.setStatus(4);
							newMessages.add(message);
							MessageStore.getInstance().insertMessage(message);
						}
						session.onMessageAdded(message, false);
						// Only a status-6 last message marks the session new and sorts it by
						// messageTime; every other message, including the status-4 placeholder,
						// sorts the session by now.
						if (message.getStatus() == 6) {
							session.isNew = true;
							session.setSortTime(messageTime, false);
						} else {
							session.setSortTime(now, false);
						}
					} else {
						session.setSortTime(System.currentTimeMillis(), false);
					}
					created.add(session);
					this.privateSessions.put(userId, session);
					this.sessions.add(session);
					isTestMode = AppConfig.isTestMode();
				}
				// refresh the list every ten contacts
				if ((i + 1) % 10 == 0) {
					isTestMode = AppConfig.isTestMode();
					refreshSessions(true);
				}
			}
		}
		output = "create all session : " + StringUtil.formatTime(System.currentTimeMillis());
		isTestMode = AppConfig.isTestMode();
		// A final sorted refresh covers the sessions added since the last multiple of ten.
		refreshSessions(true);
		PushClient.getInstance().setFlag((byte) 1);
		// The cache is written only when something was created and the manager was not stopped
		// meanwhile.
		if (created.size() > 0 && !this.stopped) {
			RoomCache.getInstance().saveAll(created);
		}
	}

	void removePrivateSessions(List userIds, boolean deleteMessages) {
		for (int i = 0; i < userIds.size(); i++) {
			boolean isTestMode = AppConfig.isTestMode();
			// The inner scan removes the first matching private session and breaks at once, so
			// removing by index inside the loop never skips an entry.
			for (int j = 0; j < this.sessions.size(); j++) {
				ChatListItem session = (ChatListItem) this.sessions.get(j);
				if (256 == session.type) {
					ConversationSession privateSession = (ConversationSession) session;
					if (privateSession.conversationInfo.userId == ((Integer) userIds.get(i)).intValue()) {
						this.sessions.remove(j);
						RoomCache.getInstance().remove(session.sessionId);
						if (deleteMessages) {
							MessageStore store = MessageStore.getInstance();
							int userId = privateSession.conversationInfo.userId;
							new MessageHolderFactory();
							// deleteByMonet returns the removed messages so their attached files
							// can be deleted as well.
							List messages = store.deleteByMonet(userId);
							if (messages != null) {
								for (Iterator k = messages.iterator(); k.hasNext(); ) {
									ChatMessage msg = (ChatMessage) k.next();
									msg.deleteFile();
								}
							}
						}
						break;
					}
				}
			}
			// The map entry is removed whether or not a list entry matched, keyed by the list
			// element itself.
			this.privateSessions.remove(userIds.get(i));
		}
		// Removal keeps the order, so the refresh does not re-sort.
		refreshSessions(false);
	}

	void initGroupMessages(GroupChat session, int inviterId, String inviterName, long messageId) {
		// With isFirstTime and noUI both true, only the creation-date message and, when inviterId
		// is the current account, the joined message are written.
		applyMemberChange(session, true, inviterId, inviterName, null, null, null, messageId, true, 0);
	}

	void onGroupCreated(GroupChat session, ResultForwarder callback, List rejectedIds) {
		ArrayList groups = new ArrayList();
		groups.add(session);
		// Only groups that mergeGroups newly added get the creation texts; groups already known
		// are just updated.
		for (Iterator i = mergeGroups(groups).iterator(); i.hasNext(); ) {
			GroupChat added = (GroupChat) i.next();
			applyMemberChange(added, true, AppConfig.getAccountId(), "", null, null, null,
					System.currentTimeMillis(), true, 0);
		}
		if (rejectedIds != null && rejectedIds.size() > 0) {
			// The lookup returns the tracked instance, which differs from session when the group
			// was already known; rejected users then get refusal texts with invite type 1.
			addMembers((GroupChat) this.groupsById.get(Long.valueOf(session.getGroupId())), false,
					AppConfig.getAccountId(), "", new ArrayList(), rejectedIds, System.currentTimeMillis());
		}
		if (callback.callback != null) {
			// Code 3000 hands the created session to the caller's callback.
			new CallbackTask(callback.callback, 3000).post(session);
		}
		GameManager.getInstance().refreshGroups(session.gameId);
	}

	void applyGroupMute(GroupChat session, boolean muted) {
		// The tracked instance is looked up by the argument's group id, so a detached copy passed
		// in still updates the indexed session.
		GroupChat current = (GroupChat) this.groupsById.get(session.getGroupId());
		if (current != null) {
			current.setMuted(!muted);
			notifyGroupChanged(current);
		}
	}

	void handleJoinRequest(GroupChatInfo info) {
		GroupChat session = (GroupChat) this.groupsById.get(info.groupChatId);
		if (session != null) {
			GameInfo game = GameManager.getInstance().getGame(session.gameId);
			if (game != null) {
				// The game's invite state is updated with the request title and time under type 3
				// before the session changes.
				game.updateInvite(info.title, info.timestamp, 3);
			}
			// The request is stored under its memberCount value.
			session.memberInfos.put(info.memberCount, info);
			session.refreshAsync();
			notifyGroupChanged(session);
			// While a game runs with a current room, the request is shown as event 55; when no
			// game runs, a status notification with the requester's avatar is shown instead.
			if (GameManager.getInstance().isPlaying() && GameManager.getInstance().getCurrentRoom() != null) {
				notifyGroupText(String.format(TranslationManager.translate("%s(%s):%s申请加入"),
						session.name, session.pin, info.title));
			}
			if (!GameManager.getInstance().isPlaying()) {
				String title = String.format(TranslationManager.translate("%s申请加入你的团"), info.title);
				String content = String.format(TranslationManager.translate("%s(%s)"), session.name, session.pin);
				Bitmap avatar = ImageLoader.loadBitmap(0, info.iconUrl, null);
				// A failed bitmap load falls back to the default avatar, so notifyGameStatus
				// always gets an icon.
				Bitmap icon = avatar == null ? ImageLoader.getDefaultAvatar() : avatar;
				GameManager.getInstance().notifyGameStatus(session.gameId, title, content, icon);
			}
			// Event 50 carries the request info after any notification.
			dispatch(this, 50, info);
		}
	}

	void handleIncomingMessage(ChatMessage message) {
		// Only types 256 and 1024 are handled; any other type is ignored.
		if (message.getType() == 256) {
			// For private messages getMonetId() is the peer user id, and a session is created
			// when none exists.
			ChatListItem session = getPrivateSession(message.getMonetId());
			if (session == null) {
				String output = "session not found for msg: " + message.getMessageId() + " from " + message.getMonetId();
				boolean isTestMode = AppConfig.isTestMode();
				session = getOrCreatePrivateSession(message.getMonetId());
			}
			// The sort time is set before the message is added, and the sorted refresh below then
			// moves the session to its new place.
			session.setSortTime(System.currentTimeMillis());
			session.onMessageAdded(message, true);
			// A notification goes out only for messages that ask for one in a session that is not
			// open; during a game it is shown in-game instead of as a push notification.
			if (message.shouldNotify() && !session.active) {
				if (!GameManager.getInstance().isPlaying()) {
					PushNotifier.showChatNotification(new ChatMessageNotification(message));
				} else {
					GameManager.getInstance().showMessage(message);
				}
			}
			refreshSessions(true);
			// Read reports go out only for the open session, both as a queued placeholder and as a
			// timed packet carrying the message's creation time.
			if (session.active && AppConfig.isSendReadReportEnabled()) {
				PendingMessages.enqueue(new PlaceholderMessage(message.getMonetId(), message.getCreatedAt()));
				PacketDispatcher.sendPacket(ChatPacketFactory.buildPrivateTimed(message.getMonetId(), message.getCreatedAt()));
			}
		} else if (message.getType() == 1024) {
			// For group messages getSessionId() is the group id. A message for an unknown group is
			// dropped.
			GroupChat session = getGroup(message.getSessionId());
			if (session != null) {
				GameInfo game = GameManager.getInstance().getGame(session.gameId);
				// voice messages are played at once unless silenced
				boolean autoPlay = message instanceof VoiceMessage && session.inGame
						&& (game == null || !game.flagged)
						&& !PreferenceUtil.getBoolean(ShellApp.getInstance(), "KEY_FLOATING_VIEW_SILENCE", false)
						&& !PreferenceUtil.getBoolean(ShellApp.getInstance(), "KEY_FLOAT_PREVENT_DISTURB_MODE", false);
				// Any incoming group message clears the muted state.
				if (session.muted) {
					session.setMuted(false);
				}
				if (message.isVisible()) {
					// Invisible messages leave the sort time alone, so they don't move the group
					// up the list.
					session.setSortTime(System.currentTimeMillis());
				}
				// An auto-played message never raises the unread count; others count only when
				// isCountable says so.
				session.onMessageAdded(message, !autoPlay && message.isCountable());
				if (!autoPlay && message.shouldNotify() && session.notifyEnabled && message.isVisible()
						&& !session.active) {
					if (!GameManager.getInstance().isPlaying()) {
						PushNotifier.showChatNotification(new ChatPushNotification(message));
					} else {
						GameManager.getInstance().showMessage(message);
					}
				}
				if (autoPlay) {
					VoiceMessage voiceMessage = (VoiceMessage) message;
					voiceMessage.setPriority(1);
					// Messages with the same creation time are removed from MessageManager before
					// the voice message is queued for playback.
					MessageManager.getInstance().removeMessages(voiceMessage.getCreatedAt());
					AudioPlayer.getInstance().enqueue(voiceMessage);
					// PttStateListener is run through a CallbackTask with code 1 after queueing.
					new CallbackTask(new PttStateListener(this), 1).post(null);
				}
				refreshSessions(true);
			}
		}
	}

	public static void sendRefresh(ResultCallback listener) {
		if (listener != null) {
			// Code 3005 with no payload; a null listener makes this a no-op.
			new CallbackTask(listener, 3005).post(null);
		}
	}

	public static ChatManager getInstance() {
		// Lazy creation: the first call constructs the manager, which also starts its LoadThread.
		if (instance == null) {
			instance = new ChatManager();
		}
		return instance;
	}

	public static void sendGroupAction(long roomId, int userId, ResultCallback listener) {
		// The listener rides inside the built packet, as in replyApplication.
		PacketDispatcher.sendPacket(ChatPacketFactory.buildGroupRequest(roomId, userId, listener));
	}

	private void notifyGroupsChanged(ArrayList sessions) {
		// Event 21 carries the list of changed sessions.
		instance.dispatch(this, 21, sessions);
	}

	void markMessagesRead(long groupId, int userId) {
		GroupChat session = (GroupChat) this.groupsById.get(groupId);
		if (session != null) {
			session.updateMemberStatus(userId);
			notifyGroupChanged(session);
			// Event 51 is sent with an empty array after the group-changed event.
			dispatch(this, 51, new Object[0]);
		}
	}

	void handleInviteDeclined(long groupId, int userId, long messageId) {
		// A decline is a leave with myAction set, not a kick.
		handleMemberLeave(groupId, userId, messageId, true, false, true);
	}

	private void notifyMessage(ChatMessage msg) {
		// Code 8194 carries the just-sent message to the UI handler.
		sendMessage(8194, msg);
	}

	void notifyGroupChanged(GroupChat session) {
		ArrayList sessions = new ArrayList();
		sessions.add(session);
		notifyGroupsChanged(sessions);
	}

	private void applyMemberChange(GroupChat session,
	                               boolean isFirstTime, int inviterId, String inviterName,
	                               List inviteeIds, List inviteeNames, List rejectIds,
	                               long messageId, boolean noUI, int inviteType) {
		// Writes the system texts for a membership change and returns nothing. isFirstTime adds
		// the creation-date text (and a joined text for your own invite); unless noUI is set, it
		// adds the invite text, member join texts for invite types 1 and 2, refusal texts for
		// rejectIds, and finally event 21.
		boolean isMyInvite = inviterId == AppConfig.getAccountId();
		// showGroupMessage holds only when someone else invited the current account; the contains
		// check runs only when the account was not the inviter.
		boolean showGroupMessage = !isMyInvite && inviteeIds.contains(AppConfig.getAccountId());

		long now = System.currentTimeMillis();
		if (isFirstTime) {
			String createTime = session.createTime;
			// An empty createTime falls back to now; whatever is stored must parse as a long in
			// milliseconds for the date text.
			if (StringUtil.isEmpty(createTime)) {
				createTime = "" + now;
			}
			TextMessage message = new TextMessage(1024, session.getGroupId(),
					AppConfig.getAccountId(),
					ChatTimeFormatter.formatLocalDate(Long.valueOf(createTime)), now, AppConfig.nextLongId());
			message.markRead();
			// Creation texts are stored as read and not shown.
			message.setShown(false);
			MessageManager.getInstance().saveMessage(message, false);

			if (isMyInvite) {
				now = System.currentTimeMillis();
				message = new TextMessage(1024, session.getGroupId(), inviterId,
						TranslationManager.translate("你加入了对话."), now, AppConfig.nextLongId());
				message.markRead();
				message.setShown(false);
				MessageManager.getInstance().saveMessage(message, false);
			}
		}

		if (!noUI) {
			if (showGroupMessage) {

				now = System.currentTimeMillis();
				String name = ContactsManager.getInstance().getDisplayName(inviterId, inviterName);

				String invite = TranslationManager.translate("%s 邀请你加入会话.");
				TextMessage message = new TextMessage(1024, session.getGroupId(), inviterId, String.format(invite, name), now, AppConfig.nextLongId());
				message.markRead();

				boolean isPlaying = GameManager.getInstance().isPlaying();
				// The invite text is shown only when no game is being played.
				message.setShown(!isPlaying);
				MessageManager.getInstance().saveMessage(message, false);
			}

			ArrayList members;
			// On the account's own first-time invite the session already holds its members, so the
			// visible members are used; otherwise addMembers returns the members it added.
			if (isMyInvite && isFirstTime) {
				members = session.getVisibleMembers();
			} else {
				members = session.addMembers(inviteeIds, inviteeNames, inviteType);
			}

			String name = session.name + " " + members.size();

			boolean isTestMode = AppConfig.isTestMode();

			// Only invite types 1 and 2 write join texts; any other type skips straight to the
			// refusal texts.
			if (inviteType == 1
					|| inviteType == 2) {
				// More than ten members collapse into one summary text instead of one per member.
				if (members.size() > 10) {
					ArrayList inviteeName = new ArrayList();
					for (int i = 0; i < members.size(); i++) {
						int userId = ((UserInfo) members.get(i)).userId;
						if (userId != AppConfig.getAccountId()) {
							inviteeName.add(ContactsManager.getInstance().getDisplayName(
									userId, ((UserInfo) members.get(i)).name));
						}
						// The loop stops at the first member who is not the current account, whose
						// name starts the summary.
						if (inviteeName.size() == 1) {
							break;
						}
					}
					// The subtracted count removes the named member and, when the account was
					// invited, the account too: for 12 members the summary says 10 others when
					// invited by someone else and 11 otherwise.
					int congrats = showGroupMessage ? 2 : 1;
					String message = TranslationManager.translate("%s and %d others has joined the chat.");
					message = String.format(message, inviteeName.get(0), members.size() - congrats);

					String content = session.name + " " + message;
					isTestMode = AppConfig.isTestMode();

					TextMessage hintMessage = new TextMessage(1024, session.getGroupId(),
							AppConfig.getAccountId(), message,
							now, AppConfig.nextLongId());
					hintMessage.markRead();
					hintMessage.setShown(false);
					MessageManager.getInstance().saveMessage(hintMessage, false);
				} else {
					for (int i = 0; i < members.size(); i++) {
						int userId = ((UserInfo) members.get(i)).userId;
						if (userId != AppConfig.getAccountId()) {
							// Each member's text is deduplicated by messageId and user id; all
							// texts from one change share the same messageId.
							if (MessageStore.getInstance().findMessageIdByProtocol(messageId, userId) == -999) {
								long now2 = System.currentTimeMillis();
								String hint = TranslationManager.translate("%s加入了游戏团.");
								hint = String.format(hint, ContactsManager.getInstance().getDisplayName(userId, ((UserInfo) members.get(i)).name));
								TextMessage userMessage = new TextMessage(1024, session.getGroupId(), userId, hint, now2, messageId);
								userMessage.markRead();
								userMessage.setShown(!GameManager.getInstance().isPlaying());
								MessageManager.getInstance().saveMessage(userMessage, false);
							}
						}
					}
				}
			}

			//拒绝邀请
			if (rejectIds != null && rejectIds.size() > 0) {
				// Only ids that ContactsManager knows get a refusal text; unknown ids are skipped.
				for (int i = 0; i < rejectIds.size(); i++) {
					int userId = (Integer) rejectIds.get(i);
					UserInfo member = ContactsManager.getInstance().getContact(userId);
					if (member != null) {
						long now2 = System.currentTimeMillis();
						String refuseJoin = TranslationManager.translate("%s 拒绝了你的邀请.");
						refuseJoin = String.format(refuseJoin, ContactsManager.getInstance().getDisplayName(userId, member.name));
						TextMessage userMessage = new TextMessage(1024, session.getGroupId(), userId, refuseJoin, now2, messageId);
						userMessage.markRead();
						userMessage.setShown(false);
						MessageManager.getInstance().saveMessage(userMessage, false);
					}
				}
			}

			// The group-changed event goes out even when no text was written.
			notifyGroupChanged(session);
		}
	}

	void addMembers(GroupChat session, boolean myInvite,
	                int userId, String name, List members, List rejected,
	                long messageId) {
		// Always uses invite type 1 with no names, so join texts follow the over-ten summary rule.
		applyMemberChange(session, myInvite, userId, name, members, null, rejected,
				messageId, false, 1);
	}

	/** adds unknown groups and updates known ones; returns the groups that were added */
	ArrayList mergeGroups(ArrayList groups) {
		ArrayList updated = new ArrayList();
		ArrayList added = new ArrayList();
		for (Iterator i = groups.iterator(); i.hasNext(); ) {
			GroupChat group = (GroupChat) i.next();
			long groupId = group.getGroupId();
			GroupChat existing = (GroupChat) this.groupsById.get(groupId);
			if (existing != null) {
				// copyFrom updates the tracked instance in place, so every index keeps pointing at
				// the same object.
				existing.copyFrom(group);
				updated.add(existing);
				continue;
			}
			// New groups sort as just active.
			group.setSortTime(System.currentTimeMillis(), false);
			added.add(group);
		}
		if (added.size() > 0) {
			// New groups reach RoomCache before they are indexed in memory.
			RoomCache.getInstance().saveAll(added);
			for (Iterator i = added.iterator(); i.hasNext(); ) {
				GroupChat group = (GroupChat) i.next();
				// contains compares with equals, so an equal stale entry is replaced and the list
				// holds one entry per group.
				if (this.sessions.contains(group)) {
					this.sessions.remove(group);
				}
				this.sessions.add(group);
				this.groupsById.put(group.getGroupId(), group);
				this.groupsByCode.put(group.sessionId, group);
				this.groupIndex.add(group.gameId, group);
				// For groups the account owns, the newest join request by timestamp sets the
				// game's invite, using the group's request time and type 3.
				if (group.ownerId == AppConfig.getAccountId()) {
					List requests = group.getMemberInfoList();
					GameInfo game = GameManager.getInstance().getGame(group.gameId);
					if (game != null) {
						GroupChatInfo latest = null;
						for (Iterator j = requests.iterator(); j.hasNext(); ) {
							GroupChatInfo request = (GroupChatInfo) j.next();
							if (latest == null || request.timestamp > latest.timestamp) {
								latest = request;
							}
						}
						if (latest != null) {
							game.updateInvite(latest.title, group.getRequestTime(), 3);
						}
					}
				}
			}
		}
		refreshSessions(true);
		updated.addAll(added);
		// Settings are requested for both updated and added groups, but only the added ones are
		// returned.
		fetchGroupInfo(updated);
		return added;
	}

	private ChatListItem getOrCreatePrivateSession(int userId) {
		ChatListItem session;
		// Locking privateSessions keeps two callers from creating two sessions for the same user.
		synchronized (this.privateSessions) {
			session = getPrivateSession(userId);
			if (session == null) {
				session = ConversationSession.open(userId);
				this.privateSessions.put(userId, (ConversationSession) session);

				boolean isTestMode = AppConfig.isTestMode();
				// The session is added to the list at once without sorting; userId fills the
				// protocolType slot, which only the handler path uses.
				addSession(session, userId, true, false);
			}
		}
		return session;
	}

	void markGroupRead(long groupId) {
		// Zeroes the unread count when the group is still indexed, then removes all its stored
		// messages.
		ChatListItem session = (ChatListItem) this.groupsById.get(groupId);
		if (session != null) {
			session.unreadCount = 0;
		}
		MessageStore store = MessageStore.getInstance();
		new SessionHolderFactory();
		// removeSessionMessages returns the removed messages so their attached files can be
		// deleted.
		List messages = store.removeSessionMessages(groupId);
		if (messages != null) {
			for (Iterator i = messages.iterator(); i.hasNext(); ) {
				ChatMessage msg = (ChatMessage) i.next();
				msg.deleteFile();
			}
		}
	}

	/** group ids are given as strings */
	void removeGroups(ArrayList groupIds) {
		ArrayList removed = new ArrayList();
		for (Iterator i = groupIds.iterator(); i.hasNext(); ) {
			// Ids arrive as decimal strings and are parsed to long for the lookup.
			long groupId = Long.valueOf((String) i.next());
			GroupChat session = (GroupChat) this.groupsById.remove(Long.valueOf(groupId));
			if (session != null) {
				this.groupsByCode.remove(Integer.valueOf(session.sessionId));
				this.sessions.remove(session);
				this.groupIndex.remove(session.gameId, session);
				removed.add(session);
			}
		}
		// The list refreshes only when something was removed; cache entries are deleted after the
		// refresh.
		if (removed.size() > 0) {
			refreshSessions(false);
		}
		for (Iterator i = removed.iterator(); i.hasNext(); ) {
			ChatListItem session = (GroupChat) i.next();
			RoomCache.getInstance().remove(session.sessionId);
		}
	}

	void refreshSessions(boolean sort) {
		// Sorting is optional because callers that only remove entries keep a valid order.
		if (sort) {
			Collections.sort(this.sessions, this.sessionComparator);
		}
		// Event 22 with an empty array tells listeners the session list changed.
		dispatch(this, 22, new Object[0]);
	}

	/**
	 * Requests the settings of the given group sessions.
	 */
	private synchronized void fetchGroupInfo(ArrayList games) {
		// An empty list sends no request.
		if (games.size() > 0) {
			ArrayList ids = new ArrayList();
			for (Iterator i = games.iterator(); i.hasNext(); ) {
				GroupChat session = (GroupChat) i.next();
				ids.add("" + session.getGroupId());
			}
			// The request times out after 30 s and reports back to this manager as a
			// ResponseCallback.
			new GetGroupSettingsRequest(this, ids).startTimer(30 * 1000L);
		}
	}

	/** restores the cached sessions */
	void loadSessions() {
		// The in-memory list and private map are replaced only when the cache has sessions; the
		// group maps are added to, not cleared.
		List cached = RoomCache.getInstance().loadAll();
		if (cached != null && cached.size() > 0) {
			this.sessions.clear();
			this.sessions.addAll(cached);
			this.privateSessions.clear();
			for (Iterator i = this.sessions.iterator(); i.hasNext(); ) {
				ChatListItem session = (ChatListItem) i.next();
				switch (session.type) {
					case 256: {
						ConversationSession privateSession = (ConversationSession) session;
						this.privateSessions.put(privateSession.conversationInfo.userId, privateSession);
						break;
					}
					case 1024: {
						GroupChat group = (GroupChat) session;
						this.groupsByCode.put(session.sessionId, group);
						this.groupsById.put(group.getGroupId(), group);
						this.groupIndex.add(group.gameId, group);
						break;
					}
					default:
						break;
				}
			}
			refreshSessions(true);
		}
		// The push client flag is set whether or not anything was loaded.
		PushClient.getInstance().setFlag((byte) 1);
		// Group details are fetched only on the first load, however often this runs.
		if (!this.sessionsLoaded) {
			this.sessionsLoaded = true;
			fetchGroupDetails();
		}
	}

	void resetUnreadCounts() {
		// Every session gets a zero unread count and a null onMessageAdded call, then one event
		// 22.
		for (Iterator i = this.sessions.iterator(); i.hasNext(); ) {
			ChatListItem session = (ChatListItem) i.next();
			session.unreadCount = 0;
			session.onMessageAdded(null, true);
		}
		dispatch(this, 22, new Object[0]);
	}

	/**
	 * Requests the details of all known groups.
	 */
	final void fetchGroupDetails() {
		// The request is sent even with no groups, carrying two empty lists; ids and timestamps
		// are aligned by index.
		Collection games = this.groupsById.values();
		ArrayList ids = new ArrayList();
		ArrayList times = new ArrayList();
		if (games.size() > 0) {
			for (Iterator i = games.iterator(); i.hasNext(); ) {
				GroupChat game = (GroupChat) i.next();
				ids.add("" + game.getGroupId());
				times.add(game.timestamp);
			}
		}

		new GroupChatListRequest(this, ids, times).startTimer(30 * 1000L);
	}

	public final ArrayList findGroupsByAccount(String gameId) {
		// Collects group ids for groups the account owns whose game id matches the given game or
		// one of its equal games and that hold member info; the break adds each group once.
		ArrayList groups = new ArrayList();
		ArrayList games = new ArrayList(this.groupsById.values());

		List gameIds = new ArrayList();
		GameInfo game = GameManager.getInstance().getGame(gameId);
		if (game != null) {
			gameIds.addAll(game.getEqualGames());
		} else {
			gameIds.add(gameId);
		}

		for (Iterator i = games.iterator(); i.hasNext(); ) {
			GroupChat session = (GroupChat) i.next();
			if (session.ownerId == AppConfig.getAccountId()) {
				String sessionGameId = session.gameId;
				for (Iterator j = gameIds.iterator(); j.hasNext(); ) {
					String account = (String) j.next();
					if (account.equals(sessionGameId)) {
						if (session.getMemberInfoList().size() > 0) {
							groups.add(session.getGroupId());
							break;
						}
					}
				}
			}
		}
		return groups;
	}

	public final ChatListItem getOrCreateSession(int userId) {
		ChatListItem session;
		synchronized (this.privateSessions) {
			// Same locking as getOrCreatePrivateSession, so both creators share one map guard.
			session = getPrivateSession(userId);
			if (session == null) {
				session = ConversationSession.open(userId);
				this.privateSessions.put(userId, (ConversationSession) session);

				MessageStore store = MessageStore.getInstance();
				new MessageHolderFactory(userId);
				List msgs = store.getMessagesByMonetBefore(1, userId, Integer.MAX_VALUE);
				// The first element of the stored list, if any, becomes the new session's last
				// message; it is not counted as unread.
				session.onMessageAdded(msgs == null || msgs.size() == 0 ? null : (ChatMessage) msgs.get(0), false);
				session.setSortTime(System.currentTimeMillis());

				boolean isTestMode = AppConfig.isTestMode();
				// Unlike getOrCreatePrivateSession, the session is handed to the UI handler with
				// sorting on.
				this.addSession(session, userId, false, true);
			}
		}
		return session;
	}

	@Override
	public final void reset() {
		// Clears the list, the private map, both group maps and the game index, so the manager is
		// empty until loadSessions runs again.
		if (this.sessions != null) {
			this.sessions.clear();
		}
		if (this.privateSessions != null) {
			this.privateSessions.clear();
		}
		if (this.groupsByCode != null) {
			this.groupsByCode.clear();
		}
		if (this.groupsById != null) {
			this.groupsById.clear();
		}
		if (this.groupIndex != null) {
			this.groupIndex.map.clear();
		}
	}

	public final void sendStatus(byte action, long userId) {
		// Actions 1 and 2 both post code 8210 with the user id; any other action posts nothing.
		if (action == 2) {
			sendMessage(8210, userId);
		} else if (action == 1) {
			sendMessage(8210, userId);
		}
	}

	public final void sendMemberEvent(byte event, long groupId, List memberIds, ResultCallback listener) {
		// Code 8216 is posted only for a non-empty id list; the callback fires with code 3007
		// either way.
		if (memberIds.size() > 0) {
			sendMessage(8216, new Object[]{groupId, memberIds});
		}
		if (listener != null) {
			new CallbackTask(listener, 3007).post(new Object[]{event, memberIds});
		}
	}

	@Override
	public final void onResult(int flag, int error, int taskId, TimedRequest request) {
		// Failure replies: error names the request kind. 70 is a profile request whose listener
		// gets 3003, 90 an add-by-pin request whose listener gets 3010 with taskId, and 86 clears
		// syncRunning so startSync can run again.
		switch (error) {
			case 70:
				ResultCallback listener = ((GroupChatProfilesRequest) request).listener;
				if (listener != null) {
					new CallbackTask(listener, 3003).post(null);
				}
				break;
			case 90:
				AddGroupChatByPinRequest createGroupChatRequest = (AddGroupChatByPinRequest) request;
				if (createGroupChatRequest.listener != null) {
					new CallbackTask(createGroupChatRequest.listener, 3010)
							.post(Integer.valueOf(taskId));
				}
				break;
			case 86:
				syncRunning = false;
				break;
			default:
				break;
		}
	}

	@Override
	public final void onResult(int flag, int error, Object params, TimedRequest request) {
		// Success replies are passed to the UI handler, with error choosing the code; 86 also
		// clears syncRunning before posting 8222.
		switch (error) {
			case 68:
				sendMessage(8204, params);
				break;
			case 70:
				GroupChatProfilesRequest profilesRequest = (GroupChatProfilesRequest) request;
				sendMessage(8207,
						new Object[]{params, profilesRequest.listener});
				break;
			case 72:
				sendMessage(8205, params);
				break;
			case 86:
				syncRunning = false;
				sendMessage(8222, params);
				break;
			case 90:
				sendMessage(8223, new Object[]{params, request});
				break;
			default:
				break;
		}
	}

	public final GroupChat getGroup(long gameId) {
		// Looks up groupsById, so the argument is a group id.
		return (GroupChat) this.groupsById.get(gameId);
	}

	public final void sendSystemMessage(int senderId, String message) {
		// Outgoing messages follow the same order: dispatch locally, queue as pending, build and
		// send the packet, then post code 8194.
		StyledTextMessage msg = new StyledTextMessage(
				senderId, message, AppConfig.getTextNormalColor(), true,
				StringUtil.currentTime(), AppConfig.nextLongId());
		MessageManager.getInstance().dispatchMessage(msg);
		PendingMessages.enqueue(msg);
		Packet packet = ChatPacketFactory.buildStyledTextPacket(msg);
		PacketDispatcher.sendPacket(packet);
		notifyMessage(msg);
	}

	public final ConversationSession getPrivateSession(int userId) {
		return (ConversationSession) this.privateSessions.get(userId);
	}

	public final void sendFile(int userId, String path) {
		long id = AppConfig.nextLongId();
		File file = new File(path);
		// The image is copied into the cache under the new message id, and the message points at
		// the copy.
		String newPath = CacheFiles.saveChatHead(String.valueOf(id), CacheFiles.readFile(file));
		ImageMessage msg = new ImageMessage(userId, newPath, true,
				StringUtil.currentTime(), id, (byte) 0);
		MessageManager.getInstance().dispatchMessage(msg);
		PendingMessages.enqueue(msg);
		Packet packet = ChatPacketFactory.buildImagePacket(msg);
		PacketDispatcher.sendPacket(packet);
		notifyMessage(msg);
	}

	/**
	 * Like sendFile, for a group: the image is copied into the cache and sent to the group.
	 */
	public final void sendGroupFile(long groupId, String path) {
		long id = AppConfig.nextLongId();
		String newPath = CacheFiles.saveChatHead(String.valueOf(id), CacheFiles.readFile(new File(path)));
		// Group images use type 1024 and sender -1.
		ImageMessage msg = new ImageMessage(1024, groupId, -1, newPath, true,
				StringUtil.currentTime(), id, (byte) 0);
		MessageManager.getInstance().dispatchMessage(msg);
		PendingMessages.enqueue(msg);
		Packet packet = ChatPacketFactory.buildImagePacket(msg);
		PacketDispatcher.sendPacket(packet);
		notifyMessage(msg);
	}

	public final void sendSessionClosed(long userId) {
		// Same code 8210 as sendStatus, without its action check.
		sendMessage(8210, userId);
	}

	public final void sendMemberState(long gameId, int userId) {
		sendMessage(8220, new Object[]{
				gameId, userId});
	}

	/** the group has a new owner */
	public final void applyGroupUpdate(long groupId, int status, int ownerId, long time) {
		// The payload order is group id, owner id, status, time.
		sendMessage(8224, new Object[]{groupId, ownerId, status, time});
	}

	/** the group notice was changed; after is the new notice */
	public final void applyMemberTextUpdate(long groupId, int userId, String before, String after,
	                                        long time, long messageId) {
		// Before and after notice texts travel together with the time and messageId.
		sendMessage(8229, new Object[]{groupId, userId, before, after, time, messageId});
	}

	public final void sendMemberTime(long gameId, int userId, byte status, long timestamp) {
		// Only status 1 is posted; other statuses are dropped.
		if (status == 1) {
			sendMessage(8218, new Object[]{
					gameId, userId, timestamp
			});
		}
	}

	public final void sendMemberStatus(long gameId, int userId, byte flag,
	                                   ResultCallback callback, int score) {
		String output = "groupId=" + gameId + " userId=" + userId + " action=" + flag + " status=" + score;
		boolean isTestMode = AppConfig.isTestMode();

		// The payload carries the callback so the handler can answer it.
		sendMessage(8226, new Object[]{gameId, userId, flag, callback, score});
	}

	public final void sendMemberPoint(long groupId, int userId, int point, long id) {
		sendMessage(8217, new Object[]{groupId, userId, point, id});
	}

	public final void sendMemberRead(long groupId, int userId, long messageId) {
		// The user id rides in arg1, the group and message ids in the payload.
		sendMessage(8208, userId, 0, new Object[]{groupId, messageId});
	}

	public final void sendMemberName(long groupId, int userId, String name) {
		sendMessage(8209, new Object[]{groupId, userId, name});
	}

	public final void updateMemberInfo(long groupId, int userId, String path, String name, long id) {
		sendMessage(8227, new Object[]{groupId, userId, path, name, id});
	}

	public final void applyMemberEvent(long groupId, int count, String name, String icon, long id, long timestamp) {
		// The GroupChatInfo is built here, so the handler receives one object.
		sendMessage(8225, new GroupChatInfo(groupId, count, name, icon, id, timestamp));
	}

	public final void sendGroupRequest(long groupId, int userId, ResultCallback callback) {
		sendMessage(8219, new Object[]{groupId, userId, callback});
	}

	public final void sendGroupMessage(long userId, String message) {
		StyledTextMessage msg = new StyledTextMessage(
				1024, userId, -1,
				message, AppConfig.getTextNormalColor(), (byte) 0, true,
				StringUtil.currentTime(), AppConfig.nextLongId());
		MessageManager.getInstance().dispatchMessage(msg);
		PendingMessages.enqueue(msg);
		Packet packet = ChatPacketFactory.buildStyledTextPacket(msg);

		// send message
		PacketDispatcher.sendPacket(packet);
		notifyMessage(msg);
	}

	public final void handleMemberUpdate(long groupId, String groupName,
	                                   int inviteeId, String inviterName, List inviteeIds, List inviteeNames,
	                                   long timestamp, int inviteType, String createTime) {
		sendMessage(8206, new Object[]{
				groupId, groupName, inviteeId, inviterName, inviteeIds,
				inviteeNames, timestamp, inviteType, createTime});
	}

	public final void sendMemberListUpdate(long groupId, List users,
	                                   List userIds, List userNames, ResultCallback callback) {
		// Code 8215 is always posted; 8216 follows only when users is non-empty.
		sendMessage(8215, new Object[]{
				groupId, users, userIds, userNames, callback});
		if (users.size() > 0) {
			sendMessage(8216, new Object[]{groupId, users});
		}
	}

	public final synchronized void queryGroup(long groupId, ResultCallback callback) {
		// The listener is set before the timer starts, so onResult code 70 finds it.
		ArrayList ids = new ArrayList();
		ids.add("" + groupId);
		GroupChatProfilesRequest request = new GroupChatProfilesRequest(this, ids);
		request.listener = callback;
		request.startTimer(20 * 1000L);
	}

	public final void sendGroupInvite(String name, String account, ResultCallback callback) {
		// Replies return through onResult with code 90.
		new AddGroupChatByPinRequest(this, name, account, callback).startTimer(20 * 1000L);
	}

	public final void createGroupChat(String account, ArrayList ids, String time, ResultCallback callback, int type) {
		// Posts the request data as code 8202 to the UI handler instead of calling createGroup
		// directly.
		sendMessage(8202, new Object[]{
				account, ids, time, callback, type
		});
	}

	public final void sendFlag(String user, boolean enable) {
		// A single-entry table under code 8205, the same code used for onResult replies with error
		// 72.
		Hashtable statuses = new Hashtable();
		statuses.put(user, enable);
		sendMessage(8205, statuses);
	}

	public final void sendSessionList(ArrayList sessions) {
		sendMessage(8212, sessions);
	}

	public final void applyGroupInfo(List list, List names, List codes) {
		sendMessage(8230, new Object[]{
				list, names, codes});
	}

	public final void sendList(List messages) {
		sendListWithFlag(messages, false);
	}

	public final void sendListWithFlag(List messages, boolean includeRead) {
		// includeRead selects code 8196, otherwise 8195.
		sendMessage(includeRead ? 8196
				: 8195, messages);
	}

	public final void sendGroupFlag(GroupChat session, boolean muted) {
		sendMessage(8228, new Object[]{session,
				muted});
	}

	public final void handleMessageRead(ChatMessage message) {
		// The message is deleted from the store, the session's last message is set again, and the
		// message's file is removed.
		int messageId = message.getMessageId();
		MessageStore.getInstance().deleteMessage(messageId);
		// A positive getSessionId() selects the group session, and anything else the private
		// session of getMonetId(). The last message is set again without counting so the session
		// view refreshes.
		ChatListItem session = message.getSessionId() > 0
				? getGroup(message.getSessionId()) : getPrivateSession(message.getMonetId());
		if (session != null) {
			// Passing the current last message without counting only refreshes the session view.
			session.onMessageAdded(session.getLastMessage(), false);
		}
		message.deleteFile();
	}

	public final void sendActive(boolean active) {
		// A non-null payload means active, null means inactive.
		sendMessage(8192, active ? new Object() : null);
	}

	public final ArrayList findGroupMembers(String gameId) {
		// Like findGroupsByAccount but collects the member info entries, with no break and no
		// emptiness check.
		ArrayList members = new ArrayList();
		ArrayList games = new ArrayList(this.groupsById.values());
		List gameIds = new ArrayList();
		GameInfo game = GameManager.getInstance().getGame(gameId);
		if (game != null) {
			gameIds.addAll(game.getEqualGames());
		} else {
			gameIds.add(gameId);
		}

		for (Iterator i = games.iterator(); i.hasNext(); ) {
			GroupChat session = (GroupChat) i.next();
			if (session.ownerId == AppConfig.getAccountId()) {
				String sessionGameId = session.gameId;
				for (Iterator j = gameIds.iterator(); j.hasNext(); ) {
					String account = (String) j.next();
					if (account.equals(sessionGameId)) {
						members.addAll(session.getMemberInfoList());
					}
				}
			}
		}
		return members;
	}

	/**
	 * Returns all group sessions, optionally sorted.
	 */
	public final ArrayList getSortedGroups(boolean sort) {
		// Returns a fresh list, so sorting never reorders the indexes.
		ArrayList groups = new ArrayList();
		groups.addAll(this.groupsById.values());
		if (sort) {
			Collections.sort(groups, sessionComparator);
		}
		return groups;
	}

	public final List getGroupSessions(String game) {
		ArrayList groups = new ArrayList();
		GameInfo info = GameManager.getInstance().getGame(game);
		// With several equal games the index lists of each are merged, otherwise only the given
		// game's list; the result is sorted only when non-empty.
		if (info != null && info.hasMultipleEqualGames()) {
			for (Iterator i = info.getEqualGames().iterator(); i.hasNext(); ) {
				String s = (String) i.next();
				ArrayList array = (ArrayList) this.groupIndex.get(s);
				if (array != null) {
					groups.addAll(array);
				}
			}
		} else {
			ArrayList sessions1 = (ArrayList) this.groupIndex.get(game);
			if (sessions1 != null) {
				groups.addAll(sessions1);
			}
		}
		if (groups.size() > 0) {
			Collections.sort(groups, sessionComparator);
		}
		return groups;
	}

	public final void registerListeners() {
		// The same RoomStateListener is subscribed to eleven message types.
		MessageDispatcher dispatcher = MessageDispatcherFactory.getInstance();
		dispatcher.subscribe(1, this.messageListener);
		dispatcher.subscribe(2, this.messageListener);
		dispatcher.subscribe(19, this.messageListener);
		dispatcher.subscribe(9, this.messageListener);
		dispatcher.subscribe(14, this.messageListener);
		dispatcher.subscribe(16, this.messageListener);
		dispatcher.subscribe(11, this.messageListener);
		dispatcher.subscribe(13, this.messageListener);
		dispatcher.subscribe(18, this.messageListener);
		dispatcher.subscribe(10, this.messageListener);
		dispatcher.subscribe(27, this.messageListener);
	}

	public final void sendGroupText(long userId, String message) {
		sendMessage(8221, new Object[]{userId, message});
	}

	public final ArrayList getSessionsCopy() {
		// A copy, so callers can iterate while the manager changes the list.
		return new ArrayList(this.sessions);
	}

	public final void notifyGroupText(String message) {
		// Event 55 carries the text shown as an in-game group notice.
		dispatch(this, 55, message);
	}

	public final ArrayList getActiveSessions() {
		// Works on a copy and leaves out muted groups.
		ArrayList sessions = new ArrayList(this.sessions);
		ArrayList toRemove = new ArrayList();
		for (Iterator i = sessions.iterator(); i.hasNext(); ) {
			ChatListItem session = (ChatListItem) i.next();
			if (session instanceof GroupChat) {
				GroupChat group = (GroupChat) session;
				if (group.muted) {
					toRemove.add(session);
				}
			}
		}
		sessions.removeAll(toRemove);
		return sessions;
	}

	public final ArrayList getGroupAccounts() {
		// Collects member info from every group the account owns.
		ArrayList games = new ArrayList();
		List list = new ArrayList(this.groupsById.values());
		for (Iterator i = list.iterator(); i.hasNext(); ) {
			GroupChat session = (GroupChat) i.next();
			if (session.ownerId == AppConfig.getAccountId()) {
				games.addAll(session.getMemberInfoList());
			}
		}
		return games;
	}

	public final int countUnread() {
		// Packs two counts into one int: the number of sessions with unread messages in the upper
		// 16 bits and the total unread in the lower 16; three sessions with 5, 2 and 1 unread give
		// (3 << 16) | 8 = 196616.
		int numUnread = 0;
		int numSession = 0;
		ArrayList sessions = new ArrayList(this.sessions);
		for (Iterator i = sessions.iterator(); i.hasNext(); ) {
			ChatListItem session = (ChatListItem) i.next();
			int unread = session.unreadCount;
			if (unread > 0) {
				numSession += 1;
				numUnread += unread;
			}
		}
		int count = (numSession << 16) | numUnread;
		return count;
	}

	public final void startSync() {
		// syncRunning blocks a second start until an onResult with error 86 clears it; the task
		// times out after 30 s.
		if (!syncRunning) {
			syncRunning = true;
			GroupInvitationTask task = new GroupInvitationTask(this);
			task.startTimer(30 * 1000L);
		}
	}
}
