// Stand-in for the bundled player engine's player id used as a key of per-player buffer sizes.
package analytics;

public final class PlayerSlot {
    public static final PlayerSlot DEFAULT = new PlayerSlot("");

    public final String key;

    public PlayerSlot(String key) {
        this.key = key;
    }
}
