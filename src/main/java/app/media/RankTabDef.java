/*
 * Describes one ranking tab by id, sub id and title, and keeps the fixed list of five tabs in
 * TABS, built once when the class is initialized. hashCode dereferences id and title, so both must
 * be non-null for hashing.
 */
package app.media;


import format.StringFormat;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class RankTabDef {
    public final String id;
    public final String subId;
    public final String title;
    public static final List TABS;

    public RankTabDef(String id, String subId, String title) {
        this.id = id;
        this.subId = subId;
        this.title = title;
    }

    /**
     * Compares id, subId and title with Intrinsics.areEqual, stopping at the first mismatch.
     */
    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof RankTabDef app) {
                if (!Intrinsics.areEqual(this.id, app.id)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.subId, app.subId)) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.title, app.title);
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
        int result = this.id.hashCode() * 31;
        result = StringFormat.hashStep(result, 31, this.subId);
        return result + this.title.hashCode();
    }

    @Override
    public final String toString() {
        // The text labels the subId field as sub= rather than subId=.
        return StringFormat.finish(
                StringFormat.concat("RankTabDef(id=", this.id, ", sub=", this.subId, ", title="),
                this.title, ")");
    }

    static {
        // The order of these entries is the order of TABS; the first has id "all".
        TABS = CollectionsKt.listOf(new RankTabDef[]{
                        new RankTabDef("all", "ranklist_hot_sc", "全部"),
                        new RankTabDef("human", "human_hot_sc", "真人剧"),
                        new RankTabDef("comic_series_rank", "comic_series_hot_rank", "漫剧"),
                        new RankTabDef("ai_playlet", "ai_playlet_hot_sc", "AI剧"),
                        new RankTabDef("series_album", "series_album_hot_sc", "系列剧"),
                });
    }
}
