/*
 * Told by FavoriteCountRefresher before each step and when a batch ends, so the screen can show new
 * counts.
 */
package app.ui;

public interface RefreshCallback {
    void call();
}
