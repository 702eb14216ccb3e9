/*
 * Immutable pair of a search query and its content type, compared and hashed over both fields so
 * that repeated searches count as equal.
 */
package app.media;

import runtime.Checks;


public final class RecentSearch {

    public final String query;
    public final ContentType type;

    public RecentSearch(String query, ContentType type) {
        this.query = query;
        this.type = type;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof RecentSearch)) {
            return false;
        }
        RecentSearch recentsearch = (RecentSearch) object;
        if (!Checks.areEqual(query, recentsearch.query)) {
            return false;
        }
        // Compares type by reference, not by equals.
        return type == recentsearch.type;
    }

    @Override
    public final int hashCode() {
        // Computed as 31 * query hash + type hash, so both fields must be non-null for this to
        // return.
        return type.hashCode() + (query.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "RecentSearch(query=" + query + ", type=" + type + ")";
    }
}
