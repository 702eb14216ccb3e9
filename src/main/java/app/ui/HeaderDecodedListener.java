/*
 * Applies DecoderSettings.configure to each ImageDecoder once the image header is read, ignoring
 * the image info and the source.
 */
package app.ui;

import android.graphics.ImageDecoder;
import kotlin.jvm.internal.Intrinsics;

public final class HeaderDecodedListener implements ImageDecoder.OnHeaderDecodedListener {
    @Override // android.graphics.ImageDecoder.OnHeaderDecodedListener
    public final void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        Intrinsics.checkNotNullParameter(imageDecoder, "info");
        Intrinsics.checkNotNullParameter(imageInfo, "<unused var>");
        Intrinsics.checkNotNullParameter(source, "<unused var>");
        // This runs before the pixels are decoded, the point at which ImageDecoder accepts changes
        // to its settings.
        DecoderSettings.configure(imageDecoder);
    }
}
