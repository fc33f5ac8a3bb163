/*
 * Fills a list with one avatar per Comment held in items. getView inflates a row or reuses a
 * recycled one, and keeps an ImageViewTask as the avatar's tag. The task's token records which
 * item the row last asked an avatar for, so rebinding the same item skips a second request. Users
 * missing from contacts get the default avatar. reset empties both items and imageCache.
 */
package fentario.mchatcore.ui.story;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.Callback;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ReferenceCache;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.feed.Comment;
import fentario.mchatcore.image.ImageViewTask;

public final class LocalLikeAdapter extends BaseAdapter implements Callback {

    List items;
    private Context context;

    public LocalLikeAdapter(Context context) {
        items = new ArrayList();
        this.context = null;
        this.context = context;
    }

    @Override
    public final void reset() {
        items.clear();
        imageCache.clear();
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
    public final View getView(int index, View view, ViewGroup viewgroup) {
        LocalLikeHolder holder;
        ImageViewTask task;
        Bitmap bitmap1;
        if (view == null) {
            view = ShellApp.inflateLayout(LayoutRes.dj_item_story_local_like_list_item);
            // The byte argument only selects LocalLikeHolder's package-visible constructor, which
            // forwards to the private one.
            holder = new LocalLikeHolder(this, (byte) 0);
            holder.avatar = (ImageView) view.findViewById(ViewIds.activitiesAvatar);
            // The task is stored on the avatar itself, so a recycled row hands back the same task
            // along with its token.
            task = new ImageViewTask(holder.avatar);
            holder.avatar.setTag(task);
            view.setTag(holder);
        } else {
            holder = (LocalLikeHolder) view.getTag();
            task = (ImageViewTask) holder.avatar.getTag();
        }

        Comment story = (Comment) getItem(index);

        // Users not found in contacts get the default avatar, so a recycled view does not keep the
        // avatar it showed before.
        if (ContactsManager.getInstance().getContact(story.userId) == null) {
            // Setting the token to -1 makes sure that when this row is later rebound to a known
            // contact, the comparison below differs and an avatar load starts.
            task.token = -1;
            holder.avatar.setImageBitmap(ImageLoader.getDefaultAvatar());
            return view;
        }

        bitmap1 = null;
        // The token is state plus position: a story with state 5 at position 3 gives 8. When a
        // recycled row comes back for that same story and position, the token already equals 8,
        // and the view keeps the avatar it has.
        if (task.token != story.state + index) {
            task.token = story.state + index;
            // for avatar
            bitmap1 = ImageLoader.loadBitmap(task.token, story.avatar, task);
            if (bitmap1 == null) {
                bitmap1 = ImageLoader.getDefaultAvatar();
            }

        }
        // bitmap1 stays null only when the token matched, so the avatar already set earlier is
        // left untouched.
        if (bitmap1 != null)
            holder.avatar.setImageBitmap(bitmap1);

        return view;
    }

    /**
     * Cleared by reset together with items.
     */
    private ReferenceCache imageCache = new ReferenceCache();
}
