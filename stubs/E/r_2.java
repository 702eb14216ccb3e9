// Stand-in for the bundled player engine's media period id: the period uid.
package E;

public class r_2 {
    public final Object a;

    public r_2(Object periodUid) {
        this.a = periodUid;
    }
}
