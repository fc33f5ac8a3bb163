package fentario.mchatcore.dispatch;

import fentario.mchatcore.codec.FieldSource;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.util.StringUtil;

/**
 * Type 0 field whose body is the message text converted by StringUtil.toBytes.
 */
final class StyledTextBodySource implements FieldSource {
    final StyledTextMessage source;

    StyledTextBodySource(StyledTextMessage source) {
        this.source = source;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.toBytes(source.getText());
    }

    @Override
    public final byte getType() {
        return (byte) 0;
    }
}
