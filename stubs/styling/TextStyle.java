// Stand-in for the bundled player engine's TTML region: position, size and text size settings.
package styling;

public class TextStyle {
    public float position;
    public float line;
    public float width;
    public float height;
    public float textSize;
    public int lineType;
    public int lineAnchor;
    public int textSizeType;
    public int verticalType;
}
