// Stand-in for the bundled player engine's media source event relay (compile-level).
package x;

public class U_2 {
    public Relay b = new Relay();

    public static class Relay {
        public Sink i = new Sink();
    }

    public static class Sink {
        public void E(Integer windowIndex, E.r_2 periodId, E.o_2 loadData) {
        }
    }
}
