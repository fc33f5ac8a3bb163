/*
 * Shows wallpaper drawables, one cell per WallpaperItem. Each item names a drawable resource that
 * is looked up by name at bind time, and its selected flag decides whether the cell's selection
 * mark is shown.
 */
package fentario.mchatcore.uinew.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.util.AppContext;

public final class WallpaperAdapter extends BaseAdapter {
    private ArrayList items = new ArrayList();

    public WallpaperAdapter(ArrayList listItem) {
        // The caller's list is used as is, so changes to it show once the adapter is notified.
        this.items = listItem;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        // Item ids are the positions themselves.
        return (long) position;
    }

    public View getView(int i, View convertView, ViewGroup viewGroup) {
        WallpaperViewHolder holder;
        WallpaperItem item = (WallpaperItem) this.items.get(i);
        if (convertView == null) {
            convertView = ShellApp.inflateLayout(LayoutRes.dj_item_wallpaper_library);
            holder = new WallpaperViewHolder(this);
            holder.photo = (ImageView) convertView.findViewById(ViewIds.wallpaper_photo_item);
            holder.selectedIcon = (ImageView) convertView.findViewById(ViewIds.wallpaper_photo_item_selelct_icon);
            convertView.setTag(holder);
        } else {
            holder = (WallpaperViewHolder) convertView.getTag();
        }
        String resourceName = item.resourceName;
        ImageView imageView = holder.photo;
        // getIdentifier yields 0 when no drawable has that name in the AppContext.appName package,
        // and -1 is used when AppContext.resources is null; either value goes straight to
        // setImageResource.
        int identifier = AppContext.resources == null ? -1 : AppContext.resources.getIdentifier(resourceName, "drawable", AppContext.appName);
        imageView.setImageResource(identifier);
        // The selection mark is reset on every bind so recycled cells do not keep it.
        holder.selectedIcon.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
