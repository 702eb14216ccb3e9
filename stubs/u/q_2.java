// Stand-in for the bundled engine's AV1 OBU parser: splits a buffer into units and reads leb128 values.
package u;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class q_2 {
    private q_2() {
    }

    /** Splits the buffer's remaining bytes into OBUs (type and payload view); the buffer is advanced. */
    public static ArrayList r(ByteBuffer buffer) {
        ArrayList units = new ArrayList();
        while (buffer.hasRemaining()) {
            int header = buffer.get() & 0xFF;
            int type = (header >> 3) & 0xF;
            boolean extension = (header & 0x4) != 0;
            boolean hasSize = (header & 0x2) != 0;
            if (extension) {
                buffer.get();
            }
            int size = hasSize ? h(buffer) : buffer.remaining();
            ByteBuffer payload = buffer.duplicate();
            payload.limit(buffer.position() + size);
            units.add(new t_2(type, payload.slice()));
            buffer.position(buffer.position() + size);
        }
        return units;
    }

    /** Reads one leb128 value from the buffer. */
    public static int h(ByteBuffer buffer) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            int b = buffer.get() & 0xFF;
            value |= (long) (b & 0x7F) << (i * 7);
            if ((b & 0x80) == 0) {
                break;
            }
        }
        return (int) value;
    }
}
