package fentario.mchatcore.net;

import fentario.mchatcore.AppConfig;

final class ReconnectDelayTask implements Runnable
{
	final ReconnectTask task;

	ReconnectDelayTask(ReconnectTask reconnecttask)
	{
		task = reconnecttask;
	}

	public final void run()
	{
		PacketDispatcher.checkTimeout(20000L);
		AppConfig.isTestMode();
	}
}
