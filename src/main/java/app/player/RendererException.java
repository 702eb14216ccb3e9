/*
 * Checked exception that wraps an underlying exception together with the q.q_2 format given at
 * construction.
 */
package app.player;

public final class RendererException extends Exception {
    public final q.q_2 format;

    public RendererException(Exception exc, q.q_2 format) {
        super(exc);
        this.format = format;
    }
}
