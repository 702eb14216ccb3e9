/*
 * Serializes a page of series into a JSON string holding savedAt, hasMore and an items array.
 * CatalogRefresher builds one for each non-empty home refresh and passes it to
 * library.cloudCatalog.enqueue. The encoding runs only when b() is called, not at construction.
 */
package app.ui;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import org.json.JSONArray;
import org.json.JSONObject;

import app.media.Series;

public final class CachedPageSnapshot implements Function0 {
    public final ArrayList items;
    public final boolean hasMore;
    public final long savedAt;

    public CachedPageSnapshot(ArrayList items, boolean hasMore, long savedAt) {
        this.items = items;
        this.hasMore = hasMore;
        this.savedAt = savedAt;
    }

    @Override
    public final Object invoke() {
        try {
            JSONObject jSONObject = new JSONObject().put("savedAt", savedAt).put("hasMore", hasMore);
            // Only the first 30 items are stored, with descriptions cut to 1500 characters.
            Iterable firstItems = CollectionsKt.take(items, 30);
            ArrayList arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(firstItems, 10));
            for (Series series : (Iterable<Series>) firstItems) {
                arrayList.add(Series.copy$default(series, StringsKt.take(series.description, 1500), null, 0, 119).toJson());
            }
            return jSONObject.put("items", new JSONArray(arrayList)).toString();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
