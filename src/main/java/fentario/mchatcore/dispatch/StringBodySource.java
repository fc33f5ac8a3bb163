package fentario.mchatcore.dispatch;

import fentario.mchatcore.codec.FieldSource;
import fentario.mchatcore.util.StringUtil;

/**
 * Type 0 field for a plain string, the same type code as StyledTextBodySource.
 */
final class StringBodySource implements FieldSource {
    final String value;

    StringBodySource(String str) {
        this.value = str;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.toBytes(value);
    }

    @Override
    public final byte getType() {
        return (byte) 0;
    }
}
