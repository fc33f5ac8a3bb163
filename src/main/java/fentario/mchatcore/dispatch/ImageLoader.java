/*
 * Loads bitmaps and raw image bytes from memory, disk or the network and hands them to ImageTask
 * callbacks. The bitmap loaders check an in-memory list, then queue a CallbackTask back to the
 * single instance, whose onResult routes type 8192 or 8193 into loadImage. A miss there records a
 * DataDispatcher in pendingRequests and submits a GET. Replies come back through onResult types
 * 150 and 151 and are matched to the pending entry by name and key pair. init must run first,
 * since every path goes through the static instance.
 */
package fentario.mchatcore.dispatch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.net.FailureResult;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.HttpTaskResponse;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.message.GroupMessage;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.event.EventHandler;

import org.json.JSONException;
import org.json.JSONStringer;

public final class ImageLoader implements ResultCallback
{
    /**
     * Starts at 48 by 48 until init replaces both values with the configured avatar size, after
     * which entries cached under the old pair no longer match.
     */
    private static short[] DEFAULT_KEYS = new short[]{48, 48};
    private static Bitmap defaultAvatar = null;
    private static Bitmap errorBitmap = null;
    private static Bitmap placeholderBitmap = null;
    private static Bitmap loadingBitmap = null;
    private static Bitmap otherBitmap = null;
    /**
     * Set by init; Objects.requireNonNull throws if a request arrives before that.
     */
    static ImageLoader instance = null;
    /**
     * Oldest entry sits at index 0; each cache list is trimmed to 10 before an add, so it holds at
     * most 11 entries.
     */
    static ArrayList bitmapCache = new ArrayList(10);
    static ArrayList weakCache = new ArrayList(10);
    /**
     * DataDispatcher entries awaiting a network reply; every method here locks on the list itself
     * before touching it.
     */
    static ArrayList pendingRequests = new ArrayList();
    private ResponseCallback requestCallback;
    private EventHandler cacheClearListener;

    private ImageLoader()
    {
        this.requestCallback = new ImageRequestCallback(this);
        this.cacheClearListener = new ImageCacheClearListener(this);

        MessageDispatcherFactory.getInstance().subscribe(2, this.cacheClearListener);
    }

    /**
     * Returns a matching cached bitmap at the default size right away; otherwise returns null and
     * posts type 8192 so loadImage decodes or fetches it and reports through the callback. A null
     * or empty name returns null and queues nothing.
     */
    public static Bitmap loadBitmap(int index, String name, ImageTask callback)
    {
        Bitmap bitmap = null;
        if ((name != null) && (name.length() != 0))
        {
            // Same "__" to "120" replacement that decodeLocalBitmap applies, so cache keys and
            // file lookups use one form of the name.
            name = name.replace("__", "120");
            synchronized (bitmapCache)
            {
                for (int idx = 0; idx < bitmapCache.size(); idx++)
                {
                    BitmapCacheEntry entry = (BitmapCacheEntry) bitmapCache.get(idx);
                    if (entry.matches(name, DEFAULT_KEYS))
                    {
                        bitmap = entry.bitmap;
                        break;
                    }
                }
            }
            if (bitmap == null)
                new CallbackTask(instance, 8192).post(new Object[]{ Integer.valueOf(index), name, DEFAULT_KEYS, callback });
        }
        return bitmap;
    }

    /**
     * Reads the avatar file straight from disk at the default size, bypassing both caches and the
     * network.
     */
    public static Bitmap decodeLocalBitmap(String url)
    {
        File image = CacheFiles.getAvatarFile(url.replace("__", "120"), DEFAULT_KEYS);
        return StringUtil.decodeBitmap(image, DEFAULT_KEYS[0]);
    }

    /**
     * Sizes the default keys before creating the instance, which subscribes to event 2, then loads
     * the default-avatar and loading bitmaps.
     */
    public static void init()
    {
        short avatarSize = AppConfig.getAvatarSize();
        DEFAULT_KEYS = new short[]{ avatarSize, avatarSize };
        instance = new ImageLoader();
        defaultAvatar = ShellApp.loadRawBitmap(DrawableResources.ic_default_profile_picture);
        loadingBitmap = ShellApp.loadRawBitmap(DrawableResources.dj_sending);
    }

