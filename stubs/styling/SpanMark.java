// Stand-in for the bundled player engine's TTML deleted-space span marker.
package styling;

public class SpanMark {
}
