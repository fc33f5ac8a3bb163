/*
 * Packet of type 23 whose body is every string in the game's equalGames list. Each string is
 * written in list order by PacketWriter.writeIntString, and the result is collected into one byte
 * array.
 */
package fentario.pk.logic.report2;

import java.io.IOException;
import java.util.ArrayList;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.packet.PacketWriter;

final class StringListEncoder implements Packet {

    final GameInfo game;

    StringListEncoder(final GameInfo game) {
        this.game = game;
    }

    @Override
    public byte getType() {
        return 23;
    }

    @Override
    public byte[] getBody() {
        final PacketWriter pw = new PacketWriter();
        
        for (String s : (ArrayList<String>) game.equalGames) {
            try {
                // A string that fails to write is skipped after its stack trace is printed, and
                // the loop goes on with the rest.
                pw.writeIntString(s);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        // The bytes are taken before close, so a failing close still returns them.
        final byte[] result = pw.toByteArray();
        
        try {
            pw.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        
        return result;
    }
}
