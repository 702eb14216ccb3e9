// Stand-in for the ffmpeg video renderer extension: only the software-decoding flag the app sets.
package androidx.media3.decoder.ffmpeg;

public final class ExperimentalFfmpegVideoRenderer {
    public static boolean forceSoftware;

    private ExperimentalFfmpegVideoRenderer() {
    }
}
