/*
 * Binds one chat row's views to a ChatMessage and handles the user's taps on it. The constructor
 * looks up both sides of the row layout once. A bind*Content method then inflates a per-type
 * content layout into the bubble and fills a matching holder. After that, bindMessage fills that
 * holder by switching on the message's source code, and bindFooter sets the time label, status
 * icon and progress bar. Images, map snapshots and video thumbnails are looked up first in the
 * host's in-memory chat context map keyed by conversation key, then as disk bytes, and the
 * location and video cases finally make an ImageLoader request carrying a ListImageTask. Taps,
 * dialog choices and resends come back through onResult, which resends failed messages, saves
 * video files, refreshes the host and may start voice playback.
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

import java.util.ArrayList;
import java.util.List;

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
import fentario.mchatcore.dispatch.FileTransferQueue;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.MessageManager;
import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.image.ImageViewTask;
import fentario.mchatcore.image.ListImageTask;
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
import fentario.mchatcore.ui.dialog.AlertHelper;
import fentario.mchatcore.uinew.MoLinkTextView;
import fentario.mchatcore.uinew.ProfileAcitivity;
import fentario.mchatcore.util.ChatTimeFormatter;
import fentario.mchatcore.util.MediaFileSaver;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.videoplay.VideoPlayer;

/**
 * Passes itself as the ResultCallback to option dialogs, resend alerts, callback tasks and the
 * audio player, each given an integer code that onResult switches on together with a payload.
 */
public final class ChatMessageViewHolder extends ChatMessageHolder implements ResultCallback
{
   /**
    * Sender whose contact name and avatar the row shows. It starts as the constructor argument and
    * is replaced with the bound message's getMonetId on every updateView call.
    */
   private int senderId;
   private long conversationId;

   /**
    * Reads the bubble size limits from dimension resources and finds every view of both row sides
    * once, so later binds only touch stored references. resendDirectly decides whether tapping a
    * failed status icon resends at once or asks for confirmation first.
    */
   public ChatMessageViewHolder(Context context, ChatScreen chatScreen, View view, int senderId, long conversationId, boolean resendDirectly)
   {
      super(context, chatScreen);
      this.resendDirectly = resendDirectly;
      this.senderId = senderId;
      this.conversationId = conversationId;
      Resources resources = context.getResources();
      // The max width and height bound the masked map snapshots and video thumbnails. The two
      // minimums give the lower bound of the image mask in bindMessage.
      this.bubbleMaxWidth = resources.getDimensionPixelSize(DimensionIds.dj_chat_msg_location_width);
      this.bubbleMaxHeight = resources.getDimensionPixelSize(DimensionIds.dj_chat_msg_location_height);
      this.minBubbleHeight = resources.getDimensionPixelSize(DimensionIds.dj_chat_mask_image_min_width);
      this.minBubbleWidth = resources.getDimensionPixelSize(DimensionIds.dj_chat_mask_image_min_height);
      this.dividerText = (TextView) view.findViewById(ViewIds.msgSystemText);
      this.rightLayout = (RelativeLayout) view.findViewById(ViewIds.msgLeftLayout);
      this.rightAvatar = (ImageView) view.findViewById(ViewIds.msgAvatarImageLeft);
      this.rightSubtitle = (TextView) view.findViewById(ViewIds.msgStatusLeft);
      this.rightStatusIcon = (ImageView) view.findViewById(ViewIds.msgSendingOrFailLeft);
      this.rightTime = (TextView) view.findViewById(ViewIds.msgTimeLeft);
      this.rightBubble = (RelativeLayout) view.findViewById(ViewIds.msgBubbleLayoutLeft);
      this.infoLayout = (LinearLayout) view.findViewById(ViewIds.msgBubbleParentLayoutLeft);
      this.errorIcon = (ImageView) view.findViewById(ViewIds.msgStatusImgRight);
      this.rightName = (TextView) view.findViewById(ViewIds.msg_owner_name);
      // Each avatar view gets its own ImageViewTask, created once per holder and stored as that
      // view's tag.
      this.thumbnailTask = new ImageViewTask(this.rightAvatar);
      this.rightAvatar.setTag(this.thumbnailTask);
      this.leftLayout = (RelativeLayout) view.findViewById(ViewIds.msgRightLayout);
      this.leftAvatar = (ImageView) view.findViewById(ViewIds.msgAvatarImageRight);
      this.leftName = (TextView) view.findViewById(ViewIds.msgStatusRight);
      this.leftStatusIcon = (ImageView) view.findViewById(ViewIds.msgSendingOrFailRight);
      this.progressBar = (ProgressBar) view.findViewById(ViewIds.msgSendingProgressbarRight);
      this.leftTime = (TextView) view.findViewById(ViewIds.msgTimeRight);
      this.leftBubble = (RelativeLayout) view.findViewById(ViewIds.msgBubbleLayoutRight);
      this.leftContainer = (LinearLayout) view.findViewById(ViewIds.msgBubbleParentLayoutRight);
      this.fullImageTask = new ImageViewTask(this.leftAvatar);
      this.leftAvatar.setTag(this.fullImageTask);
   }

