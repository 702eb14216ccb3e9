// Stand-in for the bundled player engine's media period queue (compile-level: never started).
package A0;

public class z_2 {
    public U_2 f() {
        return U_2.h;
    }
}
