// Stand-in for the bundled player engine's decoder counters (nothing is decoded: all zero).
package app.player;

public class DecoderStats {
    public int droppedCount;
    public int droppedExtraCount;
    public int maxConsecutiveDropped;
}
