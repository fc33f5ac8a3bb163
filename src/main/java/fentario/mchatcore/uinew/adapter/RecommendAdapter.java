/*
 * Shows recommended users with a checkbox each and tracks which of them are selected. allItems
 * drives the rows, and selectedItems is a subset that callers change through toggleSelection and
 * selectAll and read through getSelected. getView tags each checkbox with its UserInfo and each
 * avatar with the user id as an Integer. Through the weakly held ListView, toggleSelection can
 * then flip one checkbox and RecommendIconCallback can set one avatar in place without a full
 * refresh. One shared callback instance serves the avatar loads for every row.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public final class RecommendAdapter extends BaseAdapter {
  ArrayList allItems;
  /**
   * Membership is tested with contains, so it relies on UserInfo.equals; the selection survives
   * redraws but is dropped by setItems.
   */
  ArrayList selectedItems;
  private ImageTask imageCallback;
  WeakReference listRef;

  public RecommendAdapter(ListView listView) {
    this.allItems = new ArrayList();
    this.selectedItems = new ArrayList();
    this.imageCallback = new RecommendIconCallback(this);
    this.listRef = new WeakReference(listView);
  }

  /**
   * Returns the live list, not a copy, so later toggles show up in it and changes made by the
   * caller alter the selection.
   */
  public final List getSelected() {
    return this.selectedItems;
  }

  /**
   * Replacing the items clears the selection too, so no user from the old list stays selected.
   */
  public final void setItems(List list) {
    this.allItems.clear();
    this.selectedItems.clear();
    this.allItems.addAll(list);
    notifyDataSetChanged();
  }

  /**
   * Flips membership, then updates only the checkbox found by its UserInfo tag; with no
   * notifyDataSetChanged, an off-screen row picks up the new state when getView next binds it.
   */
  public final void toggleSelection(UserInfo info) {
    if (this.selectedItems.contains(info)) {
      this.selectedItems.remove(info);
    } else {
      this.selectedItems.add(info);
    }

    ListView listview = (ListView)this.listRef.get();
    if (listview != null) {
      ImageView imageview = (ImageView)listview.findViewWithTag(info);

      if (imageview != null) {
        int i;

        if (this.selectedItems.contains(info)) {
          i = DrawableResources.checkbox_checked;
        } else {
          i = DrawableResources.checkbox_unchecked;
        }

        imageview.setImageResource(i);
      }
    }
  }

  /**
   * Copies every current item into the selection, clearing it first so nothing is listed twice.
   */
  public final void selectAll() {
    this.selectedItems.clear();
    this.selectedItems.addAll(this.allItems);
    notifyDataSetChanged();
  }

  @Override
  public final int getCount() {
    return this.allItems.size();
  }

  @Override
  public final Object getItem(int i) {
    return this.allItems.get(i);
  }

  @Override
  public final long getItemId(int i) {
    return 0L;
  }

  @Override
  public final View getView(int i, View view, ViewGroup viewgroup) {
    Object x = null;
    if (view == null) {
      // A new row looks up its views once, keeps them in a RecommendViewHolder in the row's tag
      // and sets the translated label of the add_as_friend view, which recycled rows keep.
      view =  ShellApp.inflateLayout(LayoutRes.pk_recommend_item);
      x = new RecommendViewHolder(this);
      ((RecommendViewHolder) x).avatar = (ImageView) view.findViewById(ViewIds.avatarImage);
      ((RecommendViewHolder) x).checkBox = (ImageView) view.findViewById(ViewIds.image_check);
      ((RecommendViewHolder) x).subImage = (ImageView) view.findViewById(ViewIds.subImage);
      ((RecommendViewHolder) x).nameText = (TextView) view.findViewById(ViewIds.nameText);
      ((RecommendViewHolder) x).subText = (TextView) view.findViewById(ViewIds.subText);
      ((TextView) view.findViewById(ViewIds.add_as_friend)).setText(TranslationManager.translate("加为朋友"));
      view.setTag(x);
    } else {
      x = (RecommendViewHolder) view.getTag();
    }

    UserInfo userinfo = (UserInfo)allItems.get(i);
    // The avatar is tagged with this id boxed as an Integer; RecommendIconCallback looks it up
    // with an equal Integer, so a row retagged for another user no longer receives the old user's
    // bitmap.
    int j = userinfo.userId;
    ((RecommendViewHolder) x).avatar.setTag(Integer.valueOf(j));
    // Loaded on every bind, with no token check; a null result shows the default avatar until the
    // callback delivers the bitmap.
    Bitmap bitmap = ImageLoader.loadWeakBitmap(j, userinfo.avatar, imageCallback);
    if (bitmap == null) {
      bitmap = ImageLoader.getDefaultAvatar();
    }
    ((RecommendViewHolder) x).avatar.setImageBitmap(bitmap);
    
    String name = ContactsManager.getInstance().getDisplayName(j, userinfo.name);
    ((RecommendViewHolder) x).nameText.setText(name);
    
    // An empty tagline hides the subtitle; the VISIBLE branch is needed because a recycled row may
    // have been hidden for an earlier user.
    if (StringUtil.isEmpty(userinfo.tagline)) {
      ((RecommendViewHolder) x).subText.setVisibility(View.GONE);
    } else {
      ((RecommendViewHolder) x).subText.setVisibility(View.VISIBLE);
      ((RecommendViewHolder) x).subText.setText(userinfo.tagline);
    }
    
    // Gender 2 gets the female icon; every other value gets the male icon.
    int subImageId = DrawableResources.sp_ic_male;
    if (userinfo.gender == 2)
      subImageId = DrawableResources.sp_ic_female;
    ((RecommendViewHolder) x).subImage.setImageResource(subImageId);
    
    ((RecommendViewHolder) x).checkBox.setTag( userinfo);
    // The checkbox was just tagged with the UserInfo itself, which toggleSelection uses to find
    // it; its image follows selectedItems.
    int checkId = DrawableResources.checkbox_unchecked;
    if (selectedItems.contains(userinfo))
      checkId = DrawableResources.checkbox_checked;
    ((RecommendViewHolder) x).checkBox.setImageResource(checkId);
    return view;
  }
}
