package app.media;

/** A feed category tab; {@link LabelOption} is the tab as parsed from the tab list. */
public class CategoryTab {
    public final String key;

    public CategoryTab(String key) {
        this.key = key == null ? "" : key;
    }
}
