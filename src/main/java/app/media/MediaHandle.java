package app.media;

import java.io.Closeable;

/** A media resource a dialog holds and closes when it is cancelled. */
public interface MediaHandle extends Closeable {
    @Override
    void close();
}
