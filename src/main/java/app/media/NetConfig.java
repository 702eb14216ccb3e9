/*
 * Network logging switch read by ResponseParser: when true it times requests and prints
 * "[HGNET]" lines with status, size, time and a few headers.
 */
package app.media;

public final class NetConfig {
    public static boolean netDebug;

    private NetConfig() {
    }
}
