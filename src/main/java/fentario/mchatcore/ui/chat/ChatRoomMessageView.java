/*
 * Binds one chat-room message to a list row: it inflates per-kind content (text, image, location,
 * voice, video sticker, notice) into the sender's bubble, styles that bubble, and fills the footer
 * with name and time. Bitmaps are first looked up in the host's chat context under the message's
 * conversation key, then the file cache, then the image file or an asynchronous loader, and
 * decoded results are put back into that context. Actions from the long-press menu, the resend
 * alert and the contact fetch all return through onResult, which dispatches on an integer code.
 * roomId is fixed at construction, while userId is replaced from each message in updateView and
 * read by the name, avatar-path and profile lookups. Sizes live in static fields, so each
 * construction overwrites them for every instance.
 */
package fentario.mchatcore.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.ColorIds;
import fentario.mchatcore.DimensionIds;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.contacts.ContactCache;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.dispatch.ChatConversation;
import fentario.mchatcore.dispatch.ConversationManager;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.MessageManager;
import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.feed.BubbleInfo;
import fentario.mchatcore.image.ImageViewTask;
import fentario.mchatcore.image.ListImageTask;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.message.ImageMessage;
import fentario.mchatcore.message.LocationMessage;
import fentario.mchatcore.message.MessageOptionsDialog;
import fentario.mchatcore.message.PendingMessages;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.message.TextMessage;
import fentario.mchatcore.message.TypedMessage;
import fentario.mchatcore.message.VideoMessage;
import fentario.mchatcore.message.VoiceMessage;
import fentario.mchatcore.net.PacketDispatcher;
import fentario.mchatcore.ptt.AudioPlayer;
import fentario.mchatcore.request.AddSocialFriendsRequest;
import fentario.mchatcore.ui.dialog.AlertHelper;
import fentario.mchatcore.uinew.ChatSingleActivity;
import fentario.mchatcore.uinew.MoLinkTextView;
import fentario.mchatcore.uinew.ProfileAcitivity;
import fentario.mchatcore.util.ChatTimeFormatter;
import fentario.mchatcore.util.Linkifier;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

/**
 * Row binder for room chats that also serves as the ResultCallback for every dialog, alert and
 * contact request it opens, so one onResult handles all of their codes.
 */
public final class ChatRoomMessageView extends ChatMessageHolder implements ResultCallback
{
    /**
     * Masked map and thumbnail size, shared by all instances and passed to maskBitmap and
     * ListImageTask.
     */
    private static int locationWidth;
    private static int locationHeight;

    /**
     * Byte limit handed to scaleBytes when an image has to be rescaled from its file; 20 * 1024 is
     * 20480.
     */
    private static int maxImageBytes = 20 * 1024;
    private static int imageQuality = 100;
    /**
     * dp converted to pixels by the scaled density and truncated toward zero: at density 2.0, dp40
     * is 80 and dpMinus30 is -60.
     */
    public static int dp40 = (int) (40 * AppConfig.getScaledDensity());
    public static int dp140 = (int) (140 * AppConfig.getScaledDensity());
    public static int dp110 = (int) (110 * AppConfig.getScaledDensity());
    public static int dp100 = (int) (100 * AppConfig.getScaledDensity());
    public static int dp78 = (int) (78 * AppConfig.getScaledDensity());
    public static int dpMinus30 = (int) (-30 * AppConfig.getScaledDensity());
    public static int dpMinus20 = (int) (-20 * AppConfig.getScaledDensity());
    public static int dp4 = (int) (4 * AppConfig.getScaledDensity());
    /**
     * Floor for masked image size; an image smaller on either side is masked up to this size. The
     * constructor replaces these defaults from resources.
     */
    private static int minImageWidth = 80;
    private static int minImageHeight = 64;
    /**
     * Each holder is created by one bind*Content method and read by the matching case in
     * bindMessage.
     */
    private TextItemHolder textHolder;
    private ImageItemHolder imageHolder;
    private VoiceItemHolder voiceHolder;
    private LocationItemHolder locationHolder;
    private ImageItemHolder emojiHolder;
    private StickerItemHolder stickerHolder;
    /**
     * Animation currently running on this row's play icon, kept so it can be stopped before
     * another starts or when playback ends.
     */
    private AnimationDrawable voiceAnimation = null;