    /**
     * Cached bytes go to the callback at once; on a miss a type 8 entry is added before the GET is
     * submitted, so it is already listed when deliverResult looks for it.
     */
    public static void requestImageBytes(int type, String name, short[] keys, ImageTask callback)
    {
        byte[] imageBytes = CacheFiles.loadImage(name, keys);
        if (imageBytes == null)
        {
            synchronized (pendingRequests)
            {
                pendingRequests.add(new DataDispatcher(Objects.requireNonNull(instance), (byte) 8, name, keys, callback));
            }
            HttpManager.submitGet(type, name, instance, keys);
        }
        else if (callback != null)
            callback.post(new Object[]{ Integer.valueOf(type), imageBytes });
    }

    /**
     * Removes the first pending entry whose name equals the response path and whose two key values
     * match, then passes it the bytes; a response with no match is dropped.
     */
    static void deliverResult(int type, String localPath, short[] keys, byte[] result, int status)
    {
        DataDispatcher dispatcher = null;
        synchronized (pendingRequests)
        {
            for (int idx = 0; idx < pendingRequests.size(); idx++)
            {
                DataDispatcher entry = (DataDispatcher) pendingRequests.get(idx);
                boolean found = entry.name.equals(localPath);
                found = found && (entry.keys[0] == keys[0]) && (entry.keys[1] == keys[1]);
                if (found)
                {
                    // location map not available from the server: fall back to the static map service
                    if ((entry.type == 32) && (status == 930))
                    {
                        // The attachment holds lat, lon, width and height from requestLocationMap;
                        // the entry is renamed and left listed, and its keys are already {0, 0},
                        // so the follow-up response matches it.
                        Object[] params = (Object[]) entry.attachment;
                        entry.name = String.format("http://maps.google.com/maps/api/staticmap?markers=%s,%s&zoom=15&size=%dx%d&sensor=true", params[0], params[1], params[2], params[3]);
                        HttpManager.submitGet(type, entry.name, instance, new short[]{ 0, 0 });
                        return;
                    }
                    dispatcher = (DataDispatcher) pendingRequests.remove(idx);
                    break;
                }
            }
        }

        if (dispatcher == null)
            AppConfig.isTestMode();
        else
            dispatcher.onData(type, result);
    }

    /**
     * Without a callback it only checks the file: an existing file needs nothing, and the
     * placeholder is just a non-null marker that skips the fetch. With a callback it decodes the
     * file at the key size, caches and posts it, or on failure queues a type 1 (isBitmap) or type
     * 2 entry and submits a GET.
     */
    private static void loadImage(boolean isBitmap, int index, String name, short[] keys, ImageTask callback)
    {
        Bitmap displayBitmap = null;
        File file = CacheFiles.getAvatarFile(name, keys);

        if (callback == null)
        {
            if (file.exists())
                displayBitmap = StringUtil.placeholderBitmap;
        }
        else if (isBitmap)
            displayBitmap = ShellApp.loadFileBitmap(file, keys[0], keys[1]);
        else
            displayBitmap = StringUtil.decodeBitmap(file, keys[0]);

        if (displayBitmap == null)
        {
            DataDispatcher dispatcher;

            if (isBitmap)
            {
                synchronized (pendingRequests)
                {
                    dispatcher = new DataDispatcher(Objects.requireNonNull(instance), (byte) 1, name, keys, callback);
                    pendingRequests.add(dispatcher);
                }
            }
            else
            {
                synchronized (pendingRequests)
                {
                    dispatcher = new DataDispatcher(Objects.requireNonNull(instance), (byte) 2, name, keys, callback);
                    pendingRequests.add(dispatcher);
                }
            }
            HttpManager.submitGet(index, name, instance, keys);
        }
        else if (callback != null)
        {
            if (isBitmap)
                synchronized (bitmapCache)
                {
                    // Trims from the oldest end, e.g. 11 entries drop to 10 and the add brings the
                    // list back to 11.
                    if (bitmapCache.size() > 10)
                        while (bitmapCache.size() > 10)
                            bitmapCache.remove(0);

                    bitmapCache.add(new BitmapCacheEntry(Objects.requireNonNull(instance), name, keys, displayBitmap));
                }
            else
                synchronized (weakCache)
                {
                    if (weakCache.size() > 10)
                        while (weakCache.size() > 10)
                            weakCache.remove(0);

                    weakCache.add(new BitmapCacheEntry(Objects.requireNonNull(instance), name, keys, displayBitmap));
                }

            callback.post(new Object[]{ Integer.valueOf(index), displayBitmap });
        }
    }

