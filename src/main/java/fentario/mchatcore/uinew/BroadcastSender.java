/*
 * Sends one chat message to many recipients at once, as the ChatOperations handler of a
 * ChatBroadcastActivity. Each send method builds a message of its own kind, attaches the
 * activity's selected recipients with setParts, and stores the message in activity.message. It
 * then sends it only while the activity is attached. A video is first split by contact capability
 * and uploaded through VideoUploader; SendCallback sends it once the upload completes. Some
 * interface hooks, such as reset, setPinned and setActive, drive the voice-recording popups
 * instead, and isLoaded blocks sending when no recipient is selected.
 */
package fentario.mchatcore.uinew;

import android.location.Location;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.dispatch.ChatOperations;
import fentario.mchatcore.feed.VideoInfo;
import fentario.mchatcore.message.ImageMessage;
import fentario.mchatcore.message.LocationMessage;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.message.VideoMessage;
import fentario.mchatcore.message.VideoFileMessage;
import fentario.mchatcore.message.VideoSource;
import fentario.mchatcore.message.VoiceMessage;
import fentario.mchatcore.contacts.ContactEntry;
import fentario.mchatcore.ui.selector.SelectableItem;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

final class BroadcastSender
  implements ChatOperations
{
  /**
   * Owning screen, read for its selected recipients, record popups and input view, and written
   * through its message field.
   */
  final ChatBroadcastActivity activity;
  
  BroadcastSender(ChatBroadcastActivity chatBroadcastActivity)
  {
    activity = chatBroadcastActivity;
  }
  
  @Override
  public final void clearHistory() {}
  
  @Override
  public final String getTitle()
  {
    return null;
  }
  
  @Override
  public final byte getType()
  {
    return 0;
  }
  
  @Override
  public final void markRead() {}
  
  @Override
  public final void onMessageReceived(VideoInfo paramVideoInfo) 
  {
    // Logs at error level with the selected buddies and the video title.
    Log.e(ChatBroadcastActivity.TAG, "broadcast :getSelelctBuddyStr = " +activity. getSelectedBuddyStr() + "SendYoutube: youtubeVideo = " + paramVideoInfo.getTitle());
    
    ArrayList localArrayList = activity.getSelectedRecipients();
    
    // The video title is passed twice, once as the text and once next to the video id and
    // description; a fresh id comes from AppConfig.nextLongId.
    VideoMessage youtubeMessage = new VideoMessage(256, -1L, -1, paramVideoInfo.getTitle(), 
    		paramVideoInfo.getThumbnail(), paramVideoInfo.getUrl(), 0, paramVideoInfo.getDuration(), 
    		paramVideoInfo.getTitle(), paramVideoInfo.getVideoId(), paramVideoInfo.getDescription(), 
    		true, StringUtil.currentTime(), AppConfig.nextLongId());
    
    youtubeMessage.setParts(localArrayList);
    
    // Stored even when detached, so ResendClickListener can send it later and DiscardClickListener
    // can delete its file.
    activity.message = youtubeMessage;
    
    // Nothing is sent while the activity is detached; the message waits in activity.message.
    if (activity.isAttached()) activity.sendMessage(youtubeMessage);
  }
  
  @Override
  public final void refresh()
  {
  }
  
  @Override
  public final void release()
  {
  }
  
  @Override
  public final void reset()
  {
  // Starts recording on both the wave popup and the tip popup.
  activity. recordWavePopUp.startRecording();
  activity. recordTipPopUp.startRecording();
  }
  
  @Override
  public final void sendFile(String filePath, String caption, long duration, VideoSource source) 
  {
    // Walks the multi-select rows and splits them into user ids that can take video and contact
    // entries that cannot.
    ArrayList<Integer> recipientID = new ArrayList<Integer>();
    ArrayList<ContactEntry> filterUser = new ArrayList<ContactEntry>();
    
    for (SelectableItem selectableItem : (ArrayList<SelectableItem>) activity.multiAdapter.getSelectedItems())
    {
      ContactEntry localContactEntry = (ContactEntry) selectableItem.getValue();
      // contacts with flag 0x4 can receive video messages
      if ((localContactEntry.contact.capabilities & 0x4) == 4)
      {
        int str = localContactEntry.contact.userId;
        // Ids are deduplicated, so a contact selected twice gets the video once.
        if (!recipientID.contains(str)) {
          recipientID.add(str);
        }
      }
      else
      {
        // Excluded entries are not deduplicated, so a repeated contact shows up repeatedly in the
        // dialog text.
        filterUser.add(localContactEntry);
      }
    }
    
    if (filterUser.size() > 0)
    {
      Iterator<ContactEntry> localIterator = filterUser.iterator();
      // Each display name is followed by ", ", so the last separator has to be trimmed.
      String failedUsers = "";
      while (localIterator.hasNext())
      {
        ContactEntry localContactEntry = (ContactEntry)localIterator.next();
        failedUsers =failedUsers + localContactEntry.getDisplayName() + ", ";
      }
      
      // Removes the trailing separator, for example "X, Y, " becomes "X, Y".
      failedUsers = failedUsers.substring(0, failedUsers.length() 
          - ", ".length());
      
      String dialogMessage = TranslationManager.translate(
    		  "%s failed because recipients' Deja version doesn't support video message.");
      
      dialogMessage = String.format(dialogMessage, failedUsers);
      
      // The dialog has no title and no cancel listener; on confirm, ResendDialogListener uploads
      // to the capable ids only, and does nothing if that list is empty.
      ShellApp.showConfirmDialog(activity, "", dialogMessage, 
          new ResendDialogListener(this, 
          recipientID, filePath, caption, duration, source), null);
    }
    else
    {
      // Every selected contact can take video, so the upload starts without asking.
      sendVideoMessage(recipientID, filePath, caption, duration, source);
    }
    
  }
  
  /**
   * Builds a video file message for the given ids and starts an upload with a progress dialog;
   * SendCallback sends the message after the upload succeeds.
   */
  final void sendVideoMessage(final ArrayList recipientId, final String filePath, final String caption, final long length,final VideoSource source)
  {
    // One fresh id fills two constructor slots of the message.
    long TimeMS = AppConfig.nextLongId();
    // The cached file size is narrowed to int for the message's size field.
    int dataSize = (int)CacheFiles.getFileSize(filePath);
    int nullInt = -1;
    int AccoutnID = AppConfig.getAccountId();
    
    VideoFileMessage videoFileMessage = new VideoFileMessage(256, nullInt, -1, "", caption, 
    		filePath, length, dataSize, AccoutnID, TimeMS, (short)0, true, 
    		StringUtil.currentTime(), TimeMS, source);
    
    videoFileMessage.setParts(recipientId);
    
    // The uploader shows progress on the activity; SendCallback stores the message on the activity
    // and sends it once the upload is ready.
    new VideoUploader(activity, videoFileMessage, new SendCallback(this, videoFileMessage)).startUpload();
  }
  
  @Override
  public final void sendLocation(Location location, String addressInfo) 
  {
    Log.e(ChatBroadcastActivity.TAG, "broadcast :getSelelctBuddyStr = " + activity.getSelectedBuddyStr() + "SendLocation: addressInfo = " + addressInfo);
    
    // Longitude is read first, but the constructor takes latitude before longitude.
    double locatePosition = location.getLongitude();
    
    String longitude = String.valueOf(locatePosition);
    
    locatePosition = location.getLatitude();
    
    String latitude = String.valueOf(locatePosition);
    
    ArrayList recipientId = activity.getSelectedRecipients();
    LocationMessage localLocationMessage = new LocationMessage(256, -1L, -1, addressInfo, 
    		latitude, longitude, null, true, StringUtil.currentTime(), AppConfig.nextLongId());
    
    localLocationMessage.setParts(recipientId);
    
    activity.message = localLocationMessage;
    if (activity.isAttached()) activity.sendMessage(localLocationMessage);
  }
  
  @Override
  public final void sendText(String text)
  {
    // Empty text is ignored and nothing is built or stored.
    if (!StringUtil.isEmpty(text))
    {
    	Log.e(ChatBroadcastActivity.TAG, "broadcast : getSelelctBuddyStr = " + activity.getSelectedBuddyStr() + "SendText: " + text);
      
    	ArrayList recipientId = activity.getSelectedRecipients();
      StyledTextMessage textMessage = new StyledTextMessage(256, -1L, -1, text, 
    		  AppConfig.getTextNormalColor(), (byte)0, 
          true, StringUtil.currentTime(), AppConfig.nextLongId());
      
      textMessage.setParts(recipientId);
      
      activity.message = textMessage;
      
      if (activity.isAttached()) activity.sendMessage(textMessage);
    }
  }
  
  @Override
  public final void setActive(boolean paramBoolean)
  {
    // Resets the wave popup and shows or hides the tips to match the flag.
    activity. recordWavePopUp.reset();
     activity.recordTipPopUp.setTipsVisible(paramBoolean);
  }
  
  @Override
  public final void setAvatar(String paramString) {}
  
  @Override
  public final void setBlocked(boolean paramBoolean) {}
  
  @Override
  public final void setNotify(boolean paramBoolean) {}
  
  @Override
  public final void setPinned(boolean paramBoolean)
  {
    // Stops recording on both popups and passes the same flag to each.
    activity. recordWavePopUp.stopRecording(paramBoolean);
    activity. recordTipPopUp.stopRecording(paramBoolean);
  }
  
  @Override
  public final void setSyncing(boolean paramBoolean)
  {
    // The input view may not exist yet, so the voice button is only toggled once it does.
    if ( activity.inputView != null) {
    	activity.inputView.setVoiceButtonEnable(paramBoolean);
    }
  }
  
  @Override
  public final void setTitle(String paramString)
  {
    // Sends the image at this file path; an empty path does nothing.
    if (!StringUtil.isEmpty(paramString))
    {
      Log.e(ChatBroadcastActivity.TAG, "broadcast :getSelelctBuddyStr = " + activity.getSelectedBuddyStr() + "SendPicture: fileName = " + paramString);
      
      ArrayList localArrayList = activity.getSelectedRecipients();
      
      long TimeMSS = AppConfig.nextLongId();
      // Reads the whole file and saves the bytes under the new id; the path that saveChatHead
      // returns replaces the argument and goes into the message.
      byte[] arrayOfByte = CacheFiles.readFile(new File(paramString));
      paramString = CacheFiles.saveChatHead(String.valueOf(TimeMSS), arrayOfByte);
      
      // The same id names the saved file and identifies the message.
      ImageMessage imageMessage = new ImageMessage(256, -1L, -1, paramString, 
    		  true, StringUtil.currentTime(), TimeMSS, (byte)0);
      
      imageMessage.setParts(localArrayList);
      
      activity.message = imageMessage;
      
      if (activity.isAttached()) activity.sendMessage(imageMessage);
    }
  }
  
  @Override
  public final void updateStatus(long fileKey, int durantion)
  {
    // A voice message is sent only when the file key and the duration are both nonzero.
    if ((fileKey != 0L) && (durantion != 0 ))
    {
      Log.e(ChatBroadcastActivity.TAG, "broadcast : getSelelctBuddyStr = " + activity.getSelectedBuddyStr() + "SendVoice: fileKey = " 
              + fileKey + "; durantion = " + durantion);
      
      ArrayList recipientId = activity.getSelectedRecipients();
      
      VoiceMessage voiceMessage = new VoiceMessage(256, -1L, -1, durantion, 
    		  fileKey, true, StringUtil.currentTime(), AppConfig.nextLongId());
      
      voiceMessage.setParts(recipientId);
      
      activity.message = voiceMessage;
      
      if (activity.isAttached()) activity.sendMessage(voiceMessage);
    }
  }
  
  @Override
  public final boolean isLoaded()
  {
    // Returns true only when at least one recipient is selected; otherwise it shows an
    // untitled-style "No Recipients" dialog and returns false.
    boolean source =  activity.getSelectedRecipients().size() > 0;
    if (!source)
    {
      ShellApp.showConfirmDialog(activity, 
    		  TranslationManager.translate("No Recipients"), 
    		  TranslationManager.translate("Please select at least one recipient to broadcast your message."), null, null);
    }
    return source;
  }
}