    /**
     * Room whose conversation supplies bubble styles, sender names and avatar paths.
     */
    private int roomId;
    /**
     * Sender of the bound message; updateView replaces it for every message.
     */
    private int userId;

    static
    {
        // Default size before any view is built: half the screen width at a 5:8 ratio, so a
        // 1080-pixel screen gives 540 by 337 (2700 / 8 truncated).
        locationWidth = AppConfig.getScreenWidth() / 2;
        locationHeight = locationWidth * 5 / 8;
    }

    /**
     * Overwrites the shared static sizes with dimension resources, then looks up both sides' row
     * views and tags each avatar with an ImageViewTask bound to it.
     */
    public ChatRoomMessageView(Context context, ChatScreen host, View view, int userId, int roomId)
    {
        super(context, host);
        this.userId = userId;
        this.roomId = roomId;
        Resources resources = context.getResources();
        locationWidth = resources.getDimensionPixelSize(DimensionIds.dj_chat_msg_location_width);
        locationHeight = resources.getDimensionPixelSize(DimensionIds.dj_chat_msg_location_height);
        // The bubble width and status-icon size set here become the width and short-edge limits
        // passed to scaleBytes.
        defaultBubbleWidth = locationWidth;
        statusIconSize = resources.getDimensionPixelSize(DimensionIds.dj_chat_msg_long_image_short_edge);
        minImageWidth = resources.getDimensionPixelSize(DimensionIds.dj_chat_mask_image_min_width);
        minImageHeight = resources.getDimensionPixelSize(DimensionIds.dj_chat_mask_image_min_height);
            dividerText = (TextView)view.findViewById(ViewIds.msgSystemText);
            rightLayout = (RelativeLayout) view.findViewById(ViewIds.msgLeftLayout);
            rightAvatar = (ImageView) view.findViewById(ViewIds.msgAvatarImageLeft);
            rightSubtitle = (TextView) view.findViewById(ViewIds.msgStatusLeft);
            rightStatusIcon = (ImageView) view.findViewById(ViewIds.msgSendingOrFailLeft);
            rightTime = (TextView) view.findViewById(ViewIds.msgTimeLeft);
            rightBubble = (RelativeLayout) view.findViewById(ViewIds.msgBubbleLayoutLeft);
            infoLayout = (LinearLayout)view.findViewById(ViewIds.msgBubbleParentLayoutLeft);
            errorIcon = (ImageView)view.findViewById(ViewIds.msgStatusImgRight);
            rightDetail = (TextView)view.findViewById(ViewIds.msg_owner_name_left);
            thumbnailTask = new ImageViewTask(rightAvatar);
            rightAvatar.setTag(thumbnailTask);

            leftLayout = (RelativeLayout) view.findViewById(ViewIds.msgRightLayout);
            leftAvatar = (ImageView) view.findViewById(ViewIds.msgAvatarImageRight);
            leftName = (TextView) view.findViewById(ViewIds.msgStatusRight);
            leftStatusIcon = (ImageView) view.findViewById(ViewIds.msgSendingOrFailRight);
            leftTime = (TextView) view.findViewById(ViewIds.msgTimeRight);
            leftBubble = (RelativeLayout) view.findViewById(ViewIds.msgBubbleLayoutRight);
            leftContainer = (LinearLayout)  view.findViewById(ViewIds.msgBubbleParentLayoutRight);
            rightExtra = (TextView) view.findViewById(ViewIds.msg_owner_name_right);
            fullImageTask = new ImageViewTask(leftAvatar);
            leftAvatar.setTag(fullImageTask);
    }

