/*
 * Encodes a list of rows as a JSON array string, with kind choosing how each row is written. Kinds
 * 0 and 1 both hold Series, kind 2 holds BackupProgress entries and any other kind holds
 * RecentSearch entries. The work runs only when b() is called, and an empty list gives "[]". Any
 * org.json failure is rethrown unchanged.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import org.json.JSONArray;
import org.json.JSONObject;

import app.media.BackupProgress;
import app.media.RecentSearch;
import app.media.Series;

public final class RowsToJson implements Function0 {
    public final int kind;
    public final List rows;

    public RowsToJson(int kind, List rows) {
        this.kind = kind;
        this.rows = rows;
    }

    @Override
    public final Object invoke() {
        try {
            Iterable rows = this.rows;
            switch (kind) {
                case 0: {
                    ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rows, 10));
                    for (Series it : (Iterable<Series>) rows) {
                        list.add(it.toJson());
                    }
                    return new JSONArray(list).toString();
                }
                case 1: {
                    ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rows, 10));
                    for (Series it : (Iterable<Series>) rows) {
                        list.add(it.toJson());
                    }
                    return new JSONArray(list).toString();
                }
                case 2: {
                    ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rows, 10));
                    for (BackupProgress it : (Iterable<BackupProgress>) rows) {
                        // A progress row nests the series' own JSON under "series". The episode
                        // id, index, position, duration, completed flag and update time sit beside
                        // it.
                        list.add(new JSONObject().put("series", it.series.toJson()).put("episodeId", it.episodeId)
                                .put("episodeIndex", it.episodeIndex).put("position", it.position).put("duration", it.duration)
                                .put("completed", it.completed).put("updatedAt", it.updatedAt));
                    }
                    return new JSONArray(list).toString();
                }
                default: {
                    ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rows, 10));
                    for (RecentSearch it : (Iterable<RecentSearch>) rows) {
                        // A search is stored by its query and the content type's key, not the
                        // type's label.
                        list.add(new JSONObject().put("query", it.query).put("type", it.type.key));
                    }
                    return new JSONArray(list).toString();
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
