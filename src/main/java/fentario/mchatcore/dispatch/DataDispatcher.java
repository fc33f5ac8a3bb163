/*
 * Receives the bytes fetched for one request and, depending on its type code, caches them and
 * passes them on. The constructor fixes the type, bucket name and keys; onData writes non-null
 * data to the matching cache and then notifies ImageLoader or the ImageTask listener, even when
 * the data is null.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.AppConfig;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.util.StringUtil;

class DataDispatcher {
  final ImageLoader connection;
  /**
   * Type code tested in onData; only 1, 2, 4, 8, 16, 32 and 64 have a branch, and any other value
   * makes onData do nothing.
   */
  byte type;
  String name;
  short[] keys;
  ImageTask listener;
  Object attachment;

  public DataDispatcher(ImageLoader connection, byte type, String bucket, short[] keys, ImageTask listener) {
    this.connection = connection;
    this.type = type;
    this.name = bucket;
    this.keys = keys;
    this.listener = listener;
  }

  /**
   * Types 1 and 2 differ only in the flag passed to deliverImage (true versus false); type 32
   * caches by friend id instead of by name and keys.
   */
  public final void onData(int friendId, byte[] data) {
    if (type == 1) {
      if (data != null) {
        CacheFiles.saveAvatar(name, keys, data);

      }
      ImageLoader.deliverImage(data, true, friendId, name, keys, listener);
    } else if (type == 2) {
      if (data != null) {
        CacheFiles.saveAvatar(name, keys, data);
      }
      ImageLoader.deliverImage(data, false, friendId, name, keys, listener);
    } else if (type == 4) {
      if (data != null) {
        CacheFiles.saveImage(name, keys, data);
      }
      if (listener != null) {
        listener.postToBackground(data);
      }
    } else if (type == 8) {
      if (data != null) {
        CacheFiles.saveImage(name, keys, data);
      }
      if (listener != null) {
        listener.post(new Object[]{friendId, data});
      }
    } else if (type == 32) {
      if (data != null) {
        CacheFiles.saveChatHead(String.valueOf(friendId), data);
      }
      if (listener != null) {
        listener.post(new Object[]{friendId, data});
      }
    } else if (type == 16) {
      if (data != null) {
        CacheFiles.saveImage(name, keys, data);
      }
      if (listener != null) {
        listener.postToBackground(new Object[]{friendId, data});
      }
    } else if (type == 64) {
      if (data != null) {
        // The scaled bytes, not the received ones, are both cached and posted.
        data = StringUtil.scaleImage(data, AppConfig.getScreenWidth());
        CacheFiles.saveImage(name, keys, data);
      }
      if (listener != null) {
        listener.postToBackground(new Object[]{friendId, data});
      }
    }
  }

}
