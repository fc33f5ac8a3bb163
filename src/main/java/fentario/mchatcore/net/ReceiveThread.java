package fentario.mchatcore.net;

import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.net.Socket;

import fentario.mchatcore.AppConfig;

final class ReceiveThread extends Thread
{
	private Socket socket = null;

	long lastActivityTime;

	private volatile boolean running = false;

	private volatile boolean keepReading = true;

	private int connectionId = 0;

	private Runnable timeoutTask = new ReceiveResetTask(this);

	private String threadName;

	public ReceiveThread()
	{
		lastActivityTime = SystemClock.elapsedRealtime();
	}

	public ReceiveThread(Socket sock, int connId)
	{
		lastActivityTime = SystemClock.elapsedRealtime();
		socket = sock;
		connectionId = connId;
		threadName = "[Receive Thread " + connId + "]";
	}

	public final void stopReading()
	{
		keepReading = false;
	}

	public final boolean isIdleFor(long idleMs)
	{
		return idleMs < SystemClock.elapsedRealtime() - lastActivityTime;
	}

	public final boolean isRunning()
	{
		return running;
	}

	public final boolean isStalled()
	{
		return lastActivityTime == 0x7fffffffffffffffL;
	}

	public final void run()
	{
		Looper.prepare();
		running = true;
		keepReading = true;
		try
		{
			PacketStreamReader packetReader = new PacketStreamReader(socket.getInputStream());
			do
			{
				if (!keepReading)
				{
					break;
				}
				Runnable timeoutTask = this.timeoutTask;
				int rlen = packetReader.readInt();
				if (timeoutTask != null)
				{
					timeoutTask.run();
				}
				if (rlen < 13)
				{
					AppConfig.isTestMode();
					throw new IOException(" StreamReader: invalid monet packet - too short length [" + rlen + "]");
				}
				if (rlen > 5242880)
				{
					AppConfig.isTestMode();
					throw new IOException(" StreamReader: invalid monet packet - too long length [" + rlen + "]");
				}
				Packet packet = new Packet();
				rlen -= 12;
				packet.type = packetReader.readInt();
				packet.command = packetReader.readInt();
				packet.sequence = packetReader.readInt();
				packet.body = new byte[rlen];
				for (int readLen = 0;;)
				{
					int l1 = packetReader.input.read(packet.body, readLen, rlen - readLen);
					if (l1 < 0)
					{
						throw new IOException(" StreamReader: stream closed while reading packet body [" + readLen + "/" + rlen + "]");
					}
					if (l1 > 0)
					{
						readLen += l1;
					}
					else
					{
						Thread.sleep(50L);
					}
					if (readLen >= rlen)
					{
						break;
					}
				}
				lastActivityTime = SystemClock.elapsedRealtime();
				PacketDispatcher.dispatchPacket(packet);
			}
			while (true);
		}
		catch (java.io.IOException ex)
		{
			lastActivityTime = SystemClock.elapsedRealtime();
			AppConfig.isTestMode();
			keepReading = false;
			ConnectionHandler.sendAction(32768, connectionId);
		}
		catch (InterruptedException ex)
		{
			lastActivityTime = SystemClock.elapsedRealtime();
			AppConfig.isTestMode();
			keepReading = false;
			ConnectionHandler.sendAction(32768, connectionId);
		}
		catch (Throwable ex)
		{
			lastActivityTime = SystemClock.elapsedRealtime();
			AppConfig.isTestMode();
			keepReading = false;
			ConnectionHandler.sendAction(32768, connectionId);
		}
		finally
		{
			running = false;
			AppConfig.isTestMode();
		}
	}
}
