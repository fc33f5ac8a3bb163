/*
 * Input-view callbacks for a group chat that turn user input into group messages. Each send builds
 * a message through chatGroup, adds it to the adapter so it appears at once, and logs a stat event
 * 21077 for voice, text and image sends. Recording callbacks drive both record pop-ups together,
 * so reset, setActive and setPinned always touch the wave and tip pop-ups as a pair. Drafts are
 * stored on chatGroup through getTitle and setAvatar.
 */
package fentario.mchatcore.uinew;

import android.location.Location;
import android.util.Log;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.dispatch.ChatOperations;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.feed.VideoInfo;
import fentario.mchatcore.message.VideoSource;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.util.StringUtil;

/** Implements the method callbacks needed for the group chat input view. */
final class GroupChatSendCallback
        implements ChatOperations {
    final ChatGroupActivity activity;

    GroupChatSendCallback(ChatGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void reset() {
        // Both pop-ups start together, so their timers stay aligned.
        activity.recordWavePopUp.startRecording();
        activity.recordTipPopUp.startRecording();
    }

    @Override
    public void updateStatus(long fileKey, int duration) {
        Log.e(ChatGroupActivity.TAG, "group chat SendVoice: fileKey = " + fileKey + "; durantion = " + duration);

        // A zero fileKey or a zero duration skips the send and the stat log.
        if (activity.chatGroup != null && fileKey != 0 && duration != 0) {
            // The duration is capped at 60000. For example, 75000 is sent as 60000 and 30000 is
            // sent unchanged, while the stat event below logs the uncapped value.
            activity.adapter.addMessage(activity.chatGroup.sendEmoji(duration < 60000 ? duration : 60000, fileKey));
            StatLoggers.getLoginLog().log(
                    (new StatEvent(21077)).addString("game_id", activity.chatGroup.gameId).addLong("group_id",
                            activity.chatGroup.getGroupId()).addString("ctype", "a").addString("type", "v").addInt(
                            "length", duration));
        }
    }

    @Override
    public void sendLocation(Location location, String addressInfo) {
        Log.e(ChatGroupActivity.TAG, "group chat SendLocation: addressInfo = " + addressInfo);

        if (activity.chatGroup != null) {
            String longitude = String.valueOf(location.getLongitude());
            String latitude = String.valueOf(location.getLatitude());
            // Longitude is passed first and latitude second, both as decimal strings from
            // String.valueOf.
            activity.adapter.addMessage(activity.chatGroup.sendFileMessage(longitude, latitude, addressInfo));
        }
    }

    @Override
    public void sendText(String message) {
        Log.e(ChatGroupActivity.TAG, "group chat SendText: " + message);

        // Empty text, as judged by StringUtil.isEmpty, is neither sent nor logged.
        if (activity.chatGroup != null && !StringUtil.isEmpty(message)) {
            activity.adapter.addMessage(activity.chatGroup.sendLinkMessage(message, AppConfig.getTextNormalColor()));
            StatLoggers.getLoginLog().log(
                    (new StatEvent(21077)).addString("game_id", activity.chatGroup.gameId).addLong("group_id",
                            activity.chatGroup.getGroupId()).addString("ctype", "a").addString("type", "t"));
        }
    }

    @Override
    public void sendFile(String filePath, String fileType, long messageId, VideoSource videoSource) {
        if (activity.chatGroup != null) {
            // Includes the current account ID from AppConfig along with the file details.
            activity.adapter.addMessage(activity.chatGroup.sendShareMessage(
                    AppConfig.getAccountId(), filePath, fileType, messageId, videoSource
            ));
        }
    }

    @Override
    public void onMessageReceived(VideoInfo youtubeVideoInfo) {
        Log.e(ChatGroupActivity.TAG, "group chat SendYoutube: youtubeVideo = " + youtubeVideoInfo.getTitle());

        if (activity.chatGroup != null) {
            activity.adapter.addMessage(activity.chatGroup.sendCardMessage(youtubeVideoInfo.getUrl(),
                    youtubeVideoInfo.getDuration(),
                    youtubeVideoInfo.getThumbnail(),
                    youtubeVideoInfo.getTitle(),
                    youtubeVideoInfo.getVideoId(),
                    youtubeVideoInfo.getDescription()));
        }
    }

    @Override
    public void setActive(boolean canPress) {
        // The wave pop-up is reset, and the tip pop-up changes its hint according to canPress.
        activity.recordWavePopUp.reset();
        activity.recordTipPopUp.updateActionHint(canPress);
    }

    @Override
    public String getTitle() {
        // Returns the group's saved draft. setAvatar below is where that draft gets written.
        return activity.chatGroup.getDraft();
    }

    @Override
    public void setTitle(String imagePath) {
        Log.e(ChatGroupActivity.TAG, "group chat SendPicture: fileName = " + imagePath);

        if (activity.chatGroup != null) {
            activity.adapter.addMessage(activity.chatGroup.sendImageMessage(imagePath));
            StatLoggers.getLoginLog().log(
                    (new StatEvent(21077)).addString("game_id", activity.chatGroup.gameId).addLong("group_id",
                            activity.chatGroup.getGroupId()).addString("ctype", "a").addString("type", "i"));
        }
    }

    @Override
    public void setPinned(boolean abandonedTalk) {
        // Both pop-ups get the same abandonedTalk flag, so a cancelled talk stops both the same
        // way.
        activity.recordWavePopUp.stopRecording(abandonedTalk);
        activity.recordTipPopUp.stopRecording(abandonedTalk);
    }

    @Override
    public void clearHistory() {
    }

    @Override
    public void setAvatar(String filePath) {
        activity.chatGroup.setDraft(filePath);
    }

    @Override
    public void setNotify(boolean notifyEnabled) {
        if (activity.chatGroup != null) {
            GroupChat group = activity.chatGroup;
        }
    }

    @Override
    public byte getType() {
        // A missing group reports type 0.
        return activity.chatGroup == null ? 0 : activity.chatGroup.getType();
    }

    @Override
    public void setBlocked(boolean block) {
        if (activity.chatGroup != null) {
            GroupChat group = activity.chatGroup;
        }
    }

    @Override
    public void markRead() {
    }

    @Override
    public void setSyncing(boolean enabled) {
        if (activity.inputView != null) {
            // Links recording sync to the voice button; the record handlers call setSyncing(true)
            // when their pop-up hides, which re-enables the button.
            activity.inputView.setVoiceButtonEnable(enabled);
        }
    }

    @Override
    public boolean isLoaded() {
        // Always true, so actions gated on isLoaded are never blocked by this callback.
        return true;
    }

    @Override
    public void refresh() {
        activity.refreshActionBar();
    }

    @Override
    public void release() {
    }
}
