package app.media;

/** A quality row of a stream config, ordered by its definition (vertical resolution). */
public final class ConfigRow {
    public final int definition;

    public ConfigRow(int definition) {
        this.definition = definition;
    }
}
