package fentario.mchatcore.dispatch;

import android.location.Location;

import fentario.mchatcore.message.VideoSource;
import fentario.mchatcore.feed.VideoInfo;

/**
 * Operations exposed per chat: sending location, text and files, setting blocked, activity,
 * sync, notify and pin flags, updating status, title and avatar, and clearing history or releasing
 * the chat.
 */
public abstract interface ChatOperations
{
  public abstract void sendLocation(Location paramLocation, String paramString);
  
  public abstract void sendText(String paramString);
  
  public abstract void sendFile(String paramString1, String paramString2, long paramLong, VideoSource paramVideoSource);
  
  public abstract void setBlocked(boolean paramBoolean);
  
  public abstract void setActive(boolean paramBoolean);
  
  public abstract void setSyncing(boolean paramBoolean);
  
  public abstract void reset();
  
  public abstract void clearHistory();
  
  public abstract boolean isLoaded();
  
  public abstract void refresh();
  
  public abstract void onMessageReceived(VideoInfo paramVideoInfo);
  
  public abstract void updateStatus(long paramLong, int paramInt);
  
  public abstract void setAvatar(String paramString);
  
  public abstract void setTitle(String paramString);
  
  public abstract String getTitle();
  
  public abstract byte getType();
  
  public abstract void setNotify(boolean paramBoolean);
  
  public abstract void setPinned(boolean paramBoolean);
  
  public abstract void markRead();
  
  public abstract void release();
}
