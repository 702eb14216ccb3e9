package app.media;

import java.io.IOException;

/** The login QR code expired before it was confirmed. */
public final class ExpiredQrException extends IOException {
    public ExpiredQrException(String message) {
        super(message);
    }
}
