/*
 * Serves one HTTP request per connection for a phone login form. handleConnection screens each
 * request by peer, Host, path, Origin, method and body, then runs the send, login or verify route.
 * It answers through sendResponse with HTML from renderPage and buildPage. Requests share the
 * closed flag, the expiry deadline, secretPath and the volatile awaitingVerify and verifyHint. An
 * empty result from login or verify answers an empty page and calls close(), and any later request
 * gets 410.
 */
package app.media;

import app.audio.DispatchTask;
import app.auth.SmsLoginAction;
import app.ui.SmsCodeCallback;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;
import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import runtime.Results;

/**
 * 电视端启动的手机短信登录页。
 *
 * <p>一次性、限时、限局域网的本地 HTTP 服务：电视上显示形如 http://电视IP:端口/随机段 的地址，
 * 同网段的手机在浏览器打开、提交手机号拿验证码登录。只接受来自回环或私有网段地址的连接，
 * 页面最长 10 分钟有效，登录完成并写出响应后即关闭。
 */
public final class LoginServer implements Closeable {
    public final String localAddress;

    public final SmsCodeCallback smsSender;
    public final SmsLoginAction loginService;
    public final Function1 verifyService;
    public final Function0 store;
    public final ServerSocket serverSocket;
    /**
     * Deadline on the System.nanoTime clock; requests arriving at or after it get 410.
     */
    public final long expiryNanos;
    public final AtomicBoolean closed = new AtomicBoolean(false);

    public volatile boolean awaitingVerify = false; // 为 true 时页面显示"我已发送"的验证表单
    public volatile String verifyHint; // 需要用手机发出的短信内容

    /**
     * Random segment that every accepted route starts with; any other path gets 404.
     */
    public final String secretPath;
    public final String loginUrl;
    public final String publicAddress;

    /**
     * Validates bindHost, opens the listening socket, derives secretPath and both addresses, then
     * starts a daemon thread given this server. With port 0 the system picks the port, and
     * getLocalPort reports it.
     */
    public LoginServer(String bindHost, SmsCodeCallback smsSender, SmsLoginAction loginService, SmsCodeCallback verifyService, int port, String publicHost) throws IOException {
        MediaActions defaultAction = new MediaActions(0);
        this.smsSender = smsSender;
        this.loginService = loginService;
        this.verifyService = verifyService;

        this.store = defaultAction;
        InetAddress address = InetAddress.getByName(bindHost);
        // Only loopback, site-local or wildcard bind addresses pass; any other address throws
        // IllegalArgumentException before a socket opens.
        boolean isSetAddress = address.isLoopbackAddress() ||
                address.isSiteLocalAddress() ||
                address.isAnyLocalAddress();

        if (!isSetAddress) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        String hostAddress = address.getHostAddress();

        // Backlog of 4. No bind address is given, so the socket listens on all interfaces and
        // bindHost only shapes localAddress.
        ServerSocket serverSocket = new ServerSocket(port, 4);
        // accept() on this socket throws SocketTimeoutException after 500 ms without a connection.
        serverSocket.setSoTimeout(500);
        this.serverSocket = serverSocket;
        // 600000 ms clamped to 1..600000 stays 600000; times 1000000 that gives 6×10^11 ns, which
        // is ten minutes.
        this.expiryNanos = System.nanoTime() + RangesKt.coerceIn(600000L, 1L, 600000L) * 1000000;

        byte[] path = new byte[16];
        new SecureRandom().nextBytes(path);
        // The 16 random bytes are joined with no separator or limit, each one formatted by
        // MediaTransforms(26).
        String encoded = ArraysKt.joinToString(path, "", "", "", -1, "...", new MediaTransforms(26));
        this.secretPath = encoded;

        String local = hostAddress + ":" + serverSocket.getLocalPort();
        this.localAddress = local;
        String publicAddress = null;
        if (publicHost != null) {
            // 空白或 0.x 开头的地址不可用，退回本地地址
            if (StringsKt.isBlank(publicHost) || StringsKt.startsWith(publicHost, "0.", false)) {
                publicHost = null;
            }
            if (publicHost != null) {
                // Any port in publicHost is cut at the first ':' and replaced by the listening
                // port, so "h:1234" becomes "h:<port>".
                publicAddress = StringsKt.substringBefore(publicHost, ':', publicHost) + ":" + serverSocket.getLocalPort();
            }
        }
        this.publicAddress = publicAddress;

        this.loginUrl = "http://" + (this.publicAddress != null ? this.publicAddress : local) + "/" + encoded;
        Thread t = new Thread(new DispatchTask(8, this), "hongguotv-sms-login");
        t.setDaemon(true);
        t.start();
        this.verifyHint = "";
    }

