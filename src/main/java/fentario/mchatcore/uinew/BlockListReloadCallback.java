package fentario.mchatcore.uinew;

import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

final class BlockListReloadCallback implements ResponseCallback
{
	final BlockListActivity activity;

	BlockListReloadCallback(BlockListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onResult(int resultCode, int status, int message, TimedRequest timedRequest)
	{
		// This overload carries no payload, so the activity gets code 38150 with no arguments.
		new CallbackTask(activity, 38150).post((Object[]) null);
	}

	@Override
	public final void onResult(int resultCode, int status, Object message, TimedRequest timedRequest)
	{
		// The stored page token is cleared before the 38149 task is queued with the response
		// object, so this first page replaces the old rows.
		activity.cursor = null;
		new CallbackTask(activity, 38149).post(message);
	}
}
