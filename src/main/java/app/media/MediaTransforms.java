/* Byte transform for hex text (LoginServer's secret path, the phone-input path, digests): kind 26 renders one byte as two hex digits. */
package app.media;

import kotlin.jvm.functions.Function1;

public final class MediaTransforms implements Function1 {
    public final int kind;

    public MediaTransforms(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        return String.format("%02x", ((Byte) value) & 0xff);
    }
}
