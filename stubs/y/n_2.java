// Stand-in for the bundled player engine's player id holder (the log session id slot).
package y;

public class n_2 {
    public final A.b_2 b = new A.b_2(0);
}
