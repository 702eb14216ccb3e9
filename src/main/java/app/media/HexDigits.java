package app.media;

import java.nio.charset.StandardCharsets;

/** The upper-case hex digits of percent-encoding, as bytes. */
public final class HexDigits {
    public static final byte[] bytes = "0123456789ABCDEF".getBytes(StandardCharsets.US_ASCII);

    private HexDigits() {
    }
}
