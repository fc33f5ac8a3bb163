package fentario.mchatcore.ui.story;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.Callback;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.feed.Story;
import fentario.mchatcore.feed.Comment;
import fentario.mchatcore.image.ImageViewTask;
import fentario.mchatcore.util.ChatTimeFormatter;

/**
 * Friends' stories, newest first: name, time, text, first photo, a strip of who liked it and the
 * first comments. Paged with the last item's activityRef as cursor, 20 a page.
 */
public final class StoryAdapter extends BaseAdapter implements Callback, ResultCallback {
    private final Context context;
    private final ListViewProvider host;
    private final List items = new ArrayList();
    private boolean loading;
    private boolean hasMore = true;

    public StoryAdapter(Context context, ListViewProvider host) {
        this.context = context;
        this.host = host;
    }

    @Override
    public final void reset() {
        items.clear();
    }

    public final synchronized void performAction(ActionType actionType) {
        if (loading) {
            host.reload();
            return;
        }
        loading = true;
        switch (actionType) {
            case EGetDBData:
                StoryRequestHandler.requestSnapshot(this);
                break;
            case ERefreshData:
                StoryRequestHandler.getInstance().requestFeed(this);
                break;
            case EGetMoreData:
                if (!hasMore || items.isEmpty()) {
                    host.reload();
                    loading = false;
                } else {
                    StoryRequestHandler.getInstance().requestComments(this, ((Story) items.get(items.size() - 1)).activityRef);
                }
                break;
        }
    }

    @Override
    public final void onResult(int code, Object result) {
        switch (code) {
            case 36864:
            case 36868:
                items.clear();
                // fall through
            case 36866:
                List list = (List) result;
                items.addAll(list);
                hasMore = list.size() >= 20;
                break;
        }
        loading = false;
        notifyDataSetChanged();
        host.reload();
    }

    /** Puts a story returned from its detail screen in place of the row with the same id. */
    public final void updateItem(Story story) {
        for (int i = 0; i < items.size(); i++) {
            if (((Story) items.get(i)).activityId.equals(story.activityId)) {
                items.set(i, story);
                break;
            }
        }
    }

    /** Does not call notifyDataSetChanged; callers do that after removing. */
    public final void removeItem(Story story) {
        items.remove(story);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        LocalLikeViewHolder holder;
        if (view == null) {
            view = ShellApp.inflateLayout(LayoutRes.dj_item_story_local);
            holder = new LocalLikeViewHolder(this, (byte) 0);
            holder.headImage = (ImageView) view.findViewById(ViewIds.activitiesAvatarHead);
            holder.footImage = (ImageView) view.findViewById(ViewIds.activitiesAvatarFoot);
            holder.nameText = (TextView) view.findViewById(ViewIds.activities_user_name);
            holder.timeText = (TextView) view.findViewById(ViewIds.activitiesTimeTxt);
            holder.contentText = (TextView) view.findViewById(ViewIds.activities_content);
            holder.pictureView = (ImageView) view.findViewById(ViewIds.activities_picture);
            holder.pictureView.setTag(new ImageViewTask(holder.pictureView));
            holder.likesLayout = (LinearLayout) view.findViewById(ViewIds.dj_story_like_list_linearlayout);
            holder.listView = (HorizontalListView) view.findViewById(ViewIds.dj_story_like_list);
            holder.listView.setAdapter(new LocalLikeAdapter(context));
            holder.commentsLayout = (LinearLayout) view.findViewById(ViewIds.dj_story_comments_linearlayout);
            view.setTag(holder);
        } else {
            holder = (LocalLikeViewHolder) view.getTag();
        }
        Story story = (Story) items.get(position);
        holder.headImage.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.footImage.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        holder.nameText.setText(ContactsManager.getInstance().getDisplayName(story.userId, story.name));
        holder.timeText.setText(ChatTimeFormatter.formatDayWithTime(1000L * Long.parseLong(story.time)));
        if (story.text != null && story.text.length() > 0) {
            holder.contentText.setText(story.text);
            holder.contentText.setVisibility(View.VISIBLE);
        } else {
            holder.contentText.setVisibility(View.GONE);
        }
        if (story.photos.size() > 0) {
            holder.pictureView.setVisibility(View.VISIBLE);
            ImageViewTask task = (ImageViewTask) holder.pictureView.getTag();
            task.token = story.version;
            Bitmap bitmap = ImageLoader.loadBitmap(story.version, (String) story.photos.get(0), task);
            holder.pictureView.setImageBitmap(bitmap != null ? bitmap : ImageLoader.getErrorBitmap());
        } else {
            holder.pictureView.setVisibility(View.GONE);
        }

        LocalLikeAdapter likeAdapter = (LocalLikeAdapter) holder.listView.getAdapter();
        likeAdapter.items.clear();
        likeAdapter.items.addAll(story.likes);
        likeAdapter.notifyDataSetChanged();
        holder.likesLayout.setVisibility(story.likes.isEmpty() ? View.GONE : View.VISIBLE);

        holder.commentsLayout.removeAllViews();
        for (int i = 0; i < story.comments.size(); i++) {
            Comment comment = (Comment) story.comments.get(i);
            TextView line = new TextView(context);
            line.setText(ContactsManager.getInstance().getDisplayName(comment.userId, comment.name) + " :" + comment.content);
            holder.commentsLayout.addView(line);
        }
        holder.commentsLayout.setVisibility(story.comments.isEmpty() ? View.GONE : View.VISIBLE);
        return view;
    }
}
