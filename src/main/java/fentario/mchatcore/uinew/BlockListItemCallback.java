/*
 * Response callback tied to one blocked-user row: both result overloads queue a CallbackTask on
 * BlockListActivity that carries the same UserInfo, so the activity knows which entry the request
 * was about.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

final class BlockListItemCallback implements ResponseCallback
{
	final BlockListActivity activity;
	final UserInfo item;

	BlockListItemCallback(BlockListActivity activity, UserInfo item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onResult(int resultCode, int status, int message, TimedRequest timedRequest)
	{
		// The int overload posts 38153 and the Object overload below posts 38152, so the activity
		// can tell the two outcomes apart while receiving the same item.
		new CallbackTask(activity, 38153).post(item);
	}

	@Override
	public final void onResult(int resultCode, int status, Object message, TimedRequest timedRequest)
	{
		new CallbackTask(activity, 38152).post(item);
	}
}
