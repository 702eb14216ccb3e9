/*
 * The device parameters the app sends when it has no session of its own: the fallback Cookie
 * header and the device input of RequestSender. The device values are not visible in this code
 * (the account's own defaults are blank), so the list is empty.
 */
package app.media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;

public final class DeviceCookieParams {
    /** kotlin.Pair name/value entries. */
    public static final List defaultParams = Collections.unmodifiableList(new ArrayList<Pair<String, String>>());

    private DeviceCookieParams() {
    }

    /** Joins the pairs as "name=value; name=value"; an empty list gives "". */
    public static String buildCookieHeader(List params) {
        StringBuilder sb = new StringBuilder();
        for (Object item : params) {
            Pair pair = (Pair) item;
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(pair.getFirst()).append('=').append(pair.getSecond());
        }
        return sb.toString();
    }
}
