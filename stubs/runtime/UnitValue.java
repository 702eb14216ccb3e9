// Stand-in for the bundled Kotlin runtime's Unit under another name: the one value INSTANCE.
package runtime;

public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();

    private UnitValue() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
