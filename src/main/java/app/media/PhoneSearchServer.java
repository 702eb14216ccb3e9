/*
 * Phone input for the TV search: a one-shot local HTTP page shown as a QR code. A phone on the same
 * network opens http://<tv-ip>:<port>/<secret>, types a title and sends it; the title is handed to
 * onQuery and the server closes. It lives at most 5 minutes (then onTimeout runs) and closes with
 * the dialog (it is the dialog's MenuSession/MediaHandle). Its accept loop is audio/DispatchTask
 * kind 7.
 */
package app.media;

import app.audio.DispatchTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * stopped is set by close and completed by the one successful POST. Both are atomic, so a check in
 * handleClient sees a value set on another thread.
 */
public final class PhoneSearchServer implements MenuSession, MediaHandle {
    static final long LIFETIME_NANOS = 5L * 60L * 1000000000L;
    static final int MAX_QUERY_BYTES = 4096;

    public final Function1 onQuery;
    public final Function0 timeoutCallback;
    public final ServerSocket serverSocket;
    public final AtomicBoolean stopped = new AtomicBoolean(false);
    public final AtomicBoolean completed = new AtomicBoolean(false);
    public final long deadlineNanos;
    public final String secretPath;
    public final String hostAddress;
    public final String url;

    /**
     * Throws IllegalArgumentException when the resolved address is not loopback, site-local or the
     * wildcard address, and IOException when resolving or binding fails. The thread starts only
     * after every field is set.
     */
    public PhoneSearchServer(String bindHost, Function1 onQuery, Function0 onTimeout) throws IOException {
        this.onQuery = onQuery;
        this.timeoutCallback = onTimeout;
        InetAddress address = InetAddress.getByName(bindHost == null || bindHost.trim().isEmpty() ? lanHost() : bindHost);
        if (!(address.isLoopbackAddress() || address.isSiteLocalAddress() || address.isAnyLocalAddress())) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        ServerSocket socket = new ServerSocket(0, 4);
        // accept() on this socket gives up after 500 ms with a SocketTimeoutException instead of
        // blocking, so the thread calling it gets control back at that interval.
        socket.setSoTimeout(500);
        this.serverSocket = socket;
        this.deadlineNanos = System.nanoTime() + LIFETIME_NANOS;
        // The 16 random bytes become 32 lowercase hex characters, two per byte via
        // MediaTransforms(26), joined with no separator, prefix, suffix or limit. This is the only
        // path the server serves.
        byte[] secret = new byte[16];
        new SecureRandom().nextBytes(secret);
        this.secretPath = ArraysKt.joinToString(secret, "", "", "", -1, "...", new MediaTransforms(26));
        this.hostAddress = address.getHostAddress() + ":" + socket.getLocalPort();
        this.url = "http://" + hostAddress + "/" + secretPath;
        Thread thread = new Thread(new DispatchTask(7, this), "hongguotv-phone-input");
        thread.setDaemon(true);
        thread.start();
    }

    /** The address shown to the phone: setting hongguotv.sms.host, else this TV's LAN IPv4, else 127.0.0.1. */
    static String lanHost() {
        String configured = app.ui.CloudSyncManager.getSystemProperty("hongguotv.sms.host");
        if (configured.length() > 0) {
            return configured;
        }
        for (String address : DiagnosticsServer.localAddresses(0)) {
            return address.substring("http://".length(), address.lastIndexOf(':'));
        }
        return "127.0.0.1";
    }

