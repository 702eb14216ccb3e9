/*
 * Immutable value type for a series whose text fields are never null, because every constructor
 * path ends in the seven-argument constructor, which turns null texts into "". The mask
 * constructor and copy decide per bit between a default, the argument or the source value before
 * that step. toJson and fromJson carry all seven fields to and from an org.json object.
 */
package app.media;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * One series (drama) as shown on cards and detail pages. The constructor and copy follow the
 * default-argument mask of their callers: bit n set means parameter n takes its default ("" for
 * the texts, 0 for rank), or in copy the source value.
 */
public final class Series {
    public final String id;
    public final String title;
    public final String cover;
    public final String description;
    public final String badge;
    public final String tags;
    public final int rank;

    public Series(String id, String title, String cover, String description, String badge, String tags, int rank) {
        this.id = id == null ? "" : id;
        this.title = title == null ? "" : title;
        this.cover = cover == null ? "" : cover;
        this.description = description == null ? "" : description;
        this.badge = badge == null ? "" : badge;
        this.tags = tags == null ? "" : tags;
        this.rank = rank;
    }

    /**
     * Only bits 8, 16, 32 and 64 are read, for description, badge, tags and rank; id, title and
     * cover are always taken as passed. Example: mask 40 (8+32) gives description "" and tags "",
     * while badge and rank keep the arguments.
     */
    public Series(String id, String title, String cover, String description, String badge, String tags, int rank, int mask) {
        this(id, title, cover,
                (mask & 8) != 0 ? "" : description,
                (mask & 16) != 0 ? "" : badge,
                (mask & 32) != 0 ? "" : tags,
                (mask & 64) != 0 ? 0 : rank);
    }

    /**
     * Here a set bit keeps the source's value instead of the argument. Example: mask 16 with
     * description "x", badge null and rank 5 yields description "x", the source's badge and rank
     * 5. Tags, id, title and cover always come from src, and a null argument whose bit is clear
     * still becomes "" in the constructor.
     */
    public static Series copy(Series src, String description, String badge, int rank, int mask) {
        return new Series(src.id, src.title, src.cover,
                (mask & 8) != 0 ? src.description : description,
                (mask & 16) != 0 ? src.badge : badge,
                src.tags,
                (mask & 64) != 0 ? src.rank : rank);
    }

    public static Series copy$default(Series src, String description, String badge, int rank, int mask) {
        return copy(src, description, badge, rank, mask);
    }

    public JSONObject toJson() {
        try {
            return new JSONObject()
                    .put("id", id)
                    .put("title", title)
                    .put("cover", cover)
                    .put("description", description)
                    .put("badge", badge)
                    .put("tags", tags)
                    .put("rank", rank);
        } catch (JSONException e) {
            // put's checked JSONException is rethrown unchecked, so callers of toJson need no try
            // block.
            throw new IllegalStateException(e);
        }
    }

    /** The series that {@link #toJson()} wrote. */
    public static Series fromJson(JSONObject json) {
        // Missing keys read as "" through optString and as 0 through optInt, so a partial object
        // still yields a complete series.
        return new Series(json.optString("id"), json.optString("title"), json.optString("cover"), json.optString("description"),
                json.optString("badge"), json.optString("tags"), json.optInt("rank"));
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Series)) {
            return false;
        }
        Series s = (Series) other;
        // Plain equals calls are used without null checks because the constructor has already
        // replaced every null text with "".
        return rank == s.rank && id.equals(s.id) && title.equals(s.title) && cover.equals(s.cover)
                && description.equals(s.description) && badge.equals(s.badge) && tags.equals(s.tags);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, title, cover, description, badge, tags, rank);
    }

    @Override
    public String toString() {
        return "Series(id=" + id + ", title=" + title + ", cover=" + cover + ", description=" + description
                + ", badge=" + badge + ", tags=" + tags + ", rank=" + rank + ")";
    }
}
