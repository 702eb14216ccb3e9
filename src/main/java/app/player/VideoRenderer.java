/*
 * Declares the operations of a video rendering stage: lifecycle (prepare, start, stop, reset,
 * release), an input surface and a replaceable output surface, per-frame queueing and rendering by
 * position, and timing settings such as clock, stream offset, playback speed and frame-rate
 * strategy. render is the only method that declares a checked failure, RendererException.
 */
package app.player;

import android.view.Surface;

import java.util.List;

public interface VideoRenderer {
    void prepare();

    boolean isReady();

    void release();

    boolean configure(q.q_2 format);

    Surface getInputSurface();

    void flush(boolean resetPosition);

    void setEffects(List effects);

    void reset();

    void render(long positionUs, long elapsedRealtimeUs) throws RendererException;

    void setOutputSurface(Surface surface, t.x_2 size);

    void setEnabled(boolean enabled);

    boolean isReadyAt(boolean rendererReady);

    void stop();

    void setFrameMetadataListener(J.k_2 listener);

    void onStarted();

    boolean queueFrame(long presentationTimeUs, J.l_2 frameHandler);

    void setStreamOffset(long offsetUs);

    void start(q.q_2 format, long startPositionUs, int inputType, List effects);

    void setClock(J.B_2 clock);

    void clearOutputSurface();

    boolean isInitialized();

    void allowStartOfStream();

    void setFrameRateStrategy(int strategy);

    void setPlaybackSpeed(float speed);
}
