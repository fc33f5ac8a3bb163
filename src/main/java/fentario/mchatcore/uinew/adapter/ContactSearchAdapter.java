/*
 * Keeps every contact handed to it in allItems and shows only those whose display name contains
 * the current search text, ignoring case, and whose user id the caller has not excluded.
 * setContacts and addContacts wrap each ContactEntry in a ContactSearchItem. filter rebuilds
 * filteredItems, and getCount, getItem and getView read only that list. A null or empty search
 * text leaves the list empty instead of showing everything. Each row loads its avatar through an
 * ImageViewTask kept as the portrait's tag.
 */
package fentario.mchatcore.uinew.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.contacts.ContactEntry;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.image.ImageViewTask;
import fentario.mchatcore.util.StringUtil;

public final class ContactSearchAdapter extends BaseAdapter {
  /**
   * Last text passed to filter; setContacts reuses it so a repopulated list keeps the active
   * search.
   */
  private String filterText = null;

  private ArrayList allItems = null;

  private ArrayList filteredItems = null;

  private Activity activity = null;

  public ContactSearchAdapter(Activity activity) {
    this.activity = activity;
    filteredItems = new ArrayList();
    allItems = new ArrayList();
  }

  /**
   * removeIds is read only when text is non-empty, and must then be non-null; contains compares it
   * with each contact's boxed userId, so a list holding 42 hides the contact whose userId is 42.
   */
  public final void filter(String text, ArrayList removeIds) {
    filterText = text;

    // Clear filtering contacts
    filteredItems.clear();

    // Get contacts matches search text
    if (!StringUtil.isEmpty(filterText)) {
      for (int i = 0; i < allItems.size(); i++) {
        ContactSearchItem item = (ContactSearchItem) allItems.get(i);
        if (item.matchesName(filterText) && !removeIds.contains(item.contact.contact.userId)) {
          filteredItems.add(item);
        }
      }
    }

    notifyDataSetChanged();
  }

  /**
   * Appends to allItems without clearing earlier entries, then refilters with the stored text and
   * no excluded ids.
   */
  public final void setContacts(List contacts) {
    for (int i = 0; i < contacts.size(); i++) {
      allItems.add(new ContactSearchItem(this, (ContactEntry) contacts.get(i)));
    }

    filter(filterText, new ArrayList());
  }

  /**
   * Only appends; filteredItems and the screen change on the next filter or setContacts call.
   */
  public final void addContacts(List contacts) {
    for (int i = 0; i < contacts.size(); i++) {
      allItems.add(new ContactSearchItem(this, (ContactEntry) contacts.get(i)));
    }
  }

  @Override
  public final int getCount() {
    return filteredItems.size();
  }

  @Override
  public final Object getItem(int position) {
    return ((SearchItem) filteredItems.get(position)).getData();
  }

  @Override
  public final long getItemId(int position) {
    return 0;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    // Create an inflater or use an existed reusable View
    if (convertView == null) {
      convertView = ShellApp.inflateLayout(LayoutRes.dj_li_select_single_contact);
    }

    // Get UI widgets
    TextView name = (TextView) convertView.findViewById(ViewIds.name_textview);
    TextView tagline =
        (TextView) convertView.findViewById(ViewIds.tagline_textview);
    ImageView portrait =
        (ImageView) convertView.findViewById(ViewIds.portrait_imageview);

    // Found item, get it
    ContactEntry user = (ContactEntry) getItem(position);
    // Set text
    name.setText(user.getDisplayName());
    tagline.setText(user.contact.tagline);

    // Set portrait
    ImageViewTask imageTask = (ImageViewTask) portrait.getTag();
    // The task stored as the tag remembers which user this view last loaded, so a recycled row
    // keeps and reuses it.
    if (imageTask == null) {
      imageTask = new ImageViewTask(portrait);
      portrait.setTag(imageTask);
    }
    Bitmap bitmap = null;
    int iUserId = user.contact.userId;
    // A load starts only when the row now shows a different user; for the same user bitmap stays
    // null and the picture already shown is kept, and when no bitmap comes back the default avatar
    // is used.
    if (imageTask.token != iUserId) {
      imageTask.token = iUserId;
      bitmap = ImageLoader.loadWeakBitmap(iUserId,
              user.contact.avatar, imageTask);
      if (bitmap == null) {
        bitmap = ImageLoader.getDefaultAvatar();
      }
    }

    if (bitmap != null) {
      portrait.setImageBitmap(bitmap);
    }
    return convertView;
  }
}