    /**
     * Decodes fetched bytes, scaled to the key size when isBitmap and unscaled otherwise, and
     * caches a successful decode. Any callback is posted either way, with a null bitmap when data
     * is null or decoding fails.
     */
    static void deliverImage(byte[] data, boolean isBitmap, int index, String name, short[] keys, ImageTask callback)
    {
        Bitmap displayBitmap = null;
        if (data != null)
        {
            if (isBitmap)
                displayBitmap = ShellApp.loadBytesBitmap(data, keys[0], keys[1]);
            else
                displayBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }

        if (displayBitmap != null)
        {
            if (isBitmap)
                synchronized (bitmapCache)
                {
                    if (bitmapCache.size() > 10)
                        while (bitmapCache.size() > 10)
                            bitmapCache.remove(0);

                    bitmapCache.add(new BitmapCacheEntry(Objects.requireNonNull(instance), name, keys, displayBitmap));
                }
            else
                synchronized (weakCache)
                {
                    if (weakCache.size() > 10)
                        while (weakCache.size() > 10)
                            weakCache.remove(0);

                    weakCache.add(new BitmapCacheEntry(Objects.requireNonNull(instance), name, keys, displayBitmap));
                }
        }

        if (callback != null)
            callback.post(new Object[]{ Integer.valueOf(index), displayBitmap });
    }

