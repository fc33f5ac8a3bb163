/*
 * Holds the photo and selection mark views of one wallpaper cell so WallpaperAdapter can rebind a
 * recycled cell.
 */
package fentario.mchatcore.uinew.adapter;

import android.widget.ImageView;

final class WallpaperViewHolder {
    final WallpaperAdapter owner;
    ImageView photo;
    ImageView selectedIcon;

    WallpaperViewHolder(WallpaperAdapter wallpaperAdapter) {
        this.owner = wallpaperAdapter;
        this.photo = null;
        this.selectedIcon = null;
    }
}
