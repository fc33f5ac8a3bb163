/*
 * Routes a notification item's action to the game notification activity. GroupChatInfo records are
 * applications and ChatMessage records are invitations. Code 1 accepts and any other code rejects,
 * while other record types are ignored.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.feed.BaseRecord;
import fentario.mchatcore.feed.ChatMessage;
import fentario.mchatcore.feed.GroupChatInfo;
import fentario.mchatcore.uinew.adapter.GameItemListener;

final class NotificationItemListenerImpl implements GameItemListener
{
	final GameNotificationAcitivity activity;

	NotificationItemListenerImpl(GameNotificationAcitivity acitivity)
	{
		this.activity = acitivity;
	}

	@Override
	public final void onItemAction(BaseRecord baseRecord, int code)
	{
		if (baseRecord instanceof GroupChatInfo)
		{
			// Only 1 means accept, so every other code value rejects the application.
			if (code == 1)
			{
				activity.acceptApplication((GroupChatInfo) baseRecord);
			}
			else
			{
				activity.rejectApplication((GroupChatInfo) baseRecord);
			}
		}
		else if (baseRecord instanceof ChatMessage)
		{
			if (code == 1)
			{
				activity.acceptInvitation((ChatMessage) baseRecord);
			}
			else
			{
				activity.rejectInvitation((ChatMessage) baseRecord);
			}
		}
	}
}
