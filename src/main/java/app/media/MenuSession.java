package app.media;

import java.io.Closeable;

/** A resource a menu dialog keeps open while it is shown and closes on dismiss. */
public interface MenuSession extends Closeable {
    @Override
    void close();
}
