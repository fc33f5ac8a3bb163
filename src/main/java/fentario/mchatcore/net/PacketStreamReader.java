package fentario.mchatcore.net;

import java.io.IOException;
import java.io.InputStream;

final class PacketStreamReader
{
    InputStream input;

    public PacketStreamReader(InputStream inputStream)
    {
        input = inputStream;
    }

    public final int readInt() throws IOException
    {
        int result = 0;
        for (int i = 0; i < 4; i++)
        {
            result <<= 8;
            result |= input.read() & 0xff;
        }

        return result;
    }
}
