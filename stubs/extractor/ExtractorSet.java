// Stand-in for the bundled player engine's extractors factory under its readable name (see L.l_2).
package extractor;

public class ExtractorSet extends L.l_2 {
    public ExtractorSet() {
    }
}
