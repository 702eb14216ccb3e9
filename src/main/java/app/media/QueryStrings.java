/*
 * Form-encodes a parameter map into a query string, for the request helpers (RequestSigner,
 * Signatures): name=value pairs in map order joined with '&', both URL-encoded as UTF-8, a null
 * value as "".
 */
package app.media;

import java.util.Map;

import util.JsonUtils;

public final class QueryStrings {
    private QueryStrings() {
    }

    public static String encode(Map params) {
        StringBuilder sb = new StringBuilder();
        for (Object item : params.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            if (sb.length() > 0) {
                sb.append('&');
            }
            Object value = entry.getValue();
            sb.append(JsonUtils.urlEncode(String.valueOf(entry.getKey()))).append('=').append(JsonUtils.urlEncode(value == null ? "" : value.toString()));
        }
        return sb.toString();
    }
}
