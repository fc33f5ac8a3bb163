/*
 * Carries actions from the chat input back to a PkGroupChatPage's GroupChat. Each send method asks
 * the chat room to build a message and gives the result to the page adapter, so the message shows
 * in the list at once. Text, image and voice sends also log stat event 21077, tagged with ctype p
 * and a one-letter type. Draft text lives on the chat room, written through setAvatar and read
 * through getTitle.
 */
package fentario.pk.logic.struct;

import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.dispatch.ChatOperations;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.message.VideoSource;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.feed.VideoInfo;

final class GroupChatInputListener implements ChatOperations {
    final PkGroupChatPage dialog;

    GroupChatInputListener(PkGroupChatPage dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void setSyncing(boolean sync) {
    }

    @Override
    public final void setBlocked(boolean isBlocked) {
        if (dialog.chatRoom != null) {
            GroupChat chatRoom = dialog.chatRoom;
        }
    }

    @Override
    public final void setAvatar(String draft) {
        // Stores the draft on the chat room; there is no null check here, so chatRoom must already
        // be set.
        dialog.chatRoom.setDraft(draft);
    }

    @Override
    public final void setNotify(boolean recording) {
        if (dialog.chatRoom != null) {
            GroupChat chatRoom = dialog.chatRoom;
        }
    }

    @Override
    public final void setPinned(boolean completed) {
        if (dialog.chatInput != null) {
            // Inverts the flag, so completed true means not canceled; PluginChatInput posts the
            // result to its handler as code 8193.
            dialog.chatInput.setRecordingCanceled(!completed);
        }
    }

    @Override
    public final void setActive(boolean active) {

    }

    @Override
    public final void setTitle(String fileName) {
        Log.e("DialogGroupChat", "group chat SendPicture: fileName = " + fileName);
        if (dialog.chatRoom != null) {
            // Only chatRoom is checked, so the page adapter must already exist; the image send is
            // logged with type i.
            dialog.adapter.addMessage(dialog.chatRoom.sendImageMessage(fileName));
            StatLoggers.getLoginLog().log(
                    new StatEvent(21077)
                            .addString("game_id", dialog.chatRoom.gameId)
                            .addLong("group_id", dialog.chatRoom.getGroupId())
                            .addString("ctype", "p").addString("type", "i"));
        }
    }

    @Override
    public final void sendLocation(Location l, String title) {
        Log.e("DialogGroupChat", "group chat SendLocation: addressInfo = " + title);
        if (dialog.chatRoom != null) {
            // Longitude and then latitude are sent as decimal strings, followed by the title.
            dialog.adapter.addMessage(dialog.chatRoom.sendFileMessage(String.valueOf(l.getLongitude()),
                    String.valueOf(l.getLatitude()), title));
        }
    }

    @Override
    public final String getTitle() {
        // Returns the draft stored by setAvatar; PluginChatInput.bind puts it into the text box.
        return dialog.chatRoom.getDraft();
    }

    @Override
    public final void clearHistory() {
    }

    @Override
    public final void sendText(String text) {
        Log.e("DialogGroupChat", "group chat SendText: " + text);
        // Text that StringUtil.isEmpty counts as empty is dropped without sending or logging.
        if (dialog.chatRoom != null && !StringUtil.isEmpty(text)) {
            dialog.adapter.addMessage(dialog.chatRoom.sendLinkMessage(text,
                    AppConfig.getTextNormalColor()));
            StatLoggers.getLoginLog().log(
                    new StatEvent(21077)
                            .addString("game_id", dialog.chatRoom.gameId)
                            .addLong("group_id", dialog.chatRoom.getGroupId())
                            .addString("ctype", "p").addString("type", "t"));
        }
    }

    @Override
    public final void sendFile(String type, String content, long length,
                               VideoSource src) {
        if (dialog.chatRoom != null) {
            // The current account id from AppConfig is passed as the first argument.
            dialog.adapter.addMessage(dialog.chatRoom.sendShareMessage(AppConfig.getAccountId(),
                    type, content, length, src));
        }
    }

    @Override
    public final byte getType() {
        // Gives 0 when no chat room is bound, instead of failing.
        return dialog.chatRoom == null ? (byte) 0 : dialog.chatRoom.getType();
    }

    @Override
    public final void onMessageReceived(VideoInfo youtubeVideo) {
        Log.e("DialogGroupChat", "group chat SendYoutube: youtubeVideo = "
                + youtubeVideo.getTitle());

        if (dialog.chatRoom != null) {
            dialog.adapter.addMessage(dialog.chatRoom.sendCardMessage(youtubeVideo.getUrl(),
                    youtubeVideo.getDuration(), youtubeVideo.getThumbnail(),
                    youtubeVideo.getTitle(), youtubeVideo.getVideoId(),
                    youtubeVideo.getDescription()));
        }
    }

    @Override
    public final void updateStatus(long fileKey, int durantion) {
        int maxDuration = 60000;
        Log.e("DialogGroupChat", "group chat SendVoice: fileKey = " + fileKey
                + "; durantion = " + durantion);
        // A zero file key or zero duration sends nothing. The sent duration is capped at 60000, so
        // 75000 becomes 60000 and 45000 stays as it is, but the stat log records the uncapped
        // value.
        if (dialog.chatRoom != null && fileKey != 0 && durantion != 0) {
            dialog.adapter.addMessage(dialog.chatRoom.sendEmoji(
                    durantion < 60000 ? durantion : maxDuration, fileKey));
            StatLoggers.getLoginLog().log(
                    new StatEvent(21077)
                            .addString("game_id", dialog.chatRoom.gameId)
                            .addLong("group_id", dialog.chatRoom.getGroupId())
                            .addString("ctype", "p").addString("type", "v")
                            .addInt("length", durantion));
        }
    }

    @Override
    public final void refresh() {
        // Rebuilds only the page header; DialogMessageHandler calls this for code 8192.
        dialog.updateHeader();
    }

    @Override
    public final void reset() {

    }

    @Override
    public final boolean isLoaded() {
        // Always reports loaded.
        return true;
    }

    @Override
    public final void markRead() {

    }

    @Override
    public final void release() {
        // Shows a short translated toast and releases nothing.
        Toast.makeText(
                dialog.context,
                TranslationManager.translate("\u6B63\u5728\u5B9E\u65F6\u8BED\u97F3\u4E2D\uFF0C\u4E0D\u80FD\u5F55\u5236\u8BED\u97F3\u6D88\u606F"),
                Toast.LENGTH_SHORT).show();
    }
}
