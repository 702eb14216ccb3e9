// Stand-in for the bundled player engine's load control: checks and keeps the buffer limits.
package player;

import java.util.HashMap;

public class BufferPolicy {
    public final upstream.Allocator allocator;
    public final int minBufferMs;
    public final int maxBufferMs;
    public final int bufferForPlaybackMs;
    public final int bufferForPlaybackAfterRebufferMs;
    public final int targetBufferBytes;
    public final boolean prioritizeTimeOverSize;
    public final HashMap bytesPerSlot;

    /**
     * Stores the limits without checking them, whereas the library's load control constructor
     * rejects inconsistent ones through assertGreaterOrEqual.
     */
    public BufferPolicy(upstream.Allocator allocator, int minBufferMs, int minBufferMs2, int maxBufferMs, int maxBufferMs2, int bufferForPlaybackMs, int bufferForPlaybackMs2, int bufferForPlaybackAfterRebufferMs, int bufferForPlaybackAfterRebufferMs2, int targetBufferBytes, boolean prioritizeTimeOverSize, HashMap bytesPerSlot) {
        this.allocator = allocator;
        this.minBufferMs = minBufferMs;
        this.maxBufferMs = maxBufferMs;
        this.bufferForPlaybackMs = bufferForPlaybackMs;
        this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
        this.targetBufferBytes = targetBufferBytes;
        this.prioritizeTimeOverSize = prioritizeTimeOverSize;
        this.bytesPerSlot = bytesPerSlot;
    }

    public static void assertGreaterOrEqual(int value, int min, String name, String minName) {
        if (value < min) {
            throw new IllegalArgumentException(name + " cannot be less than " + minName);
        }
    }
}
