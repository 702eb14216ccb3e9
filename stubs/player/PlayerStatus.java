// Stand-in for the bundled player engine's player interface as the app reads it.
package player;

public interface PlayerStatus {
    boolean isPlaying();

    /** Seeks within the current item; seekCommand is the engine's command number (5 = seek in item). */
    void seekTo(int seekCommand, long positionMs);

    boolean supports(int command);
}
