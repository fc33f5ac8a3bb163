package fentario.mchatcore.net;

public final class ServerResponse
{
	public int code;
	public int sessionId;
	public int userId;
	public int roomId;
	public int level;
	public int flags;
	public String detail;
	public String message;// 消息

	public ServerResponse()
	{
		detail = null;
		message = null;
	}
}
