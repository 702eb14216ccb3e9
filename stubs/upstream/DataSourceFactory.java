// Stand-in for the bundled player engine's data source factory type. The stand-in engine reads no
// bytes; a factory that knows the length of its media tells it through durationMs().
package upstream;

public interface DataSourceFactory {
    /** Duration of the media in ms, or a negative value when unknown. */
    default long durationMs() {
        return -9223372036854775807L;
    }
}
