/*
 * Maps the chat input's ChatOperations callbacks onto the page's conversation. Each send method
 * builds a message through chat.conversation and appends the returned message to chat.adapter.
 * Several of them also log StatEvent 21615 with a type tag. The senders do nothing when no
 * conversation is attached, while getTitle and setAvatar read and write the conversation's draft
 * directly. The remaining methods forward to the page for title, block-button and avatar refresh,
 * or toggle the input's enabled state.
 */
package fentario.pk.logic.struct;

import android.location.Location;
import android.widget.Toast;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.dispatch.ChatOperations;
import fentario.mchatcore.feed.VideoInfo;
import fentario.mchatcore.message.VideoSource;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

final class ChatInputBridge implements ChatOperations {
    final PkChatPage chat;

    ChatInputBridge(PkChatPage page) {
        this.chat = page;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void updateStatus(long start, int duration) {
        int max = 15000;
        // For example, a duration of 20000 is sent as 15000, while the stat event still logs the
        // uncapped 20000 as its length.
        if (this.chat.conversation != null && start != 0 && duration != 0) {
            // The sent length is capped at 15000.
            this.chat.adapter.addMessage(this.chat.conversation.sendEmoji(duration < 15000 ? duration : max, start));
            StatLoggers.getLoginLog().log(new StatEvent(21615).addString("game_id", this.chat.host.session.gameId).addInt("target_id", this.chat.monetId).addString("ctype", "p").addString("type", "v").addInt("length", duration));
        }
    }

    @Override
    public final void sendLocation(Location location, String address) {
        if (this.chat.conversation != null) {
            // Longitude comes before latitude, both as decimal strings from String.valueOf, with
            // the address as the third argument.
            this.chat.adapter.addMessage(this.chat.conversation.sendFileMessage(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()), address));
        }
    }

    @Override
    public final void sendText(String content) {
        // Content that StringUtil.isEmpty rejects sends nothing and logs no stat.
        if (this.chat.conversation != null && !StringUtil.isEmpty(content)) {
            this.chat.adapter.addMessage(this.chat.conversation.sendLinkMessage(content, AppConfig.getTextNormalColor()));
            StatLoggers.getLoginLog().log(new StatEvent(21615).addString("game_id", this.chat.host.session.gameId).addInt("target_id", this.chat.monetId).addString("ctype", "p").addString("type", "t"));
        }
    }

    @Override
    public final void sendFile(String filepath, String mime, long size, VideoSource videoSource) {
        if (this.chat.conversation != null) {
            this.chat.adapter.addMessage(this.chat.conversation.sendShareMessage(AppConfig.getAccountId(), filepath, mime, size, videoSource));
        }
    }

    @Override
    public final void onMessageReceived(VideoInfo video) {
        if (this.chat.conversation != null) {
            this.chat.adapter.addMessage(this.chat.conversation.sendCardMessage(video.getUrl(), video.getDuration(), video.getThumbnail(), video.getTitle(), video.getVideoId(), video.getDescription()));
        }
    }

    @Override
    public final void setActive(boolean record) {
    }

    @Override
    public final String getTitle() {
        // Returns the conversation's draft text, which setAvatar stores.
        return this.chat.conversation.getDraft();
    }

    @Override
    public final void setTitle(String filepath) {
        if (this.chat.conversation != null) {
            // The image path goes to sendImageMessage, and the stat event reuses the type tag "v"
            // from updateStatus.
            this.chat.adapter.addMessage(this.chat.conversation.sendImageMessage(filepath));
            StatLoggers.getLoginLog().log(new StatEvent(21615).addString("game_id", this.chat.host.session.gameId).addInt("target_id", this.chat.monetId).addString("ctype", "p").addString("type", "v"));
        }
    }

    @Override
    public final void setSyncing(boolean enable) {
        if (this.chat.chatInput != null) {
            // The input is disabled while enable is true and re-enabled when it is false.
            this.chat.chatInput.setEnabledByBlock(!enable);
        }
    }

    @Override
    public final void clearHistory() {
    }

    @Override
    public final void setAvatar(String avatar) {
        this.chat.conversation.setDraft(avatar);
    }

    @Override
    public final void setNotify(boolean typing) {
        if (this.chat.conversation != null) {
            this.chat.conversation.setTyping(typing);
        }
    }

    @Override
    public final byte getType() {
        if (this.chat.conversation == null) {
            // Reports type 0 when no conversation is attached.
            return 0;
        }
        return this.chat.conversation.getType();
    }

    @Override
    public final void setBlocked(boolean added) {
        if (this.chat.conversation != null) {
            this.chat.conversation.setNotifyEnabled(added);
        }
    }

    @Override
    public final void markRead() {
        // Marking read sends the page's game contact request and makes no conversation call.
        this.chat.sendGameContactRequest();
    }

    @Override
    public final void setPinned(boolean value) {
    }

    @Override
    public final boolean isLoaded() {
        return true;
    }

    @Override
    public final void refresh() {
        // The title bar and avatar are refreshed on every call, but the block buttons only when
        // both the add-friend button and a conversation exist.
        this.chat.refreshTitleBar();
        if (this.chat.addFriendButton != null && this.chat.conversation != null) {
            this.chat.refreshBlockButtons();
        }
        this.chat.updateAvatar();
    }

    @Override
    public final void release() {
        // Only shows a short translated toast; nothing is released.
        Toast.makeText(this.chat.context, TranslationManager.translate("正在实时语音中，不能录制语音消息"), Toast.LENGTH_SHORT).show();
    }
}
