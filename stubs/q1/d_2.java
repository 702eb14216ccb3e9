// Stand-in for a bag of the bundled Kotlin runtime's helpers under renamed names: G = listOf(one),
// c0 = until, h = closeFinally, i/j = coerceIn, u = QR matrix (zxing). (Other areas add their own members.)
package q1;

import java.io.Closeable;
import java.util.Collections;
import java.util.List;

public final class d_2 {
    private d_2() {
    }

    public static List G(Object element) {
        return Collections.singletonList(element);
    }

    public static e1.a_2 c0(int from, int until) {
        return new e1.a_2(from, until - 1);
    }

    public static void h(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }

    public static int i(int value, int min, int max) {
        return kotlin.ranges.RangesKt.coerceIn(value, min, max);
    }

    public static long j(long value, long min, long max) {
        return kotlin.ranges.RangesKt.coerceIn(value, min, max);
    }

    /** QR code of text as a 360 x 360 module matrix (quiet zone included); hands on to zxing. */
    public static G0.b_2 u(String text) {
        java.util.Map<com.google.zxing.EncodeHintType, Object> hints = new java.util.EnumMap<>(com.google.zxing.EncodeHintType.class);
        hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(com.google.zxing.EncodeHintType.MARGIN, 2);
        try {
            return new G0.b_2(new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 360, 360, hints));
        } catch (com.google.zxing.WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
