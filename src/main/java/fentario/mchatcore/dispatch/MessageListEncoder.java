/*
 * Encodes a UserInfo's playingGames as packet type 3. The body is an int count followed, for each
 * GameInfo, by an int length and its serialized bytes. Example: games of 10 and 20 bytes give 2,
 * 10, ten bytes, 20, twenty bytes.
 */
package fentario.mchatcore.dispatch;

import java.io.IOException;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.packet.PacketWriter;
import fentario.pk.logic.report2.GameInfo;

public final class MessageListEncoder implements Packet
{
    final UserInfo conversation;

    public MessageListEncoder(UserInfo conversation)
    {
        this.conversation = conversation;
    }

    @Override
    public final byte[] getBody()
    {
        byte[] result = null;
        try
        {
            PacketWriter writer = new PacketWriter();
            writer.writeInt(conversation.playingGames.size());
            for (int i = 0; i < conversation.playingGames.size(); i++)
            {
                byte[] data = ((GameInfo) conversation.playingGames.get(i)).serialize();
                writer.writeInt(data.length);
                writer.write(data);
            }
            result = writer.toByteArray();
            writer.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // Null when writing throws an IOException, and in that case the writer is not closed.
        return result;
    }

    @Override
    public final byte getType()
    {
        return 3;
    }
}
