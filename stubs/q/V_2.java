// Stand-in for the bundled player engine's track selection override: group and track indices.
package q;

public class V_2 {
    public final U_2 group;
    public final Object tracks;

    public V_2(U_2 group, Object tracks) {
        this.group = group;
        this.tracks = tracks;
    }
}
