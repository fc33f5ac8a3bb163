package fentario.mchatcore.dispatch;

import fentario.mchatcore.codec.FieldSource;
import fentario.mchatcore.message.VideoMessage2;
import fentario.mchatcore.util.StringUtil;

/**
 * Type 1 field. Timestamp milliseconds become whole seconds in an int; 7,999 becomes 7.
 */
final class VideoTimeSource implements FieldSource {
    final VideoMessage2 message;

    VideoTimeSource(VideoMessage2 message) {
        this.message = message;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.toBytes((int) (message.getTimestamp() / 1000));
    }

    @Override
    public final byte getType() {
        return (byte) 1;
    }
}
