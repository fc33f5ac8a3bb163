package fentario.mchatcore.net;

import android.net.NetworkInfo;
import android.os.SystemClock;

import java.util.HashMap;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.WakeLockManager;
import fentario.mchatcore.dispatch.IncomingPacketHandler;
import fentario.mchatcore.dispatch.GroupProtocolHandler;
import fentario.mchatcore.dispatch.MessageDispatcher;
import fentario.mchatcore.dispatch.RequestQueue;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.packet.ProtocolException;
import fentario.mchatcore.pushnotification.PushNotifier;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.f.events.EventDispatcher;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class PacketDispatcher
{
	private static int loginPattern = 0;
	private static int chatPattern = 0;
	private static int systemPattern = 0;
	private static int jsonPattern = 0;
	private static int agentPattern = 0;
	private static int roomPattern = 0;
	private static int relayPattern = 0;
	private static int dcPattern = 0;
	private static int aqPattern = 0;
	private static int mediaPattern = 0;
	private static int extraPattern = 0;

	private static long lastPacketTime = 0l;

	public static void refreshConfig()
	{
		loginPattern = AppConfig.getBrowserServiceId();
		chatPattern = AppConfig.getImServiceId();
		systemPattern = AppConfig.getChatRoomServiceId();
		jsonPattern = AppConfig.getMsgHubServiceId();
		agentPattern = AppConfig.getSystemServiceId();
		roomPattern = AppConfig.getSysInfoServiceId();
		relayPattern = AppConfig.getGroupChatServiceId();
		dcPattern = AppConfig.getVoipServiceId();
		aqPattern = AppConfig.getFileTransServiceId();
		mediaPattern = AppConfig.getMinSessionServiceId();
		extraPattern = AppConfig.getMaxSessionServiceId();
		LooperThread.ensureStarted();
	}

	protected static void onStateChanged(int state)
	{
		ConnectionHandler.sendCommand(state);
	}

	public static void onNetworkChanged(NetworkInfo netInfo)
	{
		ConnectionHandler.onNetworkInfo(netInfo);
	}

	public static void sendPacket(Packet packet)
	{
		if (ShellApp.isLoggedIn())
		{
			ConnectionHandler.sendMessage(true, packet);
			lastPacketTime = SystemClock.elapsedRealtime();
		}
	}

	public static boolean checkTimeout(long nTimeout)
	{
		return ConnectionHandler.ensureConnected(nTimeout, false);
	}

	protected static void reportStatus(int status)
	{
		MessageDispatcherFactory.getInstance().getDispatcher().reportStatus(status);
	}

	protected static void dispatchPacket(Packet packet)
	{
		if (loginPattern == packet.type)
		{
			if (packet != null && packet.body != null)
			{
				PacketReader packetReader = null;
				try
				{
					packetReader = new PacketReader(packet.body);
					int peerId = packetReader.readInt();
					switch (packetReader.readByte())
					{
					case 11:
						packetReader.readByte();// Sn
						short code = (short) packetReader.readShort();
						int patternCount = packetReader.readByte();
						HashMap<String, String> respPatterns = null;
						if (patternCount > 0)
						{
							respPatterns = new HashMap<String, String>();
							for (int i = 0; i < patternCount; i++)
							{
								String owner = packetReader.readByteString();
								String sr = packetReader.readShortString();
								respPatterns.put(owner, sr);
							}
						}
						byte[] content = packetReader.readIntBytes();
						RequestDispatcher.getInstance().deliverResponse(peerId, code, respPatterns, content);
						break;
					case 12: // 错误
						packetReader.readByte(); // Sn
						code = (short) packetReader.readShort();
						content = packetReader.readIntBytes();
						RequestDispatcher.getInstance().deliverError(peerId, code, content);
						break;
					case 21:// 返回列表
						ListPacketReader.readList(peerId, packetReader);
						break;
					case 24:// 返回空包
						byte opcode = (byte) packetReader.readByte(); // OpCode
						long peerHo = packetReader.readLong();
						int cmdId = packetReader.readInt();
						RequestQueue.getInstance().postVoidReply(peerId, opcode, peerHo, cmdId);
						break;
					case 22: 
						opcode = (byte) packetReader.readByte();
						peerHo = packetReader.readLong();
						code = (short) packetReader.readShort(); // 错误码
						RequestQueue.getInstance().postBoolReply(peerId, opcode, peerHo, code);
						break;
					case 23:
						opcode = (byte) packetReader.readByte();
						peerHo = packetReader.readLong();
						cmdId = packetReader.readInt();
						code = (short) packetReader.readShort(); // 错误码
						content = packetReader.readIntBytes();
						RequestQueue.getInstance().postBytesReply(peerId, opcode, peerHo, cmdId, code, content);
						break;
					case 31:// ********Service notification*********
					{
						/**************
						 * service notification 1 byte int oprType 2 bytes int length 3 byte child body
						 *************/
						int oprType = packetReader.readByte();
						int length = packetReader.readShort();
						switch (oprType)
						{
						case 2: // 系统弹出层提示
							packetReader.readByte(); // 显示方式
							String strTitle = packetReader.readByteString();
							String strMessage = packetReader.readByteString();
							byte position = (byte) packetReader.readByte();
							switch (position)
							{
							case 0:// 上
							case 1:// 中
							case 2:// 下
								ShellApp.getInstance().showDialogActivity(position, strTitle, strMessage);
								break;
							}
							// 继续执行 case 24 的处理
						case 24:
							AppConfig.isTestMode();

							// 请求重载联系人列表
							ContactsManager.getInstance().scheduleReload();

							// 弹出新用户聊天提示
							String hint = packetReader.readByteString();
							int unReadCount = packetReader.readInt();

							PushNotifier.showNewUserNotice(hint);
							break;
						case 21: // 新用户信息数据
							UserInfo user = new UserInfo(packetReader);

							String userDesc = "id " + user.userId + " name " + user.name;
							AppConfig.isTestMode();

							ContactsManager.getInstance().pushContact(user);
							break;
						case 31:
							AppConfig.isTestMode();
							String unlockStr = packetReader.readByteString();
							AppConfig.setStickerUnlockCount(packetReader.readInt());
							AppConfig.setStickerCount(packetReader.readInt());
							AppConfig.setUnlockedStickerMsg(unlockStr);
							EventDispatcher.getInstance().postEvent(unlockStr);
							break;
						case 32:
							int userID = packetReader.readInt();
							String aLink = packetReader.readByteString();
							String name = packetReader.readByteString();
							String imageUrl = packetReader.readByteString();
							String version = packetReader.readByteString();

							if (packetReader.available() > 0)
							{
								String pngUrl = packetReader.readByteString();
								ContactsManager.getInstance().updateContactInfo(userID, aLink, name, imageUrl,
										version, pngUrl);
							}
							break;
						}
						break;
					}
					default:
						break;
					}
				}
				catch (ProtocolException e)
				{
					e.printStackTrace();
				}
				finally
				{
					if (packetReader != null)
					{
						packetReader.closeQuietly();
						packetReader = null;
					}
				}
			}
		}
		else if (systemPattern == packet.type)
		{
			MessageDispatcher.sendMessage(303, packet);
		}
		else if (agentPattern == packet.type)
		{
			try
			{
				switch (packet.command)
				{
				case 1:
					ConnectionHandler.onHeartbeat();
					break;
				case 5:
				{
					AppConfig.isTestMode();
					PacketReader packetReader = new PacketReader(packet.body);
					packetReader.readInt();
					packetReader.closeQuietly();

					ConnectionHandler.requestReset();
					break;
				}
				case 4:
				{
					ServerResponse resp = PacketDecoder.decode(packet.body);
					boolean showToast = resp.message != null || AppConfig.isLoginToastEnabled();
					switch (resp.code)
					{
					case 0:
						ConnectionHandler.shutdown(1);

						WakeLockManager.getInstance().acquireWakeLock(30000, "[Sysmtem Agent]");

						ShellApp.onLoggedIn();

						MessageDispatcherFactory.getInstance().getDispatcher().onReady();
						break;
					case 1:
						break;
					case 2:
						if (showToast)
						{
							ShellApp.showShortToast(resp.message == null ? TranslationManager.translate("系统维护中") : resp.message);
						}
						break;
					case 3:
						if (showToast)
						{
							ShellApp.showShortToast(resp.message == null ? TranslationManager
									.translate("Clients in the domain has reached the maximum") : resp.message);
						}
						break;
					case 4:
						if (showToast)
						{
							ShellApp.showShortToast(resp.message == null ? TranslationManager
									.translate("Banned, you should pay the bill") : resp.message);
						}
						break;
					default:
						if (showToast)
						{
							ShellApp.showShortToast(resp.message == null ? TranslationManager
									.translate("未知错误导致登陆失败") : resp.message);
						}
						break;
					}
					if (resp.code != 0)
					{
						ConnectionHandler.shutdown(0);
					}
				}
					break;
				case 29:// socket服务器列表
				{
					PacketReader packetReader = new PacketReader(packet.body);
					String serversIp = packetReader.readShortString();
					packetReader.closeQuietly();

					String[] servers = serversIp.split(";");
					if (servers.length != 0)
					{
						String socketServers = servers[0];
						if (!StringUtil.isEmpty(socketServers))
						{
							ServerConfig.parseSocketServers(socketServers);
						}
					}
				}
					break;
				}
			}
			catch (ProtocolException e)
			{
				e.printStackTrace();
			}
			finally
			{
				packet.body = null;
			}
		}
		else if (roomPattern == packet.type)
		{
			CommandHandler.handleCommand(packet);
		}
		else if (jsonPattern == packet.type)
		{
			if (packet != null && packet.body != null)
			{
				PacketReader packetReader = null;
				try
				{
					packetReader = new PacketReader(packet.body);
					packetReader.readInt();// peerId
					switch (packetReader.readByte())
					{
					case 11:
					{
						int code = 0;
						String content = null;
						code = packetReader.readByte();
						AppConfig.isTestMode();
						switch (code)
						{
						case 1:
							content = packetReader.readString(packetReader.readInt());
							AppConfig.isTestMode();
							try
							{
								new JSONObject(content);
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
							break;
						}
					}
						break;
					}
				}
				catch (ProtocolException e)
				{
					e.printStackTrace();
				}
				finally
				{
					if (packetReader != null)
					{
						packetReader.closeQuietly();
						packetReader = null;
					}
				}
			}
		}
		else if (relayPattern == packet.type)
		{
			MessageDispatcher.sendMessage(304, packet);
		}
		else if (aqPattern == packet.type)
		{
			IncomingPacketHandler.handlePacket(packet);
		}
		else if (dcPattern == packet.type)
		{
			GroupProtocolHandler.dispatch(packet);
		}
		else
		{
			String log = "Unkown packet pattern : " + packet.type;
			AppConfig.isTestMode();
		}
	}

	public static boolean isConnected()
	{
		return ConnectionHandler.isConnected();
	}

	public static boolean isLoggedIn()
	{
		return ConnectionHandler.hasActiveStream();
	}

	public static void disconnect()
	{
		ConnectionHandler.sendMessage(false, MessageFactory.getCachedMessage());
	}

	public static void stopSession()
	{
		ConnectionHandler.getInstance().resumeSession();
	}

	public static void restartSession()
	{
		ConnectionHandler.getInstance().requestStop();
	}
}
