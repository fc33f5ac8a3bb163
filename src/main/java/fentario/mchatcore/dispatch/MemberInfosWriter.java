/*
 * Packet of type 63 carrying the group's join-request records: an int count, then each
 * GroupChatInfo's toBytes output written with writeByteArray. An empty map yields only a count of
 * 0. GroupChat.onPacket case 63 reads the count, then reads records with readIntBytes until the
 * data runs out. A record whose toBytes throws is skipped after its stack trace prints, and the
 * count already written still includes it.
 */
package fentario.mchatcore.dispatch;

import java.io.IOException;
import java.util.ArrayList;

import fentario.mchatcore.feed.GroupChatInfo;
import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.packet.PacketWriter;

final class MemberInfosWriter
  implements Packet
{
  final GroupChat groupChat;
  
  MemberInfosWriter(GroupChat param)
  {
    groupChat = param;
  }
  
  @Override
  public final byte[] getBody()
  {
    PacketWriter pw = new PacketWriter();
    if (groupChat.memberInfos.size() > 0)
    {
      ArrayList values = new ArrayList(groupChat.memberInfos.values());
      pw.writeInt(values.size());
      for (GroupChatInfo info : (ArrayList<GroupChatInfo>) values)
      {
        try
        {
          pw.writeByteArray(info.toBytes());
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    else
    {
      pw.writeInt(0);
    }
    byte[] ret = pw.toByteArray();
    try
    {
      pw.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return ret;
  }
  
  @Override
  public final byte getType()
  {
    return 63;
  }
}