    /**
     * Builds a JSON body with the account id, coordinates and size, signs it into the request URL,
     * and returns any bytes cached under the index. On a miss the callback first gets a null
     * bitmap, then a type 32 entry is registered and the signed request submitted.
     */
    public static byte[] requestLocationMap(int index, String lat, String lon, int width, int height, ImageTask callback)
    {
        JSONStringer jsonObject = new JSONStringer();
        try
        {
            jsonObject.object().key("userId").value(AppConfig.getAccountId());
            jsonObject.key("lat").value(lat);
            jsonObject.key("lon").value(lon);
            jsonObject.key("width").value(width);
            jsonObject.key("height").value(height);
            jsonObject.endObject();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        String postData = jsonObject.toString();

        String imageUrl =
                ServerConfig.ApiUrls.baseUrl + "search/getLocationMap" + "?sig=" + HttpManager.signUrl(postData);

        short[] dummyKeys = { 0, 0 };
        byte[] imageBytes = CacheFiles.loadChatHead(String.valueOf(index));
        if (imageBytes == null)
        {
            callback.post(new Object[]{ Integer.valueOf(index), null });
            synchronized (pendingRequests)
            {
                DataDispatcher dispatcher;
                dispatcher = new DataDispatcher(Objects.requireNonNull(instance), (byte) 32, imageUrl, dummyKeys, callback);
                // deliverResult formats these four values, in this order, into the fallback map
                // URL after a 930 status.
                dispatcher.attachment = new Object[]{ lat, lon, Integer.valueOf(width), Integer.valueOf(height) };
                pendingRequests.add(dispatcher);
            }
            HttpManager.submitSignedWithTag(index, imageUrl, postData, instance, dummyKeys);
        }
        return imageBytes;
    }

    public static Bitmap getDefaultAvatar()
    {
        return defaultAvatar;
    }

    /**
     * Same flow as loadBitmap but over weakCache, reading through the weak reference, and posting
     * type 8193 so loadImage takes its non-isBitmap branch.
     */
    public static Bitmap loadWeakBitmap(int index, String name, ImageTask callback)
    {
        Bitmap bitmap = null;
        if ((name != null) && (name.length() != 0))
        {
            name = name.replace("__", "120");
            synchronized (weakCache)
            {
                for (int i = 0; i < weakCache.size(); i++)
                {
                    BitmapCacheEntry entry = (BitmapCacheEntry) weakCache.get(i);
                    if (entry.matches(name, DEFAULT_KEYS))
                    {
                        bitmap = (Bitmap) entry.weakBitmap.get();
                        break;
                    }
                }
            }
            if (bitmap == null)
                new CallbackTask(instance, 8193).post(new Object[]{ Integer.valueOf(index), name, ImageLoader.DEFAULT_KEYS, callback });
        }
        return bitmap;
    }

    /**
     * Removes the first pending entry with this name, ignoring the key pair, and calls its onData
     * with null. Reached from HTTP failures (type 151) and failed batches in ImageRequestCallback.
     */
    static void cancelRequest(int index, String name)
    {
        DataDispatcher dispatcher = null;
        synchronized (pendingRequests)
        {
            for (int i = 0; i < pendingRequests.size(); i++)
            {
                DataDispatcher entry = (DataDispatcher) pendingRequests.get(i);
                boolean formatRemove = entry.name.equals(name);
                if (formatRemove)
                {
                    dispatcher = (DataDispatcher) pendingRequests.remove(i);
                    break;
                }
            }
        }
        if (dispatcher != null)
            dispatcher.onData(index, null);
    }

    /**
     * Like requestImageBytes, but a miss is fetched as a one-item GroupMessage with a 10000 ms
     * timer; its outcome goes to requestCallback, not onResult.
     */
    public static void requestImageFromNet(int index, String name, short[] keys, ImageTask callback)
    {
        byte[] imageBytes = CacheFiles.loadImage(name, keys);
        if (imageBytes == null)
        {
            synchronized (pendingRequests)
            {
                pendingRequests.add(new DataDispatcher(Objects.requireNonNull(instance), (byte) 8, name, keys, callback));
            }

            String[] names = new String[]{ name };
            int[] indices = new int[]{ index };
            new GroupMessage(instance.requestCallback, keys[0], keys[1], indices, names).startTimer(10000l);
        }
        else if (callback != null)
            callback.post(new Object[]{ Integer.valueOf(index), imageBytes });
    }

    public static Bitmap getPlaceholderBitmap()
    {
        return placeholderBitmap;
    }

    public static Bitmap getErrorBitmap()
    {
        return errorBitmap;
    }

    public static Bitmap getLoadingBitmap()
    {
        return loadingBitmap;
    }

    /**
     * Handles both internal CallbackTask posts and HTTP results. 8192 and 8193 carry {index, name,
     * keys, callback} for loadImage, 150 a response whose tag holds the keys, and 151 a failure
     * that is cancelled by URL.
     */
    @Override
    public final void onResult(int type, Object tag)
    {
        if (type == 8192)
        {
            Object[] params = (Object[]) tag;
            loadImage(true, ((Integer) params[0]).intValue(), (String) params[1], (short[]) params[2], params[3] != null ? (ImageTask) params[3] : null);
        }
        else if (type == 8193)
        {
            Object[] params = (Object[]) tag;
            loadImage(false, ((Integer) params[0]).intValue(), (String) params[1], (short[]) params[2], params[3] != null ? (ImageTask) params[3] : null);
        }
        else if (type == 150)
        {
            HttpTaskResponse response = (HttpTaskResponse) tag;
            deliverResult(response.requestId, response.url, (short[]) response.tag, response.readBody(), response.statusCode);
        }
        else if (type == 151)
        {
            FailureResult failure = (FailureResult) tag;
            cancelRequest(failure.code, failure.url);
        }
    }
}
