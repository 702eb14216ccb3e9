/*
 * Immutable result of one search request: a catalog page together with the search id and offset
 * that continue the search. Equality, hashing and toString cover all three fields.
 */
package app.media;

import java.util.Objects;

/** One page of search results with the values that continue the search. */
public final class SearchAnswer {
    public final CatalogPage page;
    public final String searchId;
    public final int nextOffset;

    public SearchAnswer(CatalogPage page, String searchId, int nextOffset) {
        this.page = page;
        // A null search id is stored as "", so callers never read null here. The page is not
        // checked and may stay null, which is why equals compares it through Objects.equals.
        this.searchId = searchId == null ? "" : searchId;
        this.nextOffset = nextOffset;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SearchAnswer)) {
            return false;
        }
        SearchAnswer o = (SearchAnswer) other;
        return Objects.equals(page, o.page)
                && Objects.equals(searchId, o.searchId)
                && nextOffset == o.nextOffset;
    }

    @Override
    public int hashCode() {
        return Objects.hash(page, searchId, nextOffset);
    }

    @Override
    public String toString() {
        return "SearchAnswer(" + "page=" + page + ", " + "searchId=" + searchId + ", " + "nextOffset=" + nextOffset + ")";
    }
}
