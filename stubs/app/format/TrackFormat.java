// Stand-in for the bundled player engine's track format: mime type and codecs.
package app.format;

public class TrackFormat {
    public final String mimeType;
    public final String codecs;

    public TrackFormat(String mimeType, String codecs) {
        this.mimeType = mimeType;
        this.codecs = codecs;
    }
}
