// Stand-in for the media3 ExoPlayer type: a marker implemented by the bundled player stand-in.
package androidx.media3.exoplayer;

public interface ExoPlayer {
}
