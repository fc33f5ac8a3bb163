/*
 * Binds one chat message into a two-sided row: local messages use the right-hand views, all others
 * the left-hand ones. updateView clears the divider and both bubbles, sizes and fills the avatar
 * by message source, moves contentView into the matching bubble and sets the day label, then calls
 * the subclass's bindFooter and bindMessage. Avatar images load through ImageLoader under an
 * integer tag set on the avatar view, and ImageLoadCallback later finds that view by its tag in
 * the host's ListView. A holder is reused across rows, so setClickListeners replaces the listeners
 * on each bind and they capture the current message.
 */
package fentario.mchatcore.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.image.ImageViewTask;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.message.ChatTarget;
import fentario.mchatcore.util.ChatTimeFormatter;
import fentario.mchatcore.util.StringUtil;

public abstract class ChatMessageHolder {

    /**
     * Sizes in pixels, computed once at class load from the scaled density; at density 2.0, for
     * example, bubbleMaxWidth is 170 × 2 = 340 and avatarSize is 80. They are public and mutable,
     * and every holder shares them.
     */
    public static int bubbleMaxWidth = (int) (170 * AppConfig.getScaledDensity());
    public static int bubbleMaxHeight = (int) (120 * AppConfig.getScaledDensity());
    /**
     * 20 × 1024 = 20480 bytes.
     */
    public static int maxFileBytes = 20 * 1024;
    public static int maxTextLength = 100;
    public static int avatarSize = (int) (40 * AppConfig.getScaledDensity());
    public static int leftOffset = (int) (-30 * AppConfig.getScaledDensity());
    public static int topOffset = (int) (-20 * AppConfig.getScaledDensity());
    public static int smallMargin = (int) (4 * AppConfig.getScaledDensity());
    public static int thumbnailWidth = (int) (140 * AppConfig.getScaledDensity());
    public static int thumbnailHeight = (int) (124 * AppConfig.getScaledDensity());
    public static int smallIconSize = (int) (70 * AppConfig.getScaledDensity());
    public static int iconSize = (int) (62 * AppConfig.getScaledDensity());
    /**
     * Unlike the sizes around them, these two are plain pixel counts that are not scaled by
     * density.
     */
    public static int minBubbleHeight = (int) (80);
    public static int minBubbleWidth = (int) (64);
    /**
     * Copies the value bubbleMaxWidth has at class load; a later change to bubbleMaxWidth does not
     * carry over.
     */
    public static int defaultBubbleWidth = bubbleMaxWidth;
    public static int statusIconSize = (int) (85 * AppConfig.getScaledDensity());
    public static int maxPreviewLines = 2;

    protected Context context;
    /**
     * The left and right views serve remote and local messages respectively; the side helpers
     * further down choose between them by isLocal.
     */
    protected RelativeLayout leftLayout;
    protected RelativeLayout rightLayout;
    protected RelativeLayout leftBubble;
    protected RelativeLayout rightBubble;
    protected ImageView leftStatusIcon;
    protected ImageView rightStatusIcon;
    protected TextView leftName;
    /**
     * Hidden at the start of every updateView.
     */
    protected TextView dividerText;
    protected TextView rightSubtitle;
    protected TextView rightName;
    protected TextView rightExtra;
    /**
     * Gives ImageLoadCallback the ListView it searches for tagged avatar views.
     */
    protected ChatScreen host;
    protected TextView leftTime;
    protected TextView rightTime;
    protected ImageView leftAvatar;
    protected ImageView rightAvatar;
    protected ImageView errorIcon;

    protected LinearLayout infoLayout;
    protected LinearLayout leftContainer;
    protected TextView rightDetail;
    protected ImageViewTask thumbnailTask;
    protected ProgressBar progressBar;
    /**
     * The message body; updateView re-parents it into the bubble for the message's side on every
     * bind.
     */
    protected View contentView;
    protected ImageViewTask fullImageTask;
    /**
     * Chooses the light or dark day-label background; set through setLightTheme.
     */
    protected boolean lightTheme;

    public ChatMessageHolder(Context context, ChatScreen host) {
        this.context = context;
        this.host = host;
    }

    /**
     * Subclass binding of the message itself; updateView calls it last, and also passes it null
     * when the message is null.
     */
    protected abstract void bindMessage(ChatMessage message);

