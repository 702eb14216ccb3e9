/*
 * Query and headers of the account's device-signed app requests. The remote service's signing
 * algorithm and key can't be known from this code, so none is written: KEY is empty, no signature
 * header is made, and the parameters pass through as the caller shapes them, URL-encoded into the
 * query in the caller's order.
 */
package app.media;

import core.Pair2;
import java.util.LinkedHashMap;
import java.util.Map;


public final class Signatures {
    public static final byte[] KEY = new byte[0];

    private Signatures() {
    }

    /** Returns (query, headers): the params as name=value&..., and no headers. */
    public static Pair2 sign(long timestamp, String deviceId, Map params, byte[] body) {
        return new Pair2(QueryStrings.encode(params), new LinkedHashMap());
    }
}
