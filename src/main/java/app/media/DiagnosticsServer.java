/*
 * LAN log server of the developer diagnostics: while diagnostics are on it serves the recent log
 * files (the text of Diagnostics.readLogs) as plain UTF-8 to browsers on the same network. Its
 * accept loop is audio/DispatchTask kind 6; only loopback and site-local peers are answered.
 */
package app.media;

import app.audio.DispatchTask;
import app.ui.Diagnostics;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DiagnosticsServer {
    static final int PREFERRED_PORT = 8686;

    public final File logDir;
    public final Function1 onStopped;
    public final ServerSocket serverSocket;
    public final AtomicBoolean stopped = new AtomicBoolean(false);
    public final long deadlineMillis = Long.MAX_VALUE;
    public final List<String> addresses;
    /** The log addresses, one "http://ip:port/" per LAN interface. */
    public final Function0 status;

    public DiagnosticsServer(File logDir, Function1 onStopped) {
        this.logDir = logDir;
        this.onStopped = onStopped;
        ServerSocket socket;
        try {
            socket = open(PREFERRED_PORT);
        } catch (IOException busy) {
            try {
                socket = open(0);
            } catch (IOException e) {
                throw new IllegalStateException("日志服务无法启动：" + e.getMessage(), e);
            }
        }
        this.serverSocket = socket;
        List<String> list = localAddresses(socket.getLocalPort());
        this.addresses = Collections.unmodifiableList(list);
        this.status = () -> addresses;
        Thread thread = new Thread(new DispatchTask(6, this), "hongguotv-diag-server");
        thread.setDaemon(true);
        thread.start();
    }

    static ServerSocket open(int port) throws IOException {
        ServerSocket socket = new ServerSocket(port, 8);
        socket.setSoTimeout(500);
        return socket;
    }

    /** The LAN addresses through ResponseMapper 15-19: interfaces up and not loopback, their IPv4 site-local hosts. */
    static List<String> localAddresses(int port) {
        ArrayList<String> list = new ArrayList<>();
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!(Boolean) new ResponseMapper(15).invoke(nif)) {
                    continue;
                }
                for (Object address : (List) new ResponseMapper(16).invoke(nif)) {
                    String host = (String) new ResponseMapper(18).invoke(address);
                    if ((Boolean) new ResponseMapper(17).invoke(address) && (Boolean) new ResponseMapper(19).invoke(host)) {
                        list.add("http://" + host + ":" + port + "/");
                    }
                }
            }
        } catch (Exception ignored) {
            // no interface list: fall back to this machine only
        }
        if (list.isEmpty()) {
            list.add("http://127.0.0.1:" + port + "/");
        }
        return list;
    }

    public final void stop() {
        stopped.set(true);
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** Runs once when the accept loop ends. */
    public final void shutdown() {
        stop();
        onStopped.invoke("stopped");
    }

    public final void handleClient(Socket socket) throws IOException {
        InetAddress peer = socket.getInetAddress();
        if (!(peer.isLoopbackAddress() || peer.isSiteLocalAddress())) {
            return;
        }
        InputStream input = new BufferedInputStream(socket.getInputStream(), 8192);
        String requestLine = LoginServer.readLine((BufferedInputStream) input, 1024);
        int headerBytes = 0;
        while (true) {
            String line = LoginServer.readLine((BufferedInputStream) input, 4096);
            headerBytes += line.length() + 2;
            if (headerBytes > 8192) {
                respond(socket, 431, "Request Header Fields Too Large", "");
                return;
            }
            if (line.length() == 0) {
                break;
            }
        }
        String[] parts = requestLine.split(" ");
        if (parts.length != 3) {
            respond(socket, 400, "Bad Request", "");
            return;
        }
        if (!parts[0].equals("GET") && !parts[0].equals("HEAD")) {
            respond(socket, 405, "Method Not Allowed", "");
            return;
        }
        if (parts[1].equals("/favicon.ico")) {
            respond(socket, 404, "Not Found", "");
            return;
        }
        String logs = Diagnostics.readLogs();
        respond(socket, 200, "OK", logs.length() == 0 ? "暂无记录。" : logs);
    }

    static void respond(Socket socket, int code, String reason, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + code + " " + reason + "\r\nContent-Type: text/plain; charset=utf-8\r\n"
                + "Content-Length: " + body.length + "\r\nConnection: close\r\nCache-Control: no-store\r\n"
                + "X-Content-Type-Options: nosniff\r\n\r\n";
        OutputStream output = socket.getOutputStream();
        output.write(head.getBytes(StandardCharsets.ISO_8859_1));
        output.write(body);
        output.flush();
    }
}
