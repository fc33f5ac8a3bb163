/*
 * Relays a block-list request result to BlockListActivity via CallbackTask: the Object overload
 * forwards the response under 38149, the int overload posts 38150 with no argument. Unlike the
 * reload callback it does not clear activity.cursor, so the stored page token is kept.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

final class BlockListNetCallback implements ResponseCallback
{
	final BlockListActivity activity;

	BlockListNetCallback(BlockListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onResult(int resultCode, int status, int message, TimedRequest timedRequest)
	{
		new CallbackTask(activity, 38150).post((Object[]) null);
	}

	@Override
	public final void onResult(int resultCode, int status, Object message, TimedRequest timedRequest)
	{
		new CallbackTask(activity, 38149).post(message);
	}
}
