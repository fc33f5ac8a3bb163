/*
 * Lets the user pick people to add to an existing group chat, from two sections: contacts in the
 * ContactsManager task list and players returned by a nearby-people server request. onCreate reads
 * the group id from its Bundle, builds the view, fills the first section with task-list contacts
 * who are not yet members, and starts the request. The response reaches the ResponseCallback
 * methods and is relayed through a CallbackTask to onResult(int, Object), which filters it, fills
 * the adapter and hides the loading footer. Selecting entries enables the next button; its click
 * sends the chosen ids and names to ChatManager and shows a waiting indicator.
 */
package fentario.pk.logic.struct;

import android.os.Bundle;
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
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.ServerConfig.ApiUrls;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.contacts.ContactEntry;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.request.NearbyPeopleRequest;
import fentario.mchatcore.uinew.adapter.ClickableSessionAdapter;
import fentario.mchatcore.uinew.adapter.SelectionChangeListener;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.AlertPanel;
import fentario.pk.logic.report2.AlertPanelManager;

public final class AddMemberDialog
	implements View.OnClickListener, ResultCallback, ResponseCallback, SelectionChangeListener, AlertPanel
{
	/**
	 * Package-visible so AddMemberLimitListener can raise alerts through the same panel manager.
	 */
	AlertPanelManager navigator;
	private View rootView;
	private GroupChat group;
	/**
	 * Starts at the configured member limit and is lowered in onCreate by the current member
	 * count, e.g. a limit of 50 with 12 members leaves 38, which setData passes to the adapter.
	 */
	private int remainingSlots = ApiUrls.groupMemberUpperLimit;
	private Button nextButton;
	private ExpandableListView memberList;
	private ClickableSessionAdapter memberAdapter;
	/**
	 * Keyed by user id so current members can be removed by key; Hashtable iteration order is
	 * unspecified, so the friend section does not keep the task list's order.
	 */
	private Hashtable candidates = new Hashtable();
	ProgressBar loadingBar;
	boolean loaded;
	
	public AddMemberDialog(AlertPanelManager navigator)
	{
		this.navigator = navigator;
	}
	
	private void dismiss()
	{
		// Must match getType so the manager closes this panel.
		navigator.closePanel(7);
	}
	
	@Override
	public final void onResult(int code, int category, int errCode, TimedRequest request)
	{
		// Only category 1 is acted on; this path is handed on as type 50331649, which shows an
		// empty players list.
		if (category == 1)
		{
			CallbackTask task = new CallbackTask(this, 50331649);
			task.post(null);			
		}		
	}

	/**
	 * Only category 1 is forwarded; the response object goes on unchanged under type 50331648,
	 * whose handler casts it to a List of UserInfo, and other categories leave the loading footer
	 * in place.
	 */
	@Override
	public final void onResult(int code, int category, Object object, TimedRequest request)
	{
		if (category == 1)
		{
			CallbackTask task = new CallbackTask(this, 50331648);
			task.post(object);
		}
	}

	@Override
	public final void onResult(int resultType, Object data)
	{
		if (resultType == 50331648)
		{
			List list = (List) data;
			
			//	remove the friends that already marked
			List markedFriends = ContactsManager.getInstance().getTaskList();
			// Friends are dropped because the first section already offers them; each one removes
			// at most one entry, since the inner loop stops at the first match.
			for (int idx = 0; idx < markedFriends.size(); idx ++)
			{
				int userId = ((ContactEntry)markedFriends.get(idx)).contact.userId;
				for (int idx2 = 0; idx2 < list.size(); idx2 ++)
				{
					if (((UserInfo) list.get(idx2)).userId == userId)
					{
						list.remove(idx2);
						break;
					}
				}
			}
			
			//	also remove the group members
			if (group != null)
			{
				// Players already in the group are dropped too, one entry per member, so existing
				// members cannot be selected again.
				List membership = group.getSortedMembers();
				
				for (int idx = 0; idx < membership.size(); idx ++)
				{
					UserInfo user = (UserInfo) membership.get(idx);
					
					for (int idx2 = 0; idx2 < list.size(); idx2 ++)
					{
						UserInfo target = (UserInfo) list.get(idx2);
						if (user.userId == target.userId)
						{
							list.remove(idx2);
							break;
						}
					}					
				}
			}
			
			// Wrapping each player with newTask gives both sections ContactEntry items, which
			// onClick relies on when it casts the selection.
			List newList = new ArrayList();
			
			for (int index = 0; index < list.size(); index ++)
			{
				ContactsManager manager = ContactsManager.getInstance();
				ContactEntry entry = manager.newTask((UserInfo) list.get(index));
				newList.add(entry);
			}
			
			// Setting loaded before hiding the footer stops GroupExpandListener from showing it
			// again on a later expand.
			loaded = true;
			loadingBar.setVisibility(View.GONE);
			memberAdapter.setSessions(newList);
		}
		else if (resultType == 50331649)
		{
			loaded = true;
			loadingBar.setVisibility(View.GONE);
			memberAdapter.setSessions(new ArrayList());
		}
		else if (resultType == 3006)
		{
			// Type 3006 closes the dialog after resetAll; type 3007 below keeps it open and only
			// adds a one-button alert, so the selection stays for another try.
			navigator.resetAll();
			dismiss();
		}
		else if (resultType == 3007)
		{
			String[] options = new String[]
			{
				TranslationManager.translate("确定")
			};
			
			navigator.showAlert(TranslationManager.translate("邀请失败。"), null, options, null, null, null);				
		}
	}

	@Override
	public final void onCreate(Bundle params)
	{
		// A missing extra yields -1; when no group matches, the panel closes before any view is
		// built, so rootView stays null.
		long groupId = params.getLong("EXT_GROUP_ID", -1);
		
		group = ChatManager.getInstance().getGroup(groupId);
		if (group == null) { dismiss(); return; }
		
		rootView = ShellApp.inflateLayout(LayoutRes.pk_dialog_add_member);
		
		View actionBar = rootView.findViewById(ViewIds.dialog_action_bar);
		actionBar.findViewById(ViewIds.dialog_back_image).setVisibility(View.VISIBLE);
		actionBar.findViewById(ViewIds.dialog_title_layout).setOnClickListener(this);
		((TextView) actionBar.findViewById(ViewIds.dialog_main_text)).setText(TranslationManager.translate("添加成员"));
		
		nextButton = (Button) rootView.findViewById(ViewIds.pknext);
		nextButton.setText(TranslationManager.translate("下一步"));
		nextButton.setEnabled(false);
		nextButton.setOnClickListener(this);
		
		memberList = (ExpandableListView) rootView.findViewById(ViewIds.mulityselelct_expandlistview);
		
		loaded = false;
		//	load people from server
		String gameId = group.gameId;
		// The request uses the app's default coordinates and the group's gameId; it is started
		// before memberAdapter and loadingBar are assigned below, and the result handler uses
		// both.
		NearbyPeopleRequest request = new NearbyPeopleRequest(this, AppConfig.getDefaultLongitude(), AppConfig.getDefaultLatitude(), 0, gameId, 0);
		request.startTimer(20 * 1000);
		
		//	generate the friend list
		memberList = (ExpandableListView) rootView.findViewById(ViewIds.mulityselelct_expandlistview);
		memberList.setItemsCanFocus(false);
		
		// Two section titles, in the order the adapter shows them; the expand and collapse
		// listeners treat index 1 as the section that carries the loading footer.
		List groupTitle = new ArrayList();
		groupTitle.add(TranslationManager.translate("好友"));
		groupTitle.add(TranslationManager.translate("其他玩家"));
		
		memberAdapter = new ClickableSessionAdapter(memberList, this, false);
		memberAdapter.setListener(new AddMemberLimitListener(this));
		
		List markedFriends = ContactsManager.getInstance().getTaskList();
		for (int idx = 0; idx < markedFriends.size(); idx ++)
		{
			ContactEntry entry = (ContactEntry) markedFriends.get(idx);
			candidates.put(entry.contact.userId, entry);
		}
		
		//	remove the group members
		if (group != null)
		{
			List currentMembers = group.getSortedMembers();
			remainingSlots -= currentMembers.size();
			
			for (int idx = 0; idx < currentMembers.size(); idx ++)
			{
				UserInfo member = (UserInfo) currentMembers.get(idx);
				if (candidates.containsKey(member.userId))
				{
					candidates.remove(member.userId);
				}
			}
		}
		
		List ordered = new ArrayList();
		ordered.addAll(candidates.values());
		
		// The second list starts empty; server players arrive later in onResult through
		// setSessions.
		memberAdapter.setData(ordered, new ArrayList(),	groupTitle, remainingSlots);
		
		loadingBar = (ProgressBar) ShellApp.inflateLayout(LayoutRes.pk_floating_progress_normal);
		// The footer is added before setAdapter, as older ListView versions require footers to be
		// added before an adapter is set.
		memberList.addFooterView(loadingBar, null, false);
		
		memberList.setAdapter(memberAdapter);
		// Both sections are expanded before the listeners are attached below, so these calls do
		// not reach GroupExpandListener.
		for (int idx = 0; idx < groupTitle.size(); idx ++)
		{
			memberList.expandGroup(idx);
		}
		
		memberList.setOnGroupCollapseListener(new GroupCollapseListener(this));
		memberList.setOnGroupExpandListener(new GroupExpandListener(this));
	}

	@Override
	public final View getRootView()
	{
		return rootView;
	}

	@Override
	public final void onRebind(Bundle params)
	{		
	}

	@Override
	public final int getType()
	{
		return 7;
	}

	@Override
	public final void onResume()
	{		
	}

	@Override
	public final void onStop()
	{		
	}

	@Override
	public final void onPause()
	{		
	}

	@Override
	public final void onStart()
	{		
	}

	@Override
	public final void onDestroy()
	{		
	}

	@Override
	public final void onBack()
	{		
	}

	@Override
	public final boolean handleBackKey()
	{
		return false;
	}

	@Override
	public final void onClick(View view)
	{
		if (view.getId() == ViewIds.dialog_title_layout)
		{
			dismiss();
		}
		else if (view.getId() == ViewIds.pknext)
		{
			//	send the list
			List uidList = new ArrayList();
			List nameList = new ArrayList();
			
			// The two lists stay index-aligned: each selected entry adds its user id and a name
			// looked up through ContactsManager with the entry's own name passed in.
			for (int idx = 0; idx < memberAdapter.getSelected().size(); idx ++)
			{
				ContactEntry entry = (ContactEntry) memberAdapter.getSelected().get(idx);
				uidList.add(entry.contact.userId);
				
				String alias = ContactsManager.getInstance().getDisplayName(entry.contact.userId, entry.getDisplayName());
				
				nameList.add(alias);
				
			}
			
			ChatManager.getInstance().sendMemberList(group.getGroupId(), uidList, nameList, this);
			
			navigator.showWaiting(TranslationManager.translate("正在处理..."));
		}
	}

	@Override
	public final void onSelectionChanged()
	{
		// The count drives the label, e.g. three selections format the label with 3 and enable the
		// button; zero restores the plain label and disables it.
		int slots = memberAdapter.getSelected().size();
		if (slots > 0)
		{
			nextButton.setText(String.format(TranslationManager.translate("下一步(%d)"), slots));
			nextButton.setEnabled(true);
		}
		else
		{
			nextButton.setText(TranslationManager.translate("下一步"));
			nextButton.setEnabled(false);
		}
		
	}
}
