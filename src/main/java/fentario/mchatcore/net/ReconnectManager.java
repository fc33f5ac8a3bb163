package fentario.mchatcore.net;

import android.app.PendingIntent;

import fentario.mchatcore.ShellApp;

public final class ReconnectManager
{
	private static ReconnectManager instance = null;

	protected static long nextCheckTime = Long.MAX_VALUE;

	private int intervalMs = 10 * 60 * 1000;

	private PendingIntent alarmIntent = null;

	private ReconnectManager()
	{
		alarmIntent = null;
	}

	public static ReconnectManager getInstance()
	{
		if (instance == null)
		{
			instance = new ReconnectManager();
		}
		return instance;
	}

	public final void scheduleRetry(String caller)
	{
		ShellApp.getInstance().postRunnable(new ReconnectTask(this, caller));
	}
}
