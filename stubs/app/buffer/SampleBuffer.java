// Stand-in for the bundled player engine's decoder input buffer: data, time, flags, growth on write.
package app.buffer;

import java.nio.ByteBuffer;

public class SampleBuffer {
    public final int bufferReplacementMode;
    public final int paddingSize;
    public ByteBuffer data;
    public long timeUs;
    public int flags;

    public SampleBuffer(int bufferReplacementMode, int paddingSize) {
        this.bufferReplacementMode = bufferReplacementMode;
        this.paddingSize = paddingSize;
    }

    public final boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    /**
     * Ignores bufferReplacementMode; ExoPlayer's DecoderInputBuffer throws if it must grow while
     * replacement is disabled.
     */
    public void ensureSpaceForWrite(int length) {
        int needed = length + paddingSize;
        if (data == null) {
            data = ByteBuffer.allocate(needed);
            return;
        }
        int position = data.position();
        if (data.capacity() - position >= needed) {
            return;
        }
        ByteBuffer grown = ByteBuffer.allocate(position + needed);
        grown.order(data.order());
        data.flip();
        grown.put(data);
        data = grown;
    }

    public void clear() {
        flags = 0;
        timeUs = 0;
        if (data != null) {
            data.clear();
        }
    }
}
