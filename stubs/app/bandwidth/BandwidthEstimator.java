// Stand-in for the bundled player engine's bandwidth meter (compile-level).
package app.bandwidth;

import android.content.Context;

public class BandwidthEstimator {
    public int networkType;
    public boolean resetOnNetworkChange;
    public String countryCode;
    public Context context;
    public long bitrateEstimate;
    public Object clock = new Object();
    public int streamCount;
    public long sampleStartTimeMs;
    public long sampleBytesTransferred;
    public long totalBytesTransferred;
    public long totalElapsedTimeMs;
    public PercentileWindow percentileWindow = new PercentileWindow();

    /**
     * Gives a fixed 1,000,000 for every network type, unlike the real meter's per-network
     * estimates.
     */
    public long getInitialBitrateEstimate(int networkType) {
        return 1_000_000L;
    }

    public void maybeNotifyBandwidthSample(int elapsedMs, long bytesTransferred, long bitrateEstimate) {
    }
}
