/*
 * Orders several different record types with a single comparator class, where kind picks both the
 * element type and the field compared. Each case casts its arguments, so a comparator must only be
 * given elements of the type its kind expects.
 */
package app.media;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;
import text.NumberParsing;

public final class OrderComparator implements Comparator {
    /**
     * Selects the ordering in compare; any value outside 0 to 9 orders the same way as 0.
     */
    public final int kind;

    public OrderComparator(int kind) {
        this.kind = kind;
    }

    // Each kind selects a sort order; cases comparing second against first sort descending.
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0:
                // Ascending by index, so index 1 sorts before index 3.
                return Integer.compare(((IndexedItem) first).index, ((IndexedItem) second).index);
            case 1:
                // Newest read first, because second is compared against first.
                return Long.compare(((CloudProgress) second).readTimestamp, ((CloudProgress) first).readTimestamp);
            case 2:
                return Long.compare(((Danmaku) first).offsetMs, ((Danmaku) second).offsetMs);
            case 3:
                // Map entries ordered by their numeric string key, unparsable keys counting as 0.
                Long secondParsed = NumberParsing.parseLongOrNull((String) ((Map.Entry) second).getKey());
                long secondKey = secondParsed != null ? secondParsed.longValue() : 0L;
                Long firstParsed = NumberParsing.parseLongOrNull((String) ((Map.Entry) first).getKey());
                return Long.compare(secondKey, firstParsed != null ? firstParsed.longValue() : 0L);
            case 4:
                return Integer.compare(((ConfigRow) second).definition, ((ConfigRow) first).definition);
            case 5:
                // Reverse string order of names, so "b.json" sorts before "a.json".
                return ComparisonsKt.compareValues(((File) second).getName(), ((File) first).getName());
            case 6:
                // Kinds 6, 7 and 8 all place the most recently updated entry first.
                return Long.compare(((BackupProgress) second).updatedAt, ((BackupProgress) first).updatedAt);
            case 7:
                return Long.compare(((BackupProgress) second).updatedAt, ((BackupProgress) first).updatedAt);
            case 8:
                return Long.compare(((BackupProgress) second).updatedAt, ((BackupProgress) first).updatedAt);
            case 9:
                // Ascending by start, so earlier samples come first.
                return Long.compare(((Sample) first).start, ((Sample) second).start);
            default:
                return Integer.compare(((IndexedItem) first).index, ((IndexedItem) second).index);
        }
    }
}
