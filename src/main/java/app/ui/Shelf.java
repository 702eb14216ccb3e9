/*
 * One home shelf: a row id, its title key and the entries (Entry) shown as cards.
 */
package app.ui;

import java.util.List;

public final class Shelf {
    public final String id;
    public final String key;
    public final List entries;

    public Shelf(String id, String key, List entries) {
        this.id = id;
        this.key = key;
        this.entries = entries;
    }
}
