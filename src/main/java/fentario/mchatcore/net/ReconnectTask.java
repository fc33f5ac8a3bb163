package fentario.mchatcore.net;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.WakeLockManager;
import fentario.mchatcore.util.LocationTracker;

final class ReconnectTask implements Runnable
{
	final ReconnectManager manager;

	private boolean retryNeeded;

	private String account;

	public ReconnectTask(ReconnectManager manager, String account)
	{
		this.manager = manager;
		retryNeeded = false;
		this.account = "";
		retryNeeded = false;
		this.account = account;
	}

	public final void run()
	{
		int timeoutMs = 0;
		LocationTracker.warmUp();
		if (PacketDispatcher.isLoggedIn())
		{
			AppConfig.isTestMode();
		}
		else
		{
			AppConfig.isTestMode();
			if (PacketDispatcher.checkTimeout(Long.MAX_VALUE))
			{
				if (PacketDispatcher.isConnected())
				{
					PacketDispatcher.disconnect();

					ShellApp.getInstance().postDelayedRunnable(new ReconnectDelayTask(this));
					retryNeeded = false;
				}
				else
				{
					AppConfig.isTestMode();
					timeoutMs = 10000;
					retryNeeded = true;
				}
				if (retryNeeded)
				{
					try
					{
						WakeLockManager.getInstance().acquireWakeLock(timeoutMs, account);
					}
					catch (Throwable ex)
					{
						AppConfig.isTestMode();
					}
				}
			}
			else
				AppConfig.isTestMode();
		}
	}
}
