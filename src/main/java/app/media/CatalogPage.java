/*
 * Carries one page of catalog items with a hasMore flag and an optional RankPositions, as a value
 * compared and hashed field by field.
 */
package app.media;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class CatalogPage {
    /**
     * Declared as Object, but the constructor only ever assigns a List, which is why getItems can
     * cast without checking.
     */
    public final Object items;
    public final boolean hasMore;
    public final RankPositions ranking;

    public CatalogPage(List items, boolean hasMore, RankPositions ranking) {
        this.items = items;
        this.hasMore = hasMore;
        this.ranking = ranking;
    }

    public final List getItems() {
        return (List)this.items;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CatalogPage app) {
                if (!Intrinsics.areEqual(this.items, app.items)) {
                    return false;
                } else if (this.hasMore != app.hasMore) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.ranking, app.ranking);
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // items must be non-null here, while a null ranking contributes 0 to the hash.
        int result = this.items.hashCode() * 31;
        result = (result + Boolean.hashCode(this.hasMore)) * 31;
        RankPositions ranking = this.ranking;
        return result + (ranking == null ? 0 : ranking.hashCode());
    }

    @Override
    public final String toString() {
        return "CatalogPage(items="
                + this.items
                + ", hasMore="
                + this.hasMore
                + ", ranking="
                + this.ranking
                + ")";
    }
}
