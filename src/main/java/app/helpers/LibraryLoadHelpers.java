package app.helpers;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.media.CatalogPage;
import app.media.Series;

/** Start-up helpers of the library load: the cached home pages and small text/IO steps. */
public final class LibraryLoadHelpers {
    private LibraryLoadHelpers() {
    }

    /**
     * Reads one cached home page as CatalogRefresher stores it ({"savedAt", "hasMore", "items"}
     * with Series.toJson entries). Returns null for an empty or unreadable value and for a page
     * stamped later than now (a clock that went back), so the caller skips it.
     */
    public static CatalogPage parseCatalogPage(long now, String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            long savedAt = root.getLong("savedAt");
            if (now - savedAt < 0L) {
                return null;
            }
            JSONArray array = root.optJSONArray("items");
            ArrayList items = new ArrayList();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    items.add(Series.fromJson(item));
                }
            }
            return new CatalogPage(items, root.optBoolean("hasMore"), null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toUpperCase(String text) {
        return text.toUpperCase(Locale.ROOT);
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }
}
