/*
 * Value for one danmaku entry: its offset in milliseconds, its text and its digg count, with
 * equality and hashing over all three fields.
 */
package app.media;

import format.StringFormat;
import runtime.Checks;

public final class Danmaku {

    public final long offsetMs;
    public final String text;
    public final int diggCount;

    /**
     * The argument order differs from the field order: diggCount comes first, then offsetMs, then
     * text.
     */
    public Danmaku(int diggCount, long offsetMs, String text) {
        Checks.checkNotNullParameter(text, "text");
        this.offsetMs = offsetMs;
        this.text = text;
        this.diggCount = diggCount;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Danmaku)) {
            return false;
        }
        Danmaku danmaku = (Danmaku) obj;
        if (offsetMs != danmaku.offsetMs) {
            return false;
        }
        if (!Checks.areEqual(text, danmaku.text)) {
            return false;
        }
        // Two entries with the same offset and text but different digg counts are not equal.
        if (diggCount != danmaku.diggCount) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the offsetMs hash, times 31, with text through StringFormat.combine, then adds the
        // diggCount hash.
        return Integer.hashCode(diggCount) + StringFormat.combine(Long.hashCode(offsetMs) * 31, 31, text);
    }

    @Override
    public final String toString() {
        return "Danmaku(offsetMs=" + offsetMs + ", text=" + text + ", diggCount=" + diggCount + ")";
    }
}
