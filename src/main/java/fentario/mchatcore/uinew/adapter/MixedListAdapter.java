/*
 * Shows one list made of two sections: group rooms (GroupChat) first, then pending group
 * applications (GroupChatInfo). Positions below rooms.size() map to rooms and the rest map to
 * games. Whenever data is set, the room whose id equals pkLogic.updateTime is moved to the front;
 * when no room matches, the first room is made the call group instead. Each row gets an action
 * menu, which is a Spinner from API 14 on and a more button below that, and its events reach the
 * OnItemActionListener through the spinner and click listener classes. Both lists are used as
 * passed, and the room list is reordered in place.
 */
package fentario.mchatcore.uinew.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fentario.mchatcore.ColorIds;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.feed.GroupChatInfo;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

public final class MixedListAdapter extends BaseAdapter
{
    private Context context;
    private GameInfo pkLogic;
    private List rooms;
    private List games;
    /**
     * May be null until setListener is called; the click, selection and touch listeners check it
     * before use.
     */
    OnItemActionListener listener;
    /**
     * Receives icon taps from both room rows and pending rows, and is called without a null check.
     */
    OnRoomActionListener inviteListener;

    public MixedListAdapter(List rooms, List games, OnRoomActionListener inviteListener, GameInfo pkLogic, Context context)
    {
        this.rooms = rooms;
        this.games = games;
        this.inviteListener = inviteListener;
        this.pkLogic = pkLogic;
        this.context = context;
        this.moveCurrentToTop();
    }

    private void moveCurrentToTop()
    {
        GroupChat room;

        // An updateTime of 0 means there is nothing to reorder, and the list is left as it is.
        if(pkLogic.updateTime != 0)
        {
            room = null;
            // room is reset to null on each mismatch, so after the loop it is non-null only when a
            // match was found and removed.
            for(int i=0; i<rooms.size(); i++)
            {
                room = (GroupChat) rooms.get(i);
                if(room.getGroupId() == pkLogic.updateTime)
                {
                    rooms.remove(i);
                    break;
                }
                else
                {
                    room = null;
                }
            }

            // find current update room, move to top
            if(room != null)
            {
                // Example: room ids [5, 9, 12] with updateTime 9 become [9, 5, 12]. With
                // updateTime 7 the order stays the same and group 5 becomes the call group.
                rooms.add(0, room);
            }
            else
            {
                // if not find, we set first room as current
                if(rooms.isEmpty() == false)
                {
                    GameManager.getInstance().setCallGroup(((GroupChat)rooms.get(0)).getGroupId());
                }
            }
        }
    }

    /**
     * Replaces both lists, reapplies the reordering to the new room list and then notifies the
     * view, so the current room stays on top after every update.
     */
    public final void setData(List rooms, List games)
    {
        this.rooms = rooms;
        this.games = games;
        this.moveCurrentToTop();
        this.notifyDataSetChanged();
    }

