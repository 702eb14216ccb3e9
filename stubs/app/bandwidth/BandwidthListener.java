// Stand-in for the bundled player engine's bandwidth meter network listener (compile-level).
package app.bandwidth;

public class BandwidthListener {
    public BandwidthEstimator estimator;
}
