// Stand-in for the bundled Kotlin runtime's Unit under another name: INSTANCE is kotlin.Unit.
package app.core;

public final class Done {
    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;

    private Done() {
    }
}