    /**
     * Decodes the bytes, masks them to the location size, stores the masked bitmap in the chat
     * context under key when a context exists, and sets it as the view background. Returns false,
     * leaving the view untouched, when the bytes do not decode.
     */
    private boolean setBitmapBackground(byte[] buf, ImageView view, Drawable mask, String key)
    {
        Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
        if (bitmap != null) {
            Bitmap result = StringUtil.maskBitmap(bitmap, mask, locationWidth, locationHeight);
            if (host.getChatContext() != null) {
                host.getChatContext().put(key, result);
            }
            view.setBackgroundDrawable(new BitmapDrawable(result));
            // The decoded bitmap is recycled only after the masked result has been cached and set.
            bitmap.recycle();
            return true;
        }

        return false;
    }

    /**
     * Returns the sender's display name. For local messages it is the BubbleInfo.extra of userId
     * in this room. Otherwise it is the current account's contact name. A missing conversation,
     * item or contact gives an empty string.
     */
    private String getSenderName(ChatMessage chatMessage)
    {
        String senderName;
        if (chatMessage.isLocal()) {
            ChatConversation conversation = ConversationManager.getInstance().getConversation(roomId);
            if (conversation != null) {
                BubbleInfo info = conversation.findItem(userId);
                senderName = info == null? "" : info.extra;
            } else {
                senderName = "";
            }
        } else {
            senderName = ContactsManager.getInstance().getContact(AppConfig.getAccountId()) != null ? ContactsManager.getInstance().getContact(AppConfig.getAccountId()).name : "";
        }
        return senderName;
    }

