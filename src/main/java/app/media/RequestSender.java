/*
 * Prepares an app-API request for sending: the URL from the host and the path (with the query the
 * caller built) and the header list. The remote service's request signing can't be known from
 * this code, so none is written: no signature is computed or added, and the parameters and
 * headers pass through as the callers shape them. The body and the device parameters are the
 * signing input and are not otherwise used.
 */
package app.media;

import java.util.ArrayList;
import java.util.List;

import request.PreparedRequest;

public final class RequestSender {
    /**
     * Returns url = host + pathAndQuery and a new ArrayList of the caller's headers (the callers
     * may pass a fixed-size list), keeping the caller's pair objects.
     */
    public static PreparedRequest send(RequestSender sender, String host, String pathAndQuery, byte[] body, List deviceParams, List headers) {
        return new PreparedRequest(host + pathAndQuery, new ArrayList(headers));
    }
}
