/*
 * Lets the user pick several members, either for a new group (null GroupChat) or to add to an
 * existing one. The constructor fills the adapter with contact entries, minus anyone already in
 * the room, and sends a NearbyPeopleRequest while a footer progress bar is shown. The network
 * callbacks repost their outcome with code 2048 or 2049, and onResult(int, Object) turns that into
 * extra entries and sets dataLoaded. Each selection change updates the next button. Its click
 * either passes the chosen ids to host.showMessage or sends ids and names to ChatManager; codes
 * 3006 and 3007 then close the panel or show an alert.
 */
package fentario.pk.logic.struct;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.contacts.ContactEntry;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.request.NearbyPeopleRequest;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.uinew.adapter.ClickableSessionAdapter;
import fentario.mchatcore.uinew.adapter.SelectionChangeListener;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;

/**
 * The settings panel for selecting multiple members
 */
public final class MemberSelectDialog extends BasePkSettingView implements ResponseCallback,
        SelectionChangeListener {
    private ExpandableListView groupList = null;
    /**
     * Footer under the list, package-visible so the group expand and collapse listeners can show
     * or hide it while dataLoaded is false.
     */
    ProgressBar loadingBar;
    private ClickableSessionAdapter selectAdapter = null;
    private GroupChat targetRoom;
    private Button nextButton;
    /**
     * Stays false until code 2048 or 2049 has been handled in onResult; the group listeners only
     * touch loadingBar while it is false.
     */
    boolean dataLoaded;
    //max member count the user can choose
    private int maxMembers = ServerConfig.ApiUrls.groupMemberUpperLimit;
    //candidate contact list
    private Hashtable candidateMap = new Hashtable<Integer, ContactEntry>();

    public MemberSelectDialog(PanelHost host, Context context, GameInfo gi, GroupChat gc){
        super(host, context, 1280, gi);

        rootView = ShellApp.inflateLayout(LayoutRes.pk_floating_create);

        View titleLine = rootView.findViewById(ViewIds.actionbar);
        titleLine.findViewById(ViewIds.titlelayout).setOnClickListener(this);
        String tileTextString;
        // new group chat
        if (gc == null) {
            // For a new group the limit is lowered by one, so a limit of 10 allows 9 selections.
            maxMembers--;
            tileTextString = TranslationManager.translate("\u9009\u62e9\u6210\u5458");
        } else {
            tileTextString = TranslationManager.translate("\u6dfb\u52a0\u6210\u5458");
        }
        TextView titleText = (TextView) titleLine.findViewById(ViewIds.title);
        titleText.setText(tileTextString);
        titleLine.findViewById(ViewIds.arrowimage).setVisibility(View.VISIBLE);
        titleLine.findViewById(ViewIds.rightimage).setVisibility(View.GONE);
        // The cancel image is wired to the host rather than to this view, so its clicks never
        // reach onClick below.
        titleLine.findViewById(ViewIds.cancelimage).setOnClickListener(this.host);

        nextButton = (Button) rootView.findViewById(ViewIds.pknext);
        nextButton.setText(TranslationManager.translate("\u4e0b\u4e00\u6b65"));
        // Remains disabled until onSelectionChanged sees at least one selected entry.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);

        dataLoaded = false;
        String gameId = gameInfo.gameId;
        // This panel is the request's ResponseCallback, so the answer comes back through the two
        // network onResult overloads below.
        NearbyPeopleRequest req = new NearbyPeopleRequest(this, AppConfig.getDefaultLongitude(),
                AppConfig.getDefaultLatitude(), 0, gameId,
                0);
        req.send();

        groupList = (ExpandableListView) rootView.findViewById(ViewIds.mulityselelct_expandlistview);
        groupList.setItemsCanFocus(false);

        List<String> groups = new ArrayList<String>();
        groups.add(TranslationManager.translate("\u597d\u53cb"));
        groups.add(TranslationManager.translate("\u5176\u4ed6\u73a9\u5bb6"));

        // load existing sessions
        selectAdapter = new ClickableSessionAdapter(groupList, this, gc == null);
        selectAdapter.setListener(new MemberLimitListener(this));
        List<ContactEntry> comingSessions = ContactsManager.getInstance().getTaskList();

        // Keyed by user id, so a contact that appears twice in the task list keeps only its last
        // entry.
        for (int i = 0; i < comingSessions.size(); i++) {
            ContactEntry item = comingSessions.get(i);
            candidateMap.put(item.contact.userId, item);
        }

        if (gc != null) {
            List<UserInfo> groupMembers = gc.getSortedMembers();
            // Each existing member uses up one slot, so a limit of 10 with 4 members in the room
            // leaves 6.
            maxMembers -= groupMembers.size();
            //remove the candidate users already in the room
            for (int i = 0; i < groupMembers.size(); i++) {
                UserInfo userInfo = groupMembers.get(i);
                // The int id is boxed to Integer here, matching the keys stored by put above.
                if (candidateMap.containsKey(userInfo.userId)) {
                    candidateMap.remove(Integer.valueOf(userInfo.userId));
                }
            }
        }
        this.targetRoom = gc;
        List<ContactEntry> selectEntries = new ArrayList<ContactEntry>();
        // Hashtable values have no defined order, so the candidates do not keep the task-list
        // order.
        selectEntries.addAll(candidateMap.values());
        // An empty second list is passed, and maxMembers, as adjusted above, caps how many entries
        // can be selected.
        selectAdapter.setData(selectEntries, new ArrayList<ContactEntry>(), groups, maxMembers);

        loadingBar = (ProgressBar) ShellApp.inflateLayout(LayoutRes.pk_floating_progress_normal);
        // Added as a non-selectable footer before setAdapter, which ListView required on Android
        // versions before API 19.
        groupList.addFooterView(loadingBar, null, false);

        groupList.setAdapter(selectAdapter);
        // Groups are expanded before the listeners are set, so this pass does not toggle the
        // loading bar.
        for (int i = 0; i < groups.size(); i++) // default expand all
            groupList.expandGroup(i);
        groupList.setOnGroupCollapseListener(new MemberGroupCollapseListener(this));
        groupList.setOnGroupExpandListener(new MemberGroupExpandListener(this));
    }

    @Override
    public final void onResult(int requestId, int requestType, int userId, TimedRequest trq) {
        // Only request type 1 is handled. This overload carries no result object, so it posts null
        // with code 2049, which onResult below treats as an empty nearby list.
        if (requestType == 1) {
            CallbackTask task = new CallbackTask(this, 2049);
            task.post(null);
        }

    }

    @Override
    public final void onResult(int requestId, int requestType, Object result, TimedRequest trq) {
        // Same as above, but the result object is posted with code 2048 for filtering in onResult.
        if (requestType == 1) {
            CallbackTask task = new CallbackTask(this, 2048);
            task.post(result);
        }
    }

    @Override public final void onResult(int code, Object result) {
        if (code == 2048) {
            // Unchecked cast; the list passed in is changed in place by the removals below.
            List<UserInfo> nearbyPeople = (List<UserInfo>) result;
            // do not show nearby friends if they are already friends
            List<ContactEntry> contactList = ContactsManager.getInstance().getTaskList();
            // Only the first nearby entry with a matching id is removed, because of the break. For
            // example, contacts {5, 7} and nearby [7, 9, 5] leave [9].
            for (int i = 0; i < contactList.size(); i++) {
                int uid = contactList.get(i).contact.userId;
                for (int j = 0; j < nearbyPeople.size(); j++) {
                    if (nearbyPeople.get(j).userId == uid) {
                        nearbyPeople.remove(j);
                        break;
                    }
                }
            }

            //remove members already in the chat room
            if (targetRoom != null) {
                // The same first-match removal is applied against current room members, which
                // happens only when adding to an existing room.
                List<UserInfo> roomMembers = targetRoom.getSortedMembers();
                for (int i = 0; i < roomMembers.size(); i++) {
                    UserInfo temp = roomMembers.get(i);
                    for (int j = 0; j < nearbyPeople.size(); j++) {
                        UserInfo nearby = nearbyPeople.get(j);
                        if (temp.userId == nearby.userId) {
                            nearbyPeople.remove(j);
                            break;
                        }
                    }
                }
            }

            List<ContactEntry> nearbyEntries = new ArrayList<ContactEntry>();
            for (int i = 0; i < nearbyPeople.size(); i++) {
                // Each remaining player is wrapped as a ContactEntry through
                // ContactsManager.newTask so the adapter can hold it.
                nearbyEntries.add(ContactsManager.getInstance().newTask(nearbyPeople.get(i)));
            }
            // dataLoaded is set before the bar is hidden, so expanding group 1 later no longer
            // shows it.
            dataLoaded = true;
            loadingBar.setVisibility(View.GONE);
            selectAdapter.setSessions(nearbyEntries);

        } else if (code == 2049) {
            // The no-result path makes the same state change but adds no nearby entries.
            dataLoaded = true;
            loadingBar.setVisibility(View.GONE);
            selectAdapter.setSessions(new ArrayList<ContactEntry>());

        } else if (code == 3006) {
            // Both 3006 and 3007 check host for null before using it.
            if (host != null)
                host.onBack();

        } else if (code == 3007) {
            if (host != null) {
                host.showAlert(TranslationManager.translate("\u9080\u8bf7\u5931\u8d25\u3002"), null,
                        new String[] { TranslationManager.translate("\u786e\u5b9a") }, null, null, new Object[0]);
            }
        }
    }

    @Override public final void onEvent(Object sender, int code, Object... args) {

    }

    @Override public final void refreshSettings() {

    }

    @Override public final void releaseAudio() {

    }

    @Override public final void onSelectionChanged() {
        // With 3 entries selected, the button shows the formatted label with 3 and is enabled;
        // with 0, it shows the plain label and is disabled.
        int selectCount = selectAdapter.getSelected().size();
        if (selectCount > 0) {
            nextButton.setText(String.format(TranslationManager.translate("\u4e0b\u4e00\u6b65(%d)"), selectCount));
            nextButton.setEnabled(true);
        } else {
            nextButton.setText(TranslationManager.translate("\u4e0b\u4e00\u6b65"));
            nextButton.setEnabled(false);
        }
    }

    @Override public final void onClick(View v) {
        if (v.getId() == ViewIds.titlelayout) {
            if (host != null)
                host.onBack();
        }

        else if (v.getId() == ViewIds.pknext) {
            // Without a host there is nowhere to send the selection, so the click is ignored.
            if (host == null)
                return;

            ArrayList<Integer> uids = new ArrayList<Integer>();
            ArrayList<String> names = new ArrayList<String>();

            // uids and names are filled in the same order, so index i in both refers to the same
            // selected entry.
            for (int i = 0; i < selectAdapter.getSelected().size(); i++) {
                ContactEntry item = (ContactEntry) selectAdapter.getSelected().get(i);
                uids.add(Integer.valueOf(item.contact.userId));
                names.add(ContactsManager.getInstance().getDisplayName(item.contact.userId, item.getDisplayName()));
            }

            // new a group
            if (targetRoom == null) {
                // New group: the chosen ids go to host.showMessage with code 1282, and a stat
                // event with the game id is logged.
                host.showMessage(1282, uids);
                StatLoggers.getLoginLog().log(new StatEvent(21569).addString("game_id", gameInfo.gameId));
            } else {
                // Existing room: ids and names are sent for the room's group id with this panel as
                // callback, and a translated loading message is shown.
                ChatManager.getInstance().sendMemberList(targetRoom.getGroupId(), uids, names, this);
                host.showLoading(TranslationManager.translate("\u6b63\u5728\u5904\u7406..."));
            }
        }
    }
}