    @Override 
    public final void onResult(int which, Object arg){
        // Codes 4, 5 and 6 come from the long-press menu and 8192 from the resend alert; 0 expects
        // a StyledTextMessage and 1, 5, 6, 8 and 8192 expect a ChatMessage as arg.
        switch (which) {
        case 0:{
            //copy message content to clipboard
            StyledTextMessage msg = (StyledTextMessage) arg;
            ShellApp.getClipboardManager().setText(msg.getBodyText());
            break;
            }
        case 1:{
            ChatMessage tmsg = (ChatMessage) arg;
            host.onMessageAction(tmsg);
            break;
            }
        case 4:{
            // view profile
            Intent intent = new Intent(context, ProfileAcitivity.class);
            // A known contact and the current account both open the profile by raw id with action
            // type 1.
            if (ContactsManager.getInstance().getContact(userId) != null) {
                intent.putExtra("EXT_HOLDER_ID", userId);
                intent.putExtra("EXT_ACTION_TYPE", 1);
            } else if (userId == AppConfig.getAccountId()) {//if it is current account(myself)
                intent.putExtra("EXT_HOLDER_ID", userId);
                intent.putExtra("EXT_ACTION_TYPE", 1);
            } else {//a guest
                // A guest is wrapped in a UserInfo built from the room's BubbleInfo, or from the
                // id alone when no item matches, and passed by the key ContactCache returns with
                // action type 2. When the room is not found, the activity starts with no holder
                // extras.
                ChatConversation conversation = ConversationManager.getInstance().getConversation(roomId);
                if (conversation != null) {
                    BubbleInfo info = conversation.findItem(userId);
                    UserInfo user = info != null? new UserInfo(userId, info.extra, info.kind, info.text, info.text, "", "", 0, "", 0, 0, "") : new UserInfo(userId);
                    intent.putExtra("EXT_HOLDER_ID", ContactCache.cacheContact(user));
                    intent.putExtra("EXT_ACTION_TYPE", 2);
                }
            }
            context.startActivity(intent);
            break;
            }
        case 5:{
            // open a single chat
            ChatMessage msg = (ChatMessage)arg;
            Intent intent = new Intent(context, ChatSingleActivity.class);
            intent.setAction("fentario.mchatcore.ui.openmochat");
            intent.putExtra("EXT_MONET_ID", userId);
            // The session name is resolved through getSenderName, so a local message takes the
            // room's item name and any other takes the account's own contact name.
            intent.putExtra("EXT_SESSION_NAME", getSenderName(msg));
            context.startActivity(intent);
            break;
            }
        case 6:{
            //@
            ChatMessage msg = (ChatMessage) arg;
            String name = getSenderName(msg);
            // The title becomes "@" followed by the name, or just "@" when no name is found.
            host.setChatTitle("@" + name);
            break;
            }
        case 7:{
            // show my PK number
            UserInfo myAccount = ContactsManager.getInstance().getContact(AppConfig.getAccountId());
            // Shown only when the account's contact is loaded and has a non-empty pin.
            if(myAccount != null && !StringUtil.isEmpty(myAccount.pin))
                host.showStatus(String.format(TranslationManager.translate("我的PK号是%s."), myAccount.pin));
            break;
            }
        case 8:{
            ChatMessage msg = (ChatMessage) arg;
            String kind = getSenderName(msg);
            // This view is passed as the callback, so the fetch reports back through onResult.
            ContactsManager.getInstance().fetchContactByNumber(userId, kind, this);

            break;
            }
        case 8192: {
            // resend message
            ChatMessage msg = (ChatMessage) arg;
            // The message is marked pending, handed to MessageManager, sent as a packet built from
            // it, and then queued in PendingMessages; the packet build needs it to be a
            // TypedMessage.
            msg.markPending();
            MessageManager.getInstance().resendMessage(msg,userId);
            PacketDispatcher.sendPacket(ChatPacketFactory.buildFromEvent((TypedMessage) msg));
            PendingMessages.enqueue(msg);
        break;
        }
        case 3000: {
            UserInfo name = (UserInfo) arg;
            if(name != null) {
                ShellApp.showLongToast(String.format(TranslationManager.translate("%s被添加为你的朋友"), name.name));
            }
            break;
            }
        case 3007: {
            AddSocialFriendsRequest request = (AddSocialFriendsRequest) arg;
            // Nothing is shown when the request or its cached result is missing.
            if(request == null || request.cachedResult == null)
                break;
            ShellApp.showLongToast(String.format(TranslationManager.translate("%s被添加为你的朋友"), request.cachedResult));
            break;
            }
        case 3008:
            ShellApp.showLongToast(TranslationManager.translate("朋友添加失败"));
            break;
        case 13570:
        {
            if(host != null){
                host.refresh();
            }
        }
        case 13571: {
            if(host != null){
                host.refresh();
                // A non-null arg must be a VoiceMessage. For a local one, the host's copy is found
                // by message id and, unless its file is already playing, messages with its created
                // time are removed and playback starts with this view as listener.
                if (arg != null && ((VoiceMessage) arg).isLocal()) {
                    VoiceMessage vm = host.getMessage(((VoiceMessage) arg).getMessageId());
                    if (vm != null && !AudioPlayer.getInstance().isPlayingUrl(vm.getFilePath()) ) {
                        MessageManager.getInstance().removeMessages(vm.getCreatedAt());
                        AudioPlayer.getInstance().play(this, vm);
                    }
                }
            }
            break;
        }
        case 13572: {
            if(host != null){
                host.refresh();
            }
            break;
        }
        default:
            break;
        }
    }
	
