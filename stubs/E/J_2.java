// Stand-in for the bundled player engine's progressive media source: keeps the item and its data
// source factory; nothing is downloaded or extracted.
package E;

public class J_2 {
    public final q.z_2 item;
    public final Object dataSourceFactory;
    public final Object extractorsFactory;
    public final Object loadErrorPolicy;
    public final int continueLoadingCheckIntervalBytes;

    public J_2(q.z_2 item, Object dataSourceFactory, Object extractorsFactory, Object loadErrorPolicy, int continueLoadingCheckIntervalBytes) {
        this.item = item;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
        this.loadErrorPolicy = loadErrorPolicy;
        this.continueLoadingCheckIntervalBytes = continueLoadingCheckIntervalBytes;
    }

    /** Duration in ms as the data source factory reports it, negative when unknown. */
    public long durationMs() {
        if (dataSourceFactory instanceof upstream.DataSourceFactory) {
            return ((upstream.DataSourceFactory) dataSourceFactory).durationMs();
        }
        return -9223372036854775807L;
    }
}
