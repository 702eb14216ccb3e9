// Stand-in for the bundled Kotlin runtime's Unit under another name: the one value INSTANCE.
package core;

public final class NoValue {
    public static final NoValue INSTANCE = new NoValue();

    private NoValue() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
