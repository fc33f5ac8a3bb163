/*
 * Shows a one-button alert through the owning AddMemberDialog's navigator when the adapter it is
 * registered on reports that the selection limit has been reached.
 */
package fentario.pk.logic.struct;

import fentario.mchatcore.uinew.adapter.SelectionListener;
import fentario.mchatcore.util.TranslationManager;

final class AddMemberLimitListener implements SelectionListener
{
	final AddMemberDialog owner;

	AddMemberLimitListener(AddMemberDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onLimitReached()
	{
		String[] options = new String[]
		{
			TranslationManager.translate("确定")
		};
		
		owner.navigator.showAlert(TranslationManager.translate("达到人数上限"), null, options, null, null, null);				
	}

}
