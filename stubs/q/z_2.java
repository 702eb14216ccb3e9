// Stand-in for the bundled player engine's media item: id, location and the parts it was built from.
package q;

public class z_2 {
    public final String a;
    public final u_2 clip;
    public final w_2 b;
    public final v_2 live;
    public final C_2 metadata;
    public final x_2 request;

    public z_2(String mediaId, u_2 clip, w_2 location, v_2 live, C_2 metadata, x_2 request) {
        this.a = mediaId;
        this.clip = clip;
        this.b = location;
        this.live = live;
        this.metadata = metadata;
        this.request = request;
    }
}
