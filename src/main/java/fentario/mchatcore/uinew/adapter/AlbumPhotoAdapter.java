/*
 * Backs the album grid with pages of 100 photos. loadPhotos sends a PhotosRequest for the page
 * after the photos already shown. The network callbacks hand their result to CallbackTask, which
 * calls onResult(int, Object) with a code: 2005 replaces the list, 2006 appends, and 2002 and 2003
 * notify the ViewStateListener. A page shorter than 100 marks the end of the album. The loading
 * flag keeps a second request from going out while one is pending.
 */
package fentario.mchatcore.uinew.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.feed.QualityUrls;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.image.ImageViewTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.request.PhotosRequest;
import fentario.mchatcore.util.TranslationManager;

public final class AlbumPhotoAdapter extends BaseAdapter implements ResultCallback, ResponseCallback {

    private Context context;
    /**
     * Set by loadPhotos and cleared by both network callbacks; while it is true, loadPhotos sends
     * nothing.
     */
    private boolean loading;
    /**
     * Holds one QualityUrls entry per grid cell, in grid order.
     */
    private ArrayList photos = new ArrayList();
    private ViewStateListener listener = null;

    public AlbumPhotoAdapter(Context c, ViewStateListener listener) {
        this.context = c;
        this.listener = listener;
    }

    /**
     * Returns a copy, so callers can pass the list on without the grid's own list changing under
     * them.
     */
    public final ArrayList getPhotos() {
        return new ArrayList(this.photos);
    }

    /**
     * On failure, loading is cleared so the next loadPhotos call sends again. Code 2002 then tells
     * the listener false and redraws the grid, and a toast is shown.
     */
    @Override
    public final void onResult(int type, int state, int code, TimedRequest request) {
        this.loading = false;
        new CallbackTask(this, 2002).post(Boolean.valueOf(false));
        ShellApp.showLongToast(TranslationManager.translate("Failed to load pictures."));
    }

    @Override
    public final void onResult(int type, int state, Object result, TimedRequest request) {
        // The list changes on the main thread, where the grid reads it: 2005 replaces it (state
        // 31), 2006 appends to it (any other state).
        new CallbackTask(this, state == 31 ? 2005 : 2006).post(result);
        this.loading = false;
    }

    @Override
    public final void onResult(int type, Object result) {
        switch (type) {
            case 2002:
                // Passes the flag to the listener, then redraws the grid from the current list.
                this.listener.onVisibilityChanged(((Boolean) result).booleanValue());
                notifyDataSetChanged();
                return;
            case 2003:
                this.listener.onVisibilityChanged(true);
                // Sent only when a page came back short: reports the photos as shown, then reports
                // the album as complete.
                this.listener.onRefresh();
                return;
            case 2004:
                ((Integer) result).intValue();
                return;
            case 2005:
                this.photos.clear();
                // falls through to append the page
            case 2006:
                // With 100 photos held, a page of 40 grows the list to 140 and, since 40 is under
                // 100, also sends 2003.
                ArrayList resultList = (ArrayList) result;
                this.photos.addAll(resultList);
                onResult(2002, Boolean.valueOf(true));
                // A page shorter than 100 photos means there is nothing more to load.
                if (resultList.size() < 100) {
                    onResult(2003, Integer.valueOf(1));
                }
                onResult(2004, Integer.valueOf(this.photos.size()));
                return;
            default:
                return;
        }
    }

    /**
     * totalCount is the number of photos already shown, and the page asked for is totalCount / 100
     * in integer division: 0 to 99 ask for page 0, and 250 asks for page 2. Calls made while a
     * request is pending are dropped, not queued.
     */
    public final synchronized void loadPhotos(int userId, String[] sizes, int totalCount) {
        if (!this.loading) {
            // A negative count is treated as 0, which asks for the first page.
            if (totalCount < 0) {
                totalCount = 0;
            }
            // Set before the request goes, since its answer, on another thread, may come first.
            this.loading = true;
            new PhotosRequest(this, userId, sizes, totalCount / 100).send();
            notifyDataSetChanged();
        }
    }

    @Override
    public final int getCount() {
        return this.photos.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.photos.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    /**
     * Each call inflates a new row. A cached 360 thumbnail is decoded at once; otherwise the
     * placeholder shows and the thumbnail is requested from the network.
     */
    @Override
    public final View getView(int i, View convertView, ViewGroup parent) {
        QualityUrls url = (QualityUrls) this.photos.get(i);
        View retView = ShellApp.inflateLayout(LayoutRes.dj_album_list_item);
        ImageView photoImage = (ImageView) retView.findViewById(ViewIds.ablumPhotoItem);
        // Thumbnails are asked for square at a quarter of the screen width; a 1080 px wide screen
        // gives 270 x 270.
        short[] wh = new short[]{(short) (AppConfig.getScreenWidth() / 4), (short) (AppConfig.getScreenWidth() / 4)};
        byte[] placeHolderData = CacheFiles.loadImage(url.get360Url(), wh);
        if (placeHolderData != null) {
            photoImage.setImageBitmap(BitmapFactory.decodeByteArray(placeHolderData, 0, placeHolderData.length));
        } else {
            photoImage.setImageBitmap(ImageLoader.getPlaceholderBitmap());
            ImageViewTask task = new ImageViewTask(photoImage);
            // The row's position serves as the token of the network request.
            task.token = i;
            ImageLoader.requestImageFromNet(task.token, url.get360Url(), wh, task);
        }
        return retView;
    }
}
