/*
 * A wallpaper entry: a drawable resource name and a selected flag, false when created, that
 * WallpaperAdapter reads.
 */
package fentario.mchatcore.uinew.adapter;

public final class WallpaperItem {
    public boolean selected;
    public String resourceName;

    public WallpaperItem(String resourcename) {
        this.selected = false;
        this.resourceName = resourcename;
        this.selected = false;
    }
}
