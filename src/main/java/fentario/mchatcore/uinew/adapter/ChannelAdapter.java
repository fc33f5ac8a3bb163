/*
 * Binds group members (UserInfo) to list rows, showing each member's display name, avatar, a role
 * or pending label and an online or offline icon. A row is inflated once and then reused through a
 * ChannelViewHolder kept in the view tag. Status comes from this.group and the GameInfo passed in:
 * a member counts as online when they are the current account, or when their last event matches a
 * game in pkLogic and names this group. Row taps reach the ChannelActionListener through
 * ChannelClickListener.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;

public class ChannelAdapter extends BaseListAdapter
{
    protected GameInfo pkLogic;
    protected ChannelActionListener listener;

    public ChannelAdapter(ListView listView, List sessions, GroupChat room, GameInfo pkLogic, ChannelActionListener listener)
    {
        super(listView, sessions, room);
        this.pkLogic = pkLogic;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final UserInfo user = (UserInfo) this.getItem(position);
        ChannelViewHolder holder;
        Bitmap avatarImage;

        // Only a fresh inflation looks up child views and sets the translated button captions;
        // recycled rows reuse the holder from the tag.
        if(convertView == null)
        {
            convertView = ShellApp.inflateLayout(LayoutRes.pk_lobby_session_plugin);
            holder = new ChannelViewHolder(this);
            holder.avatar = (ImageView)convertView.findViewById(ViewIds.sessionImage);
            holder.rightIcon = (ImageView)convertView.findViewById(ViewIds.rightImage);
            holder.nameView = (TextView)convertView.findViewById(ViewIds.sessionName);
            holder.rightText = (TextView)convertView.findViewById(ViewIds.rightText);
            holder.normalLayout = convertView.findViewById(ViewIds.normallayout);
            holder.buttonLayout = convertView.findViewById(ViewIds.buttonlayout);

            Button delete = (Button)holder.buttonLayout.findViewById(ViewIds.delete);
            delete.setText(TranslationManager.translate("删除"));
            Button cancel = (Button)holder.buttonLayout.findViewById(ViewIds.cancel);
            cancel.setText(TranslationManager.translate("取消"));

            convertView.setTag(holder);
        }
        else
        {
            holder = (ChannelViewHolder)convertView.getTag();
        }
        holder.nameView.setText(ContactsManager.getInstance().getDisplayName(user.userId, user.name));

        holder.avatar.setTag(Integer.valueOf(user.userId));

        // When no bitmap comes back from the loader, the default avatar is shown instead;
        // this.imageCallback is passed along with the user id.
        avatarImage = ImageLoader.loadWeakBitmap(user.userId, user.avatar, this.imageCallback);
        if(avatarImage == null)
        {
            avatarImage = ImageLoader.getDefaultAvatar();
        }
        holder.avatar.setImageBitmap(avatarImage);

        // Every bind resets the row to the normal layout and hides the button layout, because a
        // recycled row may still be showing its buttons.
        holder.normalLayout.setVisibility(View.VISIBLE);
        holder.buttonLayout.setVisibility(View.GONE);

        // The owner check comes first, so an owner who is also hidden still gets the owner label.
        // Hidden members get a pending label with an invisible icon, and everyone else gets no
        // text.
        if(user.userId == this.group.ownerId)
        {
            holder.rightText.setVisibility(View.VISIBLE);
            holder.rightText.setText(TranslationManager.translate("团长"));
            holder.rightIcon.setVisibility(View.VISIBLE);
        }
        else if(this.group.isHidden(user.userId) == true)
        {
            holder.rightText.setVisibility(View.VISIBLE);
            holder.rightText.setText(TranslationManager.translate("等待加入..."));
            holder.rightIcon.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.rightText.setVisibility(View.INVISIBLE);
            holder.rightIcon.setVisibility(View.VISIBLE);
        }

        // Example: for group id 42, a member whose lastEventId matches in pkLogic and whose
        // lastEventExtra is "42" shows online. The same member with lastEventExtra "7" shows
        // offline, unless that member is the logged-in account.
        if((AppConfig.getAccountId() == user.userId) || (this.pkLogic.hasEqualGame(user.lastEventId) && String.valueOf(this.group.getGroupId()).equals(user.lastEventExtra)))
        {
            holder.rightIcon.setImageResource(DrawableResources.ic_plugin_online);
        }
        else
        {
            holder.rightIcon.setImageResource(DrawableResources.ic_plugin_offline);
        }

        // This runs after the icon choice above, so when pkLogic.updateTime is not this group's id
        // the icon is hidden whatever the member's state.
        if(this.pkLogic.updateTime != this.group.getGroupId())
        {
            holder.rightIcon.setVisibility(View.INVISIBLE);
        }

        // A new listener is set on every bind, so a recycled row always reports the user it
        // currently shows.
        convertView.setOnClickListener(new ChannelClickListener(this,user));

        return convertView;
    }
}
