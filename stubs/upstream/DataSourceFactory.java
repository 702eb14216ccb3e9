// Stand-in for the bundled player engine's data source factory type. The stand-in engine reads no
// bytes; a factory that knows the length of its media tells it through durationMs(), and one
// whose media cannot be opened tells it through openError().
package upstream;

public interface DataSourceFactory {
    /** Duration of the media in ms, or a negative value when unknown. */
    default long durationMs() {
        return -9223372036854775807L;
    }

    /** The failure that keeps this factory's media from being opened, or null. */
    default java.io.IOException openError() {
        return null;
    }
}
