/*
 * Immutable snapshot of one catalog page: its number, its items, whether more pages follow, and an
 * optional ranking, with value equality over all four fields.
 */
package app.ui;

import app.media.RankPositions;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class CatalogState {
    public final boolean hasMore;
    public final List items;
    public final int page;
    public final RankPositions ranking;

    public CatalogState(int page, List items, boolean hasMore, RankPositions ranking) {
        // items goes through Intrinsics.checkNotNullParameter before any field is set. ranking gets no such call, and
        // hashCode counts a null ranking as 0.
        Intrinsics.checkNotNullParameter(items, "items");
        this.page = page;
        this.items = items;
        this.hasMore = hasMore;
        this.ranking = ranking;
    }

    public final boolean hasMore() {
        return this.hasMore;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CatalogState)) {
            return false;
        }
        CatalogState catalogState = (CatalogState) obj;
        return this.page == catalogState.page && Intrinsics.areEqual(this.items, catalogState.items) && this.hasMore == catalogState.hasMore && Intrinsics.areEqual(this.ranking, catalogState.ranking);
    }

    public final int hashCode() {
        // Each field is folded in with a factor of 31. For page 2, an items hash of 10, hasMore
        // true (1231) and a null ranking: ((10 + 62) * 31 + 1231) * 31 = 107353.
        int hashCode = (Boolean.hashCode(this.hasMore) + ((this.items.hashCode() + (Integer.hashCode(this.page) * 31)) * 31)) * 31;
        RankPositions rankPositions = this.ranking;
        return hashCode + (rankPositions == null ? 0 : rankPositions.hashCode());
    }

    public final String toString() {
        return "CatalogState(page=" + this.page + ", items=" + this.items + ", hasMore=" + this.hasMore + ", ranking=" + this.ranking + ")";
    }
}
