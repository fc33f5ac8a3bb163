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
	public final void onGameMessage(BaseRecord baseRecord, int code)
	{
		if (baseRecord instanceof GroupChatInfo)
		{
			// Code 1 confirms. Any other code ignores.
			if (code == 1)
			{
				activity.onGroupRecordConfirmed((GroupChatInfo) baseRecord);
			}
			else
			{
				activity.onGroupRecordIgnored((GroupChatInfo) baseRecord);
			}
		}
		else if (baseRecord instanceof ChatMessage)
		{
			if (code == 1)
			{
				activity.onMessageRecordConfirmed((ChatMessage) baseRecord);
			}
			else
			{
				activity.onMessageRecordIgnored((ChatMessage) baseRecord);
			}
		}
	}
}