    @Override
    public final void close() {
        // stopped is set before the socket closes, so a request reaching the expiry check
        // afterwards gets 410. Closing also makes a pending accept() throw.
        stopped.set(true);
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    public final void handleClient(Socket socket) throws IOException {
        // Peers that are neither loopback nor site-local get no reply at all.
        InetAddress peer = socket.getInetAddress();
        if (!(peer.isLoopbackAddress() || peer.isSiteLocalAddress())) {
            return;
        }
        BufferedInputStream input = new BufferedInputStream(socket.getInputStream(), 8192);
        String[] requestLine = LoginServer.readLine(input, 1024).split(" ");
        String host = null;
        String contentType = null;
        int length = -1;
        int headerBytes = 0;
        while (true) {
            String line = LoginServer.readLine(input, 4096);
            // Each line counts its length plus 2 for the CRLF; once the total passes 8192 the
            // request gets 431.
            headerBytes += line.length() + 2;
            if (headerBytes > 8192) {
                respond(socket, 431, "");
                return;
            }
            if (line.length() == 0) {
                break;
            }
            int colon = line.indexOf(':');
            if (colon <= 0) {
                respond(socket, 400, "");
                return;
            }
            String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (name.equals("host")) {
                host = value;
            } else if (name.equals("content-type")) {
                contentType = value;
            } else if (name.equals("content-length")) {
                try {
                    length = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    length = -1;
                }
            } else if (name.equals("transfer-encoding")) {
                respond(socket, 400, "");
                return;
            }
        }
        // The request line must have exactly three parts. Host must match hostAddress exactly, and
        // the path must be "/" plus the secret with no query string. Any miss is 404.
        if (requestLine.length != 3 || !hostAddress.equals(host) || !requestLine[1].equals("/" + secretPath)) {
            respond(socket, 404, "");
            return;
        }
        // Checked only after the secret matched. 410 covers close, a finished POST and the
        // 5-minute deadline.
        if (stopped.get() || completed.get() || System.nanoTime() >= deadlineNanos) {
            respond(socket, 410, "<p>页面已失效，请在电视上重新打开手机输入。</p>");
            return;
        }
        if (requestLine[0].equals("GET")) {
            respond(socket, 200, page(""));
            return;
        }
        if (!requestLine[0].equals("POST")) {
            respond(socket, 405, "");
            return;
        }
        // Only the media type before any ';' is compared, so "application/x-www-form-urlencoded;
        // charset=UTF-8" passes.
        if (contentType == null || !contentType.split(";")[0].trim().equals("application/x-www-form-urlencoded")) {
            respond(socket, 400, "");
            return;
        }
        if (length < 1 || length > MAX_QUERY_BYTES) {
            respond(socket, 413, page("输入内容过长"));
            return;
        }
        byte[] body = new byte[length];
        int offset = 0;
        // Reads until exactly length bytes have arrived; if the stream ends early, the method
        // returns without a reply.
        while (offset < length) {
            int read = input.read(body, offset, length - offset);
            if (read < 0) {
                return;
            }
            offset += read;
        }
        String query = "";
        // Splits on '&' and keeps the value of the last pair named q; other names are ignored.
        // URLDecoder turns '+' into a space, so "q=abc+d&x=1" gives "abc d".
        for (String part : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).equals("q")) {
                query = URLDecoder.decode(part.substring(eq + 1), "UTF-8").trim();
            }
        }
        if (query.length() == 0) {
            respond(socket, 200, page("请输入剧名"));
            return;
        }
        // completed is set before replying, so any later request gets 410.
        completed.set(true);
        try {
            respond(socket, 200, "<p>已发送到电视：" + escape(query) + "</p>");
        } finally {
            close();
            onQuery.invoke(query);
        }
    }

    final String page(String message) {
        return (message.length() == 0 ? "" : "<p style=\"color:#ffb199\">" + escape(message) + "</p>")
                + "<form method=\"post\" action=\"/" + secretPath + "\"><input name=\"q\" maxlength=\"60\" required autofocus placeholder=\"剧名\">"
                + "<button type=\"submit\">发送到电视</button></form><p>页面仅在电视的手机输入窗口打开期间有效，最长 5 分钟。</p>";
    }

    static String escape(String text) {
        // & is replaced first, because doing it later would turn "&lt;" into "&amp;lt;". For
        // example, a<b becomes a&lt;b.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void respond(Socket socket, int code, String bodyHtml) throws IOException {
        byte[] body = ("<!doctype html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>手机输入</title></head><body>" + bodyHtml + "</body></html>").getBytes(StandardCharsets.UTF_8);
        // The reason phrase is always "Response". Content-Length is the UTF-8 byte count of the
        // page, and the head is encoded as ISO-8859-1.
        String head = "HTTP/1.1 " + code + " Response\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\nCache-Control: no-store\r\nReferrer-Policy: no-referrer\r\nX-Content-Type-Options: nosniff\r\n\r\n";
        OutputStream output = socket.getOutputStream();
        output.write(head.getBytes(StandardCharsets.ISO_8859_1));
        output.write(body);
        output.flush();
    }
}
