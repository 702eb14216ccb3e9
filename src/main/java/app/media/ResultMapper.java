/*
 * One Function1 whose behaviour is picked by kind, which is fixed at construction. Each case casts
 * its argument to its own type and then either formats it into a string or pair, or runs a side
 * effect and returns Unit. The cases cover HTTP responses, map entries, bytes, cookies, backup
 * progress, followings, reservations, shelves, errors, dialogs and strings. Any other kind returns
 * whether the argument is null.
 */
package app.media;

import android.app.Dialog;

import app.ui.Following;
import app.ui.Reservation;
import app.ui.Shelf;
import com.hongguotv.nativeapp.MainActivity;
import format.StringFormat;
import kotlin.Unit;
import http.Cookie;
import http.HttpResponse;
import http.HttpBody;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import runtime.Checks;
import util.JsonUtils;

import java.util.Map;

public final class ResultMapper implements Function1 {

    public final int kind;

    public ResultMapper(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object o) {
        // Passing an argument that does not match the case's expected type fails with
        // ClassCastException at the cast.
        switch (kind) {
            case 0: {
                HttpResponse response = (HttpResponse) o;
                Checks.checkNotNullParameter(response, "it");
                Integer code = response.code;
                HttpBody body = response.body;
                // A missing body becomes an empty string, so the pair's text is never null.
                return new kotlin.Pair(code, body != null ? body.string() : "");
            }
            case 1: {
                Map.Entry entry = (Map.Entry) o;
                Checks.checkNotNullParameter(entry, "<destruct>");
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                // Both the key and the value are passed through JsonUtils.encode before they are
                // joined as key=value.
                return StringFormat.join(JsonUtils.encode(key), "=", JsonUtils.encode(value));
            }
            case 2: {
                // Formats the byte as two lowercase hex digits, treating it as unsigned: 10 gives
                // "0a" and -1 gives "ff".
                return String.format("%02x", new Object[]{((Number) ((Byte) o)).byteValue()});
            }
            case 3: {
                Cookie cookie = (Cookie) o;
                Checks.checkNotNullParameter(cookie, "it");
                return StringFormat.join(cookie.name, "=", cookie.value);
            }
            case 4: {
                Cookie cookie = (Cookie) o;
                Checks.checkNotNullParameter(cookie, "it");
                return StringFormat.join(cookie.name, "=", cookie.value);
            }
            case 5: {
                BackupProgress progress = (BackupProgress) o;
                Checks.checkNotNullParameter(progress, "it");
                Series series = progress.series;
                return StringsKt.take(series.title, 6) + ":" + (series.cover.length() > 30 ? "yes" : "NO");
            }
            case 6: {
                Following following = (Following) o;
                Checks.checkNotNullParameter(following, "it");
                return StringFormat.join(following.id, "\t", following.title);
            }
            case 7: {
                Reservation reservation = (Reservation) o;
                Checks.checkNotNullParameter(reservation, "it");
                // Tab-separated id, title and online flag, with the flag written as 1 or 0.
                return reservation.id + "\t" + reservation.title + "\t" + (reservation.online ? "1" : "0");
            }
            case 8: {
                return String.format("%02x", ((Number) ((Byte) o)).byteValue());
            }
            case 9: {
                Shelf shelf = (Shelf) o;
                Checks.checkNotNullParameter(shelf, "it");
                // Gives the key and the entry count, e.g. a shelf with 3 entries gives "key#3".
                return shelf.key + "#" + shelf.entries.size();
            }
            case 10: {
                Throwable error = (Throwable) o;
                int defaultColumns = MainActivity.defaultColumns;
                Checks.checkNotNullParameter(error, "it");
                // The error is accepted and otherwise ignored.
                return Unit.INSTANCE;
            }
            case 11: {
                Dialog dialog = (Dialog) o;
                int dimension = MainActivity.defaultColumns;
                Checks.checkNotNullParameter(dialog, "it");
                dialog.dismiss();
                return Unit.INSTANCE;
            }
            case 12: {
                Checks.checkNotNullParameter((String) o, "it");
                return Unit.INSTANCE;
            }
            case 13: {
                Dialog dialog = (Dialog) o;
                Checks.checkNotNullParameter(dialog, "it");
                dialog.dismiss();
                return Unit.INSTANCE;
            }
            case 14: {
                Dialog dialog = (Dialog) o;
                Checks.checkNotNullParameter(dialog, "it");
                dialog.dismiss();
                return Unit.INSTANCE;
            }
        }
        // Reached only for kinds 15 and above or negative kinds.
        return Boolean.valueOf(o == null);
    }
}
