// Stand-in for the bundled Kotlin runtime's Unit under another name: the one value INSTANCE.
package app.core;

public final class Done {
    public static final Done INSTANCE = new Done();

    private Done() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
