/*
 * Packet field of type 0 carrying the raw bytes of the image message's file, read through
 * CacheFiles.readFile from getFilePath again on every getBody call.
 */
package fentario.mchatcore.dispatch;

import java.io.File;

import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.message.ImageMessage;
import fentario.mchatcore.packet.Packet;

final class FileContentField implements Packet {
    final ImageMessage message;

    FileContentField(ImageMessage imageMessage) {
        this.message = imageMessage;
    }

    @Override
    public final byte[] getBody() {
        return CacheFiles.readFile(new File(this.message.getFilePath()));
    }

    @Override
    public final byte getType() {
        return 0;
    }
}