	@Override
	protected final void bindMessage(ChatMessage message)
    {
		// Source codes: 0 text, 1 image, 3 location, 4 voice, 5 video, 6 notice; any other code
		// binds nothing.
		switch (message.getSource()) {
		case 0: // text
			StyledTextMessage textMessage = (StyledTextMessage) message;
            if (textMessage.isLocal()) {
                RelativeLayout bubbleView = getBubbleView(textMessage);
                // getMonetId() is used as the lookup id for the bubble style. sp_bubble_v1 stays
                // when the room or the item is missing.
                int bubbleStyle = textMessage.getMonetId();
                int defaultStyle = DrawableResources.sp_bubble_v1;
                ChatConversation conversation = ConversationManager.getInstance().getConversation(roomId);
                if (conversation != null) {
                    BubbleInfo info = conversation.findItem(bubbleStyle);
                    if(info != null){
                        defaultStyle = info.bubbleStyle;
                    }
                }
                bubbleView.setBackgroundResource(defaultStyle);
            } else {
                // Messages that are not local always use the own-bubble background.
                getBubbleView(textMessage).setBackgroundResource(DrawableResources.bubble_chat_own);
            }
			// The body is linkified first, and the emoji pass then works on the resulting text's
			// string.
			textHolder.textView.setText(textMessage.getBodyText());
            Linkifier.linkify(textHolder.textView);
            AppConfig.setEmojiText(ShellApp.getInstance(), textHolder.textView, textHolder.textView.getText().toString());
			break;
		case 1: // image
			ImageMessage imageMessage = (ImageMessage) message;

            // A bitmap already cached under the conversation key is reused at its own pixel size,
            // without decoding again.
            Bitmap bitmap = (Bitmap) host.getChatContext().get(imageMessage.getConversationKey());
            if (bitmap != null) {
                imageHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
                imageHolder.imageView.setImageBitmap(bitmap);
            } else {
                // The view is cleared first so a bitmap from a previous bind does not show while
                // this one is loaded.
                imageHolder.imageView.setImageBitmap(null);
                // Local messages are masked with the other-bubble drawable, all others with the
                // own-bubble drawable.
                Drawable mask = context.getResources().getDrawable(imageMessage.isLocal()? DrawableResources.bubble_chat_other : DrawableResources.bubble_chat_own);

                // The file cache is read under the getMessageId() value.
                byte[] imageBytes = CacheFiles.loadChatHead("" + imageMessage.getMessageId());
                if (imageBytes != null) {
                    Bitmap bp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    if (bp == null) {
                        // Bytes that do not decode leave the picture cleared.
                    } else if(imageMessage.getImageFlag() == 1)
                    {
                        host.getChatContext().put(imageMessage.getConversationKey(), bp);
                        imageHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(bp.getWidth(), bp.getHeight()));
                        imageHolder.imageView.setImageBitmap(bp);
                    }else{
                        // Each side is raised to its minimum before masking: a 60 by 100 bitmap
                        // with minimums 80 by 64 is masked to 80 by 100.
                        Bitmap result = StringUtil.applyMinSizeMask(bp, mask, bp.getWidth() > minImageWidth ? bp.getWidth() : minImageWidth, bp.getHeight() > minImageHeight ? bp.getHeight() : minImageHeight);
                        host.getChatContext().put(imageMessage.getConversationKey(), result);
                        imageHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(result.getWidth(), result.getHeight()));
                        imageHolder.imageView.setImageBitmap(result);
                    }
                } else {
                    // With no cached bytes, the image file is rescaled within the bubble width,
                    // preview-line and short-edge limits, the byte limit and the quality; null or
                    // undecodable output leaves the view cleared.
                    byte[] ori = StringUtil.scaleBytes(imageMessage.getFilePath(), defaultBubbleWidth, maxPreviewLines, statusIconSize, maxImageBytes, imageQuality);
                    Bitmap bp = ori != null? BitmapFactory.decodeByteArray(ori, 0, ori.length) : null;
                    if (bp != null) {
                        if(imageMessage.getImageFlag() == 1)
                        {
                            host.getChatContext().put(imageMessage.getConversationKey(), bp);
                            imageHolder.imageView.setImageBitmap(bp);
                            imageHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(bp.getWidth(), bp.getHeight()));
                        }else{
                            Bitmap bitmapResult = StringUtil.applyMinSizeMask(bp, mask, bp.getWidth() > minImageWidth ? bp.getWidth() : minImageWidth, bp.getHeight() > minImageHeight ? bp.getHeight() : minImageHeight);
                            host.getChatContext().put(imageMessage.getConversationKey(), bitmapResult);
                            imageHolder.imageView.setImageBitmap(bitmapResult);
                            imageHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(bitmapResult.getWidth(), bitmapResult.getHeight()));
                        }
                        // The scaled bytes, not the masked bitmap, are written to the file cache,
                        // and only after a successful decode.
                        CacheFiles.saveChatHead("" + imageMessage.getConversationKey(), ori);
                    }
                }
            }

			break;
		case 3: // location
			LocationMessage lm = (LocationMessage) message;
            // An empty display text hides the address row; otherwise it is shown and filled.
            if (StringUtil.isEmpty(lm.getDisplayText())) {
                locationHolder.addressView.setVisibility(View.GONE);
            }else{
                locationHolder.addressView.setVisibility(View.VISIBLE);
                locationHolder.addressView.setText(lm.getDisplayText());
            }

            bitmap = (Bitmap) host.getChatContext().get(lm.getConversationKey());
            if (bitmap != null) {
                Drawable dw = new BitmapDrawable(bitmap);
                locationHolder.iconView.setBackgroundDrawable(dw);
            } else {
                // The message id is set as the view tag before the map request is made.
                locationHolder.iconView.setTag(Integer.valueOf(lm.getMessageId()));

                Drawable mask = context.getResources().getDrawable(lm.isLocal() ? DrawableResources.bubble_chat_other : DrawableResources.bubble_chat_own);
                // The task carries the list, host, target size, mask, loading bitmap, cache key
                // and chat context for the map request below.
                ListImageTask task = new ListImageTask(host.getListView(), host, locationWidth, locationHeight, mask, ImageLoader.getLoadingBitmap(), lm.getConversationKey(), host.getChatContext());
                // Map bytes are returned at once when available; otherwise null comes back and the
                // request keeps the task.
                byte[] buf = ImageLoader.requestLocationMap(lm.getMessageId(), lm.getLatitude(), lm.getLongitude(), locationWidth, locationHeight, task);

                if (buf != null) {
                    setBitmapBackground(buf, locationHolder.iconView, mask, lm.getConversationKey());
                } else {
                    // While no map bytes are available, the loading bitmap is shown masked to the
                    // same size.
                    Bitmap result = StringUtil.maskBitmap(ImageLoader.getLoadingBitmap(), mask, locationWidth, locationHeight);
                    Drawable dw = new BitmapDrawable(result);
                    locationHolder.iconView.setBackgroundDrawable(dw);
                }
            }
			break;
		case 4: // voice
			VoiceMessage voice = (VoiceMessage) message;
            // Color and typeface are reset on every bind before the rest of the voice row is set.
            voiceHolder.timeView.setTextColor(context.getResources().getColor(ColorIds.djCodGray));
            voiceHolder.timeView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            if (voice.isLocal()) {
                getBubbleView(voice).setBackgroundResource(DrawableResources.bubble_chat_other);
                    // For local messages, a priority other than 1 shows the indicator on
                    // errorIcon; priority 1 hides it while keeping its space.
                    if (voice.getPriority() != 1) {
                    errorIcon.setImageResource(DrawableResources.dj_social_indicator);
                    errorIcon.setVisibility(View.VISIBLE);
                } else {
                    errorIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                getBubbleView(voice).setBackgroundResource(DrawableResources.bubble_chat_own);
            }

            voiceHolder.timeView.setText(StringUtil.formatDuration(voice.getDurationSecs()));
            //时间和宽度
            int maxDuration = 25000;
            // The duration is capped at 25000 and scaled to at most 80% of the screen: on a
            // 1080-pixel screen, 12500 gives 1080 * 0.8 * 0.5 = 432 pixels of minimum width, and
            // anything from 25000 up gives 864.
            double ratio = voice.getDurationSecs() < maxDuration ? voice.getDurationSecs() : maxDuration;
            int voiceWidth = (int)(AppConfig.getScreenWidth() * 0.8 * ratio/maxDuration);
            voiceHolder.transparentView.setMinWidth(voiceWidth);
            // If this file is playing, the animated background replaces the icon, any earlier
            // animation is stopped, and the new one is kept and started; otherwise the static icon
            // is set and the kept animation stopped.
            if (AudioPlayer.getInstance().isPlayingUrl(voice.getFilePath())) {
                voiceHolder.playView.setBackgroundResource(DrawableResources.dj_audio_playing_anim);
                if (voiceAnimation != null) {
                    voiceAnimation.stop();
                }
                voiceAnimation = (AnimationDrawable) voiceHolder.playView.getBackground();
                voiceAnimation.start();
            } else {
                voiceHolder.playView.setBackgroundResource(DrawableResources.dj_audio_play);
                if (voiceAnimation != null) {
                    voiceAnimation.stop();
                }
            }

			break;
		case 5: // video
			VideoMessage videoMessage = (VideoMessage) message;

            bitmap = (Bitmap) host.getChatContext().get(videoMessage.getConversationKey());
            if (bitmap != null) {
                Drawable dw = new BitmapDrawable(bitmap);
                emojiHolder.imageView.setBackgroundDrawable(dw);
            } else {
                // Location size, cast to short, is the size limit for both the cache lookup and
                // the loader request.
                short[] constraints = {(short) locationWidth, (short) locationHeight };
                Drawable mask = context.getResources().getDrawable(videoMessage.isLocal() ? DrawableResources.bubble_chat_other : DrawableResources.bubble_chat_own);

                // The description is the key for both the cached image and the loader request.
                byte[] buf = CacheFiles.loadImage(videoMessage.getDescription(), constraints);
                if (buf != null) {
                    setBitmapBackground(buf, emojiHolder.imageView, mask, videoMessage.getConversationKey());
                } else {
                    // The message id is set as the view tag before the thumbnail is requested.
                    emojiHolder.imageView.setTag(Integer.valueOf(videoMessage.getMessageId()));
                    // start loading thumbnail
                    ListImageTask task = new ListImageTask(host.getListView(), host, locationWidth, locationHeight, mask, ImageLoader.getLoadingBitmap(), videoMessage.getConversationKey(), host.getChatContext());
                    ImageLoader.requestImageBytes(videoMessage.getMessageId(), videoMessage.getDescription(), constraints, task);
                }
            }

			break;
		case 6: // notice
            // Notices bind no bubble content; their preview text goes into the divider line.
            dividerText.setVisibility(View.VISIBLE);
            TextMessage textM = (TextMessage) message;
            dividerText.setText(textM.getPreviewText());
            AppConfig.setEmojiText(ShellApp.getInstance(), dividerText, dividerText.getText().toString());
			break;
		default:
			break;
		}
	}
	
	@Override
	protected final void updateView(ChatMessage message, ViewTag holder, boolean is24Hr)
    {
        // userId must change before the base update runs, since getSenderName, getImagePath and
        // onResult all look the sender up through it.
        userId = message.getMonetId();
		super.updateView(message, holder, is24Hr);
	}
	
	@Override
	protected final void onContentClick(ChatMessage message)
	{
	}

	@Override
	protected final void onContentLongClick(ChatMessage message)
	{
		// Only text messages (source 0) open a menu; every other kind ignores a long press.
		int source = message.getSource();
		
		switch(source) {
		case 0:
            if (message.isLocal()) {
                //local chat
                MessageOptionsDialog.createDialog(context, this,
                        message, new String[] { TranslationManager.translate("查看个人信息"),
                                TranslationManager.translate("对话"),TranslationManager.translate("@")},
                        new int[] { 4, 5, 6}).show();
            } else {
                // Non-local messages offer only profile and @, codes 4 and 6; the private chat
                // option (code 5) is for local messages only.
                MessageOptionsDialog.createDialog(context, this,
                        message, new String[] { TranslationManager.translate("查看个人信息"), TranslationManager.translate("@")},
                        new int[] { 4, 6}).show();
            }
            break;
		default:
		    break;
		}
	}
	
	@Override
	protected final void onAvatarClick(ChatMessage message)
	{
		message.getSource();
		ChatConversation conversation = ConversationManager.getInstance().getConversation(roomId);
		if (conversation != null) {
			conversation.findItem(userId);
		}
	}
	
	@Override
	protected final void onStatusClick(ChatMessage message)
	{
		// The resend prompt opens only while the status icon on that side is visible; choosing
		// resend returns code 8192 with the message to onResult.
		if (leftStatusIcon.getVisibility() == View.VISIBLE) {
			AlertHelper alert = new AlertHelper(this, 8192, 0, 0, 0, message);
			alert.showAlert(context, TranslationManager.translate("重发消息?"), "", TranslationManager.translate("重发"), TranslationManager.translate("取消"));
		}
	}

	@Override
	protected final void bindTextContent(ChatMessage message)
	{
		// Each bind*Content method inflates one layout, keeps its views in a new holder, and
		// appends it to the bubble returned by getBubbleView for this message.
		contentView = ShellApp.inflateLayout(LayoutRes.sp_message_item_text);
		textHolder = new TextItemHolder(this);
		textHolder.textView = (MoLinkTextView)contentView.findViewById(ViewIds.msgTextView);
        getBubbleView(message).addView(contentView);
	}
	
	@Override
	protected final void bindImageContent(ChatMessage message)
	{
		contentView = ShellApp.inflateLayout(LayoutRes.sp_message_item_image);
		imageHolder = new ImageItemHolder(this);
		imageHolder.imageView = (ImageView)contentView.findViewById(ViewIds.msgImageView);
        getBubbleView(message).addView(contentView);
	}
	
	@Override
	protected final void bindEmojiContent(ChatMessage message)
	{
		// Inflates the voice layout; voiceHolder is read by bindMessage's voice case.
		contentView = ShellApp.inflateLayout(LayoutRes.sp_message_item_voice);
		voiceHolder = new VoiceItemHolder(this);
		voiceHolder.timeView = (TextView)contentView.findViewById(ViewIds.msgVoiceTime);
		voiceHolder.playView = (ImageView)contentView.findViewById(ViewIds.msgVoicePlay);
        voiceHolder.transparentView = (TextView)contentView.findViewById(ViewIds.msgVoiceTransparentView);
        getBubbleView(message).addView(contentView);
	}

	@Override
	protected final void bindAudioContent(ChatMessage message)
	{
		// Inflates the location layout; locationHolder is read by bindMessage's location case.
		contentView = ShellApp.inflateLayout(LayoutRes.sp_message_item_location);
		locationHolder = new LocationItemHolder(this);
		locationHolder.iconView = (ImageView)contentView.findViewById(ViewIds.msgLocationView);
		locationHolder.addressView = (TextView)contentView.findViewById(ViewIds.msgLocationAddress);
        getBubbleView(message).addView(contentView);
	}

	@Override
	protected final void bindGiftContent(ChatMessage message)
	{
	}

	@Override
	protected final void bindVideoContent(ChatMessage message)
	{
		// Inflates the sticker layout into stickerHolder.
		contentView = ShellApp.inflateLayout(LayoutRes.sp_message_item_sticker);
		stickerHolder = new StickerItemHolder(this);
		stickerHolder.imageView = (ImageView)contentView.findViewById(ViewIds.msgStickerView);
        getBubbleView(message).addView(contentView);
	}

	@Override
	protected final void bindNoticeContent(ChatMessage message)
	{
		// shown at divider text
	}

	@Override
	protected final void bindFooter(ChatMessage message)
	{
		TextView timeText = getLabelView(message);
        // Local messages get the sender name before the time; all others get only the time,
        // formatted relative to now.
        if(message.isLocal()){
            TextView name = timeText;
            name.setText(getSenderName(message) + " " + ChatTimeFormatter.formatSmartTime(message.getSentTime(), System.currentTimeMillis()));
        }else{
            timeText.setText(ChatTimeFormatter.formatSmartTime(message.getSentTime(), System.currentTimeMillis()));
        }
	}
	@Override
	protected final String getImagePath(ChatMessage message) {
	    String path;
		// Local messages take the avatar path from the room item's text for userId; all others
		// take the current account's avatar. A missing room, item or contact gives an empty
		// string.
		if (message.isLocal()) {
		    ChatConversation conversation = ConversationManager.getInstance().getConversation(roomId);
            if (conversation != null) {
                BubbleInfo info = conversation.findItem(userId);
                path = info == null? "" : info.text;
            } else {
                path = "";
            }
        } else {
            path = ContactsManager.getInstance().getContact(AppConfig.getAccountId()) != null ? ContactsManager.getInstance().getContact(AppConfig.getAccountId()).avatar : "";
        }
        return path;
	}
}
