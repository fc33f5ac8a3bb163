package fentario.mchatcore.uinew.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ColorIds;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatListItem;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.ConversationSession;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.util.ChatTimeFormatter;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

/**
 * The active chat sessions (ConversationSession or GroupChat) as swipe-dismissable rows:
 * name, last message, time, unread count and avatar.
 */
public final class ActiveSessionListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList sessions;
    final SessionRefreshListener refreshListener;
    WeakReference listViewRef;
    private boolean pluginMode;
    private ImageTask imageCallback = new ActiveSessionImageCallback(this);

    public ActiveSessionListAdapter(Context context, ArrayList sessions, SessionRefreshListener refreshListener, ListView listView) {
        this.context = context;
        this.sessions = sessions;
        this.refreshListener = refreshListener;
        this.listViewRef = new WeakReference(listView);
    }

    /** Rows are drawn for the in-game panel (light text on its dark background). */
    public final void enablePluginMode() {
        pluginMode = true;
    }

    /** Reloads the sessions from ChatManager. */
    public final void refresh() {
        sessions = ChatManager.getInstance().getActiveSessions();
        notifyDataSetChanged();
    }

    /** Drops the rows at these positions (given in descending order); a private chat is deleted with its messages. */
    public final void applySelection(int[] positions) {
        ArrayList userIds = new ArrayList();
        for (int i = 0; i < positions.length; i++) {
            if (positions[i] < sessions.size()) {
                Object session = sessions.remove(positions[i]);
                if (session instanceof ConversationSession) {
                    userIds.add(((ConversationSession) session).conversationInfo.userId);
                }
            }
        }
        ChatManager.getInstance().sendListWithFlag(userIds, true);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return sessions.size();
    }

    @Override
    public final Object getItem(int position) {
        return sessions.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ChatListItem item = (ChatListItem) sessions.get(position);
        if (convertView == null) {
            convertView = ShellApp.inflateLayout(LayoutRes.dj_chat_session_item);
        }
        ImageView avatarView = (ImageView) convertView.findViewById(ViewIds.chatSessionImage);
        TextView nameView = (TextView) convertView.findViewById(ViewIds.chatSessionName);
        TextView messageView = (TextView) convertView.findViewById(ViewIds.chatSessionMessageContent);
        TextView timeView = (TextView) convertView.findViewById(ViewIds.chatSessionTime);
        TextView countView = (TextView) convertView.findViewById(ViewIds.chatSessionMessageNumber);
        if (pluginMode) {
            nameView.setTextColor(context.getResources().getColor(ColorIds.White));
        }
        nameView.setText(item.name);
        AppConfig.setEmojiText(context, nameView, item.name);
        messageView.setText(item.getLastMessageText());
        AppConfig.setEmojiText(context, messageView, item.getLastMessageText());
        timeView.setText(item.getSortTime() > 0 ? ChatTimeFormatter.formatDayShort(item.getSortTime()) : "");
        countView.setVisibility(item.unreadCount > 0 ? View.VISIBLE : View.INVISIBLE);
        countView.setText("" + item.unreadCount);

        Bitmap icon = null;
        int tag = -1;
        String url = null;
        if (item instanceof ConversationSession) {
            UserInfo info = ((ConversationSession) item).conversationInfo;
            if (info != null) {
                tag = info.userId;
                url = info.avatar;
            }
        } else if (item instanceof GroupChat) {
            GameInfo gameInfo = GameManager.getInstance().getGame(((GroupChat) item).gameId);
            if (gameInfo != null) {
                tag = gameInfo.categoryId;
                url = gameInfo.avatar;
            }
        }
        avatarView.setTag(Integer.valueOf(tag));
        if (url != null) {
            icon = ImageLoader.loadWeakBitmap(tag, url, imageCallback);
        }
        avatarView.setImageBitmap(icon != null ? icon : ImageLoader.getDefaultAvatar());
        return convertView;
    }
}
