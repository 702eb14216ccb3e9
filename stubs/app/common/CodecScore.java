// Stand-in for the bundled player engine's util class: only its log tag is used.
package app.common;

public final class CodecScore {
    public static final String tag = "ExoPlayerLib";

    private CodecScore() {
    }
}
