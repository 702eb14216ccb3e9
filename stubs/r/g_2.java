// Stand-in for the bundled engine's assertion helpers (m, A), handing on to app.util.RegexUtils;
// P decodes Base64 for the QR login.
package r;

import app.util.RegexUtils;

public final class g_2 {
    private g_2() {
    }

    public static void m(boolean expression) {
        RegexUtils.checkArgument(expression);
    }

    public static void A(boolean expression) {
        RegexUtils.checkState(expression);
    }

    /** Base64 text (as in a data: URL) to bytes; used for the QR image of the web login. */
    public static byte[] P(String base64) {
        return java.util.Base64.getMimeDecoder().decode(base64);
    }
}
