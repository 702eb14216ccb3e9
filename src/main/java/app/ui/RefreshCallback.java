/*
 * Told by PageLoader2 before each step and when a batch ends, so the screen can show new counts.
 */
package app.ui;

public interface RefreshCallback {
    void call();
}
