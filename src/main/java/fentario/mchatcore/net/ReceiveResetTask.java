package fentario.mchatcore.net;

final class ReceiveResetTask implements Runnable
{
	final ReceiveThread receiver;

	ReceiveResetTask(ReceiveThread thread)
	{
		receiver = thread;
	}

	public final void run()
	{
		receiver.lastActivityTime = Long.MAX_VALUE;
	}
}
