/*
 * Lists comments and likes on the user's stories. Each row shows the commenter's avatar, the time,
 * the name and the text, plus either the story's first photo or its text. performAction asks
 * StoryRequestHandler for a page, and StoryLoadCallback replaces or extends items, stores
 * lastCursor and hasMore, and clears loading. While loading is set, no second request starts.
 * Story photos come from imageCache by version, then from the file cache, and otherwise from
 * ImageLoader, whose bytes AvatarLoadCallback decodes, caches and places on the view tagged with
 * that version.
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
import fentario.mchatcore.feed.Comment;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.image.ImageViewTask;
import fentario.mchatcore.util.ChatTimeFormatter;
import fentario.mchatcore.util.StringUtil;

public final class MineRelatedCommentAdapter extends BaseAdapter implements Callback {
    @Override
    public void reset() {
        items.clear();
        imageCache.clear();
    }

    /**
     * No notifyDataSetChanged is sent here, so the list shows the removal only after the next
     * notify.
     */
    public void removeItem(Comment comment) {
        items.remove(comment);
    }

    /**
     * getListView is called once here and held through a WeakReference, which AvatarLoadCallback
     * reads. The two dimension lookups overwrite static fields, so each new instance changes the
     * thumbnail size for every instance and for ShowPictureListener.
     */
    public MineRelatedCommentAdapter(Context context, ListViewHost listViewHost) {
        items = new ArrayList<Comment>();
        imageCache = new ReferenceCache();
        loading = false;
        hasMore = true;
        lastCursor = null;
        avatarCallback = new AvatarLoadCallback(this);
        this.context = context;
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
    public final View getView(final int position, View view, ViewGroup viewgroup) {
        Bitmap bitmap;
        MineRelatedViewHolder holder;
        ImageViewTask task;
        if (view == null) {
            view = ShellApp.inflateLayout(LayoutRes.dj_item_story_minerelated_comment);
            holder = new MineRelatedViewHolder(this, (byte) 0);
            holder.avatar = (ImageView) view.findViewById(ViewIds.comment_user_avatar);
            holder.timeText = (TextView) view.findViewById(ViewIds.comment_time_textview);
            holder.nameText = (TextView) view.findViewById(ViewIds.comment_user_name);
            holder.contentText = (TextView) view.findViewById(ViewIds.comment_content);
            holder.storyText = (TextView) view.findViewById(ViewIds.story_content);
            holder.storyPicture = (ImageView) view.findViewById(ViewIds.story_picture);
            // Keeping the task as the avatar's tag lets a recycled row reuse it and its token.
            task = new ImageViewTask(holder.avatar);
            holder.avatar.setTag(task);
            view.setTag(holder);
        } else {
            holder = (MineRelatedViewHolder) view.getTag();
            task = (ImageViewTask) holder.avatar.getTag();
        }

        final Comment story = (Comment) getItem(position);

        // Users not in contacts get the recycled view back with its text and images cleared.
        if (ContactsManager.getInstance().getContact(story.userId) == null) {
            // The -1 token forces a fresh avatar load when this row is later rebound to a known
            // contact. Clearing the picture's tag stops AvatarLoadCallback from finding this row
            // for the story it showed before.
            task.token = -1;
            holder.avatar.setImageBitmap(ImageLoader.getDefaultAvatar());
            holder.avatar.setOnClickListener(null);
            holder.timeText.setText("");
            holder.nameText.setText("");
            holder.contentText.setText("");
            holder.storyText.setText("");
            holder.storyPicture.setTag(null);
            holder.storyPicture.setImageBitmap(null);
            holder.storyPicture.setOnClickListener(null);
            return view;
        }

        bitmap = null;
        Bitmap bitmap1;
        // The token is state plus position. For example, state 5 at position 3 gives 8, and
        // rebinding that story at that position skips a second avatar request.
        if (task.token != story.state + position) {
            task.token = story.state + position;
            // for avatar
            bitmap1 = ImageLoader.loadBitmap(task.token, story.avatar, task);
            if (bitmap1 == null) {
                bitmap1 = ImageLoader.getDefaultAvatar();
            }

        } else
            bitmap1 = bitmap;
        if (bitmap1 != null)
            holder.avatar.setImageBitmap(bitmap1);
        holder.avatar.setOnClickListener(new OpenOtherUserListener(this, story));
        // story.time is read as seconds and scaled to milliseconds: "60" becomes 60000. A value
        // that is not a number makes parseLong throw.
        holder.timeText.setText(ChatTimeFormatter.formatDayWithTime(1000L * Long.parseLong(story.time)));
        String name = ContactsManager.getInstance().getDisplayName(story.userId, story.name);
        holder.nameText.setText(name);
        String text;
        // A type of 0 is a written comment, and any other type gets the fixed like text. With
        // replyUserId 7, display name N and content "hi", the row reads "@ N :hi".
        if (story.type == 0) {
            if (story.replyUserId > 0) {
                text = "@ " + ContactsManager.getInstance().getDisplayName(story.replyUserId, story.replyName)
                        + " :" + story.content;
            } else {
                text = story.content;
            }
        } else {
            text = "他喜欢了你的story";
        }
        holder.contentText.setText(text);
        // 显示story的头像或者title
        if (story.activity.photos.size() > 0) {
            holder.storyText.setVisibility(View.GONE);
            holder.storyPicture.setVisibility(View.VISIBLE);
            final String photoUrl = (String) story.activity.photos.get(0);
            // The tag is reset to this story's version on every bind, so AvatarLoadCallback can
            // find the row and a recycled row stops matching the version it showed before.
            holder.storyPicture.setTag(Integer.valueOf(story.activity.version));
            // Only AvatarLoadCallback fills this cache. A bitmap decoded from the file cache below
            // is shown but not stored, so it is decoded again on each bind.
            final Bitmap cacheBitmap = (Bitmap) imageCache.get(Integer.valueOf(story.activity.version));
            if (cacheBitmap != null) {
                holder.storyPicture.setImageBitmap(cacheBitmap);
            } else {
                short[] dim = new short[2];
                dim[0] = (short) avatarWidth;
                dim[1] = (short) avatarHeight;
                // A null result means the file cache has no copy. The error bitmap then stands in
                // while ImageLoader fetches the bytes for AvatarLoadCallback.
                final byte[] imageBytes = CacheFiles.loadImage(photoUrl, dim);
                if (imageBytes != null) {
                    final Bitmap bitmap2 = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    if (bitmap2 != null) {
                        holder.storyPicture.setImageBitmap(StringUtil.roundCorners(bitmap2, bitmap2.getWidth(), bitmap2.getHeight(), AppConfig.getRoundRectRadius()));
                    }
                } else {
                    holder.storyPicture.setImageBitmap(ImageLoader.getErrorBitmap());
                    holder.storyPicture.setTag(Integer.valueOf(story.activity.version));
                    ImageLoader.requestImageBytes(story.activity.version, photoUrl, dim, avatarCallback);
                }
            }
            holder.storyPicture.setOnClickListener(new ShowPictureListener(this, photoUrl));
        } else {
            // Stories without photos show their text and hide the picture.
            holder.storyText.setVisibility(View.VISIBLE);
            holder.storyPicture.setVisibility(View.GONE);
            holder.storyText.setText(story.activity.text);
        }
        return view;
    }

    /**
     * A null cursor asks for the newest page. StoryLoadCallback keeps the cursor to decide whether
     * to replace items or append to them.
     */
    private void requestComments(String cursor) {
        StoryRequestHandler.getInstance().requestGifts(new StoryLoadCallback(this, cursor), cursor);
    }

    /**
     * The method is synchronized so that checking and setting loading happen as one step. When a
     * load is already out, it only asks the host to reload. When there is nothing more to fetch,
     * loading is cleared here, because no callback will do it. A refresh ignores hasMore.
     */
    public synchronized void performAction(LoadMode loadMode) {
        if (loading) {
            listHost.reload();
            return;
        }
        loading = true;
        switch (loadMode) {
            case EGetMoreData:
                if (!hasMore) {
                    listHost.reload();
                    loading = false;
                } else {
                    requestComments(lastCursor);
                }
                break;
            case ERefreshData:
                requestComments(null);
                break;
        }
    }

    Context context;
    List items;
    ReferenceCache imageCache;
    /**
     * Set here and cleared by StoryLoadCallback when a result arrives.
     */
    boolean loading;
    boolean hasMore;
    /**
     * The next-page cursor, which StoryLoadCallback copies from each result.
     */
    String lastCursor;
    ListViewHost listHost;
    WeakReference listRef;
    /**
     * These are shared by all instances and by ShowPictureListener. They start at half the screen
     * width and are replaced by resource dimensions in every constructor.
     */
    static int avatarWidth = AppConfig.getScreenWidth() / 2;
    static int avatarHeight = AppConfig.getScreenWidth() / 2;
    private ImageTask avatarCallback;
}
