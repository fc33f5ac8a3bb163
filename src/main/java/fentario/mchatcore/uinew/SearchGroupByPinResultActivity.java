/*
 * Shows the details of one group found by its pin and lets the user open it or ask to join it.
 * initViews first looks the group up in ChatManager by the "_group_id" extra and, if that fails,
 * builds it from the "_group_json" extra. The fromCache flag records which path found it, and it
 * decides both the button label and what a click does. A click on a cached group opens
 * GroupInfoActivity; otherwise requestJoin sends an invite with this activity as the
 * ResultCallback. onResult then hides the progress shown by requestJoin and either opens
 * GroupInfoActivity and finishes, or shows a dialog for the returned error code.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchGroupByPinResultActivity extends BaseActivityNew implements ResultCallback{
	
	@Override
	protected final View getCustomActionView() {
		return null;
	}
	
	@Override
	protected final String getTitleText() {
		// While group is still null the title has no pin; once it is set, the pin is formatted
		// into the translated pattern.
		return group == null ? TranslationManager.translate("搜团号") :String.format(TranslationManager.translate("搜团号(%s)"), group.pin);
	}
	
	@Override
	protected final void initViews(Bundle savedInstanceState) {
		//try cached room
		long id = getIntent().getLongExtra("_group_id",-1);
		// A missing "_group_id" extra yields -1, which is passed to getGroup unchanged.
		group = ChatManager.getInstance().getGroup(id);
		if(group ==null ){
			// Reaching this branch means the group is not known to ChatManager, so the button will
			// ask to join rather than open the chat.
			fromCache =false;
			String json = getIntent().getStringExtra("_group_json");
			// A JSON parse failure only prints the trace and leaves group null, which the check
			// below turns into finish().
			try {
				JSONObject obj = new JSONObject(json);
				group = new GroupChat(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			fromCache = true;
		}
		if (group == null) {
			// Finishing before setContentView means no view is looked up or filled for a missing
			// group.
			finish();
			return;
		}
		
		setContentView(LayoutRes.pk_search_group_by_pin_result);
		// The view lookups run only while applyButton is still unset; on later calls the fields
		// keep their earlier references.
		if (applyButton == null) {
			applyButton = (Button) findViewById(ViewIds.infoApply);
			avatarView = (ImageView) findViewById(ViewIds.infoAvatar);
			nameView = (TextView) findViewById(ViewIds.infoName);
			subTextView = (TextView) findViewById(ViewIds.infoSubText);
			ownerView = (TextView) findViewById(ViewIds.infoOwner);
			privacyView = (TextView) findViewById(ViewIds.infoPrivacy);

			TextView bulletin = ((TextView) findViewById(ViewIds.infoBulletin));
			bulletin.setText(TranslationManager.translate("公告："));

			bulletinView = (TextView) findViewById(ViewIds.infoBulletinMsg);
			memberCountView = (TextView) findViewById(ViewIds.infoCount);
		}
		
		// chat type 2 is a private group
		if (group.chatType == 2) {
			applyButton.setText(TranslationManager.translate("申请加入"));
			privacyView.setText(String.format(TranslationManager.translate("隐私设置：%s"), TranslationManager.translate("私人团")));
		} else {
			applyButton.setText(TranslationManager.translate("加入团"));
			privacyView.setText(String.format(TranslationManager.translate("隐私设置：%s"), TranslationManager.translate("公开团")));
		}
		
		// For a cached group this label replaces the join label set just above, while the privacy
		// text stays.
		if(fromCache){
			applyButton.setText(TranslationManager.translate("对话"));
		}
		
		bulletinView.setText(group.bulletin);
		memberCountView.setText(String.format(TranslationManager.translate("人数：%d"),group.getMemberCount()));
		GameInfo game = GameManager.getInstance().getGame(group.gameId);
		// The icon is set only when the game provides one; otherwise the layout's own image stays.
		if(game.getIcon()!= null){
		avatarView.setImageDrawable(game.getIcon());
		}
		nameView.setText(group.name);
		subTextView.setText(group.pin);
		// The owner is shown by looking up ownerId among the group's own member names.
		ownerView.setText(String.format(TranslationManager.translate("团长：%s"),group.getMemberName(group.ownerId)));
		applyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//if cached,open this room
				if (fromCache) {
					Intent intent = new Intent(SearchGroupByPinResultActivity.this, GroupInfoActivity.class);
					intent.putExtra("GROUP_HOLDER_ID", group.getGroupId());
					startActivityForResult(intent, 0x1234);
					return;
				}
				requestJoin();
			}
		});
		
	}

	/**
	 * The progress shown here is hidden in onResult for events 3008, 3009 and 3010; any other
	 * event leaves it showing.
	 */
	void requestJoin() {
		showProgress(TranslationManager.translate("正在处理..."));
		ChatManager.getInstance().sendGroupInvite(group.pin, group.gameId, this);
	}
	
	/**
	 * Set once in initViews and read by the click listener, so it must reflect how group was
	 * found.
	 */
	boolean fromCache=false;
	GroupChat group = null;
	
	private Button applyButton;
	private ImageView avatarView;
	private TextView nameView;
	private TextView subTextView;
	private TextView ownerView;
	private TextView privacyView;
	private TextView bulletinView;
	private TextView memberCountView;


	@Override
	public final void onResult(int eventID, Object data) {
		switch (eventID) {
		case 3008:
			// joined: open the group
			hideProgress();
			GroupChat chat = (GroupChat) data;
			Intent intent = new Intent(this, GroupInfoActivity.class);
			intent.putExtra("GROUP_HOLDER_ID", chat.getGroupId());
			startActivity(intent);
			finish();
			break;
		case 3009:
			// private group: the join request was sent
			hideProgress();
			// The toast uses the group returned in data, while the intent extras use this
			// activity's own group field.
			GroupChat requested = (GroupChat) data;
			ShellApp.showShortToast(String.format(TranslationManager.translate("%s(%s)是私人团，申请已发送。"), requested.name, requested.pin));
			Intent requestIntent = new Intent(this, GroupInfoActivity.class);
			// EXT_FROM 3 is the value SearchPublicGroupActivity passes when a join request is
			// pending.
			requestIntent.putExtra("EXT_FROM", 3);
			requestIntent.putExtra("EXT_GAME_ID", group.gameId);
			requestIntent.putExtra("GROUP_HOLDER_ID", group.getGroupId());
			startActivity(requestIntent);
			finish();
			break;
		case 3010:
			hideProgress();
			// Each known code gets its own dialog; any other code falls to the generic message
			// with the code appended, e.g. 999 gives "...[999]".
			int errid = (Integer)data;
			switch(errid){
			case 850:
				ShellApp.showConfirmDialog(this,null,String.format(TranslationManager.translate("团号%s不存在，请重新输入。"),group.pin),null,null);
				break;
				
			case 852:
				ShellApp.showConfirmDialog(this,null,TranslationManager.translate("游戏团已满，无法加入。"),null,null);
				break;
			case 853:
				ShellApp.showConfirmDialog(this,null,TranslationManager.translate("你已经是此游戏团的团员。"),null,null);
				break;
			case 807:
				ShellApp.showConfirmDialog(this,null,TranslationManager.translate("你被拒绝加入游戏团。"),null,null);
				break;
			case 854:
				ShellApp.showConfirmDialog(this,null,String.format(TranslationManager.translate("在当前游戏中找不到团号%s，请重新输入"),group.pin),null,null);
				break;
			case 855:
				// The limit shown in this message is whatever AppConfig.getUserType() returns.
				ShellApp.showConfirmDialog(this,null,String.format(TranslationManager.translate("你在一个游戏内最多加入%d个团。请先退出一个团再进行操作。"),AppConfig.getUserType()),null,null);
				break;
			default:
				ShellApp.showConfirmDialog(this,null,String.format(TranslationManager.translate("加入游戏团失败，请稍后重试。[%d]"),errid),null,null);
				break;
			}
			
			break;
		}
	}
	
	

}
