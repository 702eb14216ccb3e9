// Stand-in for the bundled player engine's A/V sync sample listener.
package listeners;

public interface SampleListener {
    void onSample(int count, long sumUs, SampleSink sink);
}
