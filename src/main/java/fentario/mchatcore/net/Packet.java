package fentario.mchatcore.net;

public class Packet
{
	public int type;
	public int command;
	public int sequence;
	public long delayMs;
	public byte[] body;
	public boolean keepBody;// 发送后不清除body
	public boolean needsResponse;// 发送失败时是否重新入队

	public Packet()
	{
		type = 0;
		command = 0;
		sequence = 0;
		delayMs = 0;
		body = null;
		keepBody = false;
		needsResponse = true;
	}
}
