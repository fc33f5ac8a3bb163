/*
 * Fills each contact row of a selection list built on SelectorAdapter and lets callers unselect a
 * contact by user id. createContentView binds a new or recycled row to the ContactEntry at that
 * position. It reuses an ImageViewTask stored in the portrait's tag, so an avatar is requested
 * only when the row's user changes. deselectById walks the positions through getCount and getItem
 * and clears the selection of the first matching entry.
 */
package fentario.mchatcore.uinew.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.contacts.ContactEntry;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.image.ImageViewTask;
import fentario.mchatcore.ui.selector.SelectorAdapter;

public final class SelectContactAdapter extends SelectorAdapter {
  boolean multiSelect = false;

  public SelectContactAdapter(Context context) {
    super(context);

    // multi select is off
    multiSelect = false;
  }

  @Override
  public final View createContentView(int position, View convertView) {
    // Create an inflater or use an existed reusable View
    if (convertView == null) {
      convertView = ShellApp.inflateLayout(LayoutRes.dj_li_select_mulity_contact);
    }

    // Get UI widgets
    TextView name = (TextView) convertView.findViewById(ViewIds.name_textview);
    TextView tagline =
        (TextView) convertView.findViewById(ViewIds.tagline_textview);
    ImageView portrait =
        (ImageView) convertView.findViewById(ViewIds.portrait_imageview);

    // Found item, get it
    ContactEntry user = (ContactEntry) getItem(position);
    name.setText(user.getDisplayName());
    tagline.setText(user.contact.tagline);

    // Set portrait
    ImageViewTask imageTask = (ImageViewTask) portrait.getTag();
    if (imageTask == null) {
      imageTask = new ImageViewTask(portrait);
      portrait.setTag(imageTask);
    }
    Bitmap bitmap = null;
    int iUserId = user.contact.userId;
    // For the same user as last time bitmap stays null and the current picture stays; otherwise
    // the cached bitmap, or the default avatar when none comes back, is shown.
    if (imageTask.token != iUserId) {
      imageTask.token = iUserId;
      bitmap = ImageLoader.loadWeakBitmap(iUserId, user.contact.avatar, imageTask);

      if (bitmap == null) {
        bitmap = ImageLoader.getDefaultAvatar();
      }
    }

    if (bitmap != null) {
      portrait.setImageBitmap(bitmap);
    }

    return convertView;
  }

  /**
   * Stops at the first match, so at most one position is unselected; an id with no match changes
   * nothing.
   */
  public final void deselectById(int id) {
    for (int i = 0; i < getCount(); i++) {
      ContactEntry entry = (ContactEntry) getItem(i);
      if (entry.contact.userId == id) {
        setSelected(i, false);
        break;
      }
    }
  }
}
