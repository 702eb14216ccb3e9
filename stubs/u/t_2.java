// Stand-in for the bundled engine's NAL unit: unit type and payload.
package u;

import java.nio.ByteBuffer;

public class t_2 {
    public final int a;
    public final ByteBuffer b;

    public t_2(int type, ByteBuffer payload) {
        this.a = type;
        this.b = payload;
    }
}
