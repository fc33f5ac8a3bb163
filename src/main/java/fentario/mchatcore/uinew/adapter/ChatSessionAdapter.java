/*
 * Renders the chat session list, where each row is either a single conversation or a group chat.
 * getView picks a branch from getItemViewType, inflates dj_chat_session_item only when no view is
 * recycled, and keeps the row's children in a ChatSessionViewHolder stored as the view's tag.
 * Avatars are requested from ImageLoader with one shared ChatSessionImageCallback. Each avatar
 * ImageView is tagged with the user id it shows, and the callback later searches the ListView held
 * in listRef for that tag to draw a bitmap that arrived late.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ColorIds;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatListItem;
import fentario.mchatcore.dispatch.ConversationSession;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.ImageTask;

public final class ChatSessionAdapter extends FilterableAdapter {
    /**
     * Weak, so the adapter and its callback do not keep the ListView alive; the callback reads it
     * when a bitmap arrives.
     */
    WeakReference listRef;
    /**
     * One callback serves every row; it finds the target view by its user id tag, not by row.
     */
    private ImageTask imageCallback = new ChatSessionImageCallback(this);

    public ChatSessionAdapter(ListView listView) {
        this.listRef = new WeakReference(listView);
    }

    /**
     * Replaces the list the callback searches, for when the adapter is attached to another
     * ListView.
     */
    public void setListView(ListView listView) {
        this.listRef = new WeakReference(listView);
    }

    /**
     * The two types match the two branches of getView, so the ListView only hands back a
     * convertView whose holder was built for the same kind of row.
     */
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Items with type 256 get view type 0 and use the conversation branch; any other type, such as
     * 257, gets 1 and is cast to GroupChat.
     */
    public int getItemViewType(int position) {
        int type = ((ChatListItem) getItem(position)).type;
        int normalChatType = 256;
        if (normalChatType == type) {
            return 0;
        }
        return 1;
    }

    public View getView(int position, View convertView, ViewGroup container) {
        ChatListItem item = (ChatListItem) getItem(position);
        // A null item returns convertView as passed, which can be null.
        if (item != null) {
            if (getItemViewType(position) == 0) {
                UserInfo info;
                ChatSessionViewHolder holder;
                Bitmap image = null;
                if (convertView == null) {
                    convertView = (RelativeLayout) ShellApp.inflateLayout(LayoutRes.dj_chat_session_item);
                    holder = new ChatSessionViewHolder(this);
                    holder.avatar = (ImageView) convertView.findViewById(ViewIds.chatSessionImage);
                    holder.sessionName = (TextView) convertView.findViewById(ViewIds.chatSessionName);
                    holder.messageContent = (TextView) convertView.findViewById(ViewIds.chatSessionMessageContent);
                    holder.timeView = (TextView) convertView.findViewById(ViewIds.chatSessionTime);
                    holder.unreadCount = (TextView) convertView.findViewById(ViewIds.chatSessionMessageNumber);
                    holder.statusIcon = (ImageView) convertView.findViewById(ViewIds.chatSessionMessageStatus);
                    // Fields not bound below are hidden once at inflation.
                    // Because the holder is reused, they stay hidden on recycled rows.
                    holder.messageContent.setVisibility(View.GONE);
                    holder.timeView.setVisibility(View.GONE);
                    holder.unreadCount.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.GONE);
                    convertView.setTag(holder);
                } else {
                    holder = (ChatSessionViewHolder) convertView.getTag();
                }
                holder.sessionName.setText(item.name);
                // Type 0 rows are cast to ConversationSession; when conversationInfo is null the
                // default avatar is shown and the tag is -1.
                info = ((ConversationSession) item).conversationInfo;
                if (info != null) {
                    int userId = info.userId;
                    // The tag is set before the load so a callback result for this user can find
                    // this view.
                    holder.avatar.setTag(Integer.valueOf(userId));
                    // When no bitmap is ready the default avatar shows until imageCallback draws
                    // the loaded one into the view tagged with userId.
                    image = ImageLoader.loadWeakBitmap(userId, info.avatar, this.imageCallback);
                    if (image == null) {
                        image = ImageLoader.getDefaultAvatar();
                    }
                } else {
                    // -1 stops a late result for the user this recycled row showed before from
                    // landing here.
                    holder.avatar.setTag(Integer.valueOf(-1));
                    // Cleared first so the old picture does not stay if getDefaultAvatar returns
                    // null.
                    holder.avatar.setImageBitmap(null);
                    image = ImageLoader.getDefaultAvatar();
                }
                if (image != null) {
                    holder.avatar.setImageBitmap(image);
                }
            } else {
                int i;
                GroupChat groupChat = (GroupChat) item;
                ChatSessionViewHolder holder2;
                if (convertView == null) {
                    convertView = (RelativeLayout) ShellApp.inflateLayout(LayoutRes.dj_chat_session_item);
                    holder2 = new ChatSessionViewHolder(this);
                    holder2.sessionName = (TextView) convertView.findViewById(ViewIds.chatSessionName);
                    holder2.messageContent = (TextView) convertView.findViewById(ViewIds.chatSessionMessageContent);
                    holder2.timeView = (TextView) convertView.findViewById(ViewIds.chatSessionTime);
                    holder2.unreadCount = (TextView) convertView.findViewById(ViewIds.chatSessionMessageNumber);
                    holder2.messageContent.setVisibility(View.GONE);
                    holder2.timeView.setVisibility(View.GONE);
                    holder2.unreadCount.setVisibility(View.GONE);
                    // The single avatar view is hidden and the four-image table shown instead;
                    // group rows never fill holder2.avatar.
                    convertView.findViewById(ViewIds.chatSessionImage).setVisibility(View.GONE);
                    holder2.groupImageTable = (TableLayout) convertView.findViewById(ViewIds.groupImageTable);
                    holder2.groupImageTable.setVisibility(View.VISIBLE);
                    // The order of these adds is the slot index the loop below uses: 0 is
                    // groupImageOne, 3 is groupImageFour.
                    holder2.groupImages.add((ImageView) convertView.findViewById(ViewIds.groupImageOne));
                    holder2.groupImages.add((ImageView) convertView.findViewById(ViewIds.groupImageTwo));
                    holder2.groupImages.add((ImageView) convertView.findViewById(ViewIds.groupImageThree));
                    holder2.groupImages.add((ImageView) convertView.findViewById(ViewIds.groupImageFour));
                    convertView.setTag(holder2);
                } else {
                    holder2 = (ChatSessionViewHolder) convertView.getTag();
                }
                holder2.sessionName.setText(groupChat.name);
                AppConfig.setEmojiText(ShellApp.getInstance(), holder2.sessionName, groupChat.name);
                // Slots are filled in the order getSortedMembers returns.
                List members = groupChat.getSortedMembers();
                int memberCount = members.size();
                // Group avatar grid shows up to four members; empty slots get the placeholder
                for (i = 0; i < 4; i++) {
                    // Example: with 2 members, slots 0 and 1 get avatars tagged with their user
                    // ids, and slots 2 and 3 are tagged -1 and given the avatarbg placeholder.
                    if (i < memberCount) {
                        UserInfo member = (UserInfo) members.get(i);
                        if (member != null) {
                            // The slot is tagged with this id even when the default avatar is
                            // shown, so the loaded bitmap can still replace it.
                            int id = member.userId;
                            Bitmap bitmap = ImageLoader.loadWeakBitmap(id, member.avatar, this.imageCallback);
                            if (bitmap == null) {
                                bitmap = ImageLoader.getDefaultAvatar();
                            }
                            ((ImageView) holder2.groupImages.get(i)).setTag(Integer.valueOf(id));
                            if (bitmap != null) {
                                ((ImageView) holder2.groupImages.get(i)).setImageBitmap(bitmap);
                            }
                        }
                    } else {
                        ((ImageView) holder2.groupImages.get(i)).setTag(Integer.valueOf(-1));
                        ((ImageView) holder2.groupImages.get(i)).setImageBitmap(null);
                        ((ImageView) holder2.groupImages.get(i)).setImageResource(ColorIds.avatarbg);
                    }
                }
            }
        }
        return convertView;
    }
}
