// Stand-in for the bundled player UI's surface sync callback (compile-level).
package v0;

public class C_2 implements Runnable {
    @Override
    public void run() {
    }
}
