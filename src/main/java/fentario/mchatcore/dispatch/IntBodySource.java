package fentario.mchatcore.dispatch;

import fentario.mchatcore.codec.FieldSource;
import fentario.mchatcore.util.StringUtil;

/**
 * Type 1 field carrying the int as given, with no unit conversion.
 */
final class IntBodySource implements FieldSource {
    final int value;

    IntBodySource(int value) {
        this.value = value;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.toBytes(value);
    }

    @Override
    public final byte getType() {
        return (byte) 1;
    }
}
