// Stand-in for the bundled player engine's listener holder with its pending flags (compile-level).
package t;

public class q_2 {
    public Object a;
    public Flags b = new Flags();
    public boolean c;
    public boolean d;

    public static class Flags {
        public void a(int flag) {
        }
    }
}
