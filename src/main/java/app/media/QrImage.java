package app.media;

/** What a login QR code shows: PNG bytes from the sign-in service, or a text to encode. */
public abstract class QrImage {
    public final Object content;

    QrImage(Object content) {
        this.content = content;
    }
}
