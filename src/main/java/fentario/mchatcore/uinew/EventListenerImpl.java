/*
 * Receives results for the game notification activity. Every result hides the progress indicator.
 * Only tag 3010 is handled further: it unpacks a four-value array and passes the group id, the
 * code and the last value to onReplyResult.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.ResultCallback;

final class EventListenerImpl implements ResultCallback
{
	final GameNotificationAcitivity activity;

	EventListenerImpl(GameNotificationAcitivity acitivity)
	{
		this.activity = acitivity;
	}

	@Override
	public final void onResult(int tag, Object result)
	{
		// The progress indicator is hidden for every tag, including tags that are not handled.
		activity.hideProgress();
		switch (tag)
		{
			case 3010:
				// Expected layout is {Long groupId, Integer code, Byte, Integer}; another layout
				// fails on the casts.
				Object values[] = (Object[]) result;
				long groupId = (Long) values[0];
				int code = (Integer) values[1];
				// the third value is only unboxed, not passed on
				((Byte) values[2]).byteValue();
				activity.onReplyResult(groupId, code, (Integer) values[3]);
				break;
		}
	}
}
