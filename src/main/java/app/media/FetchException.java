package app.media;

import java.io.IOException;

/** A fetch that returned no usable content. */
public final class FetchException extends IOException {
    public FetchException(String message) {
        super(message);
    }
}
