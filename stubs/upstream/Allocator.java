// Stand-in for the bundled player engine's buffer allocator (holds nothing: no media is loaded).
package upstream;

public class Allocator {
    public Allocator() {
    }
}
