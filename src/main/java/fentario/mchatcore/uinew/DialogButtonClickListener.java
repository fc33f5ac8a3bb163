/*
 * Handles the dialog activity's button. It first clears the app's pending dialog, then acts on the
 * activity's action code. Code 1 goes to the home screen and kills this process. Code 2 logs out
 * through the message dispatcher without finishing. Any other code just finishes the activity.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.view.View;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.service.MessageDispatcherFactory;

final class DialogButtonClickListener implements View.OnClickListener
{
	final DialogActivity activity;

	DialogButtonClickListener(DialogActivity d)
	{
		activity = d;
	}

	@Override
	public final void onClick(View v)
	{
		// This runs before the switch, so the pending dialog is cleared for every action,
		// including the one that kills the process.
		ShellApp.getInstance().clearPendingDialog();
		switch (activity.action)
		{
			case 1:
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				home.addCategory(Intent.CATEGORY_HOME);
				activity.startActivity(home);
				android.os.Process.killProcess(android.os.Process.myPid());
				// falls through
			default:
				activity.finish();
				break;
			// Logout is left to finish or close this activity in its own way, since this case ends
			// before finish().
			case 2:
				MessageDispatcherFactory.getInstance().getDispatcher().logout(activity);
				break;
		}
	}
}