    public final void setListener(OnItemActionListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final int getCount()
    {
        return this.rooms.size() + this.games.size();
    }

    @Override
    public final Object getItem(int position)
    {
        Object o;

        // Example with 2 rooms and 3 games: getCount is 5, positions 0 and 1 are rooms, and
        // position 3 is games.get(1).
        if(position < this.rooms.size())
        {
            o = this.rooms.get(position);
        }
        else
        {
            o = this.games.get(position - rooms.size());
        }

        return o;
    }

    @Override
    public final long getItemId(int position)
    {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        final Object o = this.getItem(position);
        final ItemHolder holder;

        if(convertView == null)
        {
            convertView = ShellApp.inflateLayout(LayoutRes.pk_panorama_item);
            holder = new ItemHolder(this);

            holder.icon = (ImageView)convertView.findViewById(ViewIds.sessionImage);

            holder.title = (TextView)convertView.findViewById(ViewIds.sessionName);
            holder.subtitle = (TextView)convertView.findViewById(ViewIds.sessionSub1);
            convertView.findViewById(ViewIds.sessionSub2).setVisibility(View.GONE);
            convertView.findViewById(ViewIds.sessionSubImage).setVisibility(View.GONE);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ItemHolder)convertView.getTag();
        }

        // The background, icon and text colors are set on every bind, because a recycled row may
        // still carry the highlighted voice styling of another room.
        convertView.setBackgroundResource(DrawableResources.pk_floating_item_selector);
        if(o instanceof GroupChat)
        {
            final GroupChat room = (GroupChat)o;
            holder.icon.setVisibility(View.VISIBLE);
            // Three looks are possible: the current room with flagged set, the current room
            // without it, and any other room.
            if( room.getGroupId() == this.pkLogic.updateTime)
            {
                if(this.pkLogic.flagged == true)
                {
                    holder.icon.setImageResource(DrawableResources.ic_plugin_voip_active);
                    holder.title.setTextColor(context.getResources().getColor(ColorIds.White));
                    holder.subtitle.setTextColor(context.getResources().getColor(ColorIds.White));
                    convertView.setBackgroundResource(DrawableResources.bg_plugin_chat_voip);
                }
                else
                {
                    holder.icon.setImageResource(DrawableResources.ic_plugin_talking_focus);
                    holder.title.setTextColor(context.getResources().getColor(ColorIds.pk_floating_current_group_text_color));
                    holder.subtitle.setTextColor(context.getResources().getColor(ColorIds.pk_floating_current_group_text_color));
                }
            }
            else
            {
                holder.icon.setImageResource(DrawableResources.ic_plugin_talking);
                holder.title.setTextColor(context.getResources().getColor(ColorIds.White));
                holder.subtitle.setTextColor(context.getResources().getColor(ColorIds.White));
            }

            holder.title.setText(room.name);
            // The subtitle shows only when selectedIndex is 0 or more. Its format takes
            // selectedIndex and highlightIndex as the two counts, for example 4 and 1.
            if(room.selectedIndex >= 0)
            {
                holder.subtitle.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.subtitle.setVisibility(View.GONE);
            }

            holder.subtitle.setText(String.format(TranslationManager.translate("%d人在线，%d人实时语音"), room.selectedIndex, room.highlightIndex));

            holder.icon.setOnClickListener(new RoomMenuClickListener(this, room));

            if(Build.VERSION.SDK_INT >= 14)
            {
                convertView.findViewById(ViewIds.rightImage).setVisibility(View.GONE);

                Spinner spinner = (Spinner)convertView.findViewById(ViewIds.actions);
                // Clearing the old listener first keeps setAdapter on a recycled spinner from
                // reporting a selection for the room this row used to show.
                spinner.setOnItemSelectedListener(null);
                spinner.setVisibility(View.VISIBLE);

                List list = new ArrayList();

                Map<String, String> map;
                // Only the text of the first entry changes, depending on whether this room is
                // current and flagged. The positions therefore stay 0 to 3 in the same order for
                // onRoomMenuSelected.
                if(this.pkLogic.updateTime == room.getGroupId() && this.pkLogic.flagged == true)
                {
                    map = new HashMap<String, String>();
                    map.put("KEY", TranslationManager.translate("关闭实时语音"));
                    list.add(map);
                }
                else
                {
                    map = new HashMap<String, String>();
                    map.put("KEY", TranslationManager.translate("开启实时语音"));
                    list.add(map);
                }

                map = new HashMap<String, String>();
                map.put("KEY", TranslationManager.translate("聊天"));
                list.add(map);

                map = new HashMap<String, String>();
                map.put("KEY", TranslationManager.translate("游戏团信息"));
                list.add(map);

                map = new HashMap<String, String>();
                map.put("KEY", TranslationManager.translate("退出"));
                list.add(map);

                SimpleAdapter adapter = new SimpleAdapter(ShellApp.getInstance(),
                        list,
                        LayoutRes.action_menu,
                        new String[] { "KEY"},
                        new int[] {ViewIds.filter} );
                adapter.setDropDownViewResource(LayoutRes.dj_spinner_dropdown_item);

                spinner.setAdapter(adapter);
                // Touching the spinner asks the listener for a refresh while the spinner still
                // handles the touch.
                spinner.setOnTouchListener(new PanelTouchListener(this));
                // RoomSpinnerSelectListener ignores its first callback, which covers the selection
                // the spinner reports after receiving a new adapter.
                spinner.setOnItemSelectedListener(new RoomSpinnerSelectListener(this, room));
                spinner.setFocusableInTouchMode(false);
                spinner.setFocusable(false);
            }
            else
            {
                // Below API 14 the spinner is hidden, and the more button reports the room through
                // RoomMoreClickListener and onRoomSelected.
                convertView.findViewById(ViewIds.actions).setVisibility(View.GONE);
                ImageView moreButton = (ImageView)convertView.findViewById(ViewIds.rightImage);
                moreButton.setImageResource(DrawableResources.ic_plugin_chanel_moreoption);
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setOnClickListener(new RoomMoreClickListener(this, room));
            }
        }
        else if(o instanceof GroupChatInfo)
        {
            // Pending-application rows use fixed colors and a fixed status text, and their icon is
            // hidden.
            final GroupChatInfo group = (GroupChatInfo)o;

            holder.icon.setImageResource(DrawableResources.ic_plugin_talking);
            holder.title.setTextColor(context.getResources().getColor(ColorIds.White));
            holder.title.setText(group.groupChatName);
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setTextColor(context.getResources().getColor(ColorIds.pk_application_notice_color));
            holder.subtitle.setText(TranslationManager.translate("申请验证中"));
            holder.icon.setVisibility(View.INVISIBLE);
            holder.icon.setOnClickListener(new GameInviteClickListener(this, group));

            if(Build.VERSION.SDK_INT >= 14)
            {
                convertView.findViewById(ViewIds.rightImage).setVisibility(View.GONE);

                Spinner spinner = (Spinner)convertView.findViewById(ViewIds.actions);
                spinner.setOnItemSelectedListener(null);
                spinner.setVisibility(View.VISIBLE);

                List list = new ArrayList();
                new HashMap<String, String>();

                Map<String, String> map;
                map = new HashMap<String, String>();
                map.put("KEY", TranslationManager.translate("游戏团信息"));
                list.add(map);

                map = new HashMap<String, String>();
                map.put("KEY", TranslationManager.translate("退出"));
                list.add(map);

                SimpleAdapter adapter = new SimpleAdapter(ShellApp.getInstance(),
                        list,
                        LayoutRes.action_menu,
                        new String[] { "KEY"},
                        new int[] {ViewIds.filter} );
                adapter.setDropDownViewResource(LayoutRes.dj_spinner_dropdown_item);

                spinner.setAdapter(adapter);
                // Position 0 is selected without animation before the listener is attached.
                spinner.setSelection(0, false);
                spinner.setOnItemSelectedListener(new GameSpinnerSelectListener(this, group));
                spinner.setFocusableInTouchMode(false);
                spinner.setFocusable(false);
            }
            else
            {
                // Below API 14 a more button replaces the spinner and reports the group through
                // onGameSelected.
                convertView.findViewById(ViewIds.actions).setVisibility(View.GONE);
                ImageView moreButton = (ImageView)convertView.findViewById(ViewIds.rightImage);
                moreButton.setImageResource(DrawableResources.ic_plugin_chanel_moreoption);
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setOnClickListener(new GameMoreClickListener(this, group));
            }
        }

        return convertView;
    }
}
