// Stand-in for the bundled player engine's playback exception type.
package app.engine;

public class PlayerException extends Exception {
    public PlayerException(String message, Throwable cause) {
        super(message, cause);
    }
}
