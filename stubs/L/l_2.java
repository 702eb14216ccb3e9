// Stand-in for the bundled player engine's default extractors factory (no extraction is done).
package L;

public class l_2 {
    public l_2() {
    }
}
