/*
 * Backs one ListView that shows either chat sessions, game lobbies or contacts, chosen by
 * viewType, and narrows the rows to those whose name contains a search text. setChatSessions and
 * setLobbySessions wrap raw objects in ListItem types, set viewType and call applyFilter.
 * applyFilter copies the matching items into filteredItems, and every adapter read goes through
 * that list. getView builds a different layout per type and loads avatars asynchronously. It tags
 * each avatar view with an Integer id so the shared TagImageCallback can find the view later
 * through the weakly held ListView.
 */
package fentario.mchatcore.uinew.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DimensionIds;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.ColorIds;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatListItem;
import fentario.mchatcore.dispatch.ConversationSession;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.contacts.ContactEntry;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.image.ImageViewTask;
import fentario.mchatcore.util.ChatTimeFormatter;
import fentario.mchatcore.util.StringUtil;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

/**
 * Session List Adapter 2
 */

public final class SearchableSessionListAdapter extends BaseAdapter {
  /**
   * One callback serves all rows; it finds its target by the tag on the avatar view instead of
   * holding the view.
   */
  private ImageTask imageCallback = new TagImageCallback(this);

  /**
   * Kept across setChatSessions and setLobbySessions so switching data keeps the current search;
   * clear resets it to null.
   */
  private String searchText;

  private Activity activity;

  // 0 = chat sessions, 1 = lobby, 2 = contacts
  private int viewType;

  /**
   * Each source list holds ListItem wrappers; applyFilter reads only the list that matches
   * viewType.
   */
  private ArrayList chatItems; // chat sessions

  /** The lobby items. */
  private ArrayList lobbyItems;

  /** The optional select contacts items. */
  private ArrayList contactItems;

  /** The filtered items. */
  private ArrayList filteredItems;

  /** The list view ref. */
  WeakReference listViewRef;

  public SearchableSessionListAdapter(Activity activity, ListView listView) {
    // Store the parent Activity hosting this adapter
    this.activity = activity;
    // Weak so neither the adapter nor its shared callback keeps the ListView alive.
    this.listViewRef = new WeakReference(listView);
    this.filteredItems = new ArrayList();

    // create the range of chat items
    this.chatItems = new ArrayList();

    // create the range of contact items
    this.contactItems = new ArrayList();

    // create the range of lobby items
    this.lobbyItems = new ArrayList();
  }

  /**
   * Clear lists.
   */
  private void clearLists() {
    // Empties all three source lists, so loading one kind of data drops the others.
    lobbyItems.clear();
    contactItems.clear();
    chatItems.clear();
  }

  /**
   * Clears the filtered, chat and contact items and the search text.
   */
  final public void clear() {

    // Clear filtering items
    filteredItems.clear();

    // Clean up lists
    chatItems.clear();
    // lobbyItems is left untouched, and no notifyDataSetChanged is sent here.
    contactItems.clear();

    searchText = null;
  }

  /**
   * Filters the items of the current view type by the search text.
   * 
   * @param searchText
   *          the search text
   */
  final public void applyFilter(String searchText) {
    // Stored before filtering so later setChatSessions or setLobbySessions calls apply it again.
    this.searchText = searchText;

    // Clear filtering items
    filteredItems.clear();
    // A null or empty text shows every item of the current type. Otherwise matching ignores case
    // and looks for a substring, so "lob" keeps "Main Lobby", and items with a null name are
    // dropped.
    if (!StringUtil.isEmpty(this.searchText)) {
      switch (viewType) {
        case 0: // chat sessions
          // Update search items
          for (int i = 0; i < chatItems.size(); i++) {
            ChatSessionItem item = (ChatSessionItem) chatItems.get(i);
            String title = item.chatSession.name;
            if (title != null && title.toLowerCase().contains(this.searchText.toLowerCase())) {
              filteredItems.add(item);
            }
          }
          break;
        case 1: // lobby
          for (int i = 0; i < lobbyItems.size(); i++) {
            LobbyItem item = (LobbyItem) lobbyItems.get(i);
            String name = item.lobbySession.name;
            if (name != null && name.toLowerCase().contains(this.searchText.toLowerCase())) {
              filteredItems.add(item);
            }
          }
          break;
        case 2: // contacts
          for (int i = 0; i < contactItems.size(); i++) {
            SelectContactItem item = (SelectContactItem) contactItems.get(i);
            String dispName = item.contact.getDisplayName();
            if (dispName != null && dispName.toLowerCase().contains(this.searchText.toLowerCase())) {
              filteredItems.add(item);
            }
          }
          break;
        default:
          break;
      }
    } else if (viewType == 0) {
      filteredItems.addAll(chatItems);
    } else if (viewType == 1) {
      filteredItems.addAll(lobbyItems);
    } else if (viewType == 2) {
      filteredItems.addAll(contactItems);
    }

    // Always notifies, even when nothing changed, so the ListView reads filteredItems again.
    notifyDataSetChanged();
  }

