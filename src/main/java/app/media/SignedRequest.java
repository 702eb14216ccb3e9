/*
 * The result of RequestSigner.sign: the URL with its query and the headers to add.
 */
package app.media;

import java.util.Map;

public final class SignedRequest {
    public final String url;
    /** Header name to value. */
    public final Map headers;

    public SignedRequest(String url, Map headers) {
        this.url = url;
        this.headers = headers;
    }
}
