package fentario.mchatcore.addressbook;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.packet.PacketWriter;
import fentario.mchatcore.packet.ProtocolException;

/**
 * One phone number of the device phone book with every (name, number) entry that carries it. key
 * is the number in normalized form; it is the address_book key and what the server gets.
 */
public final class RawContact {
    public String key;
    public int monetId;
    private List<ContactKey> entries = new ArrayList<ContactKey>();

    RawContact(String key) {
        this.key = key;
    }

    /**
     * names is the blob from toBytes: an int count, then each entry's name and number as
     * int-length strings. A blob cut short keeps the entries read before the break.
     */
    public RawContact(String key, byte[] names) {
        this.key = key;
        if (names == null) {
            return;
        }
        PacketReader reader = new PacketReader(names);
        try {
            int count = reader.readInt();
            for (int i = 0; i < count; i++) {
                String phone = reader.readIntString();
                entries.add(new ContactKey(phone, reader.readIntString()));
            }
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
    }

    final void addEntry(String name, String rawPhone) {
        entries.add(new ContactKey(name, rawPhone));
    }

    /**
     * The id is also given to every entry.
     */
    public final void setMonetId(int monetId) {
        this.monetId = monetId;
        for (ContactKey entry : entries) {
            entry.monetId = monetId;
        }
    }

    public final List<ContactKey> getEntries() {
        return entries;
    }

    public final byte[] toBytes() {
        PacketWriter writer = new PacketWriter();
        writer.writeInt(entries.size());
        try {
            for (ContactKey entry : entries) {
                writer.writeIntString(entry.phone);
                writer.writeIntString(entry.rawPhone);
            }
        } catch (IOException e) {
            // A ByteArrayOutputStream does not throw.
        }
        return writer.toByteArray();
    }

    @Override
    public final String toString() {
        return "RawContact " + key + " monetId " + monetId + " entries " + entries.size();
    }
}
