/*
 * Extends SimpleExpandableListAdapter but keeps its own references to the data, layouts, keys and
 * view ids. For both groups and children it binds only the first key to the first view id. Group
 * headers also change their text colour, background and divider by expanded state. Views are
 * inflated through ShellApp, not through the Context passed in.
 */
package fentario.mchatcore.uinew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import fentario.mchatcore.ColorIds;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;

public final class MapExpandableAdapter extends SimpleExpandableListAdapter
{

    public MapExpandableAdapter(Context context, List list, int i, String as[], int ai[], List list1, 
            int j, String as1[], int ai1[])
    {
        super(context, list, i, as, ai, list1, j, as1, ai1);
        groupData = null;
        childData = null;
        // The fields mirror the constructor arguments so the overrides can read them; the lists
        // are referenced, not copied.
        groupData = list;
        groupLayoutRes = i;
        groupFromKeys = as;
        groupToIds = ai;
        childData = list1;
        childLayoutRes = j;
        childFromKeys = as1;
        childToIds = ai1;
    }

    @Override
    public final View getChildView(int i, int j, boolean flag, View view, ViewGroup viewgroup)
    {
        View view1;
        if(view == null)
        {
            // Only index 0 of childToIds and childFromKeys is used; any further key and id pairs
            // are ignored.
            view1 = ShellApp.inflateLayout(childLayoutRes);
        } else
        {
            view1 = view;
        }
        ((TextView)view1.findViewById(childToIds[0])).setText(((Map)((List)childData.get(i)).get(j)).get(childFromKeys[0]).toString());
        return view1;
    }

    @Override
    public final View getGroupView(int i, boolean flag, View view, ViewGroup viewgroup)
    {
        View view1;
        if(view == null)
        {
            view1 = ShellApp.inflateLayout(groupLayoutRes);
        } else
        {
            view1 = view;
        }
        TextView textview = (TextView)view1.findViewById(groupToIds[0]);
        // The value under the first group key is shown through toString, so each group map must
        // hold that key.
        textview.setText(((Map)groupData.get(i)).get(groupFromKeys[0]).toString());
        // flag is the expanded state. An expanded header gets dark text on a white background and
        // hides its divider. A collapsed header gets the sub-item text colour, the action
        // background and a visible divider.
        if(flag)
        {
            textview.setTextColor(ShellApp.getInstance().getResources().getColorStateList(ColorIds.djCodGray));
            view1.setBackgroundResource(DrawableResources.dj_white_bg);
        } else
        {
            textview.setTextColor(ShellApp.getInstance().getResources().getColorStateList(ColorIds.text_color_item_sub));
            view1.setBackgroundResource(DrawableResources.dj_action_bg);
        }
        view1.findViewById(ViewIds.divider_line).setVisibility(flag ? View.GONE : View.VISIBLE);
        return view1;
    }

    private List groupData;
    private List childData;
    private int groupLayoutRes;
    private String groupFromKeys[];
    private int groupToIds[];
    private int childLayoutRes;
    private String childFromKeys[];
    private int[] childToIds;
}
