/*
 * Each row of a chat list is turned into a message bubble here, and taps on the row's content,
 * avatar and status icon become actions. The constructor looks up the views for both sides of the
 * row. A bind*Content method then inflates the layout for one message kind into the bubble and
 * fills the matching holder, and bindMessage, switching on getSource, fills that holder with the
 * message's text, bitmaps or audio state. bindFooter sets the time label and status icon, and
 * onResult receives request codes from dialogs, tasks and the audio player. Decoded bitmaps are
 * shared through the map from host.getChatContext(), keyed by each message's conversation key, so
 * later binds can reuse them.
 */
package fentario.mchatcore.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.FileTransferQueue;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.MessageManager;
import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.message.ImageMessage;
import fentario.mchatcore.message.LocationMessage;
import fentario.mchatcore.message.MessageOptionsDialog;
import fentario.mchatcore.message.PendingMessages;
import fentario.mchatcore.message.StickerMessage;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.message.TextMessage;
import fentario.mchatcore.message.TypedMessage;
import fentario.mchatcore.message.VideoMessage;
import fentario.mchatcore.message.VideoFileMessage;
import fentario.mchatcore.message.VoiceMessage;
import fentario.mchatcore.net.PacketDispatcher;
import fentario.mchatcore.ptt.AudioPlayer;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.image.ImageViewTask;
import fentario.mchatcore.image.ListImageTask;
import fentario.mchatcore.ui.dialog.AlertHelper;
import fentario.mchatcore.uinew.MoLinkTextView;
import fentario.mchatcore.uinew.ProfileAcitivity;
import fentario.mchatcore.util.ChatTimeFormatter;
import fentario.mchatcore.util.MediaFileSaver;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.videoplay.VideoPlayer;

/**
 * Implementing ResultCallback lets this view pass itself to MessageOptionsDialog, CallbackTask,
 * AlertHelper and AudioPlayer, which report back through onResult with an integer request code.
 */
