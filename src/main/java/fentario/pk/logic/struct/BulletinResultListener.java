/*
 * Handles the relayed bulletin-save outcome for EditBulletinDialog: resetAll runs first for every
 * id, then 33554433 shows a one-button save-failed alert and 33554432 closes the dialog; other ids
 * only reset.
 */
package fentario.pk.logic.struct;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.util.TranslationManager;

final class BulletinResultListener implements ResultCallback
{
	final EditBulletinDialog owner;

	BulletinResultListener(EditBulletinDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onResult(int requestId, Object object)
	{
		owner.navigator.resetAll();
		
		if (requestId == 33554433)
		{
			//	show a dialog
			String[] options = new String[] { TranslationManager.translate("确定") };
			
			owner.navigator.showAlert(TranslationManager.translate("保存失败，请稍后尝试。"), null, options, null, null, null);									
		}
		else if (requestId == 33554432)
		{
			owner.dismiss();
		}
		
	}
}
