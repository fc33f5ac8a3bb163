/*
 * Lists public group chats as rows with a name, a member count against the server's group limit
 * and a join button. Rows come in through addItems and getView reads them as GroupChat. A
 * PublicSessionViewHolder kept in each row's tag saves repeated findViewById calls. Every row
 * shows the icon or avatar of the one GameInfo given at construction. When that avatar must be
 * fetched, a PublicSessionImageCallback finds the row again by a per-bind tag object, and a click
 * on the join button goes to the PublicSessionListener.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;

public final class PublicSessionAdapter extends BaseAdapter {
  private GameInfo session;

  private List items;

  WeakReference listViewRef;

  PublicSessionListener listener;

  public PublicSessionAdapter(ListView listView, GameInfo session,
      PublicSessionListener listener) {
    this.items = new ArrayList();
    this.session = session;
    // Held weakly so the adapter does not keep the ListView alive; image callbacks treat a cleared
    // reference as nothing to update.
    this.listViewRef = new WeakReference(listView);
    this.listener = listener;
  }

  /**
   * Does not call notifyDataSetChanged, so the list shows the removal only after addItems runs or
   * the caller notifies.
   */
  public final void clear() {
    items.clear();
  }

  public final void addItems(List public_sessions) {
    this.items.addAll(public_sessions);
    notifyDataSetChanged();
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
    return 0;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    // Items must be GroupChat instances, otherwise this cast throws.
    GroupChat item = (GroupChat) getItem(position);

    PublicSessionViewHolder holder;

    if (convertView == null) {
      holder = new PublicSessionViewHolder(this);

      convertView = ShellApp.inflateLayout(LayoutRes.pk_public_session_plugin);
      holder.avatarView = (ImageView) convertView.findViewById(ViewIds.Image);
      holder.nameView = (TextView) convertView.findViewById(ViewIds.Name);
      holder.subtitleView = (TextView) convertView.findViewById(ViewIds.NameSub);
      holder.acceptButton = (Button) convertView.findViewById(ViewIds.accept);

      ((ImageView) convertView.findViewById(ViewIds.SubImage)).setImageResource(
              DrawableResources.ic_chatlist_groupchat);
        
      convertView.setTag(holder);
    } else {
      holder = (PublicSessionViewHolder) convertView.getTag();
    }
    holder.acceptButton.setText(TranslationManager.translate("加入"));
    holder.nameView.setText(item.name);
    // For example, 12 members with a limit of 50 reads "12/50".
    holder.subtitleView.setText(item.getMemberCount() + "/"
        + ServerConfig.instance.groupMemberUpperLimit);
    
    if (session.getIcon() != null) {
      holder.avatarView.setImageDrawable(session.getIcon());
    } else {
      Bitmap icon = null;
      // A new object on every bind means a fetch started for an earlier binding of this recycled
      // view no longer finds it, because findViewWithTag compares with equals and a plain Object
      // equals only itself.
      Object iChatImageTag = new Object();
      // The avatar is tagged with a tag unique to this row, the same tag PublicSessionImageCallback
      // searches for.
      holder.avatarView.setTag(iChatImageTag);
      icon =
          ImageLoader.loadWeakBitmap(1, session.avatar,
              new PublicSessionImageCallback(this,iChatImageTag));
      // Until a fetch completes, or when none is started, the default avatar is shown.
      if (icon == null) {
        icon = ImageLoader.getDefaultAvatar();
      }
      holder.avatarView.setImageBitmap(icon);
    }
    
    // Replaced on every bind so a recycled row's button reports the item it now shows.
    holder.acceptButton.setOnClickListener(new PublicSessionClickListener(this, item));
    return convertView;
  }
}