   /**
    * Decodes the bytes, masks the bitmap with the given drawable at the bubble's max size, stores
    * the masked bitmap in the host's chat context under the key and sets it as the view's
    * background. It returns false and changes nothing when the bytes don't decode, for example an
    * empty array. The bytes must not be null; both callers check this before calling, and both
    * ignore the result.
    */
   private boolean decodeIntoBackground(byte[] bytes, ImageView imageView, Drawable drawable, String conversationKey)
   {
      boolean decoded = false;
      Bitmap source = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
      if (source != null)
      {
         Bitmap masked = StringUtil.maskBitmap(source, drawable, this.bubbleMaxWidth, this.bubbleMaxHeight);
         // The chat context map may be absent. The image is still shown in that case, only not
         // cached for the next bind.
         if (this.host.getChatContext() != null)
         {
            this.host.getChatContext().put(conversationKey, masked);
         }
         imageView.setBackgroundDrawable(new BitmapDrawable(masked));
         source.recycle();
         decoded = true;
      }
      return decoded;
   }

   /**
    * Dispatches on the code given to the dialog, alert, callback task or player that received this
    * instance. Codes with no case are ignored.
    */
   @Override
   public final void onResult(int what, Object data)
   {
      switch (what)
      {
         case 1:
            // Code 1 hands the chosen message to the host unchanged.
            ChatMessage actionMessage = (ChatMessage) data;
            this.host.onMessageAction(actionMessage);
            return;

         case 2:
            // Code 2 acts only on video file messages, copying the file at videoPath through
            // MediaFileSaver. Any other message type is ignored.
            ChatMessage saveMessage = (ChatMessage) data;
            if (saveMessage instanceof VideoFileMessage) {
               MediaFileSaver.copyToFileDir(((VideoFileMessage) saveMessage).videoPath);
               return;
            } else {
               return;
            }

         case 8192:
            // The resend runs in this order. The message is first marked pending, then
            // re-registered with MessageManager under the current senderId, then sent as a packet
            // built from it, and last queued in PendingMessages. The cast requires the message to
            // be a TypedMessage.
            ChatMessage failedMessage = (ChatMessage) data;
            failedMessage.markPending();
            MessageManager.getInstance().resendMessage(failedMessage, this.senderId);
            PacketDispatcher.sendPacket(ChatPacketFactory.buildFromEvent((TypedMessage) failedMessage));
            PendingMessages.enqueue(failedMessage);
            return;

         case 13570:
            // After this refresh, control continues into the 13571 branch below, which refreshes
            // the host again.
            if (this.host != null) {
               this.host.refresh();
            }
            // Fall through

         case 13571:
            if (this.host != null) {
               this.host.refresh();
               // The payload may be null, and only a local voice message goes further. The message
               // is fetched again by id from the host, so the host's own instance is played.
               // Playback starts only when that file isn't already playing, after removeMessages
               // is called with its created-at time, the same steps as a tap in onContentClick.
               if (data != null && ((VoiceMessage)data).isLocal()) {
                  VoiceMessage voiceMessage = this.host.getMessage(((VoiceMessage) data).getMessageId());
                  if (voiceMessage != null && !AudioPlayer.getInstance().isPlayingUrl(voiceMessage.getFilePath())) {
                     MessageManager.getInstance().removeMessages(voiceMessage.getCreatedAt());
                     AudioPlayer.getInstance().play(this, voiceMessage);
                  }
               }
               return;
            } else {
               return;
            }

         case 13572:
            // Code 13572 only refreshes the host, if there is one.
            if (this.host != null) {
               this.host.refresh();
            }
            return;

         default:
      }
   }

