// Stand-in for the bundled player engine's listener event (invoked once per listener).
package t;

public interface o_2 {
    void a(Object listener);
}
