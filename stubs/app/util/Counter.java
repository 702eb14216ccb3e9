// Stand-in for the bundled Kotlin runtime's Ref.IntRef (renamed): one shared, mutable int.
package app.util;

public final class Counter {
    public int count;

    public Counter(int count) {
        this.count = count;
    }
}
