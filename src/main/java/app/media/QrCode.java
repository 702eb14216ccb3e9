package app.media;

/** A login QR code: its image (or the text to encode), its lifetime in seconds and a caption. */
public final class QrCode extends QrImage {
    public final int expiresInSeconds;
    public final String label;

    public QrCode(int expiresInSeconds, Object image) {
        super(image);
        this.expiresInSeconds = expiresInSeconds;
        this.label = "";
    }

    public QrCode(String content, String label) {
        super(content);
        this.expiresInSeconds = 0;
        this.label = label == null ? "" : label;
    }
}
