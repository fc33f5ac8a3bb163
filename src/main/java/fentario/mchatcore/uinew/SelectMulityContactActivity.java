/*
 * Lets the user select several contacts, either to create a game group or to add members to an
 * existing group. initViews reads the intent, builds a list of user ids to exclude, fills an
 * expandable list with friends, and sends a nearby-people request. The response is reposted
 * through CallbackTask with code 28752 to onResult(int, Object), which removes friends and group
 * members from the nearby users and adds the rest to both adapters. The screen switches between a
 * multi-select list and a search overlay through selectMode and updateViews. The next button
 * either starts group creation for a result or returns the selected ids and names to the caller.
 */
package fentario.mchatcore.uinew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ColorIds;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.contacts.ContactEntry;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.request.NearbyPeopleRequest;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.ui.widget.SpanEditText;
import fentario.mchatcore.uinew.adapter.ContactSearchAdapter;
import fentario.mchatcore.uinew.adapter.SelectableSessionAdapter;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameManager;

/**
 * 创建游戏/加游戏成员时，创建群聊/添加群成员 选择多个成员
 * 
 */
public class SelectMulityContactActivity extends BaseActivityNew
		implements View.OnClickListener, ResultCallback, ResponseCallback {
    /**
     * Added as a list footer, it stays visible until the nearby-people response has been handled.
     */
    ProgressBar loadingBar;
	SpanEditText searchEdit = null;
	
	private ExpandableListView contactList = null;
	private ImageView singleSelectFade = null;
	private ListView singleSelectList = null;
	private Button nextButton = null;// 下一步button
	private TextView emptyView = null;
	SelectableSessionAdapter contactAdapter = null;
	ContactSearchAdapter singleSelectAdapter = null;
	
	/**
	 * The current search text; in search mode, the result list is shown only when this is
	 * non-empty.
	 */
	String keyword = null;
	/**
	 * initViews reduces this by the number of excluded ids. For example, a limit of 50 when
	 * creating a group excludes the user's own account and leaves 49.
	 */
	private int maxSelectCount = ServerConfig.instance.groupMemberUpperLimit;//参数中心定义最大的群成员数
	
	private GroupChat groupInfo = null;
	
	private String gameId;
	
	private String statisticsFrom = "";

	boolean contactsLoaded = false;
	SelectDisplayMode selectMode = SelectDisplayMode.EShowMulitySelect;
	private GroupMemberSelectMode selectType = GroupMemberSelectMode.ESelectForCreateGroup;
	
	// 启动SelectMulityContactActivity页面的类型
    private static final String SELECT_TYPE_ADD_GROUP_BUDDY = "SELECT_TYPE_ADD_GROUP_BUDDY";// 添加群成员
    private static final String SELECT_TYPE_CREATE_GROUP = "SELECT_TYPE_CREATE_GROUP";// 创建群聊
	
	View.OnClickListener clickListener = new SearchFocusClickListener(this);
	
	View.OnFocusChangeListener focusListener = new SearchFocusChangeListener(this);
	
	/**
	 * In search mode, the contact list stays visible but disabled under the fade.
	 */
	final void updateViews() {
		if(selectMode == SelectDisplayMode.EShowMulitySelect) {
			singleSelectList.setVisibility(View.GONE);
			singleSelectFade.setVisibility(View.GONE);
			contactList.setVisibility(View.VISIBLE);
			contactList.setEnabled(true);
		} else if(selectMode == SelectDisplayMode.EShowSingleSelect) {
			contactList.setVisibility(View.VISIBLE);
			singleSelectFade.setVisibility(View.VISIBLE);
			if(keyword != null && keyword.length() > 0) {
				singleSelectList.setVisibility(View.VISIBLE);
			} else {
				singleSelectList.setVisibility(View.GONE);
			}
			contactList.setEnabled(false);
		}
		
		// The next button is enabled only while at least one contact is selected.
		nextButton.setEnabled(contactAdapter.getSelected().size() > 0);
		
		// The "not found" view appears only in search mode, with a keyword typed and no matching
		// rows.
		if(keyword != null && keyword.length() > 0
				&& selectMode == SelectDisplayMode.EShowSingleSelect
				&& singleSelectList.getAdapter().getCount() <= 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}
	
	final void updateNextButton() {
        StringBuffer sBuffer = new StringBuffer();
        List<ContactEntry> selected = contactAdapter.getSelected();
        for (ContactEntry entry : selected) {
            sBuffer.append(entry.getDisplayName()).append(";");
        }
        // The count fills %d; for example, 3 selected contacts put 3 into the translated label.
        String next = TranslationManager.translate("下一步(%d)");
        next = String.format(next, selected.size());
        nextButton.setText(next);
        nextButton.setEnabled(selected.size() > 0);
	}
	
	private Comparator contactComparator = new ContactNameComparator(this);
	
	@Override
	protected final View getCustomActionView() {
		return null;
	}
	
	@Override
	public final void onResult(int requestId, int rst, int extra, TimedRequest request) {
		// Only rst 1 is forwarded. This variant posts null, which takes the empty-list branch in
		// onResult(int, Object). Any other rst leaves the loading bar showing.
		if(rst == 1) {
			new CallbackTask(this, 28752).post(null);
		}
	}

	@Override
	public final void onResult(int requestId, int rst, Object extra, TimedRequest request) {
		if(rst == 1) {
			// The response payload is forwarded as the list of nearby users.
			new CallbackTask(this, 28752).post(extra);
		}
	}

	@Override
	public final void onResult(int extra1, Object extra2) {
		// Each inner loop stops at the first match, so only the first nearby entry with a given id
		// is removed. For example, nearby [A, B, C] with B a friend leaves [A, C].
		if(extra1 == 28752 && extra2 != null) {
			List<UserInfo> nearbyList = (List<UserInfo>) extra2;//附近的人
			List<ContactEntry> selfs = ContactsManager.getInstance().getTaskList();//好友
			
			for(int i = 0; i < selfs.size(); i ++) {
				ContactEntry se = selfs.get(i);
				int monetId = se.contact.userId;
				
				for(int j = 0; j < nearbyList.size(); j ++) {
					UserInfo p = nearbyList.get(j);
					
					if(p.userId == monetId) {
						nearbyList.remove(j);
						break;
					}
				}
			}
			
			// groupInfo is set only in add-member mode, so current members are removed only there.
			if(groupInfo != null) {
				List<UserInfo> members = groupInfo.getSortedMembers();
				
				for(int i = 0; i < members.size(); i ++) {
					UserInfo m = members.get(i);
					for(int p = 0; p < nearbyList.size(); p ++) {
						UserInfo u = nearbyList.get(p);
						if(m.userId == u.userId) {
							nearbyList.remove(p);
							break;
						}
					}
				}
			}
			
			// The remaining nearby users are wrapped as ContactEntry objects through newTask.
			List<ContactEntry> others = new ArrayList<ContactEntry>();
			
			for(int i = 0; i < nearbyList.size(); i ++) {
				others.add(ContactsManager.getInstance().newTask(nearbyList.get(i)));
			}
			
			// The same list feeds both the search adapter and the contact adapter's second
			// section.
			singleSelectAdapter.addContacts(others);
			
			contactsLoaded = true;
			loadingBar.setVisibility(View.GONE);
			
			contactAdapter.setSessions(others);
		} else if(extra1 == 28752) {
			contactsLoaded = true;
			loadingBar.setVisibility(View.GONE);
			
			contactAdapter.setSessions(new ArrayList<ContactEntry>());//空列表               
		}
	}

	@SuppressLint("UseSparseArrays")
	@Override
	protected final void initViews(Bundle savedInstanceState) {
		// Holds user ids that must not be offered: existing group members, or the user's own
		// account when creating a group.
		ArrayList<Integer> limitList = new ArrayList<Integer>();
		
		if (getIntent().hasExtra("statistics_from")) {
            statisticsFrom = getIntent().getStringExtra("statistics_from");
        }
		
		gameId = getIntent().getStringExtra("game_id");
        //取出数据
        String selectType = getIntent().getStringExtra("select_type");
        long groupChatId = getIntent().getLongExtra("name_group_holder_id",0);
        if (selectType.equals(SELECT_TYPE_ADD_GROUP_BUDDY)) {//从群里添加buddy
            this.selectType = GroupMemberSelectMode.ESelectForGroupAddBuddy;
            if (groupChatId > 0) {
                GroupChat groupChat = ChatManager.getInstance().getGroup(groupChatId);
                if (groupChat != null) {
                    ArrayList<UserInfo> list = groupChat.getSortedMembers();
                    if (list != null) {
                        for (UserInfo userInfo : list) {
                            if (!limitList.contains(userInfo.userId)) {
                                limitList.add(userInfo.userId);
                            }
                        }
                    }
                }
            }
        }else if(selectType.equals(SELECT_TYPE_CREATE_GROUP)){//创建群
            this.selectType = GroupMemberSelectMode.ESelectForCreateGroup;
            limitList.add(AppConfig.getAccountId());
        }
        
        // Excluded ids count against the member limit, so the number of selectable contacts
        // shrinks by their count.
        maxSelectCount -= limitList.size();

		setContentView(LayoutRes.dj_pg_select_mulity_contact);
		searchEdit = (SpanEditText) findViewById(ViewIds.input_edittext);
		searchEdit.setOnFocusChangeListener(focusListener);
		searchEdit.setOnClickListener(clickListener);
		searchEdit.setHint(TranslationManager.translate("搜索"));
		searchEdit.setTextColor(getResources().getColor(ColorIds.text_color_black));
		searchEdit.setOnDeleteItemCallback(new ContactSelectionListener(this));
		searchEdit.setOnKeywordChanged(new ContactSearchTextListener(this));

		contactList = (ExpandableListView) findViewById(ViewIds.mulityselelct_expandlistview);
		contactList.setItemsCanFocus(false);
		contactList.setOnChildClickListener(new ContactChildClickListener(this));
		
		//列表底部留出59dp高的空白
		TextView tv = new TextView(this);
		// Converts 59 dp to pixels with rounding; density 2.0 gives 118.5, which truncates to 118.
		tv.setHeight((int) (getResources().getDisplayMetrics().density * 59.0F + 0.5F));
		
		contactList.addFooterView(tv,null,false);
		contactList.setFooterDividersEnabled(false);
		
		nextButton = (Button) findViewById(ViewIds.next_button);
		nextButton.setOnClickListener(this);
		
		ArrayList<ContactEntry> selfs = ContactsManager.getInstance().getTaskList();
		Map<Integer, ContactEntry> allselfs = new HashMap<Integer, ContactEntry>();
		
		for(ContactEntry ce : selfs) {
		    // Keying by userId keeps the first entry for each user and skips later duplicates;
		    // excluded ids and friendship 4 are left out.
		    if(!allselfs.containsKey(ce.contact.userId)){//去掉黑名单和已排除账户的好友项
		        if (!limitList.contains(ce.contact.userId) && ce.contact.friendship != 4) {
                    allselfs.put(ce.contact.userId, ce);
                }
		    }
		}
		
		List<ContactEntry> contacts = new ArrayList<ContactEntry>();

		for(ContactEntry ce : allselfs.values()) {
			contacts.add(ce);
		}
		
		allselfs.clear();
		
		contactAdapter = new SelectableSessionAdapter(contactList, 
				this.selectType == GroupMemberSelectMode.ESelectForCreateGroup);
		
		contactAdapter.setListener(new ContactLimitListener(this));
		
		// HashMap values come back in no fixed order, so this sort decides the order of the list.
		Collections.sort(contacts, contactComparator);
		
		ArrayList<ContactFilterItem> filterItems = new ArrayList<ContactFilterItem>();
		for(ContactEntry contact : contacts) {
			filterItems.add(new ContactFilterItem(this, contact));
		}
		
		ArrayList<String> groupIndexTitle = new ArrayList<String>();
		groupIndexTitle.add(TranslationManager.translate("好友"));
		groupIndexTitle.add(TranslationManager.translate("其他玩家"));
		
		// Still empty when passed to setData; nearby users reach the adapter later through
		// setSessions.
		ArrayList<ContactEntry> othersList = new ArrayList<ContactEntry>();

		//这句代码让底部的loading一直显示直至数据请求成功，才消失
		loadingBar = (ProgressBar)ShellApp.inflateLayout(LayoutRes.pk_floating_progress_normal);
		contactList.addFooterView(loadingBar, null, false);
		
		String tag = gameId;
		// Sent with the default coordinates and the game id as the tag; the reply arrives through
		// the four-argument onResult overloads.
		NearbyPeopleRequest request = new NearbyPeopleRequest(this, AppConfig.getDefaultLongitude(), AppConfig.getDefaultLatitude(), 0, tag, 0);
		request.send();
		
		if(this.selectType == GroupMemberSelectMode.ESelectForGroupAddBuddy) {//群内添加不同好友，获取GroupChat
			GroupChat groupSession = ChatManager.getInstance().getGroup(groupChatId);
			groupInfo = groupSession;
		}
		
		contactAdapter.setData(contacts, othersList, groupIndexTitle, maxSelectCount);
		
		contactList.setAdapter(contactAdapter);

		// Both sections, friends and other players, start expanded.
		for(int i = 0; i < groupIndexTitle.size(); i ++) {
			contactList.expandGroup(i);
		}
		
		/**
		 * 为收缩和展开动作添加监听器
		 */
		contactList.setOnGroupCollapseListener(new GroupCollapseListener(this));
		contactList.setOnGroupExpandListener(new GroupExpandListener(this));

		singleSelectFade = (ImageView) findViewById(ViewIds.singleselelct_fade);
		singleSelectFade.setOnClickListener(this);
		singleSelectList = (ListView) findViewById(ViewIds.singleselelct_listview);
		singleSelectList.setItemsCanFocus(false);
		singleSelectList.setOnItemClickListener(new ContactSearchResultClickListener(this));
		
		singleSelectAdapter = new ContactSearchAdapter(this);
		// The search adapter starts with friends only; nearby users are appended by addContacts
		// when the response arrives.
		List<ContactEntry> hisContacts = new ArrayList<ContactEntry>();
		hisContacts.addAll(contacts);
		hisContacts.addAll(othersList);
		singleSelectAdapter.setContacts(hisContacts);
                
		singleSelectList.setAdapter(singleSelectAdapter);
		
		emptyView = new TextView(this);
		emptyView.setTextColor(getResources().getColor(ColorIds.djManatee));
		emptyView.setText(TranslationManager.translate("未找到此玩家"));
		emptyView.setBackgroundColor(getResources().getColor(ColorIds.dj_page_bg_color));
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		emptyView.setVisibility(View.GONE);
		emptyView.setGravity(Gravity.CENTER);
		
		((ViewGroup)singleSelectList.getParent()).addView(emptyView);
		singleSelectList.setEmptyView(emptyView);
		
		updateViews();		
		updateNextButton();
	}

	@Override
	protected final String getTitleText() {
		String result = TranslationManager.translate("选择成员");
		if(selectType == GroupMemberSelectMode.ESelectForGroupAddBuddy) {
		    result = TranslationManager.translate("添加成员");
        }else if(selectType == GroupMemberSelectMode.ESelectForCreateGroup){
            result = TranslationManager.translate("选择成员");
        }
		return result;
	}
	
	/**
	 * Only a successful return from the group creation screen, started with request code 28752,
	 * opens the new group chat and closes this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 28752) { // 在创建群聊界面创建群聊成功后返回的数据
            long groupChatSessionId = data.getLongExtra("KEY_GROUPCHAT_SESSION_GROUPID", 0);
            Log.d("newgroup", "groupChatSessionId = " + groupChatSessionId);

            Intent intent = new Intent(ShellApp.getInstance(), ChatGroupActivity.class);
            // CLEAR_TOP lets an existing chat activity higher in the stack be reused.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXT_CHATROOM_ID", groupChatSessionId);
            startActivity(intent);
            finish();
        }
	}

	@Override
	public void onClick(View view) {
	    int id = view.getId();
		if(id == ViewIds.next_button) {
			List<ContactEntry> selected = contactAdapter.getSelected();
			ArrayList<Integer> results = new ArrayList<Integer>();
			ArrayList<String> namelist = new ArrayList<String>();
		    String statisticsFrom = this.statisticsFrom;
			
			// The ids and names are collected in the same order, so the two extras returned to the
			// caller line up by index.
			for(ContactEntry se : selected) {
				results.add(se.contact.userId);
				namelist.add(se.contact.name);
			}
			
			if(selectType == GroupMemberSelectMode.ESelectForCreateGroup){

			    // If the game is not found locally, a dialog appears instead of the creation
			    // screen.
			    if (GameManager.getInstance().getGame(gameId) == null) {
			        String title = "";
	                String msg = TranslationManager.translate("请先安装此游戏才能创建游戏团");
                    ShellApp.showCancelableDialog(title, msg, new SelectFinishClickListener(this), new SelectCancelListener(this), this);
                }else{
                    //打开页面
                    Intent intent = new Intent(ShellApp.getInstance(), CreateGroupChatActivity.class);
                    intent.putIntegerArrayListExtra("CREATE_MONET_ID_ARRAY", results);// 跳转创建群聊界面(将用户选中的用户id传递过去)
                    intent.putExtra("statistics_from", statisticsFrom);
                    intent.putExtra("game_id", gameId);
                    startActivityForResult(intent, 28752);
                }
			    //统计创建群
				StatLoggers.getLoginLog().log(new StatEvent(21027).addString("game_id", gameId));
            }else{
                //添加成员
                Intent intent = new Intent();
                intent.putIntegerArrayListExtra("ON_SELELCT_MORE_PARTICIPANT_RESULT", results);
                intent.putStringArrayListExtra("ON_SELELCT_MORE_PARTICIPANT_RESULT_NAME", namelist);
                setResult(RESULT_OK, intent);
                //统计添加buddy
                StatLoggers.getLoginLog().log(new StatEvent(21089).addString("game_id", gameId).addLong("group_id", groupInfo != null ? groupInfo.getGroupId() : getIntent().getLongExtra("name_group_holder_id",0)) );
                finish();
            }
		} else if(id == ViewIds.singleselelct_fade) {
			// Tapping the fade leaves search mode and hides the keyboard.
			selectMode = SelectDisplayMode.EShowMulitySelect;
			updateViews();
			
			StringUtil.hideKeyboard(this);
			ShellApp.hideKeyboard(searchEdit.getWindowToken());
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		
		// Back while the search overlay is showing returns to multi-select instead of closing the
		// screen; other keys go to the base class.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(singleSelectList.getVisibility() == View.VISIBLE ||
					singleSelectFade.getVisibility() == View.VISIBLE) {
				selectMode = SelectDisplayMode.EShowMulitySelect;
				updateViews();
			} else {
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		
		return result;
	}

}