    @Override
    public final void close() {
        closed.set(true);
        try (serverSocket) {

        } catch (Throwable localThrowable) {

        }
    }

    /**
     * Reads and answers one request from socket. A foreign peer, a malformed request line or a
     * body cut short returns without writing anything; other rejections answer with a status code.
     * Exceptions, including IOException from readLine, propagate unchanged through sneakyThrow.
     */
    public final void handleConnection(Socket socket) {
        try {
            InetAddress inetAddresses = socket.getInetAddress();
            if (!(inetAddresses.isLoopbackAddress() || inetAddresses.isSiteLocalAddress())) {
                return;
            }
            InputStream rawInput = socket.getInputStream();
            BufferedInputStream inputStream = rawInput instanceof BufferedInputStream ?
                    (BufferedInputStream) rawInput : new BufferedInputStream(rawInput, 8192);
            // The request line is capped at 1024 bytes and split on single spaces. "GET /p
            // HTTP/1.1" gives three parts, while a doubled space adds an empty part and the
            // request is dropped.
            List requestLine = StringsKt.split(readLine(inputStream, 1024), new char[]{' '}, false, 0);
            if (requestLine.size() != 3)
                return;
            Map<String, String> headers = new LinkedHashMap<>();
            // 所有请求头合计不超过 8192 字节
            int headerBytes = 0;
            while (true) {
                String line = readLine(inputStream, 4096);
                // Adds 2 for the CRLF that readLine strips, and the blank end line counts too. For
                // example, 100 header lines of 80 characters count 8200 and get 431.
                headerBytes += line.length() + 2;
                if (headerBytes > 8192) {
                    sendResponse(socket, 431, "");
                    return;
                }
                if (line.length() == 0) break;
                // A line with no colon, or with a colon in first position, gets 400.
                int colon = StringsKt.indexOf(line, ':', 0, false);
                if (colon <= 0) {
                    sendResponse(socket, 400, "");
                    return;
                }
                String name = line.substring(0, colon);
                Locale locale = Locale.ROOT;
                String nameLowerCase = name.toLowerCase(locale);
                String value = StringsKt.trim((CharSequence) line.substring(colon + 1)).toString();
                // Names are lowercased with Locale.ROOT for the lookups below; a repeated name, in
                // any case, gets 400.
                if (headers.put(nameLowerCase, value) != null) {
                    sendResponse(socket, 400, "");
                    return;
                }
            }
            if (closed.get() || System.nanoTime() >= expiryNanos) {
                sendResponse(socket, 410, "登录页已失效，请在电视上重新打开");
                return;
            }
            // Host must equal localAddress or publicAddress exactly, port included, and the target
            // must be one of the four secret routes. A query string or trailing slash also gets
            // 404.
            if (!CollectionsKt.listOfNotNull(new String[]{localAddress, publicAddress}).contains(headers.get("host")) || !CollectionsKt.listOf(new String[]{"/" + secretPath,
                    "/" + secretPath + "/send", "/" + secretPath + "/login", "/" + secretPath + "/verify"}).contains(requestLine.get(1)))
            {
                sendResponse(socket, 404, "");
                return;
            }
            // A request with no Origin header passes, as does a literal "null" origin in any case.
            if (headers.get("origin") != null)
            {
                String origin = headers.get("origin");
                // The page's own address, local or public, as the host check above accepted it.
                String expectedAddress = headers.get("host");
                if (!origin.equalsIgnoreCase("null")) {
                    Object parsed;
                    try {
                        parsed = new URI(origin);
                    } catch (Throwable e) {
                        parsed = ResultKt.createFailure(e);
                    }
                    URI uri = (URI) (parsed instanceof Result.Failure ? null : parsed);

                    if (uri == null || !Intrinsics.areEqual(uri.getScheme(), "http")) {
                        sendResponse(socket, 403, "");
                        return;
                    }
                    int port = uri.getPort();
                    Integer originPortValue = port;
                    if (port == -1) originPortValue = null;
                    int originPort = originPortValue != null ? originPortValue.intValue() : 80;

                    // Host already matched a host:port address above, so the text after its last
                    // ':' parses as the port.
                    int expectedPort = Integer.parseInt(StringsKt.substringAfterLast(expectedAddress, ':', expectedAddress));

                    String expectedHost = StringsKt.substringBeforeLast(expectedAddress, ':', expectedAddress);
                    if (!Intrinsics.areEqual(uri.getHost(), expectedHost) || originPort != expectedPort) {
                        sendResponse(socket, 403, "");
                        return;
                    }
                }
            }

            // GET is served only on the bare secret path, as an empty form (mask 15); a GET to a
            // sub-route gets 405 below.
            if (Intrinsics.areEqual(requestLine.get(0), "GET") && Intrinsics.areEqual(requestLine.get(1), "/" + secretPath)) {
                sendResponse(socket, 200, renderPage(this, null, null, false, 15));
                return;
            }
            if (!Intrinsics.areEqual(requestLine.get(0), "POST")) {
                sendResponse(socket, 405, "不支持的操作");
                return;
            }
            // Any Transfer-Encoding is refused, because the body is read by Content-Length alone.
            if (headers.containsKey("transfer-encoding")) {
                sendResponse(socket, 400, "");
                return;
            }
            String contentType = headers.get("content-type");
            // Parameters after ';', such as a charset, are ignored in the media type check.
            String mimeType = contentType != null ? StringsKt.substringBefore(contentType, ';', contentType) : null;
            if (!Intrinsics.areEqual(mimeType, "application/x-www-form-urlencoded")) {
                sendResponse(socket, 400, "");
                return;
            }
            String lengthHeader = headers.get("content-length");
            Integer declaredLength = lengthHeader != null ? StringsKt.toIntOrNull(lengthHeader) : null;
            if (declaredLength != null) {
                int length = declaredLength.intValue();
                // Only lengths from 1 to 4096 are kept; a missing, non-numeric, zero or larger
                // length all end in 413.
                if (1 > length || length >= 4097) {
                    declaredLength = null;
                }
            }
            if (declaredLength == null) {
                sendResponse(socket, 413, "输入内容过长");
                return;
            }
            int length = declaredLength.intValue();
            byte[] body = new byte[length];
            int offset = 0;
            // read may return fewer bytes than asked. If the stream ends first, the method returns
            // with no response.
            while (offset < length) {
                int read = inputStream.read(body, offset, length - offset);
                if (read < 0) {
                    return;
                }
                offset += read;
            }
            Iterable parts = StringsKt.split(new String(body, Charsets.UTF_8), new char[]{'&'}, false, 0);
            ArrayList fields = new ArrayList<>();
            for (String part : (Iterable<String>) parts) {
                // Splits on the first '=' only, so "a=b=c" gives key "a" and value "b=c". Parts
                // without '=' are dropped, keys stay as sent, and values are URL-decoded ('+' as
                // space) and trimmed.
                List keyValue = StringsKt.split(part, new char[]{'='}, false, 2);
                if (keyValue.size() != 2) {
                    keyValue = null;
                }
                Pair field;
                if (keyValue != null) {
                    Object key = keyValue.get(0);
                    String decoded = URLDecoder.decode((String) keyValue.get(1), "UTF-8");
                    field = new Pair(key, StringsKt.trim((CharSequence) decoded).toString());
                } else {
                    field = null;
                }
                if (field != null) {
                    fields.add(field);
                }
            }
            // On a repeated key the last pair wins.
            Map form = MapsKt.toMap(fields);
            String rawMobile = (String) form.get("mobile");
            String code = "";
            String mobile;
            if (rawMobile != null) {
                // 只保留数字
                StringBuilder builder = new StringBuilder();
                int count = rawMobile.length();
                for (int index = 0; index < count; index++) {
                    char c = rawMobile.charAt(index);
                    if (Character.isDigit(c)) {
                        builder.append(c);
                    }
                }
                mobile = builder.toString();
            } else {
                mobile = "";
            }
            // Only digits are kept, so "138 0013 8000" becomes "13800138000" and matches: a 1
            // followed by ten digits. A missing or failing number re-renders the page with a
            // prompt and an empty mobile field (mask 14).
            Pattern mobilePattern = Pattern.compile("1[0-9]{10}");
            if (!mobilePattern.matcher(mobile).matches()) {
                sendResponse(socket, 200, renderPage(this, "请输入 11 位手机号", null, false, 14));
                return;
            }
            String route = (String) requestLine.get(1);
            if (Intrinsics.areEqual(route, "/" + secretPath + "/send")) {
                Object result;
                try {
                    // The returned String becomes the page message. If the call throws, its
                    // message, or "" when that is null, is shown instead.
                    result = (String) smsSender.invoke(mobile);
                } catch (Throwable e) {
                    result = ResultKt.createFailure(e);
                }
                Throwable error = Results.exceptionOrNull(result);
                if (error != null) {
                    result = error.getMessage();
                    if (result == null) {
                        result = "";
                    }
                }
                // Mask 8 keeps the message, mobile and awaitingVerify, so a pending verify section
                // stays visible.
                sendResponse(socket, 200, renderPage(this, (String) result, mobile, awaitingVerify, 8));
                return;
            }
            if (Intrinsics.areEqual(route, "/" + secretPath + "/login")) {
                String submittedCode = (String) form.get("code");
                if (submittedCode != null) {
                    code = submittedCode;
                }
                // The trimmed code must be 4 to 8 digits; otherwise the form comes back with no
                // message.
                Pattern codePattern = Pattern.compile("[0-9]{4,8}");
                if (!codePattern.matcher(code).matches()) {
                    sendResponse(socket, 200, renderPage(this, "", mobile, awaitingVerify, 8));
                    return;
                }
                Object result;
                try {
                    result = (String) loginService.d(mobile, code);
                } catch (Throwable e) {
                    result = ResultKt.createFailure(e);
                }
                Throwable error = Results.exceptionOrNull(result);
                if (error != null) {
                    result = error.getMessage();
                    if (result == null) {
                        result = "";
                    }
                }
                String message = (String) result;
                // 空消息表示登录成功
                if (message.length() == 0) {
                    // finally runs close() even if writing the empty success page fails, so later
                    // requests get 410.
                    try {
                        sendResponse(socket, 200, "");
                    } finally {
                        close();
                    }
                    return;
                }
                sendResponse(socket, 200, renderPage(this, message, mobile, awaitingVerify, 8));
                return;
            }
            if (Intrinsics.areEqual(route, "/" + secretPath + "/verify")) {
                // Without a pending verification, answers a page that keeps the mobile but has no
                // verify section.
                if (!awaitingVerify) {
                    sendResponse(socket, 200, buildPage("当前没有待完成的验证", mobile, "", false));
                    return;
                }
                Object result;
                try {
                    // Only the mobile is passed. An empty result counts as success and closes the
                    // server as a login does.
                    result = (String) verifyService.invoke(mobile);
                } catch (Throwable e) {
                    result = ResultKt.createFailure(e);
                }
                Throwable error = Results.exceptionOrNull(result);
                if (error != null) {
                    result = error.getMessage();
                    if (result == null) {
                        result = "";
                    }
                }
                String message = (String) result;
                if (message.length() == 0) {
                    try {
                        sendResponse(socket, 200, "");
                    } finally {
                        close();
                    }
                    return;
                }
                sendResponse(socket, 200, buildPage(message, mobile, verifyHint, true));
                return;
            }
            // Only a POST to the bare secret path gets here.
            sendResponse(socket, 405, "不支持的操作");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the page from four pieces: an optional message with every '<' removed, a send form
     * prefilled with mobile, and a login form carrying mobile as a hidden field. When verify is
     * true it adds hint and a form that posts mobile to the verify route.
     */
    public final String buildPage(String message, String mobile, String hint, boolean verify) {
        String messageHtml = message.length() == 0 ? "" : "" + StringsKt.replace(message, "<", "", false) + "";
        String path = this.secretPath;
        String headerMessage = verify
                ? "<hr><p style=\"color:#ffb199\">需要安全验证：请用本手机把短信「" + hint + "」发出，发出后点下面按钮完成登录。</p><form method=\"post\" action=\"/"
                + path + "/verify\"><input type=\"hidden\" name=\"mobile\" value=\"" + mobile
                + "\"><button type=\"submit\">我已发送，完成登录</button></form>"
                : "";
        String s = "" + messageHtml + "<form method=\"post\" action=\"/" + path + "/send\"><input name=\"mobile\" maxlength=\"13\" required autofocus inputmode=\"numeric\" placeholder=\"手机号\" value=\""
        + mobile + "\" autocomplete=\"tel\"><button type=\"submit\">发送验证码</button></form><form method=\"post\" action=\"/" + path + "/login\">"
        + "<input type=\"hidden\" name=\"mobile\" value=\"" + mobile + ""
        + headerMessage + "<p>页面仅在电视的登录窗口打开期间有效，最长 10 分钟。</p></body></html>";
        // Round-trips the page through UTF-8. The text comes back unchanged except lone
        // surrogates, which the encoder turns into '?'.
        Charset utf8 = Charsets.UTF_8;
        byte[] encoded = s.getBytes(utf8);
        return new String(encoded, utf8);
    }
    /**
     * Bit 1 blanks message, bit 2 blanks mobile, bit 4 clears the verify flag and bit 8 changes
     * nothing; the hint text is always obj.verifyHint. So mask 15 gives an empty page, 14 keeps
     * only the message, and 8 keeps all three.
     */
    public static String renderPage(LoginServer obj, String message, String mobile, boolean hint, int mask) {
        if ((mask & 1) != 0) message = "";
        if ((mask & 2) != 0) mobile = "";
        if ((mask & 4) != 0) hint = false;

        return obj.buildPage(message, mobile, obj.verifyHint, hint);
    }
    // ── HTTP 协议：极简，只做登录页 ──

    public static String readLine(BufferedInputStream input, int limit) throws IOException {
        // Reads bytes up to '\n', at most limit of them, decoded as US-ASCII with trailing '\r'
        // trimmed, so "Host: a\r\n" gives "Host: a". End of stream throws EOFException, and limit
        // bytes without a newline throw IOException.
        var buffer = new ByteArrayOutputStream();
        while (buffer.size() < limit) {
            final int value = input.read();
            if (value < 0) throw new EOFException();
            if (value == '\n') {
                String line = buffer.toString("US-ASCII");
                return StringsKt.trimEnd(line, new char[]{'\r'});
            }
            buffer.write(value);
        }
        throw new IOException("Header too large");
    }
    /**
     * Writes one HTTP/1.1 response whose reason phrase is always "Response". The body gets
     * "</body></html>" appended, and Content-Length counts its UTF-8 bytes, three per Chinese
     * character. The ASCII headers go out byte for byte as ISO-8859-1.
     */
    public static void sendResponse(Socket socket, int statusCode, String bodyHtml) throws IOException {

        byte[] bodyBytes = ("" + bodyHtml + "</body></html>").getBytes(Charsets.UTF_8);
        // The policy allows no scripts, only inline styles, forms posting to the same origin, and
        // no framing.
        String statusMessage = "HTTP/1.1 " + statusCode + " Response\r\nContent-Type: text/html; charset=utf-8\r\n" +
                "Content-Length: " + bodyBytes.length + "\r\nConnection: close\r\nCache-Control: no-store\r\n" +
                "Referrer-Policy: no-referrer\r\nX-Content-Type-Options: nosniff\r\n" +
                "Content-Security-Policy: default-src 'none'; style-src 'unsafe-inline'; form-action 'self'; " +
                "frame-ancestors 'none'; base-uri 'none'\r\n\r\n";
        OutputStream outputStream = socket.getOutputStream();
        outputStream.write(statusMessage.getBytes(Charsets.ISO_8859_1));
        outputStream.write(bodyBytes);
        outputStream.flush();

    }

    /**
     * Throws thrown as is. The generic T lets checked exceptions escape without a throws clause,
     * and no RuntimeException is ever returned.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
