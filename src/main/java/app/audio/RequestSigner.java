/*
 * Signs the account's app-API requests. The remote service's signing algorithm can't be known
 * from this code, so none is written: sign adds no signature and no headers, and passes the
 * parameters through as the caller shapes them, as the URL's query.
 */
package app.audio;

import app.media.QueryStrings;
import app.media.SignedRequest;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RequestSigner {
    /** The signing variant the caller asks for; with no signing written it selects nothing. */
    public final int kind;

    public RequestSigner(int kind) {
        this.kind = kind;
    }

    /** url + "?" (or "&" if url has a query) + the URL-encoded params; headers empty. */
    public static SignedRequest sign(RequestSigner signer, String url, Map params) {
        String query = QueryStrings.encode(params);
        String full = query.isEmpty() ? url : url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
        return new SignedRequest(full, new LinkedHashMap());
    }
}
