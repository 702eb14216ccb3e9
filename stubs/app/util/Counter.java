// Stand-in for the bundled Kotlin runtime's Ref.IntRef (renamed): one shared, mutable int that starts
// at 0, as IntRef does; the caller's int argument (always 1) is not a start value.
package app.util;

public final class Counter {
    public int count;

    public Counter(int unused) {
    }
}
