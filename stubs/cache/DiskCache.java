// Stand-in for the bundled player engine's holder built beside each media source (kept, unused).
package cache;

public class DiskCache extends A.b_2 {
    public DiskCache(int kind) {
        super(kind);
    }

    public void remove(Object key) {
    }
}
