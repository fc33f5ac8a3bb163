package fentario.mchatcore.net;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.packet.ProtocolException;

/**
 * 读取列表报文对象API
 */
public final class ListPacketReader
{
    static void readList(int requestID, PacketReader packeReader) throws ProtocolException
    {
        ArrayList result = null;
        packeReader.readByte();
        int listLen = packeReader.readInt();
        result = new ArrayList();
        for(int k = 0; k < listLen; k++)
        {
            byte[] item = packeReader.readIntBytes();
            result.add(item);
        }
        RequestDispatcher.getInstance().deliverList(requestID, result);
	}
}
