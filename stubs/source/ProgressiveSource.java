// Stand-in for the bundled player engine's progressive media source under its readable name (see E.J_2).
package source;

public class ProgressiveSource extends E.J_2 {
    public ProgressiveSource(common.MediaEntry item, Object dataSourceFactory, FactoryLambda extractorsFactory, loading.LoadErrorPolicy loadErrorPolicy, int continueLoadingCheckIntervalBytes) {
        super(item, dataSourceFactory, extractorsFactory, loadErrorPolicy, continueLoadingCheckIntervalBytes);
    }
}
