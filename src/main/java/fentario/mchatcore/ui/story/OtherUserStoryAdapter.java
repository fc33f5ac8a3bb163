/*
 * Shows one user's stories as a timeline: the time, the text and the first photo, with the
 * connector images hidden at the ends. performAction asks StoryRequestHandler.requestDetail for a
 * page, using the request type given at construction. The last item's activityRef serves as the
 * cursor, and OtherUserLoadCallback fills items and clears loading. Photos come from imageCache by
 * version, then from the file cache, and otherwise from ImageLoader, which is handed a
 * StoryImageCallback.
 */
package fentario.mchatcore.ui.story;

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
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.Callback;
import fentario.mchatcore.DimensionIds;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ReferenceCache;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.feed.Story;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.util.ChatTimeFormatter;
import fentario.mchatcore.util.StringUtil;

public final class OtherUserStoryAdapter extends BaseAdapter implements Callback {
    @Override
    public void reset() {
        items.clear();
        // Only the data and the cached bitmaps are dropped. loading and hasMore keep their values.
        imageCache.clear();
    }

    /**
     * No notify is sent here, so the list updates only on the next notify.
     */
    public void removeItem(Story comment) {
        items.remove(comment);
    }

    /**
     * getListView is called once and held weakly. The dimension lookups overwrite the static sizes
     * shared with OtherUserPictureListener.
     */
    public OtherUserStoryAdapter(Context context, int requestType, StoryListHost listViewHost) {
        items = new ArrayList<Story>();
        imageCache = new ReferenceCache();
        loading = false;
        hasMore = true;
        type = 0;
        avatarCallback = new StoryImageCallback(this);
        this.context = context;
        type = requestType;
        listHost = listViewHost;
        listRef = new WeakReference(listHost.getListView());
        avatarWidth = context.getResources().getDimensionPixelSize(DimensionIds.dj_activities_update_avatar_width);
        avatarHeight = context.getResources().getDimensionPixelSize(DimensionIds.dj_activities_update_avatar_height);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public final long getItemId(int index) {
        return (long) index;
    }

    @Override
    public final int getItemViewType(int index) {
        return 0;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewgroup) {
        StoryViewHolder holder;
        if (view == null) {
            view = ShellApp.inflateLayout(LayoutRes.dj_item_story_otheruser);
            holder = new StoryViewHolder(this, (byte) 0);
            holder.coverView = (ImageView) view.findViewById(ViewIds.activitiesAvatarFoot);
            holder.avatarView = (ImageView) view.findViewById(ViewIds.activitiesAvatarHead);
            holder.titleView = (TextView) view.findViewById(ViewIds.activitiesTimeTxt);
            holder.subtitleView = (TextView) view.findViewById(ViewIds.activities_content);
            holder.badgeView = (ImageView) view.findViewById(ViewIds.activities_picture);
            view.setTag(holder);
        } else {
            holder = (StoryViewHolder) view.getTag();
        }

        final Story story = (Story) getItem(position);
        holder.titleView.setText(ChatTimeFormatter.formatDayWithTime(1000L * Long.parseLong(story.time)));
        // With 3 items, row 0 hides the head connector, row 2 hides the foot, and row 1 shows
        // both. A single item hides both.
        if (position == 0){
            holder.avatarView.setVisibility(View.GONE);
        }else {
            holder.avatarView.setVisibility(View.VISIBLE);
        }
        if(position == getCount()-1){
            holder.coverView.setVisibility(View.GONE);
        }else {
            holder.coverView.setVisibility(View.VISIBLE);
        }
        // For users missing from contacts, only the time and the connectors are set, and the text
        // and photo steps are skipped.
        if (ContactsManager.getInstance().getContact(story.userId) == null)
            return view;

        // 显示story的头像或者title
        if (story.text != null && story.text.length() > 0) {
            holder.subtitleView.setText(story.text);
            holder.subtitleView.setVisibility(View.VISIBLE);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }
        if (story.photos.size() > 0) {
            holder.badgeView.setVisibility(View.VISIBLE);
            final String photoUrl = (String) story.photos.get(0);
            // Only the version-keyed cache is checked first. A bitmap decoded from the file cache
            // below is shown but not stored.
            final Bitmap cacheBitmap = (Bitmap) imageCache.get(Integer.valueOf(story.version));
            if (cacheBitmap != null) {
                holder.badgeView.setImageBitmap(cacheBitmap);
            } else {
                short[] dim = new short[2];
                dim[0] = (short) avatarWidth;
                dim[1] = (short) avatarHeight;
                final byte[] imageBytes = CacheFiles.loadImage(photoUrl, dim);
                if (imageBytes != null) {
                    final Bitmap bitmap2 = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    if (bitmap2 != null) {
                        holder.badgeView.setImageBitmap(StringUtil.roundCorners(bitmap2, bitmap2.getWidth(), bitmap2.getHeight(), AppConfig.getRoundRectRadius()));
                    }
                } else {
                    holder.badgeView.setImageBitmap(ImageLoader.getErrorBitmap());
                    // Tagging the view with the version just before the request lets the result
                    // find this row again.
                    holder.badgeView.setTag(Integer.valueOf(story.version));
                    ImageLoader.requestImageBytes(story.version, photoUrl, dim, avatarCallback);
                }
            }
            holder.badgeView.setOnClickListener(new OtherUserPictureListener(this, photoUrl));
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The method is synchronized so that checking and setting loading happen as one step. When a
     * load is already out, it only asks the host to reload. With hasMore false, loading is cleared
     * here, because no callback will run.
     */
    public synchronized void performAction(StoryEvent storyEvent) {
        if (loading) {
            listHost.reload();
            return;
        }
        loading = true;
        switch (storyEvent) {
            case EGetMoreData:
                if (!hasMore) {
                    listHost.reload();
                    loading = false;
                } else {
                    // The last story's activityRef marks where the next page starts. An empty list
                    // passes null, which fetches the first page, the same as a refresh.
                    requestPage(items.size() > 0 ? ((Story) items.get(items.size() - 1)).activityRef : null);
                }
                break;
            case ERefreshData:
                requestPage(null);
                break;
        }
    }

    private void requestPage(String activityRef) {
        StoryRequestHandler.getInstance().requestDetail(new OtherUserLoadCallback(this, activityRef), type, activityRef);
    }

    Context context;
    List items;
    ReferenceCache imageCache;
    boolean loading;
    boolean hasMore;
    StoryListHost listHost;
    WeakReference listRef;
    private int type;
    /**
     * These are shared by all instances and by OtherUserPictureListener. They start at half the
     * screen width and are replaced in every constructor.
     */
    static int avatarWidth = AppConfig.getScreenWidth() / 2;
    static int avatarHeight = AppConfig.getScreenWidth() / 2;
    private ImageTask avatarCallback;
}
