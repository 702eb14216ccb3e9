// Stand-in for the bundled player engine's subtitle cue builder.
package captions;

public class TextRun {
    public CharSequence text;
    public float sizeA = -3.4028235E38f;
    public int colorA = Integer.MIN_VALUE;
    public int styleBits = Integer.MIN_VALUE;
    public float ascent = -3.4028235E38f;
    public float bottom = -3.4028235E38f;
    public float top = -3.4028235E38f;
    public int alignment = Integer.MIN_VALUE;
    public int flags = Integer.MIN_VALUE;

    /**
     * Cue.Builder can set alignments, bitmap and window color; this build fixes them.
     */
    public Glyph build() {
        return new Glyph(text, null, null, null, sizeA, colorA, styleBits, ascent, Integer.MIN_VALUE, alignment, top, bottom, -3.4028235E38f, false, -16777216, flags, 0.0f, 0);
    }
}