  /**
   * Sets the chat sessions.
   * 
   * @param chatList
   *          the new chat sessions
   */
  final public void setChatSessions(List chatList) {
    // Clearing first removes any earlier lobby or contact items, not just hides them through
    // viewType.
    clearLists();

    for (int i = 0; i < chatList.size(); i++) {
      chatItems.add(new ChatSessionItem(this, (ChatListItem) chatList.get(i)));
    }

    // set the view type
    viewType = 0;
    // Must follow the viewType change, since applyFilter picks its source list by viewType.
    applyFilter(searchText);
  }

  /**
   * Sets the lobby sessions.
   * 
   * @param lobbyList
   *          the new lobby sessions
   */
  final public void setLobbySessions(List lobbyList) {
    clearLists();

    // set the view type
    viewType = 1;
    for (int i = 0; i < lobbyList.size(); i++) {
      lobbyItems.add(new LobbyItem(this, (GameInfo) lobbyList.get(i)));
    }
    applyFilter(searchText);
  }

  /**
   * (non-Javadoc)
   * 
   * @see android.widget.Adapter#getCount()
   */
  @Override
  final public int getCount() {
    return filteredItems.size();
  }

  /**
   * (non-Javadoc)
   * 
   * @see android.widget.Adapter#getItem(int)
   */
  @Override
  final public Object getItem(int position) {
    // Returns the wrapped object, a ChatListItem, GameInfo or ContactEntry, not the ListItem
    // wrapper.
    return ((ListItem) filteredItems.get(position)).getData();
  }

  /**
   * (non-Javadoc)
   * 
   * @see android.widget.Adapter#getItemId(int)
   */
  @Override
  final public long getItemId(int position) {
    return 0;
  }

  @Override
  final public int getItemViewType(int position) {
    // Every row shares the current viewType, so all rows use one layout at a time.
    return viewType;
  }

  @Override
  final public int getViewTypeCount() {
    // Three types keep recycled views apart in the ListView, so a convertView given to getView
    // comes from a row of the same type.
    return 3;
  }

  /**
   * (non-Javadoc)
   * 
   * @see android.widget.Adapter#getView(int, android.view.View,
   *      android.view.ViewGroup)
   */
  @Override
  final public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;

