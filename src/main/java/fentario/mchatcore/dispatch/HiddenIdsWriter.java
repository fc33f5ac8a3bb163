/*
 * Packet of type 64 whose body holds each hidden user id of the group as an int, in list order.
 * The ids are read from the chat when getBody is called. GroupChat.onPacket case 64 reads them
 * back and stops at the end of the data or at a non-positive id.
 */
package fentario.mchatcore.dispatch;

import java.io.IOException;
import java.util.ArrayList;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.packet.PacketWriter;

final class HiddenIdsWriter implements Packet
{
  final GroupChat groupChat;

  HiddenIdsWriter(GroupChat groupchat)
  {
    super();
    groupChat = groupchat;
  }

  @Override
  public final byte[] getBody()
  {
    PacketWriter pw = new PacketWriter();
    for (Integer id : (ArrayList<Integer>) groupChat.hiddenIds) {
      pw.writeInt(id.intValue());
    }
    byte[] ret = pw.toByteArray();
    try {
      pw.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return ret;
  }

  @Override
  public final byte getType()
  {
    return 64;
  }
}