   /**
    * Each case casts the message to the subtype its source code stands for and fills the holder
    * that the matching bind*Content method inflated. Source 0 is styled text, 1 an image, 2 a
    * sticker, 3 a location, 4 a voice clip, 5 a video shown through youtubeHolder, and 6 a system
    * divider line. Any other source leaves the content as it is.
    */
   @Override
   protected final void bindMessage(ChatMessage chatMessage)
   {
      switch (chatMessage.getSource())
      {
         case 0:
            StyledTextMessage styledTextMessage = (StyledTextMessage) chatMessage;
            this.textHolder.textView.setText(styledTextMessage.getBodyText());
            // The text is read back from the view and passed to setEmojiText, so the emoji pass
            // works on exactly what setText stored.
            AppConfig.setEmojiText(ShellApp.getInstance(), this.textHolder.textView, this.textHolder.textView.getText().toString());
            return;

         case 1:
            ImageMessage imageMessage = (ImageMessage) chatMessage;
            // The bitmap is looked up in three places in turn. The first is the host's chat
            // context map under the conversation key, then disk bytes under the same key as a
            // string, then the image file itself. A bitmap found in the memory map is shown as it
            // is, already masked or unmasked from an earlier bind.
            Bitmap bitmap = (Bitmap) this.host.getChatContext().get(imageMessage.getConversationKey());
            if (bitmap != null) {
               this.imageHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
               this.imageHolder.imageView.setImageBitmap(bitmap);
               return;
            } else {
               // Clearing first means the view holds no bitmap from an earlier bind while this
               // message's image is read.
               this.imageHolder.imageView.setImageBitmap(null);
               Drawable drawable = this.context.getResources().getDrawable(DrawableResources.mask_chat_media);
               byte[] cachedBytes = CacheFiles.loadChatHead(imageMessage.getConversationKey() + "");
               if (cachedBytes != null) {
                  Bitmap decoded = BitmapFactory.decodeByteArray(cachedBytes, 0, cachedBytes.length);
                  // Cached bytes that fail to decode leave the image empty. There is no fallback
                  // to the file path in that case.
                  if (decoded == null) {
                     return;
                  }
                  // Image flag 1 shows the bitmap unmasked and sized to itself. Any other flag
                  // masks it to at least the minimum bubble size.
                  if (imageMessage.getImageFlag() == 1) {
                     this.host.getChatContext().put(imageMessage.getConversationKey(), decoded);
                     this.imageHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(decoded.getWidth(), decoded.getHeight()));
                     this.imageHolder.imageView.setImageBitmap(decoded);
                     return;
                  } else {
                     // Each side is clamped up to its minimum. For example, a decoded 80x200
                     // bitmap with minBubbleHeight 120 and minBubbleWidth 100 is masked to
                     // 120x200, because only the width falls below its bound.
                     Bitmap masked = StringUtil.applyMinSizeMask(decoded, drawable, decoded.getWidth() > this.minBubbleHeight ? decoded.getWidth() : this.minBubbleHeight, decoded.getHeight() > this.minBubbleWidth ? decoded.getHeight() : this.minBubbleWidth);
                     this.host.getChatContext().put(imageMessage.getConversationKey(), masked);
                     this.imageHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(masked.getWidth(), masked.getHeight()));
                     this.imageHolder.imageView.setImageBitmap(masked);
                     return;
                  }
               }
               Bitmap loaded = null;
               // This reads and scales the file at getFilePath with limits held by the base class.
               // Null bytes, or bytes that don't decode, leave the view empty and cache nothing.
               byte[] imageBytes = StringUtil.scaleBytes(imageMessage.getFilePath(), defaultBubbleWidth, maxPreviewLines, statusIconSize, maxFileBytes, maxTextLength);
               if (imageBytes != null) {
                  loaded = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
               }
               if (loaded == null) {
                  return;
               } else {
                  if (imageMessage.getImageFlag() == 1) {
                     this.host.getChatContext().put(imageMessage.getConversationKey(), loaded);
                     this.imageHolder.imageView.setImageBitmap(loaded);
                     this.imageHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(loaded.getWidth(), loaded.getHeight()));
                  } else {
                     Bitmap masked = StringUtil.applyMinSizeMask(loaded, drawable, loaded.getWidth() > this.minBubbleHeight ? loaded.getWidth() : this.minBubbleHeight, loaded.getHeight() > this.minBubbleWidth ? loaded.getHeight() : this.minBubbleWidth);
                     this.host.getChatContext().put(imageMessage.getConversationKey(), masked);
                     this.imageHolder.imageView.setImageBitmap(masked);
                     this.imageHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(masked.getWidth(), masked.getHeight()));
                  }
                  // Only bytes produced by this path are written to the disk cache. A later bind
                  // whose memory entry is gone then takes the disk branch above and skips
                  // rescaling the file.
                  CacheFiles.saveChatHead(imageMessage.getConversationKey() + "", imageBytes);
                  return;
               }
            }

         case 2:
            StickerMessage stickerMessage = (StickerMessage) chatMessage;
            if (stickerMessage.getBitmap() != null) {
               // The sticker is scaled to a third of the screen width, for example 360 px on a
               // 1080 px screen. Without a bitmap the view is not touched.
               Bitmap scaled = StringUtil.scaleBitmap(stickerMessage.getBitmap(), AppConfig.getScreenWidth() / 3, true);
               this.stickerHolder.imageView.setImageBitmap(scaled);
            }
            return;

         case 3:
            LocationMessage locationMessage = (LocationMessage) chatMessage;
            // An empty display text hides the address line entirely rather than showing a blank
            // line.
            if (StringUtil.isEmpty(locationMessage.getDisplayText())) {
               this.locationHolder.addressView.setVisibility(View.GONE);
            } else {
               this.locationHolder.addressView.setVisibility(View.VISIBLE);
               this.locationHolder.addressView.setText(locationMessage.getDisplayText());
            }
            Bitmap cachedLocation = (Bitmap) this.host.getChatContext().get(locationMessage.getConversationKey());
            if (cachedLocation != null) {
               BitmapDrawable cachedLocationDrawable = new BitmapDrawable(cachedLocation);
               this.locationHolder.mapView.setBackgroundDrawable(cachedLocationDrawable);
               return;
            } else {
               // The map view is tagged with this message's id before the request is made.
               this.locationHolder.mapView.setTag(Integer.valueOf(locationMessage.getMessageId()));
               Drawable locationMask = this.context.getResources().getDrawable(DrawableResources.mask_chat_media);
               ListImageTask locationTask = new ListImageTask(this.host.getListView(), this.host, this.bubbleMaxWidth, this.bubbleMaxHeight, locationMask, ImageLoader.getLoadingBitmap(), locationMessage.getConversationKey(), this.host.getChatContext());
               // The ListImageTask is built with the same size, mask, loading bitmap, key and
               // cache map used here, and is given to requestLocationMap. When the call returns
               // bytes at once, they are decoded, masked and cached right away.
               byte[] mapBytes = ImageLoader.requestLocationMap(locationMessage.getMessageId(), locationMessage.getLatitude(), locationMessage.getLongitude(), this.bubbleMaxWidth, this.bubbleMaxHeight, locationTask);
               if (mapBytes != null) {
                  decodeIntoBackground(mapBytes, this.locationHolder.mapView, locationMask, locationMessage.getConversationKey());
                  return;
               } else {
                  // When no bytes come back yet, the shared loading bitmap is masked to the bubble
                  // size and shown as a placeholder.
                  BitmapDrawable loadingDrawable = new BitmapDrawable(
                          StringUtil.maskBitmap(ImageLoader.getLoadingBitmap(), locationMask, this.bubbleMaxWidth, this.bubbleMaxHeight));
                  this.locationHolder.mapView.setBackgroundDrawable(loadingDrawable);
                  return;
               }
            }

         case 4:
            // Upper bound on the duration used to scale the voice bubble's width.
            int maxVoiceDuration = 25000;

            VoiceMessage voiceMessage = (VoiceMessage) chatMessage;
            boolean isLocal = voiceMessage.isLocal();
            this.voiceHolder.timeView.setTextColor(this.context.getResources().getColor(ColorIds.djCodGray));
            this.voiceHolder.timeView.setTypeface(Typeface.defaultFromStyle(0));
            // errorIcon belongs to the row rather than the bubble. It is shown for any voice
            // message whose priority isn't 1.
            if (voiceMessage.getPriority() != 1) {
               this.errorIcon.setVisibility(View.VISIBLE);
            } else {
               this.errorIcon.setVisibility(View.INVISIBLE);
            }
            this.voiceHolder.timeView.setText(StringUtil.formatDuration(voiceMessage.getDurationSecs()));
            // Width available to the voice track is the screen width minus 139 scaled-density
            // units. For example, 1080 px at density 3 gives 1080 - 417 = 663.
            int screenWidth = (int) (AppConfig.getScreenWidth() - AppConfig.getScaledDensity() * 139.0f);

            // Bubble width grows with the duration, capped at maxVoiceDuration
            int durationSecs = voiceMessage.getDurationSecs() < maxVoiceDuration ? voiceMessage.getDurationSecs() : maxVoiceDuration;
            // With a 663 px track, a duration of 12500 gives 663 * 12500 / 25000 = 331 px, and any
            // duration of 25000 or more gives the full 663. Capping first keeps the product, at
            // most 663 * 25000, inside int range.
            this.voiceHolder.widthView.setMinWidth((screenWidth * durationSecs) / maxVoiceDuration);
            if (AudioPlayer.getInstance().isPlayingUrl(voiceMessage.getFilePath()))
            {
               // The playing drawable is read back through getDrawable and cast to
               // AnimationDrawable, so both playing resources must be animation drawables. Any
               // animation this holder started on an earlier bind is stopped before the new one
               // starts.
               this.voiceHolder.playView.setImageResource(isLocal ? DrawableResources.dj_audio_playing_anim : DrawableResources.dj_audio_playing_anim_right);
               if (this.voiceAnimation != null)
               {
                  this.voiceAnimation.stop();
               }
               this.voiceAnimation = (AnimationDrawable) this.voiceHolder.playView.getDrawable();
               this.voiceAnimation.start();
               return;
            } else {
               // When not playing, a static icon is shown and any animation this holder started
               // earlier is stopped. The reference is kept, so a later playing bind stops it again
               // before replacing it.
               this.voiceHolder.playView.setImageResource(isLocal ? DrawableResources.ic_chat_voice_play_other : DrawableResources.ic_chat_voice_play_own);
               if (this.voiceAnimation != null) {
                  this.voiceAnimation.stop();
                  return;
               }
               else {
                  return;
               }
            }

         case 5:
            VideoMessage videoMessage = (VideoMessage) chatMessage;
            // Follows the location pattern: memory cache first, then disk bytes looked up by the
            // description at bubble size, then an ImageLoader request with a ListImageTask.
            Bitmap cachedVideo = (Bitmap) this.host.getChatContext().get(videoMessage.getConversationKey());
            if (cachedVideo != null) {
               BitmapDrawable cachedVideoDrawable = new BitmapDrawable(cachedVideo);
               this.youtubeHolder.imageView.setBackgroundDrawable(cachedVideoDrawable);
               this.youtubeHolder.playView.setImageResource(videoMessage.isLocal() ? DrawableResources.dj_video_play_selector_left : DrawableResources.dj_video_play_selector_right);
               // The title view receives the message's getThumbnail text in both the cached and
               // uncached paths.
               this.youtubeHolder.titleView.setText(videoMessage.getThumbnail());
               return;
            }
            else {
               if (videoMessage.isLocal()) {
                  this.youtubeHolder.playView.setImageResource(DrawableResources.dj_video_play_selector_left);
               } else {
                  this.youtubeHolder.playView.setImageResource(DrawableResources.dj_video_play_selector_right);
               }
               this.youtubeHolder.titleView.setText(videoMessage.getThumbnail());
               short[] size = {(short) this.bubbleMaxWidth, (short) this.bubbleMaxHeight};
               Drawable videoMask = this.context.getResources().getDrawable(DrawableResources.mask_chat_media);
               byte[] thumbBytes = CacheFiles.loadImage(videoMessage.getDescription(), size);
               if (thumbBytes != null) {
                  decodeIntoBackground(thumbBytes, this.youtubeHolder.imageView, videoMask, videoMessage.getConversationKey());
                  return;
               }
               else {
                  // Unlike the location case, no loading placeholder is set while the request
                  // runs.
                  this.youtubeHolder.imageView.setTag(Integer.valueOf(videoMessage.getMessageId()));
                  ListImageTask videoTask = new ListImageTask(this.host.getListView(), this.host, this.bubbleMaxWidth, this.bubbleMaxHeight, videoMask, ImageLoader.getLoadingBitmap(), videoMessage.getConversationKey(), this.host.getChatContext());
                  ImageLoader.requestImageBytes(videoMessage.getMessageId(), videoMessage.getDescription(), size, videoTask);
                  return;
               }
            }

         case 6:
            // A system line shows its preview text in the divider view. The color follows the
            // theme: when lightTheme is false, the light color resource is used. The case then
            // ends through default.
            this.dividerText.setVisibility(View.VISIBLE);
            TextMessage textMessage = (TextMessage) chatMessage;
            this.dividerText.setText(textMessage.getPreviewText());
            AppConfig.setEmojiText(ShellApp.getInstance(), this.dividerText, this.dividerText.getText().toString());
            this.dividerText.setTextColor(ShellApp.getInstance().getResources().getColor(!this.lightTheme ? ColorIds.chat_system_message_light_color : ColorIds.chat_system_message_dark_color));

         default:
            return;
      }
   }

   /**
    * senderId is set before delegating, so any binding that super.updateView triggers and that
    * reads senderId sees this message's sender.
    */
   @Override
   protected final void updateView(ChatMessage chatMessage, ViewTag viewTag, boolean forceUpdate)
   {
      this.senderId = chatMessage.getMonetId();
      super.updateView(chatMessage, viewTag, forceUpdate);
   }

   /**
    * Tap handling depends on the source code. Source 1 sends cached image bytes to the host, 3
    * opens a map, 4 toggles voice playback, 5 plays a video by title, and 8 downloads or plays a
    * video file. Other sources ignore the tap.
    */
   @Override
   protected final void onContentClick(ChatMessage chatMessage)
   {
      byte[] imageBytes;
      switch (chatMessage.getSource())
      {
         case 1:
            // The disk cache key here is the message's created-at time as a string. When nothing
            // is cached under it, the tap does nothing.
            if ((imageBytes = CacheFiles.loadChatHead(String.valueOf(((ImageMessage) chatMessage).getCreatedAt()))) == null) {
               return;
            }
            else {
               this.host.sendData(imageBytes);
               return;
            }

         case 3:
            LocationMessage locationMessage = (LocationMessage) chatMessage;
            // Latitude and longitude are stored as strings and parsed here. A non-numeric value
            // throws NumberFormatException.
            StringUtil.openMap(this.context, Double.parseDouble(locationMessage.getLatitude()), Double.parseDouble(locationMessage.getLongitude()), locationMessage.getDisplayText());
            return;

         case 4:
            VoiceMessage voiceMessage = (VoiceMessage) chatMessage;
            // A tap on the clip already playing stops it. Otherwise the clip starts, after
            // removeMessages is called with its created-at time.
            if (!AudioPlayer.getInstance().isPlayingUrl(voiceMessage.getFilePath())) {
               MessageManager.getInstance().removeMessages(chatMessage.getCreatedAt());
               AudioPlayer.getInstance().play(this, voiceMessage);
               return;
            }
            else {
               AudioPlayer.getInstance().stopPlayback();
               return;
            }

         case 5:
            VideoMessage videoMessage = (VideoMessage) chatMessage;
            VideoPlayer.play(this.context, videoMessage.getTitle());
            return;

         case 8:
            // Voice playback is stopped before either video action, whether the tap downloads the
            // file or plays it.
            AudioPlayer.getInstance().stopPlayback();
            VideoFileMessage videoFileMessage = (VideoFileMessage) chatMessage;
            // A local file that isn't ready is queued for download. Every other case plays the
            // file at videoPath.
            if (videoFileMessage.isLocal() && !videoFileMessage.isReady())
            {
               FileTransferQueue.getInstance().enqueueDownload(videoFileMessage);
            }
            else
            {
               VideoPlayer.playFile(this.context, videoFileMessage.videoPath);
            }
            return;

         default:
            return;
      }
   }

   /**
    * Options dialog with translated labels and a parallel array of action codes, matched index by
    * index. Text offers copy (0), delete (1) and cancel (3). Video files offer save to media card
    * (2) only when ready. All other sources offer delete and cancel.
    */
   @Override
   protected final void onContentLongClick(ChatMessage chatMessage)
   {
      switch(chatMessage.getSource())
      {
         case 0:
            MessageOptionsDialog.createDialog(this.context, this, chatMessage, new String[] {
                    TranslationManager.translate("拷贝"), TranslationManager.translate("删除"), TranslationManager.translate("取消") }, new int[] { 0, 1, 3 }).show();
            break;
         case 8:
            if (((VideoFileMessage) chatMessage).isReady())
               MessageOptionsDialog.createDialog(this.context, this, chatMessage, new String[] {
                       TranslationManager.translate("删除"), TranslationManager.translate("存到媒体卡"), TranslationManager.translate("取消") }, new int[] { 1, 2, 3 }).show();

            else
               MessageOptionsDialog.createDialog(this.context, this, chatMessage, new String[] {TranslationManager.translate("删除"), TranslationManager.translate("取消") }, new int[] { 1, 3 }).show();
            break;

         default:
            MessageOptionsDialog.createDialog(this.context, this, chatMessage, new String[] {TranslationManager.translate("删除"), TranslationManager.translate("取消") }, new int[] { 1, 3 }).show();
      }
   }

   @Override
   protected final void onAvatarClick(ChatMessage chatMessage)
   {
      chatMessage.getSource();
      // The message argument isn't used here. The profile shown is always the one for the current
      // senderId.
      UserInfo userInfo = ContactsManager.getInstance().getContact(this.senderId);
      if (userInfo != null) {
         // A context that isn't an Activity can't call startActivityForResult, so the tap then
         // does nothing.
         if (this.context instanceof Activity) {
            String displayName = userInfo.name;
            // The profile screen gets the contact's id and name, action type 1 and a source tag,
            // and is started with request code 2003.
            Intent intent = new Intent(this.context, ProfileAcitivity.class);
            intent.putExtra("EXT_HOLDER_ID", userInfo.userId);
            intent.putExtra("EXT_PEER_NAME", displayName);
            intent.putExtra("EXT_ACTION_TYPE", 1);
            intent.putExtra("EXT_FROM", "chats.group_chat");
            ((Activity) this.context).startActivityForResult(intent, 2003);
         }
      }
      else {
         // For an unknown sender, a reload is requested for just this one id. This tap opens
         // nothing.
         List contactIds = new ArrayList<>();
         contactIds.add(Integer.valueOf(this.senderId));
         ContactsManager.getInstance().reloadContacts(contactIds);
      }
   }

   @Override
   protected final void onStatusClick(ChatMessage chatMessage)
   {
      // Video file messages skip the status-icon check. A local one is queued for download, any
      // other for sending.
      if (chatMessage.getSource() == 8) {
         VideoFileMessage videoFileMessage = (VideoFileMessage) chatMessage;
         if (chatMessage.isLocal())
         {
            FileTransferQueue.getInstance().enqueueDownload(videoFileMessage);
         }
         else
         {
            FileTransferQueue.getInstance().enqueueSend(videoFileMessage);
         }
      }
      else {
         // Other messages act only while leftStatusIcon is visible. Both routes carry the message
         // with code 8192, the code onResult handles as a resend. The alert asks "Resend message?"
         // with resend and cancel buttons.
         if (this.leftStatusIcon.getVisibility() == View.VISIBLE) {
            if (this.resendDirectly) {
               new CallbackTask(this, 8192).post(chatMessage);
            } else {
               new AlertHelper(this, 8192, 0, 0, 0, chatMessage).showAlert(this.context, TranslationManager.translate("重发消息?"), "", TranslationManager.translate("重发"), TranslationManager.translate("取消"));
            }
         }
      }
   }

   @Override
   protected final void bindTextContent(ChatMessage chatMessage)
   {
      // Inflates through the Activity when there is one, otherwise through a plain LayoutInflater
      // with no parent view.
      if (this.context instanceof Activity)
        this.contentView = ShellApp.inflateFromActivity((Activity) this.context, LayoutRes.dj_message_item_text);
      else
        this.contentView = LayoutInflater.from(this.context).inflate(LayoutRes.dj_message_item_text, null, false);
      // Each bind*Content method inflates one layout into contentView and fills only its own
      // holder. The other holders keep whatever value they had.
      this.textHolder = new MessageTextHolder(this);
      this.textHolder.textView = (MoLinkTextView) this.contentView.findViewById(ViewIds.msgTextView);
      getBubbleView(chatMessage).addView(this.contentView);
   }

   @Override
   protected final void bindImageContent(ChatMessage chatMessage)
   {
      // Unlike the text and notice layouts, this one is inflated through ShellApp.inflateLayout
      // whatever the context is.
      this.contentView = ShellApp.inflateLayout(LayoutRes.dj_message_item_image);
      this.imageHolder = new WrapperImageHolder(this);
      this.imageHolder.imageView = (ImageView) this.contentView.findViewById(ViewIds.msgImageView);
      getBubbleView(chatMessage).addView(this.contentView);
   }

   @Override
   protected final void bindEmojiContent(ChatMessage chatMessage)
   {
      // Inflates the voice layout. widthView is the transparent view whose minimum width
      // bindMessage sets from the clip's duration.
      this.contentView = ShellApp.inflateLayout(LayoutRes.dj_message_item_voice);
      this.voiceHolder = new WrapperTextImageHolder(this);
      this.voiceHolder.timeView = (TextView) this.contentView.findViewById(ViewIds.msgVoiceTime);
      this.voiceHolder.playView = (ImageView) this.contentView.findViewById(ViewIds.msgVoicePlay);
      this.voiceHolder.widthView = (TextView) this.contentView.findViewById(ViewIds.msgVoiceTransparentView);
      getBubbleView(chatMessage).addView(this.contentView);
   }

   @Override
   protected final void bindAudioContent(ChatMessage chatMessage)
   {
      // Inflates the location layout. bindMessage fills mapView with the map image and addressView
      // with the address text.
      this.contentView = ShellApp.inflateLayout(LayoutRes.dj_message_item_location);
      this.locationHolder = new GroupLocationItemHolder(this);
      this.locationHolder.mapView = (ImageView) this.contentView.findViewById(ViewIds.msgLocationView);
      this.locationHolder.addressView = (TextView) this.contentView.findViewById(ViewIds.msgLocationAddress);
      getBubbleView(chatMessage).addView(this.contentView);
   }

   @Override
   protected final void bindShareContent(ChatMessage chatMessage)
   {
      // Fills videoHolder with the thumbnail view and play overlay of the video layout.
      this.contentView = ShellApp.inflateLayout(LayoutRes.dj_message_item_video);
      this.videoHolder = new DoubleImageWrapperHolder(this);
      this.videoHolder.imageView = (ImageView) this.contentView.findViewById(ViewIds.msgVideoImageView);
      this.videoHolder.playView = (ImageView) this.contentView.findViewById(ViewIds.msgVideoPlayImageView);
      getBubbleView(chatMessage).addView(this.contentView);
   }

   @Override
   protected final void bindGiftContent(ChatMessage chatMessage)
   {
      // Inflates the youtube layout into the holder that bindMessage fills for source 5.
      this.contentView = ShellApp.inflateLayout(LayoutRes.dj_message_item_youtube);
      this.youtubeHolder = new WrapperImageTextHolder(this);
      this.youtubeHolder.imageView = (ImageView) this.contentView.findViewById(ViewIds.msgYoutubeView);
      this.youtubeHolder.playView = (ImageView) this.contentView.findViewById(ViewIds.msgYoutubePlayView);
      this.youtubeHolder.titleView = (TextView) this.contentView.findViewById(ViewIds.msgYoutubeTitle);
      getBubbleView(chatMessage).addView(this.contentView);
   }

   @Override
   protected final void bindVideoContent(ChatMessage chatMessage)
   {
      // Inflates the sticker layout into the holder that bindMessage fills for source 2.
      this.contentView = ShellApp.inflateLayout(LayoutRes.dj_message_item_sticker);
      this.stickerHolder = new WrapperImageHolder(this);
      this.stickerHolder.imageView = (ImageView) this.contentView.findViewById(ViewIds.msgStickerView);
      getBubbleView(chatMessage).addView(this.contentView);
   }

   @Override
   protected final void bindNoticeContent(ChatMessage chatMessage)
   {
      if (this.context instanceof Activity)
        this.contentView = ShellApp.inflateFromActivity((Activity) this.context, LayoutRes.dj_message_item_deja_smiley);
      else
        this.contentView = LayoutInflater.from(this.context).inflate(LayoutRes.dj_message_item_deja_smiley, null, false);

      // The holder keeps both the other-side and own-side image and text views. Both text views
      // get the host's text size map.
      this.smileyHolder = new SmileyItemHolder(this);
      this.smileyHolder.otherImageView = (ImageView) this.contentView.findViewById(ViewIds.msgDejaShoutImageViewOther);
      this.smileyHolder.otherTextView = (DejaShoutTextView) this.contentView.findViewById(ViewIds.msgDejaSmileyCompanionTextOther);
      this.smileyHolder.otherTextView.setTextSizeMap(this.host.getTextSizeMap());
      this.smileyHolder.ownImageView = (ImageView) this.contentView.findViewById(ViewIds.msgDejaShoutImageViewOwn);
      this.smileyHolder.ownTextView = (DejaShoutTextView) this.contentView.findViewById(ViewIds.msgDejaSmileyCompanionTextOwn);
      this.smileyHolder.ownTextView.setTextSizeMap(this.host.getTextSizeMap());
      getBubbleView(chatMessage).addView(this.contentView);
   }

   /**
    * Checks states in a fixed order and applies the first that matches: interrupted, cancelled or
    * failed, then undelivered, then queued, then local. A video-file override then runs, and a
    * final theme color is applied last.
    */
   @Override
   protected final void bindFooter(ChatMessage chatMessage)
   {
      TextView labelView = getLabelView(chatMessage);
      ImageView statusIconView = getStatusIconView(chatMessage);
      // The progress bar is hidden first, so only the queued branch or the video override decides
      // whether it shows.
      this.progressBar.setVisibility(View.GONE);
      if (chatMessage.isInterrupted() || chatMessage.isCancelled() || chatMessage.isFailed())
      {
         // Failure states show formatSmartTime of the played and sent times. The status icon is
         // hidden and its animation cleared.
         labelView.setText(ChatTimeFormatter.formatSmartTime(chatMessage.getPlayedTime(), chatMessage.getSentTime()));
         labelView.setVisibility(View.VISIBLE);
         labelView.setTextColor(this.context.getResources().getColor(ColorIds.djComet));
         statusIconView.setVisibility(View.INVISIBLE);
         statusIconView.setAnimation(null);
      }
      else if (chatMessage.isUndelivered()) {
         // Undelivered messages hide the label and show the not-delivered icon instead.
         labelView.setVisibility(View.INVISIBLE);
         statusIconView.setVisibility(View.VISIBLE);
         statusIconView.setImageDrawable(this.context.getResources().getDrawable(DrawableResources.dj_not_delivered_icon));
         statusIconView.setAnimation(null);
      }
      else if (chatMessage.isQueued()) {
         // Queued messages show the sent time and the progress bar, with the status icon hidden.
         labelView.setText(ChatTimeFormatter.formatSmartTime(chatMessage.getSentTime(), chatMessage.getSentTime()));
         labelView.setVisibility(View.VISIBLE);
         labelView.setTextColor(this.context.getResources().getColor(ColorIds.djComet));
         statusIconView.setVisibility(View.INVISIBLE);
         this.progressBar.setVisibility(View.VISIBLE);
      }
      else {
         if (chatMessage.isLocal()) {

            // The label becomes the display name, a space, then the sent time. An unknown contact
            // gives an empty name, so the label then starts with a single space.
            StringBuilder displayName = new StringBuilder();
            if (chatMessage.isLocal())
            {
               if (ContactsManager.getInstance().getContact(this.senderId) != null)
               {
                  displayName.append(ContactsManager.getInstance().getDisplayName(this.senderId, ""));
               }
               else
               {
                  displayName.append("");
               }
            }
            else if (ContactsManager.getInstance().getContact(AppConfig.getAccountId()) != null)
            {
               displayName.append(ContactsManager.getInstance().getContact(AppConfig.getAccountId()).name);
            }
            else
            {
               displayName.append("");
            }

            labelView.setText(new StringBuilder(displayName).append(" ").append(ChatTimeFormatter.formatSmartTime(chatMessage.getSentTime(), chatMessage.getSentTime())).toString());
            labelView.setVisibility(View.VISIBLE);
            labelView.setTextColor(this.context.getResources().getColor(ColorIds.djComet));
            statusIconView.setVisibility(View.INVISIBLE);
            statusIconView.setAnimation(null);
         }
      }
      // The video-file block can replace what the state checks set. A finished transfer hides the
      // label, icon and progress bar. A local file that isn't ready shows the sent time. A remote
      // file that isn't ready shows the not-delivered icon. A ready but unfinished file keeps the
      // earlier result.
      if (chatMessage.getSource() == 8)
      {
         VideoFileMessage videoFileMessage = (VideoFileMessage) chatMessage;
         if (videoFileMessage.finished)
         {
            statusIconView.setVisibility(View.INVISIBLE);
            statusIconView.setAnimation(null);
            labelView.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.GONE);
         }
         else if (!videoFileMessage.isReady())
         {
            if (chatMessage.isLocal())
            {
               labelView.setText(ChatTimeFormatter.formatSmartTime(chatMessage.getSentTime(), chatMessage.getSentTime()));
               labelView.setVisibility(View.VISIBLE);
               labelView.setTextColor(this.context.getResources().getColor(ColorIds.djComet));
            }
            else
            {
               labelView.setVisibility(View.INVISIBLE);
               statusIconView.setVisibility(View.VISIBLE);
               statusIconView.setImageDrawable(this.context.getResources().getDrawable(DrawableResources.dj_not_delivered_icon));
               statusIconView.setAnimation(null);
            }
         }
      }
      // This color is set last and so replaces every label color chosen above. It is picked by
      // theme the same way as for the divider text.
      labelView.setTextColor(ShellApp.getInstance().getResources().getColor(!this.lightTheme ? ColorIds.chat_system_message_light_color : ColorIds.chat_system_message_dark_color));
   }

   /**
    * A message where isLocal is false gets the current account's avatar. A local one gets
    * senderId's avatar. The result is an empty string whenever that contact isn't known.
    */
   @Override
   protected final String getImagePath(ChatMessage chatMessage)
   {
      if ((!chatMessage.isLocal()))
      {
         if (ContactsManager.getInstance().getContact(AppConfig.getAccountId()) != null){
            return ContactsManager.getInstance().getContact(AppConfig.getAccountId()).avatar;
         }
         else return "";
      }
      else
      {
         if (ContactsManager.getInstance().getContact(this.senderId) != null)
         {
            return ContactsManager.getInstance().getContact(this.senderId).avatar;
         }
         else return "";
      }
   }

   /**
    * Content holders, each filled by exactly one bind*Content method and read by the matching
    * bindMessage case.
    */
   private WrapperTextImageHolder voiceHolder;
   private MessageTextHolder textHolder;
   private WrapperImageHolder imageHolder;
   private WrapperImageHolder stickerHolder;
   private GroupLocationItemHolder locationHolder;
   private DoubleImageWrapperHolder videoHolder;
   private WrapperImageTextHolder youtubeHolder;
   private SmileyItemHolder smileyHolder;
   /**
    * Last animation started for voice playback. It is kept across binds so a later bind can stop
    * it.
    */
   private AnimationDrawable voiceAnimation = null;
   /**
    * Set from the constructor. When true, a tap on a failed status icon resends at once through a
    * CallbackTask instead of asking first.
    */
   private boolean resendDirectly = false;
}
