package app.media;

import java.io.IOException;

/** An API reply that could not be used (empty or not JSON). */
public final class ApiException extends IOException {
    public ApiException(String message) {
        super(message);
    }
}
