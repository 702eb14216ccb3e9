/*
 * Decoder options for covers: software bitmaps (they are drawn and cached like any other) in the
 * smaller RGB_565 layout when the image allows it.
 */
package app.ui;

import android.graphics.ImageDecoder;

public final class DecoderSettings {
    private DecoderSettings() {
    }

    public static void configure(ImageDecoder decoder) {
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
        decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
    }
}
