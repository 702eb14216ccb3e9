// The setting that points the code's remote hosts at a local replacement server. When the system
// property hongguotv.remote.origin is set (e.g. http://127.0.0.1:18080), every request whose host
// is not loopback or a site-local/link-local address goes to that origin instead, with method,
// path, query, headers and body kept and the headers X-Original-Host and X-Original-Scheme added.
// It runs as the last okhttp3 interceptor of every HttpClient, after the app's own interceptors,
// so the app's host and https checks see the code's URLs. Without the property nothing changes.
package http;

import java.io.IOException;
import java.net.InetAddress;
import java.util.regex.Pattern;

public final class RemoteOrigin implements okhttp3.Interceptor {
    public static final String PROPERTY = "hongguotv.remote.origin";
    static final RemoteOrigin INSTANCE = new RemoteOrigin();
    private static final Pattern IPV4 = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");

    private RemoteOrigin() {
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        okhttp3.Request original = chain.request();
        String origin = System.getProperty(PROPERTY);
        if (origin == null || origin.trim().isEmpty() || isLocal(original.url().host())) {
            return chain.proceed(original);
        }
        okhttp3.HttpUrl base = okhttp3.HttpUrl.parse(origin.trim());
        if (base == null) {
            throw new IOException("invalid " + PROPERTY + ": " + origin);
        }
        okhttp3.HttpUrl target = original.url().newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .build();
        okhttp3.Request sent = original.newBuilder()
                .url(target)
                .header("X-Original-Host", original.url().host())
                .header("X-Original-Scheme", original.url().scheme())
                .build();
        return chain.proceed(sent).newBuilder().request(original).build();
    }

    static boolean isLocal(String host) {
        if (host.equalsIgnoreCase("localhost") || host.toLowerCase().endsWith(".localhost")) {
            return true;
        }
        if (!IPV4.matcher(host).matches() && host.indexOf(':') < 0) {
            return false;
        }
        try {
            InetAddress address = InetAddress.getByName(host);
            return address.isLoopbackAddress() || address.isSiteLocalAddress()
                    || address.isLinkLocalAddress() || address.isAnyLocalAddress();
        } catch (IOException e) {
            return false;
        }
    }
}
