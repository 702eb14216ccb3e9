// Stand-in for a bundled player engine listener event lambda (compile-level).
package app.analytics;

public class ListenerAction {
    public final int kind;

    public ListenerAction(int kind) {
        this.kind = kind;
    }
}
