/*
 * Builds system-service packets: a lazily created command-1 packet with a one-byte body that is
 * reused on every call, and a fresh command-5 packet with no body.
 */
package fentario.mchatcore.net;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.packet.PacketWriter;

/**
 * MessageFactory builds the common protocol messages; the first one is cached and reused.
 *
 */
public final class MessageFactory {
    private static Packet cachedMessage = null;

    /**
     * The body is built only while it is null, so a failed write leaves it null and the next call
     * retries. ConnectionHandler sends this packet when a pending id is still unanswered after 20
     * s.
     */
    public static final Packet getCachedMessage( )
    {
        if (cachedMessage == null)
        {
            cachedMessage = new Packet();
            cachedMessage.type = AppConfig.getSystemServiceId();
            cachedMessage.command = 1;
        }

        if (cachedMessage.body == null)
        {
            PacketWriter packetwriter = null;
            try
            {
                byte[] bytearray = null;
                packetwriter = new PacketWriter();
                packetwriter.writeByte(80);
                bytearray = packetwriter.toByteArray();
                cachedMessage.body = bytearray;
                packetwriter.close();
                // Nulling the writer after close keeps the finally block from closing it a second
                // time.
                packetwriter = null;
            }
            catch(java.lang.Exception exception)
            {
                AppConfig.isTestMode();
            }
            finally
            {
                if (packetwriter != null)
                {
                    try {
                        packetwriter.close();
                    }
                    catch(java.lang.Throwable throwable) { }
                }
            }
        }

        return cachedMessage;
    }

    /**
     * Returns a new packet on each call; ConnectionHandler queues it on MSG_END while the link is
     * up.
     */
    public static final Packet createMessage() {
        Packet msg = new Packet();
        msg.type = AppConfig.getSystemServiceId();
        msg.command = 5;
        return msg;
    }
}
