package fentario.mchatcore.net;

import fentario.mchatcore.ResultCallback;

final class ListenerEntry
{
	protected int type;
	protected RequestInfo handler;
	protected ResultCallback listener;

	ListenerEntry(int category, RequestInfo requestInfo, ResultCallback resultCallback)
	{
		type = category;
		handler = requestInfo;
		listener = resultCallback;
	}
}
