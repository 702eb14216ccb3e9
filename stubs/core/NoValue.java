// Stand-in for the bundled Kotlin runtime's Unit under another name: INSTANCE is kotlin.Unit.
package core;

public final class NoValue {
    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;

    private NoValue() {
    }
}
