// Stand-in for the bundled Kotlin runtime's Unit under another name: INSTANCE is kotlin.Unit.
package runtime;

public final class UnitValue {
    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;

    private UnitValue() {
    }
}
