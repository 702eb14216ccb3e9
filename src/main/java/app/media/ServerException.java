/*
 * An IOException that carries only a message and adds no state.
 */
package app.media;

import java.io.IOException;

public final class ServerException extends IOException {
    public ServerException(String message) {
        super(message);
    }
}
