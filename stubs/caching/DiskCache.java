// Stand-in for the bundled list library's update-op reorderer (renamed), called members only: the
// adapter helper creates one with itself as callback and keeps it.
package caching;

public final class DiskCache {
    public final Object callback;

    public DiskCache(Object callback) {
        this.callback = callback;
    }
}