    protected abstract void onContentClick(ChatMessage message);

    protected abstract void onContentLongClick(ChatMessage message);

    protected abstract void onAvatarClick(ChatMessage message);

    protected abstract void onStatusClick(ChatMessage message);

    /**
     * Empty per-content hooks. When a holder is first created, the holder factories call at most
     * one of them, chosen by message source, so subclasses override only the kinds they render.
     */
    protected void bindTextContent(ChatMessage message) {

    }

    protected void bindImageContent(ChatMessage message) {

    }

    protected void bindEmojiContent(ChatMessage message) {
    }

    protected void bindAudioContent(ChatMessage message) {
    }

    protected void bindShareContent(ChatMessage message) {

    }

    protected void bindGiftContent(ChatMessage message) {

    }

    protected void bindVideoContent(ChatMessage message) {

    }

    protected void bindNoticeContent(ChatMessage message) {
    }

    /**
     * Called by updateView after the side and the day label are set, for every non-null message
     * except source 6.
     */
    protected abstract void bindFooter(ChatMessage message);

    /**
     * Path of the avatar image; an empty result shows the default avatar without starting a load.
     */
    protected abstract String getImagePath(ChatMessage message);

    protected void updateView(ChatMessage message, ViewTag viewTag, boolean showTime) {
        // A null message skips all view work but still reaches bindMessage at the end.
        if (message != null) {
            // Both bubbles are emptied before contentView is added back, because Android refuses
            // to add a view that still has a parent; this also drops the previous row's content
            // from a reused holder.
            dividerText.setVisibility(View.GONE);
            leftBubble.removeAllViews();
            rightBubble.removeAllViews();
            switch (message.getSource()) {
                // Source 6 only sets the day label and binds, then returns. The avatar, side
                // layouts, footer and theme background stay untouched, and contentView stays
                // detached after the clear above.
                case 6:
                    TextView timeView = getTimeView(message);
                    if (showTime) {
                        timeView.setVisibility(View.VISIBLE);
                        timeView.setText(ChatTimeFormatter.formatDayLabel(message.getSentTime()));
                        bindMessage(message);
                    } else {
                        timeView.setVisibility(View.GONE);
                        bindMessage(message);
                    }
                    return;
                // Source 7 collapses the avatar to 0 × 0 but keeps its side margin, and no image
                // is loaded.
                case 7:
                    ImageView avatarView = getAvatarView(message);
                    RelativeLayout.LayoutParams params;
                    // Assumes the avatar's parent is a RelativeLayout; otherwise this cast throws
                    // ClassCastException.
                    params = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
                    if (message.isLocal()) {
                        params.setMargins(0, 0, ChatMessageView.smallMargin, 0);
                    } else {
                        params.setMargins(ChatMessageView.smallMargin, 0, 0, 0);
                    }
                    params.width = 0;
                    params.height = 0;
                    avatarView.setLayoutParams(params);
                    break;
                // Other sources get a full-size avatar, except remote messages to GROUP, PRIVATE
                // or BROADCAST targets. For those the avatar collapses to 0 × 0, yet the image
                // below is still fetched.
                default:
                    avatarView = getAvatarView(message);
                    params = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
                    params.width = ChatMessageView.avatarSize;
                    params.height = ChatMessageView.avatarSize;
                    if (message.isLocal()) {
                        params.setMargins(0, 0, ChatMessageView.smallMargin, 0);
                    } else {
                        params.setMargins(ChatMessageView.smallMargin, 0, 0, 0);
                        if (message.getRecipientType() == ChatTarget.GROUP || message.getRecipientType() == ChatTarget.PRIVATE || message.getRecipientType() == ChatTarget.BROADCAST) {
                            params.width = 0;
                            params.height = 0;
                        }
                    }
                    avatarView.setLayoutParams(params);

                    Bitmap avatarBitmap = null;
                    String imagePath = getImagePath(message);
                    if (StringUtil.isEmpty(imagePath)) {
                        avatarBitmap = ImageLoader.getDefaultAvatar();
                    } else {
                        // Message id plus the current time, narrowed to int, gives a new tag on
                        // every bind; for example, id 7 at 1000 ms gives 1007. Once the view is
                        // rebound, a lookup by an older tag no longer finds it.
                        int tag = (int) (message.getMessageId() + System.currentTimeMillis());
                        avatarView.setTag(tag);
                        avatarBitmap = ImageLoader.loadWeakBitmap(tag, imagePath, loadCallback);
                        // A null result means no bitmap yet; the default avatar shows until
                        // loadCallback sets the loaded bitmap on the view found by tag.
                        if (avatarBitmap == null) {
                            avatarBitmap = ImageLoader.getDefaultAvatar();
                        }
                    }
                    avatarView.setImageBitmap(avatarBitmap);
                    break;
            }

            // Only one side is visible per row, and contentView goes into that side's bubble.
            if (message.isLocal()) {
                leftLayout.setVisibility(View.GONE);
                rightBubble.addView(contentView);
                rightLayout.setVisibility(View.VISIBLE);
                TextView nameView = null;
                if (message.isLocal()) {
                    nameView = rightName;
                }
                // For local messages rightName is made INVISIBLE rather than GONE, so it still
                // takes layout space.
                if (nameView != null) {
                    nameView.setVisibility(View.INVISIBLE);
                }

            } else {
                rightLayout.setVisibility(View.GONE);
                leftBubble.addView(contentView);
                leftLayout.setVisibility(View.VISIBLE);
            }
            // Unlike the source 6 path above, this path also sets the light or dark label
            // background from lightTheme.
            TextView timeView = getTimeView(message);
            if (showTime) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(ChatTimeFormatter.formatDayLabel(message.getSentTime()));
                if (lightTheme) {
                    timeView.setBackgroundResource(DrawableResources.dj_chat_deivder_time_light_bg);
                } else {
                    timeView.setBackgroundResource(DrawableResources.dj_chat_deivder_time_dark_bg);
                }
            } else {
                timeView.setVisibility(View.GONE);
            }
            bindFooter(message);
        }
        // Runs for null messages and for every source except 6, which returned above.
        bindMessage(message);

    }

    /**
     * Takes effect on the next updateView; the current label background is left as it is.
     */
    public final void setLightTheme(boolean lightTheme) {
        this.lightTheme = lightTheme;
    }

    /**
     * One callback per holder, created during construction before the constructor body sets host.
     * It reads parent.host only when a result arrives, so that order causes no problem.
     */
    private ImageTask loadCallback = new ImageLoadCallback(this);

    /**
     * Local messages use rightSubtitle rather than rightName; remote ones use leftName.
     */
    public final TextView getLabelView(ChatMessage message) {
        TextView labelView;
        if (message.isLocal()) {
            labelView = rightSubtitle;
        } else {
            labelView = leftName;
        }
        return labelView;
    }

    /**
     * Like the other side helpers, returns the right-hand view for local messages and the
     * left-hand one otherwise.
     */
    private ImageView getAvatarView(ChatMessage message) {
        ImageView avatarView = null;
        if (message.isLocal()) {
            avatarView = rightAvatar;
        } else {
            avatarView = leftAvatar;
        }
        return avatarView;
    }

    private TextView getTimeView(ChatMessage message) {
        TextView timeView = null;
        if (message.isLocal()) {
            timeView = rightTime;
        } else {
            timeView = leftTime;
        }
        return timeView;
    }

    public final ImageView getStatusIconView(ChatMessage message) {
        ImageView iconView = null;
        if (message.isLocal()) {
            iconView = rightStatusIcon;
        } else {
            iconView = leftStatusIcon;
        }
        return iconView;
    }

    public final RelativeLayout getBubbleView(ChatMessage message) {
        RelativeLayout bubbleView = null;
        if (message.isLocal()) {
            bubbleView = rightBubble;
        } else {
            bubbleView = leftBubble;
        }
        return bubbleView;
    }

    /**
     * Called after updateView on every bind, replacing the listeners left from the row's previous
     * message so each one captures this message. The long-press listener is attached only when the
     * context is an Activity.
     */
    protected final void setClickListeners(ChatMessage message) {
        RelativeLayout bubbleView = getBubbleView(message);
        bubbleView.setOnClickListener(new ContentClickListener(this, message));
        if (context instanceof Activity) {
            bubbleView.setOnLongClickListener(new ContentLongClickListener(this, message));
        }
        getAvatarView(message).setOnClickListener(new AvatarClickListener(this, message));
        getStatusIconView(message).setOnClickListener(new StatusClickListener(this, message));
    }

}