public final class ChatMessageView extends ChatMessageHolder implements
        ResultCallback {
    /**
     * Holds the frame animation started for a playing voice clip, so the next bind of a voice
     * message can stop it before starting or dropping another one.
     */
    private AnimationDrawable voiceAnimation;
    /**
     * Each holder stays null until its matching bind*Content method runs, so bindMessage must not
     * reach a case whose holder was never created.
     */
    private LinkTextHolder textHolder;
    private AvatarHolder imageHolder;
    private TextImageTextHolder voiceHolder;
    private ImageLabelHolder locationHolder;
    private ImageTextHolder youtubeHolder;
    private DoubleImageHolder videoHolder;
    private PhotoHolder stickerHolder;
    private DejaShoutHolder smileyHolder;
    /**
     * When true, tapping a visible failed-status icon resends at once; when false, a confirmation
     * alert is shown first.
     */
    private boolean directResend;
    /**
     * Taken from the listId argument; used as the peer's contact id in onAvatarClick and
     * getImagePath, and as the chat id passed to resendMessage.
     */
    private int chatId;

    public ChatMessageView(Context context, ChatScreen host, View itemView,
            int listId, boolean directResend) {
        super(context, host);
        voiceAnimation = null;
        this.directResend = false;
        // The constructor argument overwrites the false stored on the line above.
        this.directResend = directResend;
        Resources res = context.getResources();
        // bubbleMaxWidth and bubbleMaxHeight bound every masked map, video thumbnail and
        // placeholder bitmap.
        this.bubbleMaxWidth = res
                .getDimensionPixelSize(DimensionIds.dj_chat_msg_location_width);
        this.bubbleMaxHeight = res
                .getDimensionPixelSize(DimensionIds.dj_chat_msg_location_height);
        // minBubbleHeight is read from the min-width dimension and minBubbleWidth from the
        // min-height one; bindMessage uses minBubbleHeight as the width floor and minBubbleWidth
        // as the height floor, matching these sources.
        this.minBubbleHeight = res
                .getDimensionPixelSize(DimensionIds.dj_chat_mask_image_min_width);
        this.minBubbleWidth = res
                .getDimensionPixelSize(DimensionIds.dj_chat_mask_image_min_height);
        // The fields named right* are looked up from the ids ending in Left, and the left* fields
        // from the ids ending in Right.
        this.dividerText = (TextView) itemView
                .findViewById(ViewIds.msgSystemText);
        this.rightLayout = (RelativeLayout) itemView
                .findViewById(ViewIds.msgLeftLayout);
        this.rightAvatar = (ImageView) itemView
                .findViewById(ViewIds.msgAvatarImageLeft);
        this.rightSubtitle = (TextView) itemView
                .findViewById(ViewIds.msgStatusLeft);
        this.rightStatusIcon = (ImageView) itemView
                .findViewById(ViewIds.msgSendingOrFailLeft);
        this.rightTime = (TextView) itemView.findViewById(ViewIds.msgTimeLeft);
        this.rightBubble = (RelativeLayout) itemView
                .findViewById(ViewIds.msgBubbleLayoutLeft);
        this.infoLayout = (LinearLayout) itemView
                .findViewById(ViewIds.msgBubbleParentLayoutLeft);
        this.errorIcon = (ImageView) itemView
                .findViewById(ViewIds.msgStatusImgRight);
        this.rightName = (TextView) itemView.findViewById(ViewIds.msg_owner_name);
        // Each avatar keeps its ImageViewTask as the view's tag, so code holding only the
        // ImageView can reach its task through getTag.
        this.thumbnailTask = new ImageViewTask(rightAvatar);
        rightAvatar.setTag(thumbnailTask);
        this.leftLayout = (RelativeLayout) itemView
                .findViewById(ViewIds.msgRightLayout);
        this.leftAvatar = (ImageView) itemView
                .findViewById(ViewIds.msgAvatarImageRight);
        this.leftName = (TextView) itemView
                .findViewById(ViewIds.msgStatusRight);
        this.leftStatusIcon = (ImageView) itemView
                .findViewById(ViewIds.msgSendingOrFailRight);
        this.progressBar = (ProgressBar) itemView
                .findViewById(ViewIds.msgSendingProgressbarRight);
        this.leftTime = (TextView) itemView.findViewById(ViewIds.msgTimeRight);
        this.leftBubble = (RelativeLayout) itemView
                .findViewById(ViewIds.msgBubbleLayoutRight);
        this.leftContainer = (LinearLayout) itemView
                .findViewById(ViewIds.msgBubbleParentLayoutRight);
        this.fullImageTask = new ImageViewTask(leftAvatar);
        leftAvatar.setTag(fullImageTask);
        // chatId is set last; none of the lookups above depend on it.
        chatId = listId;
    }

    /**
     * Decodes data, masks it to bubbleMaxWidth by bubbleMaxHeight with maskRes, caches the result
     * in the host's chat context under key when that context exists, and sets it as imgView's
     * background. Returns false and changes nothing when the bytes do not decode. data must be
     * non-null, since its length is read.
     */
    private final boolean applyImageBytes(byte[] data, ImageView imgView,
            Drawable maskRes, String key) {
        boolean applied = false;
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bmp != null) {
            Bitmap maskedBmp = StringUtil.maskBitmap(bmp, maskRes,
                    bubbleMaxWidth, bubbleMaxHeight);
            if (this.host.getChatContext() != null) {
                this.host.getChatContext().put(key, maskedBmp);
            }
            imgView.setBackgroundDrawable(new BitmapDrawable(maskedBmp));
            // Only maskedBmp is cached and displayed; the decoded bmp is recycled right after
            // masking.
            bmp.recycle();
            applied = true;
        }
        return applied;
    }

    /**
     * Dispatches callbacks by request code: 1 hands the message to the host, 2 saves a video file,
     * 8192 resends a failed message, and 13570 to 13572 refresh the host, with 13571 also able to
     * start voice playback. Unknown codes do nothing.
     */
    @Override
    public final void onResult(int request, Object param) {

        switch (request) {
        case 1:
            ChatMessage msgAction = (ChatMessage) param;
            // The host decides what to do with the message; this view only forwards it.
            this.host.onMessageAction(msgAction);
            break;

        case 2:
            ChatMessage msgSave = (ChatMessage) param;

            // Only VideoFileMessage instances are saved; any other message kind arriving with code
            // 2 is ignored.
            if (msgSave instanceof VideoFileMessage) {
                VideoFileMessage msgVideoSave = (VideoFileMessage) msgSave;
                // write video to storage card
                MediaFileSaver.copyToFileDir(msgVideoSave.videoPath);
            }
            break;

        case 8192:
            // resend a failed message
            ChatMessage message = (ChatMessage) param;
            // The message is marked pending before it is handed to MessageManager, sent as a
            // packet and added to PendingMessages. A ChatMessage that is not a TypedMessage would
            // fail the cast when the packet is built.
            message.markPending();
            MessageManager.getInstance().resendMessage(message, chatId);

            PacketDispatcher.sendPacket(ChatPacketFactory
                    .buildFromEvent((TypedMessage) message));
            PendingMessages.enqueue(message);
            break;

        // With no break, code 13570 refreshes the host and then runs the 13571 branch, so the host
        // is refreshed twice.
        case 13570:
            if (host != null) {
                host.refresh();
            }
          // falls through
        case 13571:
            if(host != null){
                host.refresh();
                // A non-null param is cast to VoiceMessage, so this code must only carry voice
                // messages or null. Only local clips trigger playback.
                if(param != null && ((VoiceMessage) param).isLocal()){
                    // The id from getMessageId is used to fetch the host's copy of the message.
                    // Playback starts only when that copy exists and its file is not already
                    // playing, so a repeated callback does not restart the same clip.
                    VoiceMessage voiceMessage = host.getMessage(((VoiceMessage)param).getMessageId());
                    if(voiceMessage != null && !AudioPlayer.getInstance().isPlayingUrl(voiceMessage.getFilePath())){
                        // Same order as the voice tap in onContentClick: removeMessages runs with
                        // the creation time, then playback starts with this view as the callback.
                        MessageManager.getInstance().removeMessages(voiceMessage.getCreatedAt());
                        AudioPlayer.getInstance().play(this, voiceMessage);
                    }
                }
                
            }
            break;
        case 13572:
            if (host != null) {
                host.refresh();
            }
            break;
            
        default:
            break;
        }
    }

    /**
     * Fills the content views for one message kind chosen by getSource: 0 styled text, 1 image, 2
     * sticker, 3 location map, 4 voice, 5 linked video, 6 system divider text. Other kinds bind
     * nothing here. The matching bind*Content must already have run so that the holder exists.
     */
    @Override
    protected final void bindMessage(ChatMessage msg) {
        switch (msg.getSource()) {
        case 0:
            StyledTextMessage textMsg = (StyledTextMessage) msg;
            textHolder.textView
                    .setText(textMsg.getBodyText());

            // setEmojiText is given the text just set, read back from the view, so emoji are
            // rendered on top of the plain body.
            AppConfig.setEmojiText(ShellApp.getInstance(), textHolder.textView,
                    textHolder.textView.getText().toString());
            break;
        case 1:
        	// Looks for the picture in three places, in order: the bitmap cached in the chat
        	// context, bytes from CacheFiles under the conversation key as a string, and finally
        	// bytes scaled from the message's file path. A flag of 1 shows the bitmap at its own
        	// size; any other flag masks it into a bubble no smaller than the minimum size.
        	ImageMessage imageMessage = (ImageMessage) msg;
        	Bitmap photoBitmap = (Bitmap) host.getChatContext().get(imageMessage.getConversationKey());
        	if (photoBitmap != null) {
        		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(photoBitmap.getWidth(), photoBitmap.getHeight());
        		imageHolder.imageView.setLayoutParams(rlp);
                imageHolder.imageView.setImageBitmap(photoBitmap);
        	} else {
        		// The image is cleared first; it stays empty when neither the disk cache nor the
        		// file yields a decodable bitmap.
        		imageHolder.imageView.setImageBitmap(null);
        		Resources res = context.getResources();
        		Drawable maskDrawable = res.getDrawable(DrawableResources.mask_chat_media);
        		byte[] imgData = CacheFiles.loadChatHead(imageMessage.getConversationKey() + "");
	        	if (imgData != null) {
		        	Bitmap bmpPhoto = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
	        		if (bmpPhoto == null) {
	        			// Bytes that do not decode leave the picture cleared.
	        		} else if (imageMessage.getImageFlag() == 1) {
	        			// An unmasked bitmap is cached as it is, so the next bind takes the first
	        			// branch and skips decoding.
	        			this.host.getChatContext().put(imageMessage.getConversationKey(), bmpPhoto);
	            		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(bmpPhoto.getWidth(), bmpPhoto.getHeight());
	            		imageHolder.imageView.setLayoutParams(rlp);
	            		imageHolder.imageView.setImageBitmap(bmpPhoto);
	        		} else {
		        		// Example: a 80x200 bitmap with minBubbleHeight 120 and minBubbleWidth 150
		        		// gives a 120x200 bubble, since only the width falls below its floor.
		        		int bubbleWidth = bmpPhoto.getWidth() > minBubbleHeight ? bmpPhoto.getWidth() : minBubbleHeight; 
		        		int bubbleHeight = bmpPhoto.getHeight() > minBubbleWidth ? bmpPhoto.getHeight() : minBubbleWidth;
		        		// The masked bubble, not the raw decode, is what gets cached and shown,
		        		// and the view is sized to it.
		        		Bitmap bubbleBitmap = StringUtil.applyMinSizeMask(bmpPhoto, maskDrawable,bubbleWidth, bubbleHeight);
		        		this.host.getChatContext().put(imageMessage.getConversationKey(), bubbleBitmap);
		        		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(bubbleBitmap.getWidth(), bubbleBitmap.getHeight());
		        		imageHolder.imageView.setLayoutParams(rlp);
		        		imageHolder.imageView.setImageBitmap(bubbleBitmap);
	        		}
	        	} else {
	        		Bitmap bmpPhoto = null;
	        		// This is the last fallback, used when the disk cache has no bytes for the
	        		// key; its arguments come from fields of the base holder.
	        		byte[] ptsBytes = StringUtil.scaleBytes(imageMessage.getFilePath(), defaultBubbleWidth, maxPreviewLines, statusIconSize, maxFileBytes, maxTextLength);
	        		if (ptsBytes != null) {
	        			bmpPhoto = BitmapFactory.decodeByteArray(ptsBytes, 0, ptsBytes.length);
	    			}
	        		if (bmpPhoto != null) {
	        			if (imageMessage.getImageFlag() == 1) {
	        				this.host.getChatContext().put(imageMessage.getConversationKey(), bmpPhoto);
	        				imageHolder.imageView.setImageBitmap(bmpPhoto);
		            		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(bmpPhoto.getWidth(), bmpPhoto.getHeight());
		            		imageHolder.imageView.setLayoutParams(rlp);
	        			} else {
	        				int bubbleWidth = bmpPhoto.getWidth() > minBubbleHeight ? bmpPhoto.getWidth() : minBubbleHeight; 
		        			int bubbleHeight = bmpPhoto.getHeight() > minBubbleWidth ? bmpPhoto.getHeight() : minBubbleWidth;
			        		Bitmap bubbleBitmap = StringUtil.applyMinSizeMask(bmpPhoto, maskDrawable,bubbleWidth, bubbleHeight);
			        		this.host.getChatContext().put(imageMessage.getConversationKey(), bubbleBitmap);
	        				imageHolder.imageView.setImageBitmap(bubbleBitmap);
		            		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(bubbleBitmap.getWidth(), bubbleBitmap.getHeight());
		            		imageHolder.imageView.setLayoutParams(rlp);
	        			} 
	        			// The scaled bytes are written under the conversation key only after they
	        			// decoded, so the next bind without a cached bitmap finds them in the disk
	        			// branch above.
	        			CacheFiles.saveChatHead(imageMessage.getConversationKey() + "", ptsBytes);
	        		}
	        	}
        	}
            break;
        case 2:
            StickerMessage stickerMessage = (StickerMessage) msg;
            if (stickerMessage.getBitmap() != null) {
                // Stickers are scaled against a third of the screen width. When the message has no
                // bitmap, the sticker view keeps whatever image it already had.
                Bitmap stickerBitmap = StringUtil
                        .scaleBitmap(stickerMessage.getBitmap(),
                                AppConfig.getScreenWidth() / 3, true);
    			stickerHolder.imageView
    					.setImageBitmap(stickerBitmap);
            }

            break;
        case 3:
            LocationMessage locationMessage = (LocationMessage) msg;
            // The address label is hidden when the display text is empty, so the map alone fills
            // the bubble.
            if (StringUtil.isEmpty(locationMessage.getDisplayText())) {
                locationHolder.textView.setVisibility(View.GONE);
            } else {
            	locationHolder.textView.setVisibility(View.VISIBLE);
            	locationHolder.textView.setText(locationMessage.getDisplayText());
            }
            // A map bitmap cached in the chat context is reused directly; it was already masked
            // when it was stored.
            Bitmap mapBmp = (Bitmap) host.getChatContext().get(locationMessage.getConversationKey());
            if (mapBmp != null) {
            	BitmapDrawable bDrawable = new BitmapDrawable(null, mapBmp);
            	locationHolder.imageView.setBackgroundDrawable(bDrawable);
            } else {
            	// The view is tagged with the message id before the map is requested; the
            	// ListImageTask receives the list view, sizes, mask, loading bitmap, cache key and
            	// chat context.
            	locationHolder.imageView.setTag(Integer.valueOf(locationMessage.getMessageId()));
	            Drawable maskDrawable = context.getResources().getDrawable(
	                    DrawableResources.mask_chat_media);
	            ListImageTask imageTask = new ListImageTask(host.getListView(),
	                    host, bubbleMaxWidth, bubbleMaxHeight, maskDrawable,
	                    ImageLoader.getLoadingBitmap(),
	                    locationMessage.getConversationKey(), host.getChatContext());
	            byte[] mapData = ImageLoader.requestLocationMap(
	                    locationMessage.getMessageId(),
	                    locationMessage.getLatitude(),
	                    locationMessage.getLongitude(), bubbleMaxWidth,
	                    bubbleMaxHeight, imageTask);
	
	            // requestLocationMap may return bytes at once; when it does, they are masked and
	            // cached through applyImageBytes, otherwise a masked loading bitmap is shown
	            // instead.
	            if (mapData != null) {
	                applyImageBytes(mapData, locationHolder.imageView, maskDrawable,
	                        locationMessage.getConversationKey());
	            } else {
	                Drawable maskedDisplay = new BitmapDrawable(StringUtil
	                        .maskBitmap(ImageLoader.getLoadingBitmap(),
	                                maskDrawable, bubbleMaxWidth, bubbleMaxHeight));
	                locationHolder.imageView.setBackgroundDrawable(maskedDisplay);
	            }
            }
            break;
        case 4:
            VoiceMessage voiceMessage = (VoiceMessage) msg;
            boolean localAudio = voiceMessage.isLocal();
            this.voiceHolder.topText.setTextColor(context.getResources().getColor((ColorIds.djCodGray)));
            this.voiceHolder.topText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // The error icon is shown for any priority other than 1 and hidden, but kept in the
            // layout, for priority 1.
            if(voiceMessage.getPriority() != 1){
                this.errorIcon.setVisibility(View.VISIBLE);
            } else {
                this.errorIcon.setVisibility(View.INVISIBLE);
            }
            int seconds = voiceMessage.getDurationSecs();
            this.voiceHolder.topText.setText(StringUtil
                    .formatDuration(seconds));
            // base is the screen width minus 139 scaled-density units, the most width the voice
            // bar can grow to.
            int base = (int) (AppConfig.getScreenWidth() - 139.0F
                    * AppConfig.getScaledDensity());
            // bubble width grows with the duration, capped at 0x61a8
            seconds = (seconds < 0x61a8) ? seconds : 0x61a8;
            // Example with base 900: a 30-second clip gives 30 * 900 / 25000 = 1 pixel in integer
            // division, while the capped value gives the full 900. With seconds at most the cap,
            // the product stays within int range for any realistic base.
            seconds = seconds * base / 0x61a8;
            this.voiceHolder.bottomText.setMinWidth(seconds);
            // While this clip's file is the one playing, the animated icon for its side is shown;
            // a still-running animation from an earlier bind is stopped first, and the new
            // drawable is cast to AnimationDrawable and started.
            if (AudioPlayer.getInstance().isPlayingUrl(voiceMessage.getFilePath())) {
            	this.voiceHolder.image.setImageResource(localAudio ?
            			DrawableResources.dj_audio_playing_anim :
            			DrawableResources.dj_audio_playing_anim_right);
	            if (this.voiceAnimation != null) {
	                this.voiceAnimation.stop();
	            }
	            this.voiceAnimation = (AnimationDrawable) this.voiceHolder.image
	                    .getDrawable();
	            this.voiceAnimation.start();
            } else {
            	// When not playing, the static play icon for the side is set and any animation
            	// still held is stopped; the field keeps its reference.
            	this.voiceHolder.image.setImageResource(localAudio ? DrawableResources.ic_chat_voice_play_other : DrawableResources.ic_chat_voice_play_own);
                if (this.voiceAnimation != null) {
                    this.voiceAnimation.stop();
                }
            }
            break;

        case 5:
            VideoMessage videoMessage = (VideoMessage) msg;
            // A cached thumbnail is used as the avatar background; both branches set the play icon
            // by side and the title from getThumbnail.
            Bitmap imgBitmap = (Bitmap) host.getChatContext().get(videoMessage.getConversationKey());
            if (imgBitmap != null) {
            	BitmapDrawable bDrawable = new BitmapDrawable(imgBitmap);
            	youtubeHolder.avatar.setBackgroundDrawable(bDrawable);
            	youtubeHolder.image.setImageResource(videoMessage.isLocal() ? DrawableResources.dj_video_play_selector_left : DrawableResources.dj_video_play_selector_right);
            	youtubeHolder.text.setText(videoMessage.getThumbnail());
            } else {
            	if (videoMessage.isLocal()) {
            		youtubeHolder.image.setImageResource(DrawableResources.dj_video_play_selector_left);
            	} else {
            		youtubeHolder.image.setImageResource(DrawableResources.dj_video_play_selector_right);
            	}
	            youtubeHolder.text.setText(videoMessage.getThumbnail());
	            
	            // The bound pair carries the maximum bubble size as shorts for the cache and
	            // loader calls.
	            short[] bound = new short[2];
	            bound[0] = (short) bubbleMaxWidth;
	            bound[1] = (short) bubbleMaxHeight;
	            Drawable drawable = context.getResources().getDrawable(DrawableResources.mask_chat_media);
	            // A disk hit is masked and cached at once through applyImageBytes; on a miss the
	            // view is tagged with the message id and the bytes are requested with a
	            // ListImageTask built like the location one.
	            byte[] img = CacheFiles.loadImage(videoMessage.getDescription(), bound);
	            if (img != null) {
	                applyImageBytes(img, youtubeHolder.avatar, drawable, videoMessage.getConversationKey());
	            } else {
	            	youtubeHolder.avatar.setTag(Integer.valueOf(videoMessage.getMessageId()));
	
	                ListImageTask listTask = new ListImageTask(host.getListView(),
	                        host, bubbleMaxWidth, bubbleMaxHeight, drawable,
	                        ImageLoader.getLoadingBitmap(), videoMessage.getConversationKey(), host.getChatContext());
	                ImageLoader.requestImageBytes(videoMessage.getMessageId(),
	                        videoMessage.getDescription(), bound, listTask);
	            }
            }
            break;
        case 6:
            // Only this case makes the divider visible; bindMessage never hides it again.
            this.dividerText.setVisibility(View.VISIBLE);
            TextMessage textMessage = (TextMessage) msg;
            this.dividerText.setText(textMessage.getPreviewText());
            AppConfig.setEmojiText(ShellApp.getInstance(), this.dividerText,
                    this.dividerText.getText().toString());
            // The light system colour is chosen when lightTheme is false, and the dark one when it
            // is true.
            this.dividerText.setTextColor(ShellApp.getInstance().getResources().getColor(!lightTheme ? ColorIds.chat_system_message_light_color : 
            	ColorIds.chat_system_message_dark_color));
            break;
        default:
            break;
        }
    }

    @Override
    protected final void onContentClick(ChatMessage msg) {
        switch (msg.getSource()) {

        case 1:
            // The cache lookup here is keyed by the creation time as a string, and nothing is sent
            // when no bytes are stored under it.
            String filePath = String.valueOf(((ImageMessage) msg).getCreatedAt());
            byte[] img = CacheFiles.loadChatHead(filePath);
            if (img != null) {
            	host.sendData(img);
            }
            
            break;
        case 3:
            LocationMessage locationMessage = (LocationMessage) msg;
            // Latitude and longitude are stored as strings; a value that does not parse as a
            // double throws NumberFormatException.
            StringUtil.openMap(
                    this.context,
                    Double.parseDouble(locationMessage.getLatitude()),
                    Double.parseDouble(locationMessage.getLongitude()),
                    locationMessage.getDisplayText());
            break;

        case 4:
            VoiceMessage voiceMessage = (VoiceMessage) msg;
            // A tap starts the clip unless its file is already playing, in which case the same tap
            // stops playback.
            if (!AudioPlayer.getInstance().isPlayingUrl(voiceMessage.getFilePath())) {
                MessageManager.getInstance().removeMessages(msg.getCreatedAt());
                AudioPlayer.getInstance().play(this, voiceMessage);
            } else {
            	AudioPlayer.getInstance().stopPlayback();
            }
            break;
        case 5:
            VideoMessage videoMessage = (VideoMessage) msg;
            VideoPlayer.play(this.context, videoMessage.getTitle());
            break;
        case 8:
        	// Voice playback is stopped before any video action. A local file that is not ready is
        	// queued for download instead of being played.
        	AudioPlayer.getInstance().stopPlayback();
            VideoFileMessage videoFileMessage = (VideoFileMessage) msg;
            if (videoFileMessage.isLocal() && !videoFileMessage.isReady()) {
            	FileTransferQueue.getInstance().enqueueDownload(videoFileMessage);
            } else {
            	VideoPlayer.playFile(this.context, videoFileMessage.videoPath);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected final void onContentLongClick(ChatMessage msg) {
        switch (msg.getSource()) {
        case 0:
            int[] operand = { 0, 1, 3 };
            String[] menuItems = { TranslationManager.translate("拷贝"),
                    TranslationManager.translate("删除"), TranslationManager.translate("取消") };
            MessageOptionsDialog.createDialog(context, this, msg, menuItems,
                    operand).show();
            break;
    	case 8:
    		VideoFileMessage videoFileMessage = (VideoFileMessage) msg;
    		if (videoFileMessage.isReady()) {
    			 // The save label is paired with 2, the same number onResult handles as saving a
    			 // video file.
    			 int[] operand2 = { 1, 2, 3 };
    			 String[] menuItems2 = {TranslationManager.translate("删除"), TranslationManager.translate("存到媒体卡"),
    					 TranslationManager.translate("取消")};
    			 
    			 MessageOptionsDialog.createDialog(context, this, msg, menuItems2, operand2).show();
    		} else {
    			int[] operand2 = { 1, 3 };
	   			 String[] menuItems2 = {TranslationManager.translate("删除"), TranslationManager.translate("取消")};
	   			 
	   			 MessageOptionsDialog.createDialog(context, this, msg, menuItems2, operand2).show();
    		}
    		break;
        default:
              int[] operand2 = { 1, 3 };
              String[] menuItems2 = { TranslationManager.translate("删除"),TranslationManager
                            .translate("取消") };
              MessageOptionsDialog.createDialog(context, this, msg,
                              menuItems2, operand2).show();
            break;
        }
    }

    @Override
    protected final void onAvatarClick(ChatMessage msg) {
        msg.getSource();
        boolean bIsLeft = msg.isLocal();
        if (!(context instanceof Activity)) {
            return;
        }
        UserInfo userInfo;
        String userName;
        if (bIsLeft) {
            userInfo = ContactsManager.getInstance().getContact(chatId);
            // Returns without opening anything when the peer contact or its private session is
            // missing.
            if (userInfo == null || ChatManager.getInstance()
                    .getPrivateSession(userInfo.userId) == null) {
                return;
            }
            userName = ChatManager.getInstance()
                    .getPrivateSession(userInfo.userId).name;
        } else {
            userInfo = ContactsManager.getInstance().getContact(
                    AppConfig.getAccountId());
            userName = userInfo.name;
        }

        // The extras name the user id, display name, action type 1 and the source screen; 2003 is
        // the request code the Activity receives on return.
        Intent intent = new Intent(context, ProfileAcitivity.class);
        intent.putExtra("EXT_HOLDER_ID", userInfo.userId);
        intent.putExtra("EXT_PEER_NAME", userName);
        intent.putExtra("EXT_ACTION_TYPE", 1);
        intent.putExtra("EXT_FROM", "chats.chat");
        ((Activity) context).startActivityForResult(intent, 2003);
    }

    @Override
    protected final void onStatusClick(ChatMessage message) {
    	if (message.getSource() == 8) {
    		VideoFileMessage videoMessage = (VideoFileMessage) message;
    		if (message.isLocal()) {
                FileTransferQueue.getInstance().enqueueDownload(videoMessage);
    		} else {
    			FileTransferQueue.getInstance().enqueueSend(videoMessage);
    		}
    	} else {      	
	        if (this.leftStatusIcon.getVisibility() == View.VISIBLE) {
	            // With directResend the message is posted straight to a CallbackTask; otherwise an
	            // alert asks "resend message?" with resend and cancel buttons, carrying the same
	            // code and message.
	            if (directResend) {
	                new CallbackTask(this,
	                        8192).post(message
	                        );
	                return;
	            } else {
	            	new AlertHelper(this, 8192, 0, 0, 0,
	            			message).showAlert(context, TranslationManager.translate("重发消息?"), "",
                            TranslationManager.translate("重发"), TranslationManager.translate("取消"));
	                return;
	            }
	        }
    	}
    }

    @Override
    protected final void bindTextContent(ChatMessage message) {
        if (context instanceof Activity) {
            this.contentView = ShellApp.inflateFromActivity((Activity) this.context,
                    LayoutRes.dj_message_item_text);
        } else {
            this.contentView = LayoutInflater.from(this.context).inflate(
                    LayoutRes.dj_message_item_text, null, false);
        }
        textHolder = new LinkTextHolder(this);
        textHolder.textView = (MoLinkTextView) contentView
                .findViewById(ViewIds.msgTextView);
        this.getBubbleView(message).addView(this.contentView);
    }

    @Override
    protected final void bindImageContent(ChatMessage message) {
        this.contentView = ShellApp
                .inflateLayout(LayoutRes.dj_message_item_image);
        imageHolder = new AvatarHolder(this);
        imageHolder.imageView = (ImageView) this.contentView
                .findViewById(ViewIds.msgImageView);
        this.getBubbleView(message).addView(this.contentView);
    }

    @Override
    protected final void bindEmojiContent(ChatMessage message) {
        this.contentView = ShellApp
                .inflateLayout(LayoutRes.dj_message_item_voice);
        voiceHolder = new TextImageTextHolder(this);
        voiceHolder.topText = (TextView) this.contentView
                .findViewById(ViewIds.msgVoiceTime);
        voiceHolder.image = (ImageView) this.contentView
                .findViewById(ViewIds.msgVoicePlay);
        voiceHolder.bottomText = (TextView) this.contentView
                .findViewById(ViewIds.msgVoiceTransparentView);
        this.getBubbleView(message).addView(this.contentView);
    }

    @Override
    protected final void bindAudioContent(ChatMessage message) {
        this.contentView = ShellApp
                .inflateLayout(LayoutRes.dj_message_item_location);
        locationHolder = new ImageLabelHolder(this);
        locationHolder.imageView = (ImageView) this.contentView
                .findViewById(ViewIds.msgLocationView);
        locationHolder.textView = (TextView) this.contentView
                .findViewById(ViewIds.msgLocationAddress);
        this.getBubbleView(message).addView(this.contentView);
    }

    @Override
    protected final void bindShareContent(ChatMessage message) {
        this.contentView = ShellApp
                .inflateLayout(LayoutRes.dj_message_item_video);
        videoHolder = new DoubleImageHolder(this);
        videoHolder.leftImage = (ImageView) this.contentView
                .findViewById(ViewIds.msgVideoImageView);
        videoHolder.rightImage = (ImageView) this.contentView
                .findViewById(ViewIds.msgVideoPlayImageView);
        this.getBubbleView(message).addView(this.contentView);
    }

    @Override
    protected final void bindGiftContent(ChatMessage message) {
        this.contentView = ShellApp
                .inflateLayout(LayoutRes.dj_message_item_youtube);
        youtubeHolder = new ImageTextHolder(this);
        youtubeHolder.avatar = (ImageView) this.contentView
                .findViewById(ViewIds.msgYoutubeView);
        youtubeHolder.image = (ImageView) this.contentView
                .findViewById(ViewIds.msgYoutubePlayView);
        youtubeHolder.text = (TextView) this.contentView
                .findViewById(ViewIds.msgYoutubeTitle);
        this.getBubbleView(message).addView(this.contentView);
    }

    @Override
    protected final void bindVideoContent(ChatMessage message) {
        this.contentView = ShellApp
                .inflateLayout(LayoutRes.dj_message_item_sticker);
        stickerHolder = new PhotoHolder(this);
        stickerHolder.imageView = (ImageView) this.contentView
                .findViewById(ViewIds.msgStickerView);
        this.getBubbleView(message).addView(this.contentView);
    }

    @Override
    protected final void bindNoticeContent(ChatMessage message) {
        if ((this.context instanceof Activity)) {
            this.contentView = ShellApp.inflateFromActivity(
                    (Activity) this.context,
                    LayoutRes.dj_message_item_deja_smiley);
        } else {
            this.contentView = LayoutInflater.from(this.context).inflate(
                    LayoutRes.dj_message_item_deja_smiley, null, false);
        }
        
        smileyHolder = new DejaShoutHolder(this);
        smileyHolder.avatar = (ImageView) this.contentView
                .findViewById(ViewIds.msgDejaShoutImageViewOther);
        smileyHolder.textView = (DejaShoutTextView) this.contentView
                .findViewById(ViewIds.msgDejaSmileyCompanionTextOther);
        smileyHolder.textView.setTextSizeMap(host.getTextSizeMap());
        
        smileyHolder.image = (ImageView) this.contentView
                .findViewById(ViewIds.msgDejaShoutImageViewOwn);
        smileyHolder.subTextView = (DejaShoutTextView) this.contentView
                .findViewById(ViewIds.msgDejaSmileyCompanionTextOwn);
        smileyHolder.subTextView.setTextSizeMap(host.getTextSizeMap());
        this.getBubbleView(message).addView(this.contentView);
    }

    @Override
    protected final void bindFooter(ChatMessage message) {
        TextView timeLabel = this.getLabelView(message);
        ImageView statusIcon = this.getStatusIconView(message);
        // The progress bar is hidden first, so only the queued branch makes it visible.
        this.progressBar.setVisibility(View.GONE);

        if (message.isInterrupted()) {
            timeLabel.setText(ChatTimeFormatter.formatTimeWithLabel(
                    TranslationManager.translate("已读"), message.getReceivedTime(),
                    message.getSentTime()));
            timeLabel.setVisibility(View.VISIBLE);
            timeLabel.setTextColor(context.getResources().getColor(
                    ColorIds.djComet));
            statusIcon.setVisibility(View.INVISIBLE);
            statusIcon.setAnimation(null);
        } else if (message.isCancelled()) {
            timeLabel.setText(ChatTimeFormatter.formatTimeWithLabel(
                    TranslationManager.translate("已送达"), message.getReadTime(),
                    message.getSentTime()));
            timeLabel.setVisibility(View.VISIBLE);
            timeLabel.setTextColor(context.getResources().getColor(
                    ColorIds.djComet));
            statusIcon.setVisibility(View.INVISIBLE);
            statusIcon.setAnimation(null);
        } else if (message.isFailed()) {
            timeLabel.setText(ChatTimeFormatter.formatSmartTime(
                    message.getPlayedTime(), message.getSentTime()));
            timeLabel.setVisibility(View.VISIBLE);
            timeLabel.setTextColor(context.getResources().getColor(
                    ColorIds.djComet));
            statusIcon.setVisibility(View.INVISIBLE);
            statusIcon.setAnimation(null);
        } else if (message.isUndelivered()) {
            timeLabel.setVisibility(View.INVISIBLE);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageDrawable(context.getResources().getDrawable(
                    DrawableResources.dj_not_delivered_icon));
            statusIcon.setAnimation(null);
        } else if (message.isQueued()) {
            timeLabel.setText(ChatTimeFormatter.formatSmartTime(message.getSentTime(),
                    message.getSentTime()));
            timeLabel.setVisibility(View.VISIBLE);
            timeLabel.setTextColor(context.getResources().getColor(
                    ColorIds.djComet));
            statusIcon.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else if (message.isLocal()) {
            timeLabel.setText(ChatTimeFormatter.formatSmartTime(message.getSentTime(),
                    message.getSentTime()));
            timeLabel.setVisibility(View.VISIBLE);
            timeLabel.setTextColor(context.getResources().getColor(
                    ColorIds.djComet));
            statusIcon.setVisibility(View.INVISIBLE);
            statusIcon.setAnimation(null);
        }
        
        // Video files then override the result: a finished transfer hides the label, icon and
        // progress bar, and a transfer that is not ready shows the sent time when local or the
        // not-delivered icon otherwise.
        if (message.getSource() == 8) {
    		VideoFileMessage videoFileMessage = (VideoFileMessage) message;
    		if (videoFileMessage.finished) {
    			statusIcon.setVisibility(View.INVISIBLE);
    			statusIcon.setAnimation(null);
    			progressBar.setVisibility(View.GONE);
    			timeLabel.setVisibility(View.GONE);
    		} else if (!videoFileMessage.isReady()) {
	    		if (message.isLocal()) {
	    			timeLabel.setText(ChatTimeFormatter.formatSmartTime(message.getSentTime(),message.getSentTime()));
	                timeLabel.setVisibility(View.VISIBLE);
	                timeLabel.setTextColor(context.getResources().getColor(
	                        ColorIds.djComet));
	    		} else {
	    			timeLabel.setVisibility(View.INVISIBLE);
	    			statusIcon.setVisibility(View.VISIBLE);
	    			statusIcon.setImageDrawable(context.getResources().getDrawable(
	                    DrawableResources.dj_not_delivered_icon));
	    			statusIcon.setAnimation(null);
	    		}
    		}
    	}
        
        // This colour is applied after every branch, so the label always ends up with the theme's
        // system message colour.
        timeLabel.setTextColor(ShellApp.getInstance().getResources().getColor(!lightTheme ? ColorIds.chat_system_message_light_color : 
        	ColorIds.chat_system_message_dark_color));
    }

    @Override
    protected final String getImagePath(ChatMessage msg) {
        String path = "";

        if (msg.isLocal()) {
            if (ContactsManager.getInstance().getContact(chatId) != null) {
                path = ContactsManager.getInstance().getContact(chatId).avatar;
            }
        } else {
            if (ContactsManager.getInstance().getContact(
                    AppConfig.getAccountId()) != null) {
                path = ContactsManager.getInstance().getContact(
                        AppConfig.getAccountId()).avatar;
            }
        }
        return path;
    }
}
