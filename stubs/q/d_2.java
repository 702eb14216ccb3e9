// Stand-in for the bundled player engine's audio attributes: the usage only.
package q;

public class d_2 {
    public final int usage;

    public d_2(int usage) {
        this.usage = usage;
    }
}
