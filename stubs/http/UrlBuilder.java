// Stand-in for the bundled HTTP client's URL builder: parses or resolves a URL with okhttp3 and
// takes its query from g, the encoded names and values in pairs.
package http;

import java.util.ArrayList;
import java.util.List;

public final class UrlBuilder {
    /** Encoded query names and values in pairs; a null value is a name without '='. Null: no query. */
    public List<String> g;
    private okhttp3.HttpUrl url;

    public UrlBuilder() {
    }

    UrlBuilder(okhttp3.HttpUrl url) {
        take(url);
    }

    /** Parses s, resolved against base when base is not null; IllegalArgumentException if invalid. */
    public UrlBuilder c(HttpUrl base, String s) {
        okhttp3.HttpUrl parsed = base == null ? okhttp3.HttpUrl.parse(s) : base.ok.resolve(s);
        if (parsed == null) {
            throw new IllegalArgumentException("Invalid URL: " + s);
        }
        take(parsed);
        return this;
    }

    public UrlBuilder parse(HttpUrl base, String s) {
        return c(base, s);
    }

    public HttpUrl a() {
        if (url == null) {
            throw new IllegalStateException("url == null");
        }
        String query = null;
        if (g != null) {
            StringBuilder sb = new StringBuilder();
            for (int k = 0; k < g.size(); k += 2) {
                if (k > 0) {
                    sb.append('&');
                }
                sb.append(g.get(k));
                String value = k + 1 < g.size() ? g.get(k + 1) : null;
                if (value != null) {
                    sb.append('=').append(value);
                }
            }
            query = sb.toString();
        }
        return new HttpUrl(url.newBuilder().encodedQuery(query).build());
    }

    public HttpUrl build() {
        return a();
    }

    private void take(okhttp3.HttpUrl parsed) {
        this.url = parsed;
        String query = parsed.encodedQuery();
        if (query == null) {
            this.g = null;
            return;
        }
        this.g = new ArrayList<>();
        for (String part : query.split("&", -1)) {
            int eq = part.indexOf('=');
            g.add(eq < 0 ? part : part.substring(0, eq));
            g.add(eq < 0 ? null : part.substring(eq + 1));
        }
    }
}
