/*
 * A feed tab label built on CategoryTab: the constructor hands id to the superclass, then reads id
 * back from key, so the stored id is whatever key the superclass kept. Equality and hashing use id
 * and title, and a null title is stored as "".
 */
package app.media;

import java.util.Objects;

/** A feed tab label: its tab type id (also its {@link CategoryTab#key}) and title. */
public final class LabelOption extends CategoryTab {
    public final String id;
    public final String title;

    public LabelOption(String id, String title) {
        super(id);
        this.id = key;
        this.title = title == null ? "" : title;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LabelOption)) {
            return false;
        }
        LabelOption o = (LabelOption) other;
        return id.equals(o.id) && title.equals(o.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, title);
    }

    @Override
    public String toString() {
        return "LabelOption(id=" + id + ", title=" + title + ")";
    }
}
