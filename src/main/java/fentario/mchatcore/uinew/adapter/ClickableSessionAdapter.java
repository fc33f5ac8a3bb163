/*
 * Binds a checkable contact list in an expandable view, where tapping a row toggles its selection
 * directly. It reuses the parent's selection list, limit and avatar callback, but inflates a
 * different row layout. Each row gets a click listener that toggles the row through the parent and
 * then notifies the SelectionChangeListener given here. Group 0 and the other groups each have
 * their own selectable flag. An empty group shows one placeholder row whose text depends on the
 * group and on friendsEmpty.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.contacts.ContactEntry;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.util.TranslationManager;

public final class ClickableSessionAdapter extends SelectableSessionAdapter
{

    /**
     * The parent constructor runs first and stores flag as friendsEmpty; the click listener is
     * stored after it.
     */
    public ClickableSessionAdapter(ExpandableListView expandablelistview, SelectionChangeListener selectionchangelistener, boolean flag)
    {
        super(expandablelistview, flag);
        callback = selectionchangelistener;
    }

    @Override
    public final View getChildView(int i, int j, boolean flag, View view, ViewGroup viewgroup)
    {
        View noneview;
        ContactEntry contactentry;
        // Child type 0 means getChild returned an entry; type 1 is the single placeholder the
        // parent counts for an empty group.
        if(getChildType(i, j) == 0)
        {
            // A real entry turns selection back on for its group, undoing the false set when that
            // group last drew its placeholder.
            if(i == 0)
            {
                friendsSelectable = true;
            } else
            {
                othersSelectable = true;
            }
            contactentry = (ContactEntry)getChild(i, j);
            SessionHolder sessionholder;
            if(view == null)
            {
                // A holder is built only for a newly inflated row; recycled rows get theirs back
                // from the view tag.
                sessionholder = new SessionHolder(this);
                view = ShellApp.inflateLayout(LayoutRes.pk_lobby_session_plugin);
                sessionholder.avatar = (ImageView)view.findViewById(ViewIds.sessionImage);
                sessionholder.nameText = (TextView)view.findViewById(ViewIds.sessionName);
                sessionholder.checkBox = (ImageView)view.findViewById(ViewIds.rightImage);
                sessionholder.checkBox.setVisibility(View.VISIBLE);
                view.setTag(sessionholder);
            } else
            {
                sessionholder = (SessionHolder)view.getTag();
            }
            sessionholder.nameText.setText(contactentry.getDisplayName());
            // The avatar is tagged with the user id so that avatarCallback can find this ImageView
            // with findViewWithTag once the bitmap arrives.
            sessionholder.avatar.setTag(Integer.valueOf(contactentry.contact.userId));
            // The check box tag is the user id followed by the display name, so id 42 and name
            // "Ann" give "42Ann", the key that selectSession searches for.
            sessionholder.checkBox.setTag((new StringBuilder(String.valueOf(contactentry.contact.userId))).append(contactentry.getDisplayName()).toString());
            // If the weak cache has no bitmap, the default avatar shows until the callback
            // supplies the loaded one.
            Bitmap bitmap = ImageLoader.loadWeakBitmap(contactentry.contact.userId, contactentry.contact.avatar, avatarCallback);
            if(bitmap == null)
            {
                bitmap = ImageLoader.getDefaultAvatar();
            }
            sessionholder.avatar.setImageBitmap(bitmap);
            if(selected.contains(contactentry))
            {
            	sessionholder.checkBox.setImageResource(DrawableResources.checkbox_checked);
            } else
            {
            	sessionholder.checkBox.setImageResource(DrawableResources.checkbox_unchecked);
            }
            // A new listener is made on every bind and holds the entry shown now, so a recycled
            // row never toggles the contact it showed before.
            view.setOnClickListener(new SessionClickListener(this, contactentry));
        } else
        {
            // The placeholder view is inflated only once; its text is set on every bind.
            if(view == null)
            {
                view = ShellApp.inflateLayout(LayoutRes.pk_floating_none_text);
            }
            noneview = view;
            // Group 0 chooses between two texts by friendsEmpty; every other group shows one fixed
            // text.
            if(i == 0)
            {
                if(friendsEmpty)
                {
                    ((TextView)noneview.findViewById(ViewIds.nonetext)).setText(TranslationManager.translate("你还没有好友"));
                } else
                {
                    ((TextView)noneview.findViewById(ViewIds.nonetext)).setText(TranslationManager.translate("你已经邀请了所有好友"));
                }
            } else
            {
                ((TextView)noneview.findViewById(ViewIds.nonetext)).setText(TranslationManager.translate("没有找到其他玩家"));
            }
            // The placeholder turns off selection for its group; isChildSelectable reads this flag
            // back.
            if(i == 0)
            {
                friendsSelectable = false;
            } else
            {
                othersSelectable = false;
            }
        }
        return view;
    }

    @Override
    public final View getGroupView(int i, boolean flag, View view, ViewGroup viewgroup)
    {
        // The group object is cast to String, so the groups given to setData must be strings.
        String s = (String)getGroup(i);
        if(view == null)
        {
            view = ShellApp.inflateLayout(LayoutRes.pk_create_group_group_plugin);
        }
        ((TextView)view.findViewById(ViewIds.groupName)).setText(s);
        return view;
    }

    /**
     * Notified after every click-driven toggle, whether or not the selection changed.
     */
    SelectionChangeListener callback;
}
