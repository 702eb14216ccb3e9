// Stand-in for a bundled player engine analytics event lambda (compile-level).
package app.analytics;

public class EventAction {
    public final int kind;

    public EventAction(int kind) {
        this.kind = kind;
    }
}
