/*
 * Applies DecoderSettings.configure to each ImageDecoder once the image header is read, ignoring
 * the image info and the source.
 */
package app.ui;

import android.graphics.ImageDecoder;

public final class HeaderDecodedListener implements ImageDecoder.OnHeaderDecodedListener {
    @Override // android.graphics.ImageDecoder.OnHeaderDecodedListener
    public final void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        b1.e_2.e(imageDecoder, "info");
        b1.e_2.e(imageInfo, "<unused var>");
        b1.e_2.e(source, "<unused var>");
        // This runs before the pixels are decoded, the point at which ImageDecoder accepts changes
        // to its settings.
        DecoderSettings.configure(imageDecoder);
    }
}
