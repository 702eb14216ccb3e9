// Stand-in for a bundled helper under a renamed name: u = QR matrix (zxing). (Other areas add their
// own members.)
package q1;

public final class d_2 {
    private d_2() {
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
