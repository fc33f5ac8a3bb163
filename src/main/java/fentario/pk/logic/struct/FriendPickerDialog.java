/*
 * Builds the panel for picking one friend or group. It inflates the layout, sets a translated
 * title and makes the title area act as a back button. It then fills an expandable list with the
 * contact task list and the sorted groups through a FriendGroupExpandableAdapter. Row taps go to
 * FriendChildClickListener, which reads the adapter field. Expand and collapse events go to
 * listeners that only log stats. The BasePkSettingView callbacks are left empty, and only onClick
 * does any work.
 */
package fentario.pk.logic.struct;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.contacts.ContactEntry;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.uinew.adapter.FriendGroupExpandableAdapter;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;

/**
 * The view for invite from friends or groups
 */
public final class FriendPickerDialog extends BasePkSettingView {
    /**
     * Package-visible so FriendChildClickListener can fetch the tapped child by group and child
     * position.
     */
    FriendGroupExpandableAdapter adapter;
    private ExpandableListView friendList;

    public FriendPickerDialog(PanelHost host, Context context, GameInfo gi) {
        super(host, context, 1297, gi);

        rootView = ShellApp.inflateLayout(LayoutRes.pk_floating_contact);

        View titleLine = rootView.findViewById(ViewIds.actionbar);
        TextView titleText = (TextView) titleLine.findViewById(ViewIds.title);
        titleText.setText(TranslationManager.translate("\u9009\u62e9\u670b\u53cb"));

        titleLine.findViewById(ViewIds.arrowimage).setVisibility(View.VISIBLE);
        titleLine.findViewById(ViewIds.rightimage).setVisibility(View.GONE);
        titleLine.findViewById(ViewIds.titlelayout).setOnClickListener(this);

        friendList = (ExpandableListView) rootView.findViewById(ViewIds.contactlistview);
        ArrayList<ContactEntry> taskList = ContactsManager.getInstance().getTaskList();
        ArrayList<GroupChat> groupList = ChatManager.getInstance().getSortedGroups(true);
        adapter = new FriendGroupExpandableAdapter(taskList, groupList, friendList);
        final View vEmptySearch = rootView.findViewById(ViewIds.empty_view);
        TextView emptycontactText = (TextView) rootView.findViewById(ViewIds.blank_view_text);
        emptycontactText.setText(TranslationManager.translate("\u672a\u627e\u5230\u5339\u914d\u7684\u7ed3\u679c"));
        // ExpandableListView shows this view in place of the list whenever the adapter reports no
        // items.
        friendList.setEmptyView(vEmptySearch);
        friendList.setAdapter(adapter);
        friendList.setOnChildClickListener(new FriendChildClickListener(this));
        // Every group is expanded before the expand and collapse listeners are attached, so this
        // initial expansion logs no stat events.
        for (int i = 0; i < adapter.getGroupCount(); i++)
            friendList.expandGroup(i);
        friendList.setOnGroupExpandListener(new FriendGroupExpandListener(this));
        friendList.setOnGroupCollapseListener(new FriendGroupCollapseListener(this));
    }

    @Override public final void onResult(int code, Object result) {
    }

    @Override public final void onEvent(Object sender, int code, Object... args) {
    }

    @Override public final void refreshSettings() {
    }

    @Override public final void releaseAudio() {
    }

    @Override public final void onClick(View v) {

        // The title area is the only view in this file registered with this listener, so any other
        // id is ignored.
        if (v.getId() == ViewIds.titlelayout)
            host.onBack();
    }

}
