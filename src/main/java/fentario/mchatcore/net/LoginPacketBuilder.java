package fentario.mchatcore.net;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.packet.PacketWriter;
import fentario.mchatcore.util.StringUtil;

/**
 * 登入报文构造器
 */
public final class LoginPacketBuilder
{
	private static PacketWriter buffer = null;
	
	/**
	 * 构造登入报文
	 * @param accountId 账号ID
	 * @param sessionToken 会话token
	 * @return 报文，编码失败时为null
	 */
	public static Packet build(String accountId, String sessionToken)
	{
		Packet packet = new Packet();
		packet.type = AppConfig.getSystemServiceId();
		packet.command = 3;
		packet.body = encodeBody(accountId, sessionToken);
		if (packet.body == null)
		{
			return null;
		}
		return packet;
	}
	
	/**
	 * 编码数据
	 * @param accountId 账号ID
	 * @param sessionToken 会话token
	 * @return 报文体
	 */

	private static byte[] encodeBody(String accountId, String sessionToken)
	{
		byte[] respBytes = null;
		buffer = new PacketWriter(128);
		try
		{
			byte[] tokenRaw = StringUtil.stringToBytes(sessionToken);
			buffer.write(StringUtil.md5(tokenRaw));
			buffer.writeInt(1);
			buffer.writeFixedBytes(null, 3);
			buffer.write(0);
			buffer.writeString(accountId);
		}
		catch (Exception ex)
		{
			return respBytes;
		}
		respBytes = buffer.toByteArray();
		return respBytes;
	}
}
