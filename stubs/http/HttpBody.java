// Stand-in for the bundled HTTP client's response body, over an okhttp3.ResponseBody.
package http;

import java.io.IOException;

public final class HttpBody {
    final okhttp3.ResponseBody ok;
    private v1.s_2 source;

    HttpBody(okhttp3.ResponseBody ok) {
        this.ok = ok;
    }

    /** A body over the bytes of buffer; kind is not used. */
    public HttpBody(ContentType type, long length, v1.g_2 buffer, int kind) {
        this(okhttp3.ResponseBody.create(buffer.ok, type == null ? null : type.ok, length));
    }

    public String u() {
        try {
            return ok.string();
        } catch (IOException e) {
            throw HttpCall.sneaky(e);
        }
    }

    public String string() {
        return u();
    }

    public synchronized v1.s_2 t() {
        if (source == null) {
            source = new v1.s_2(ok.source());
        }
        return source;
    }

    public v1.s_2 source() {
        return t();
    }

    /** The length in bytes, or -1 if unknown. */
    public long r() {
        return ok.contentLength();
    }

    public long contentLength() {
        return r();
    }

    public ContentType s() {
        okhttp3.MediaType type = ok.contentType();
        return type == null ? null : new ContentType(type);
    }

    void close() {
        ok.close();
    }
}
