/*
 * Binds participant BubbleInfo rows to recycled views. setItems posts a CallbackTask with code
 * 4660 to this adapter, and onResult answers that code with notifyDataSetChanged. getView reuses
 * ParticipantViewHolder instances and rebinds only when the row's user id differs from the
 * holder's token.
 */
package fentario.mchatcore.uinew;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.feed.BubbleInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.util.StringUtil;

public final class ParticipantListAdapter extends BaseAdapter implements ResultCallback{

	private List		items;
	
	public ParticipantListAdapter(ArrayList items){
		// A null argument leaves an empty list. Otherwise the caller's list object is kept, so
		// later changes to it show through.
		this.items		= new ArrayList();
		if(items != null){
			this.items	= items;
		}
	}
	
	public final void onResult(int type, Object result) {
		// Other type codes are ignored.
		switch(type){
		case 4660:
			this.notifyDataSetChanged();
			break;
		}
	}
	
	public final void setItems(List source){
		// A null source is accepted, and getCount then returns 0.
		this.items		= source;
		new CallbackTask(this, 4660).post(null);
	}

	public final int getCount() {
		return items == null?0:items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ParticipantViewHolder holder	= null;
		if(convertView == null) {						
			// New rows are inflated without attaching to the parent, and each stores its holder as
			// the view tag.
			convertView				= LayoutInflater.from(ShellApp.getInstance()).inflate(LayoutRes.chatroom_participants_list_item_rtl, parent, false);
			holder					= new ParticipantViewHolder(this, convertView);
			convertView.setTag(holder);
       	} else {
			holder					= (ParticipantViewHolder)convertView.getTag();
		}
		BubbleInfo item				= (BubbleInfo) items.get(position); 
		final int userId			= item.styleIndex;
		//如果图片改变 需要重新加载
		if(userId != holder.avatarLoader.token){
			holder.avatarLoader.token		= userId;
			// Empty text shows the default avatar. Otherwise the text goes to requestImageBytes
			// with the size pair avatar size and 0, using the holder's loader.
			if(StringUtil.isEmpty(item.text)){
				holder.avatarView.setImageBitmap(ImageLoader.getDefaultAvatar());
			} else {
				ImageLoader.requestImageBytes(userId, item.text, new short[]{AppConfig.getAvatarSize(),0}, holder.avatarLoader);
			} 
			final byte kind		= item.kind;
			// Kind 1 sets the male icon and any other kind the female icon; the cachedGender check
			// skips setting an icon that is already shown.
			if(holder.cachedGender != kind){
				holder.cachedGender		= kind;
				if(kind == 1){
					holder.genderView.setImageResource(DrawableResources.sp_ic_male);
				} else {
					holder.genderView.setImageResource(DrawableResources.sp_ic_female);
				}
					
			}
			// The name and gender refresh only when the user id changed, so a recycled row shown
			// for the same user keeps its current views.
			holder.nameView.setText(item.extra);
		}
		return convertView;
	}

}
