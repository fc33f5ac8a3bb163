/*
 * Turns network responses for group info into posted CallbackTasks on the activity. The int-tag
 * overload posts task code 5 and the object-param overload posts code 4. Neither uses the error
 * code, the request or the payload, so the activity learns only which kind of response came.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

final class GroupInfoNetListener implements ResponseCallback
{
	final GroupInfoActivity activity;

	GroupInfoNetListener(GroupInfoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onResult(int requestId, int errorCode, int tag, TimedRequest request)
	{
		// The error code is ignored, so success and failure post the same code 5.
		CallbackTask task = new CallbackTask(activity, 5);
		task.post(null);
	}

	@Override
	public final void onResult(int requestId, int errorCode, Object param, TimedRequest request)
	{
		CallbackTask task = new CallbackTask(activity, 4);
		task.post(null);
	}
}
