/*
 * Implements PlayerListener and keeps every default no-op, serving as the shared EMPTY instance.
 */
package app.player;

public final class NoOpListener implements PlayerListener {
}
