// Stand-in for the bundled player engine's track selection parameters builder (compile-level).
package tracks;

public class ParametersBuilder {
    public ParametersBuilder(Parameters base) {
    }

    public ParametersBuilder setMode(int mode) {
        return this;
    }

    public ParametersBuilder setFlag(int flag, boolean value) {
        return this;
    }

    public ParametersBuilder clearTracks() {
        return this;
    }

    public ParametersBuilder clearSubtitles() {
        return this;
    }

    public ParametersBuilder clearVideo() {
        return this;
    }

    /**
     * Returns a fresh object that ignores the base and every setter call.
     */
    public Parameters build() {
        return new G.l_2();
    }
}
