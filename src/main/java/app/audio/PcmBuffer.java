/*
 * Batches several sample buffers into one larger buffer by copying each frame's remaining bytes in
 * order. It keeps the first frame's time and key flag and the last frame's time. Callers append
 * until appendFrame returns false; clear() resets the frame count together with the base buffer.
 */
package app.audio;

import java.nio.ByteBuffer;

import app.buffer.SampleBuffer;
import app.util.RegexUtils;

public final class PcmBuffer extends SampleBuffer {
    public long lastFrameTimeUs;
    public int frameCount;
    public int maxFrameCount;

    public PcmBuffer(int i, int i1) {
        super(i, i1);
    }

    /**
     * Frames carrying any of the three checked flags are rejected by checkArgument. The first
     * frame is always accepted.
     */
    public final boolean appendFrame(SampleBuffer sampleBuffer) {
        RegexUtils.checkArgument(!sampleBuffer.hasFlag(1073741824));
        RegexUtils.checkArgument(!sampleBuffer.hasFlag(268435456));
        RegexUtils.checkArgument(!sampleBuffer.hasFlag(4));
        if (hasFrames()) {
            if (this.frameCount >= this.maxFrameCount) {
                return false;
            }
            ByteBuffer incoming = sampleBuffer.data;
            ByteBuffer current;
            // A later frame is refused once maxFrameCount is reached or when its bytes would push
            // the batch past 3072000. Example: at position 3000000, a frame with 80000 bytes
            // remaining returns false.
            if (incoming != null && (current = this.data) != null && current.position() + incoming.remaining() > 3072000) {
                return false;
            }
        }
        int previousCount = this.frameCount;
        this.frameCount = previousCount + 1;
        // Only the first frame sets the batch time, and only its flag 1 carries over.
        if (previousCount == 0) {
            this.timeUs = sampleBuffer.timeUs;
            if (sampleBuffer.hasFlag(1)) {
                this.flags = 1;
            }
        }
        ByteBuffer frameData = sampleBuffer.data;
        if (frameData != null) {
            ensureSpaceForWrite(frameData.remaining());
            this.data.put(frameData);
        }
        this.lastFrameTimeUs = sampleBuffer.timeUs;
        return true;
    }

    public final boolean hasFrames() {
        return this.frameCount > 0;
    }

    @Override // app.buffer.SampleBuffer
    public final void clear() {
        super.clear();
        this.frameCount = 0;
    }
}