    int type = getItemViewType(position);
    // Contact rows use no ViewHolder; each bind looks up the widgets again and keeps an
    // ImageViewTask in the portrait's tag.
    if (type == 2) { // contact item
      ContactEntry entry = (ContactEntry) ((ListItem) filteredItems.get(position)).getData();

      if (convertView == null) { // if it's not recycled, initialize some attributes
        convertView = (LinearLayout) ShellApp.inflateLayout(LayoutRes.dj_contact_select_item);
      }

      TextView tvName = (TextView) convertView.findViewById(ViewIds.contactNameTextView);
      ImageView ivProtrait = (ImageView) convertView.findViewById(ViewIds.contactImageView);
      TextView status = (TextView) convertView.findViewById(ViewIds.contactStatusTextView);


      ImageViewTask imageTask = (ImageViewTask) ivProtrait.getTag();
      if (imageTask == null) {

        imageTask = new ImageViewTask(ivProtrait);

        ivProtrait.setTag(imageTask);
      }

      String strDisplayName = entry.getDisplayName();
      Bitmap protrait = null;

      tvName.setText(strDisplayName);
      int iUserId = entry.contact.userId;
      // Loads only when this view last showed another user; for the same user protrait stays null
      // and the image already shown is kept.
      if (imageTask.token != iUserId) {
        imageTask.token = iUserId;
        protrait = ImageLoader.loadWeakBitmap(iUserId, entry.contact.avatar, imageTask);
        if (protrait == null) {
          protrait = ImageLoader.getDefaultAvatar();
        }
      }
      if (protrait != null) // set portrait image
        ivProtrait.setImageBitmap(protrait);
      String tagLine = entry.contact.tagline;
      // An empty tagline hides the status line with GONE, which removes it from the layout.
      if (StringUtil.isEmpty(tagLine)) {
        status.setVisibility(View.GONE);
      } else {
        status.setText(tagLine);
        AppConfig.setEmojiText(activity, status, tagLine);
        status.setVisibility(View.VISIBLE);
      }
    } else {
      if (type == 0) { // chat session item
        ChatListItem item = (ChatListItem) ((ListItem) filteredItems.get(position)).getData();

        if (convertView == null) {
          RelativeLayout v = (RelativeLayout) ShellApp.inflateLayout(LayoutRes.dj_chat_session_item);
          holder = new ViewHolder(this);
          holder.avatarView = (ImageView) v.findViewById(ViewIds.chatSessionImage);
          holder.nameView = (TextView) v.findViewById(ViewIds.chatSessionName);
          holder.messageView = (TextView) v.findViewById(ViewIds.chatSessionMessageContent);
          holder.timeView = (TextView) v.findViewById(ViewIds.chatSessionTime);
          holder.countView = (TextView) v.findViewById(ViewIds.chatSessionMessageNumber);
          v.setTag(holder);
          convertView = v;
        } else {
          holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(item.name);
        AppConfig.setEmojiText(activity, holder.nameView, holder.nameView.getText().toString());

        holder.messageView.setText(item.getLastMessageText());
        AppConfig.setEmojiText(activity, holder.messageView, holder.messageView.getText()
            .toString());

        // Undelivered last messages get a failure icon, its padding and their own color selector;
        // the else branch resets the icon and padding because a recycled row may still carry them.
        if (item.getLastMessage() != null && item.getLastMessage().isUndelivered()) {
          holder.messageView.setCompoundDrawablesWithIntrinsicBounds(
              DrawableResources.dj_message_status_failure_icon,
              0, 0, 0);

          holder.messageView.setCompoundDrawablePadding(

          activity.getResources().
              getDimensionPixelSize(
                  DimensionIds.dj_session_failure_drawable_padding));
          holder.messageView.setTextColor(ShellApp.getInstance().getResources()
              .getColorStateList(ColorIds.dj_thunderbird_to_white_color_selector));
        } else {
          holder.messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
          holder.messageView.setCompoundDrawablePadding(0);
          // The cornflower-blue selector is used only when a last message exists, was not sent by
          // me and has status 6; every other case uses the gray selector.
          if (item.isSentByMe() || item.getLastMessage() == null
              || (item.getLastMessage().getStatus() != 6)) {
            holder.messageView.setTextColor(ShellApp.getInstance().getResources()
                .getColorStateList(ColorIds.dj_gray_to_white_color_selector));
          } else {
            holder.messageView.setTextColor(
                ShellApp.getInstance().getResources().getColorStateList(
                ColorIds.dj_cornflowerblue_to_white_selector));
          }
        }
        // The time is shown only for a last message whose status is not 6 and a positive sort
        // time; otherwise the text is cleared so a recycled row shows no old time.
        if (item.getLastMessage() != null
            && item.getLastMessage().getStatus() != 6
            && item.getSortTime() > 0) {
          holder.timeView.setText(ChatTimeFormatter.formatDayShort(item.getSortTime()));
        } else {
          holder.timeView.setText("");
        }
        String text = "" + item.unreadCount;
        // INVISIBLE keeps the badge's space in the layout; for example unreadCount 3 shows "3",
        // while 0 hides it.
        if (item.unreadCount > 0) {
          holder.countView.setVisibility(View.VISIBLE);
          holder.countView.setText(text);
        } else {
          holder.countView.setVisibility(View.INVISIBLE);
        }

        Bitmap icon = null;
        // Any ChatListItem that is not a ConversationSession is treated as a GroupChat, and
        // another subtype would fail this cast.
        if (item instanceof ConversationSession) {
          UserInfo conInfo = ((ConversationSession) item).conversationInfo;

          if (conInfo != null) {
            // The tag is a boxed user id; TagImageCallback later calls findViewWithTag, which
            // compares with equals, so the Integer in the result matches this value.
            int iChatImageTag = conInfo.userId;
            holder.avatarView.setTag(iChatImageTag);
            icon =
                ImageLoader.loadWeakBitmap(iChatImageTag, conInfo.avatar,
                    imageCallback);
            if (icon == null) {
              icon = ImageLoader.getDefaultAvatar();
            }
          }
          if (icon != null) {
            holder.avatarView.setImageBitmap(icon);
          }
        } else {
          GroupChat gcInfo = ((GroupChat) item);
          // Group chats show their game's avatar, keyed by the game's categoryId; nothing is set
          // when GameManager returns no game for gameId.
          GameInfo gameInfo = GameManager.getInstance().getGame(gcInfo.gameId);
          if (gameInfo != null) {
            int iChatImageTag = gameInfo.categoryId;
            holder.avatarView.setTag(iChatImageTag);
            icon =
                ImageLoader.loadWeakBitmap(iChatImageTag, gameInfo.avatar,
                    imageCallback);
            if (icon == null) {
              icon = ImageLoader.getDefaultAvatar();
            }
            holder.avatarView.setImageBitmap(icon);
          }
        }

      } else // Lobby item
      {
        GameInfo lobby = (GameInfo) ((ListItem) filteredItems.get(position)).getData();

        if (convertView == null) {
          RelativeLayout v = (RelativeLayout) ShellApp.inflateLayout(LayoutRes.pk_lobby_session);
          holder = new ViewHolder(this);
          holder.avatarView = (ImageView) v.findViewById(ViewIds.sessionImage);   
          holder.nameView = (TextView) v.findViewById(ViewIds.sessionName);
          v.setTag(holder);
          convertView = v;
        } else {
          holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(lobby.name);

        Bitmap icon = null;
        // Lobby rows are tagged by categoryId the same way, so a finished load reaches a visible
        // avatar that carries that id.
        int iChatImageTag = lobby.categoryId;
        holder.avatarView.setTag(iChatImageTag);
        icon =
                ImageLoader.loadWeakBitmap(iChatImageTag, lobby.avatar,
                    imageCallback);
        if (icon == null) {
          icon = ImageLoader.getDefaultAvatar();
        }
        holder.avatarView.setImageBitmap(icon);
      }
    }

    return convertView;
  }
}
