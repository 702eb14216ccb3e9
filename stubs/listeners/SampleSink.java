// Stand-in for the bundled player engine's A/V sync sample source handed to a SampleListener.
package listeners;

public class SampleSink {
}
