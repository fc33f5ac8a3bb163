/*
 * An ImageTask whose execute does nothing; whatever result it gets makes the activity rebuild its
 * options menu.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.image.ImageTask;

final class ChatSingleOptionsMenuTask extends ImageTask {
	
	final ChatSingleActivity	activity;
	
	ChatSingleOptionsMenuTask(ChatSingleActivity activity){
		this.activity			= activity;
	}

	public final void execute() {
		
	}

	public final void onResult(Object object) {
		activity.supportInvalidateOptionsMenu();
	}

}
