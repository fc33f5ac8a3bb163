package fentario.mchatcore.net;

import android.os.SystemClock;

import java.net.Socket;
import java.net.SocketTimeoutException;

import fentario.mchatcore.AppConfig;

final class SendThread extends Thread
{
	private Socket socket = null;

	private int connectionId = 0;

	private long lastActivityTime;

	private volatile boolean waitingForLogin = true;

	private volatile boolean running = true;

	private boolean sending = false;

	private String threadName;

	public SendThread()
	{
		lastActivityTime = SystemClock.elapsedRealtime();
	}

	public SendThread(Socket sock, int connId)
	{
		lastActivityTime = SystemClock.elapsedRealtime();
		socket = sock;
		connectionId = connId;
		threadName = "[Send Thread " + connId + "]";
	}

	public final boolean isIdle()
	{
		return lastActivityTime == 0x7fffffffffffffffL;
	}

	public final void stopWaiting()
	{
		waitingForLogin = false;
	}

	public final synchronized void stopSending()
	{
		running = false;
		synchronized (ConnectionHandler.outbox)
		{
			ConnectionHandler.outbox.notifyAll();
		}
	}

	public final boolean isSending()
	{
		return sending;
	}

	public final void run()
	{
		sending = true;
		running = true;
		AppConfig.isTestMode();
		Packet driverPacket = null;
		try
		{
			MessageWriter packetWriter = new MessageWriter(socket.getOutputStream());
			Packet logInPacket = LoginPacketBuilder.build(String.valueOf(AppConfig.getAccountId()), AppConfig
							.getSessionToken());
			lastActivityTime = 0x7fffffffffffffffL;
			packetWriter.writePacket(logInPacket);
			lastActivityTime = SystemClock.elapsedRealtime();
			AppConfig.isTestMode();
			do
			{
				// 只有发送中失败的报文才会重新入队
				driverPacket = null;
				while (true)
				{
					if (!running)
					{
						return;
					}
					if (waitingForLogin)
					{
						if (20000L < SystemClock.elapsedRealtime() - lastActivityTime)
						{
							throw new SocketTimeoutException("Wait for login result timeout");
						}
						Thread.sleep(100L);
					}
					else
					{
						synchronized (ConnectionHandler.outbox)
						{
							if (ConnectionHandler.outbox.isEmpty() && running)
							{
								ConnectionHandler.outbox.wait(300000L);
							}
						}
						if (!running)
						{
							return;
						}
						driverPacket = ConnectionHandler.pollMessage();
						break;
					}
				}
				if (driverPacket != null)
				{
					lastActivityTime = 0x7fffffffffffffffL;
					packetWriter.writePacket(driverPacket);
					if (driverPacket.delayMs != 0)
					{
						ConnectionHandler.addPendingId(driverPacket.delayMs);
					}
					if (!driverPacket.keepBody)
					{
						driverPacket.body = null;
					}
				}
				else
				{
					driverPacket = MessageFactory.getCachedMessage();
					lastActivityTime = 0x7fffffffffffffffL;
					packetWriter.writePacket(driverPacket);
					ConnectionHandler.addPendingId(1L);
					AppConfig.isTestMode();
				}
				lastActivityTime = SystemClock.elapsedRealtime();
			}
			while (true);
		}
		catch (InterruptedException ex)
		{
			lastActivityTime = SystemClock.elapsedRealtime();
			stopSending();
			AppConfig.isTestMode();
			ConnectionHandler.sendAction(65536, connectionId);
		}
		catch (Throwable ex)
		{
			lastActivityTime = SystemClock.elapsedRealtime();
			stopSending();
			if (driverPacket != null && driverPacket.needsResponse)
			{
				ConnectionHandler.pushFront(driverPacket);
			}
			AppConfig.isTestMode();
			ConnectionHandler.sendAction(65536, connectionId);
		}
		finally
		{
			sending = false;
			AppConfig.isTestMode();
		}
	}
}
