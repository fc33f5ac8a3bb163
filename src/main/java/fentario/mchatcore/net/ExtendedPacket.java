package fentario.mchatcore.net;

public final class ExtendedPacket extends Packet
{
	public int extraValue;
}
