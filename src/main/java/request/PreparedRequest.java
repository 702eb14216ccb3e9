/*
 * The result of RequestSender.send: the URL to call and the header list to send with it.
 */
package request;

public final class PreparedRequest {
    /** The full URL, a String. */
    public final Object url;
    /** The headers, an ArrayList of the caller's own pair objects. */
    public final Object headers;

    public PreparedRequest(Object url, Object headers) {
        this.url = url;
        this.headers = headers;
    }
}
