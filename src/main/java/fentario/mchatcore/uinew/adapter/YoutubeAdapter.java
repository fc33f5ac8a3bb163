/*
 * Shows a list of videos, each row with title, description, duration, a share button and a rounded
 * thumbnail. The items list changes only through reset, addItems and removeItem, and each of them
 * notifies the list. A thumbnail found by CacheFiles is drawn at once; otherwise it is requested
 * from ImageLoader under an Integer key also set as the thumbnail's tag, and
 * YoutubeThumbnailCallback later finds the view by that tag through listRef.
 */
package fentario.mchatcore.uinew.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.Callback;
import fentario.mchatcore.DimensionIds;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.feed.VideoInfo;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public final class YoutubeAdapter extends BaseAdapter implements Callback {
    /**
     * Used only to read the thumbnail size dimensions.
     */
    private Context context;
    private ImageTask imageCallback = new YoutubeThumbnailCallback(this);
    private List items = new ArrayList();
    /**
     * Read by YoutubeThumbnailCallback to find thumbnail views by tag.
     */
    WeakReference listRef;
    /**
     * Called by each row's YoutubeShareClickListener.
     */
    VideoShareListener shareListener;

    public YoutubeAdapter(Context context, ListView listView, VideoShareListener l) {
        this.shareListener = l;
        this.context = context;
        this.listRef = new WeakReference(listView);
    }

    /**
     * From the Callback interface: empties the list and redraws it.
     */
    @Override
    public void reset() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends in order without checking for videos already present.
     */
    public void addItems(List newItems) {
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void removeItem(VideoInfo video) {
        // List.remove drops only the first element equal to video.
        this.items.remove(video);
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup container) {
        byte[] bytes;
        YoutubeViewHolder holder;
        if (convertView == null) {
            convertView = ShellApp.inflateLayout(LayoutRes.dj_youtube_item);
            holder = new YoutubeViewHolder(this);
            holder.thumbnail = (ImageView) convertView.findViewById(ViewIds.thumbnail);
            holder.title = (TextView) convertView.findViewById(ViewIds.title);
            holder.subTitle = (TextView) convertView.findViewById(ViewIds.subTitle);
            holder.duration = (TextView) convertView.findViewById(ViewIds.duration);
            holder.shareButton = (TextView) convertView.findViewById(ViewIds.shareVideo);
            convertView.setTag(holder);
        } else {
            holder = (YoutubeViewHolder) convertView.getTag();
        }
        VideoInfo videoInfo = (VideoInfo) getItem(position);
        holder.title.setText(videoInfo.getTitle());
        holder.subTitle.setText(videoInfo.getDescription());
        // The duration is multiplied by 1000 before formatting, so 90 becomes 90000.
        holder.duration.setText(String.valueOf(StringUtil.formatDuration((long) (videoInfo.getDuration() * 1000))));
        holder.shareButton.setText(TranslationManager.translate("分享"));
        // Each bind attaches a new listener carrying this row's current position, replacing the
        // one a recycled row had.
        holder.shareButton.setOnClickListener(new YoutubeShareClickListener(this, position));
        // The rank tags the thumbnail view so the async loader can find it; falls back to the position
        int rank = position;
        // Example: a video with rank 0 at position 4 is keyed 4; with rank 12 it is keyed 12
        // wherever it sits.
        if (videoInfo.getRank() > 0) {
            rank = videoInfo.getRank();
        }
        // The width and height in pixels, cast to short, bound both the cache lookup and the
        // ImageLoader request.
        short[] imageBound = new short[]{(short) this.context.getResources().getDimensionPixelSize(DimensionIds.dj_youtube_image_width), (short) this.context.getResources().getDimensionPixelSize(DimensionIds.dj_youtube_image_height)};
        bytes = CacheFiles.loadImage(videoInfo.getThumbnail(), imageBound);
        Bitmap bitmap;
        if (bytes != null) {
            holder.thumbnail.setTag(Integer.valueOf(rank));
            // Decoded, given rounded corners with the configured radius, and the decoded bitmap is
            // recycled once the rounded one is set.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                Bitmap drawMap = StringUtil.roundCorners(bitmap, bitmap.getWidth(), bitmap.getHeight(), AppConfig.getRoundRectRadius());
                holder.thumbnail.setImageBitmap(drawMap);
                bitmap.recycle();
            }
        } else {
            // Cleared so a recycled row does not show the previous video's thumbnail while the new
            // one loads.
            holder.thumbnail.setImageBitmap(null);
            holder.thumbnail.setTag(Integer.valueOf(rank));
            ImageLoader.requestImageBytes(rank, videoInfo.getThumbnail(), imageBound, this.imageCallback);
        }
        return convertView;
    }
}
