package fentario.mchatcore.net;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.image.CallbackTask;

public abstract class TimedRequest implements ResultCallback, RequestInfo
{
	protected int requestId;
	protected int category;
	protected ResponseCallback handler;
	protected long timeoutMs;

	private CallbackTask timeoutTimer;

	public TimedRequest(ResponseCallback responseCallback, int category)
	{
		this(responseCallback, category, (byte) 0);
	}

	private TimedRequest(ResponseCallback responseCallback, int category, byte reserved)
	{
		requestId = RequestDispatcher.nextRequestId();
		this.category = category;
		handler = responseCallback;
		timeoutMs = 0L;
	}

	public final int startTimer(long timeout)
	{
		RequestDispatcher.sendRequest(this);
		timeoutMs = timeout;
		if (timeoutMs != 0)
		{
			timeoutTimer = new CallbackTask(this, requestId);
			timeoutTimer.postDelayed(this, timeoutMs);
		}
		return requestId;
	}

	public abstract Object parse(byte[] result);

	@Override
	public final void onResult(int result, Object foo)
	{
		if (requestId == result && handler != null)
		{
			RequestDispatcher.cancel(requestId);
			handler.onResult(requestId, category, -999, this);
		}
	}

	@Override
	public byte[] getBytes()
	{
		return null;
	}

	public final void cancelTimer()
	{
		if (timeoutTimer != null)
		{
			ShellApp.getInstance().removeDelayed(timeoutTimer);
		}
	}

	public final int send()
	{
		return startTimer(0);
	}

	public final void release()
	{
		RequestDispatcher.cancel(requestId);
	}
}
