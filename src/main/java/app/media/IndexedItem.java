/*
 * Holds an integer index paired with a string value, compared, hashed and printed by both fields
 * together.
 */
package app.media;

import runtime.Checks;


public final class IndexedItem {
    public final int index;
    public final String value;

    public IndexedItem(int index, String value) {
        this.index = index;
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IndexedItem)) {
            return false;
        }
        IndexedItem indexedItem = (IndexedItem) obj;
        if (this.index != indexedItem.index) {
            return false;
        }
        return Checks.areEqual(this.value, indexedItem.value);
    }

    @Override
    public final int hashCode() {
        // Combines the fields as value hash plus 31 times the index; for index 2 and a value hash
        // of 100 this gives 100 + 62 = 162.
        return this.value.hashCode() + (Integer.hashCode(this.index) * 31);
    }

    @Override
    public final String toString() {
        return "Ep(index=" + this.index + ", value=" + this.value + ")";
    }
}
