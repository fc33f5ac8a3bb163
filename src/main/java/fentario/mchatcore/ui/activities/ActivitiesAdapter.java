/*
 * Backs a list of contact activity rows, either status updates or avatar changes, and loads them
 * page by page. loadMore sends an ActivitiesRequest. The network callbacks repost their results
 * through CallbackTask into onResult(int, Object) as code 2002 for data or 2003 for an error; that
 * method updates items, notifies the list and clears the loading flag. Request code 29 merges
 * entries into the cache kept by ActivitiesManager, while any other code appends a page. getView
 * takes the updated-avatar image from avatarCache or decodes it from the cached file. Otherwise it
 * requests the bytes, and AvatarLoadCallback later finds the row by a tag equal to the entry's
 * local id.
 */
package fentario.mchatcore.ui.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.Callback;
import fentario.mchatcore.DimensionIds;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ReferenceCache;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.feed.ActivityInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.image.ImageViewTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.request.ActivitiesRequest;
import fentario.mchatcore.util.ChatTimeFormatter;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public final class ActivitiesAdapter extends BaseAdapter implements Callback, ResultCallback, ResponseCallback {

    /**
     * Weak reference to the ListView, read by AvatarLoadCallback to find rows by tag; it does not
     * keep the list alive.
     */
    WeakReference listRef;
    /**
     * True from the moment a page request is sent until its result or error is handled; while it
     * is set, loadMore sends nothing.
     */
    private boolean loading;
    /**
     * Rounded updated-avatar bitmaps keyed by Integer activityLocalId, filled by getView and
     * AvatarLoadCallback and emptied by reset.
     */
    ReferenceCache avatarCache;
    Context context;
    /**
     * ActivityInfo entries in display order; reload replaces the list object itself rather than
     * its contents.
     */
    List items;
    /**
     * sampleSize, maxBytes and quality are passed unchanged to StringUtil.scaleBytes both here and
     * in AvatarLoadCallback.
     */
    static int sampleSize = 2;
    static int maxBytes = 20 * 1024;
    static int quality = 100;
    /**
     * Static, so it is shared by every adapter and read by AvatarClickListener; each constructor
     * overwrites this half-screen default with a dimension resource.
     */
    static int avatarWidth = AppConfig.getScreenWidth() / 2;
    static int avatarHeight = AppConfig.getScreenWidth() / 2;
    private ActivitiesListener listener;
    /**
     * Becomes false once a page returns fewer than 20 entries and true again after a code-29
     * merge.
     */
    private boolean hasMore = true;
    /**
     * Shared callback handed to ImageLoader.requestImageBytes for every missing updated-avatar
     * image.
     */
    private ImageTask imageCallback;

    /**
     * The listener must already have its ListView, because getListView is read once here.
     */
    public ActivitiesAdapter(Context context, ActivitiesListener activitiesListener) {
        items = new ArrayList();
        imageCallback = new AvatarLoadCallback(this);
        this.context = context;
        listener = activitiesListener;
        avatarCache = new ReferenceCache();
        listRef = new WeakReference(activitiesListener.getListView());
        // This overwrites the static sizes for all adapters, so the resources of the most recently
        // created adapter's context apply to every adapter.
        avatarWidth = context.getResources()
                .getDimensionPixelSize(DimensionIds.dj_activities_update_avatar_width);
        avatarHeight = context.getResources()
                .getDimensionPixelSize(DimensionIds.dj_activities_update_avatar_height);
    }

	/**
	 * clear items list and reference cache
	 */
    @Override
    public final void reset() {
        items.clear();
        avatarCache.clear();
    }

    /**
     * Error path: it posts code 2003 with the second int argument, so the handling runs in
     * onResult(int, Object) like a success.
     */
    @Override
    public final void onResult(int i, int j, int k, TimedRequest timedrequest) {
        (new CallbackTask(this, 2003)).post(new Object[] { Integer.valueOf(j) });
    }

    /**
     * Success path: it posts code 2002 with {requestCode, data}, which onResult(int, Object)
     * unpacks as results[0] and results[1].
     */
    @Override
    public final void onResult(int category, int requestCode, Object data, TimedRequest timedrequest) {
        (new CallbackTask(this, 2002)).post(new Object[] { Integer.valueOf(requestCode), data });
    }

    @Override
    public final void onResult(int i, Object obj) {
        // Only codes 2002 and 2003 do anything; the default case ignores other codes.
        switch (i) {

        case 2002:
            Object results[] = (Object[]) obj;
            // A null payload leaves items, the list and the loading flag exactly as they were.
            if (results[1] == null) {
                break;
            }

            // For code 29, each new entry is highlighted and gets a fresh local id, and the
            // entries go in front of the cached list. That list is saved, which keeps only the
            // first 20, and is read back, which drops entries whose contact is unknown or hidden.
            if ( ((Integer) results[0]).intValue() == 29) {
                ArrayList arraylist = (ArrayList) results[1];

                Iterator newIterator = arraylist.iterator();
                // Equivalent to a for-each loop: it stops at the first hasNext() that returns
                // false.
                do {
                    if (!newIterator.hasNext())
                        break;
                    ActivityInfo activityinfo = (ActivityInfo) newIterator.next();
                    activityinfo.highlight = true;
                    activityinfo.activityLocalId = ActivitiesManager.getInstance().nextLocalId();
                } while (true);

                // makes sure the manager exists before its cache is used
                ActivitiesManager.getInstance();
                ArrayList cachedList = ActivitiesManager.loadActivitiesCache();
                cachedList.addAll(0, arraylist);

                ActivitiesManager.saveActivitiesCache(cachedList);
                items.clear();
                items.addAll(ActivitiesManager.loadActivitiesCache());
                // The list is back to the cached head, so later pages can load again.
                hasMore = true;
            } 
            else {

                // Any other request code is treated as the next older page and appended after the
                // current items.
                ArrayList<ActivityInfo> arraylist = (ArrayList<ActivityInfo>) results[1];

                // A short page marks the end: with 13 entries, hasMore becomes false, so the next
                // loadMore only calls onLoadFinished.
                if (arraylist != null && arraylist.size() < 20)
                    hasMore = false;

                ActivityInfo info;
                // The update clause runs after each next(), so every entry in the page gets a
                // fresh local id before the page is appended.
                for (Iterator<ActivityInfo> pageIterator = arraylist.iterator(); pageIterator.hasNext(); info.activityLocalId = ActivitiesManager.getInstance().nextLocalId())
                    info = (ActivityInfo) pageIterator.next();

                items.addAll(arraylist);
            }

            notifyDataSetChanged();
            listener.onLoadFinished();
            loading = false;
            break;

        // On error, items are unchanged but loading is cleared, so a later loadMore can retry the
        // same page.
        case 2003:
            notifyDataSetChanged();
            listener.onLoadFinished();
            loading = false;
            break;  
        
        default:
        	break;
        }
    }

    /**
     * The offset i becomes a page index by integer division by 20, and a negative offset counts as
     * 0; for example, i = 45 requests page 2. While a request is pending, the call does nothing
     * and does not call onLoadFinished.
     */
    public final synchronized void loadMore(String s, int i) {
        int j = 0;
        if (!hasMore) {
            listener.onLoadFinished();
        } 
        else if (!loading) {
        	j=i;
            if (j < 0)
                j = 0;
            (new ActivitiesRequest(this, s, j / 20)).send();
            // The flag is set after send, but inside the synchronized method, so a concurrent
            // loadMore cannot pass the check in between.
            loading = true;
        }
    }

    public final void reload() {
        // makes sure the manager exists before its cache is used
        ActivitiesManager.getInstance();
        // The list is replaced by the cache contents: at most the 20 saved entries, and only those
        // whose contact is known and not hidden.
        items = ActivitiesManager.loadActivitiesCache();
        notifyDataSetChanged();
    }

    /**
     * Entries are gathered first and removed afterwards, so items is not changed during iteration.
     * Entries with no contact record are kept, and the list is notified only when something was
     * removed.
     */
    public final void removeHiddenItems() {
        if(items == null || items.size() <= 0) {
            return;
        }
        
        List remove = new ArrayList();
        Iterator iterator = items.iterator();
        
        while (iterator.hasNext()) 
        {
            ActivityInfo activityinfo = (ActivityInfo) iterator.next();
            UserInfo userinfo = ContactsManager.getInstance().getContact(activityinfo.userId);
            if (userinfo != null && userinfo.isHidden) {
                remove.add(activityinfo);
            }
        }
        if (remove.size() > 0) {
            items.removeAll(remove);
            notifyDataSetChanged();
        }
    }

    @Override
    public final int getViewTypeCount() {
        // It must match the two values getItemViewType returns.
        return 2;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final int getItemViewType(int i) {
        // An entry of type 1 becomes view type 0, the updated-avatar row; every other type becomes
        // view type 1, the status row.
        return ((ActivityInfo) items.get(i)).type != 1 ? 1 : 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewgroup) {
    	
        int version = position;
        ActivityInfo activityinfo = (ActivityInfo) getItem(version);
        
        ImageViewTask imagetask;
        ActivityViewHolder activityviewholder;
        View root;
        
        // A new row gets a holder as its own tag and an ImageViewTask as the avatar's tag.
        // Recycled rows read both back, so every row this adapter inflates carries them.
        if (convertView == null) {
            root = ShellApp.inflateLayout(LayoutRes.dj_activities_item);
            activityviewholder = new ActivityViewHolder(this);
            activityviewholder.avatar = (ImageView) root.findViewById(ViewIds.activitiesAvatar);
            activityviewholder.timeText = (TextView) root.findViewById(ViewIds.activitiesTimeTxt);
            activityviewholder.typeText = (TextView) root.findViewById(ViewIds.activitiesType);
            activityviewholder.updateAvatar = (ImageView) root.findViewById(ViewIds.activitiesUpdateAvatar);
            activityviewholder.updateStatus = (TextView) root.findViewById(ViewIds.activitiesUpdateStatus);
            activityviewholder.userName = (TextView) root.findViewById(ViewIds.activitiesUserName);
            
            imagetask = new ImageViewTask(activityviewholder.avatar);
            activityviewholder.avatar.setTag(imagetask);
            root.setTag(activityviewholder);
        } 
        
        else {
            activityviewholder = (ActivityViewHolder) convertView.getTag();
            imagetask = (ImageViewTask) activityviewholder.avatar.getTag();
            root = convertView;
        }
        
        // time holds seconds as a decimal string and is multiplied by 1000 for milliseconds; for
        // example, "1700000000" becomes 1700000000000L. A non-numeric value leaves a recycled
        // row's previous text in place.
        try {
            activityviewholder.timeText
                    .setText(ChatTimeFormatter.formatDayWithTime(1000L * Long.parseLong(activityinfo.time)));
        } 
        catch (NumberFormatException numberformatexception) {
            numberformatexception.printStackTrace();
        }
        
        activityviewholder.userName.setText(ContactsManager.getInstance().getDisplayName(activityinfo.userId,
                activityinfo.name));
        
        // For an unknown contact, the time and name are set, the default avatar is shown and the
        // content is hidden.
        if (ContactsManager.getInstance().getContact(activityinfo.userId) != null) {
            
        	// While bitmap stays null, the avatar view keeps the image it already shows.
        	Bitmap bitmap = null;
        	
            // The token is the local id. The avatar reloads only when the token changes, otherwise
            // the row keeps its current image.
            if (imagetask.token != activityinfo.activityLocalId) {
                imagetask.token = activityinfo.activityLocalId;
                // When the loader returns null at once, the default avatar is shown in its place.
                bitmap = ImageLoader.loadBitmap(imagetask.token, activityinfo.avatar, imagetask);
                if (bitmap == null)
                    bitmap = ImageLoader.getDefaultAvatar();
            }
            
            if (bitmap != null) {
                activityviewholder.avatar.setImageBitmap(bitmap);
            }
            
            if (getItemViewType(version) == 0) 
            {
            	
                activityviewholder.typeText.setText(TranslationManager.translate("成功更新头像"));
                // The cache key is the same Integer local id used as the view tag below.
                Bitmap cachebitmap = (Bitmap) avatarCache.get(Integer.valueOf(activityinfo.activityLocalId));
                // The tag is set before the cache check, so a recycled view always carries the
                // current entry's id. That lets AvatarLoadCallback find it with findViewWithTag
                // and ignore rows that now show other entries.
                activityviewholder.updateAvatar.setTag(Integer.valueOf(activityinfo.activityLocalId));
                
                if (cachebitmap != null) {
                    activityviewholder.updateAvatar.setImageBitmap(cachebitmap);
                } 
                else {
                    
                    // imageSize is passed both to getImagePath and, when no bytes are available,
                    // to requestImageBytes.
                    short imageSize[] = new short[2];
                    byte imageBytes[] = StringUtil.scaleBytes(
                            CacheFiles.getImagePath(activityinfo.content, imageSize), avatarWidth, sampleSize,
                            avatarWidth / sampleSize, maxBytes, quality);
                    
                    // When bytes exist but decoding fails, nothing is shown or cached, and the
                    // view keeps its previous bitmap.
                    if (imageBytes != null) {
                        Bitmap scaleBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                        if (scaleBitmap != null) {
                        	
                            Bitmap bitmap1 = StringUtil.roundCorners(scaleBitmap, scaleBitmap.getWidth(),
                                    scaleBitmap.getHeight(), AppConfig.getRoundRectRadius());
                            activityviewholder.updateAvatar.setImageBitmap(bitmap1);
                            
                            // When the local image file has no bytes, the error bitmap is shown
                            // and a download is requested under the entry's local id.
                            // AvatarLoadCallback replaces the placeholder only if a view with that
                            // tag is still in the list.
                            if (avatarCache != null)
                                avatarCache.put(Integer.valueOf(activityinfo.activityLocalId), bitmap1);
                        }
                    } 
                    
                    else {
                        activityviewholder.updateAvatar.setImageBitmap(ImageLoader.getErrorBitmap());
                        activityviewholder.updateAvatar.setTag(Integer.valueOf(activityinfo.activityLocalId));
                        
                        ImageLoader.requestImageBytes(activityinfo.activityLocalId, activityinfo.content,
                                imageSize, imageCallback);
                    }
                }
                
                // Avatar rows hide the status text and show the image, and a click opens the full
                // picture for this entry.
                activityviewholder.updateStatus.setVisibility(View.GONE);
                activityviewholder.updateAvatar.setVisibility(View.VISIBLE);
                activityviewholder.updateAvatar.setOnClickListener(new AvatarClickListener(this, activityinfo));
            } 
            
            else {
                activityviewholder.typeText.setText(TranslationManager.translate("updated status"));
                activityviewholder.updateAvatar.setVisibility(View.GONE);
                activityviewholder.updateStatus.setVisibility(View.VISIBLE);
                activityviewholder.updateStatus.setText(activityinfo.content);
                // The text is set plainly first and then set again by AppConfig.setEmojiText with
                // the same content.
                AppConfig.setEmojiText(context, activityviewholder.updateStatus, activityinfo.content);
            }
        } else {
            // Setting the token to -1 makes the token check above reload the avatar when a later
            // known-contact entry, whose id differs from -1, is drawn in this recycled row.
            imagetask.token = -1;
            activityviewholder.avatar.setImageBitmap(ImageLoader.getDefaultAvatar());
            activityviewholder.updateAvatar.setVisibility(View.GONE);
            activityviewholder.updateStatus.setVisibility(View.GONE);
        }
        
        return root;
    }
 
}
