/*
 * Receives loudness parameter updates from Android's LoudnessCodecController and returns the same
 * bundle unchanged; the owner's update handler is only checked for null, through getClass().
 */
package app.audio;

import android.media.LoudnessCodecController;
import android.media.MediaCodec;
import android.os.Bundle;

public final class LoudnessListener implements LoudnessCodecController.OnLoudnessCodecUpdateListener {
    public final LoudnessHelper owner;

    public LoudnessListener(LoudnessHelper loudnessHelper) {
        this.owner = loudnessHelper;
    }

    public final Bundle onLoudnessCodecUpdate(MediaCodec mediaCodec, Bundle bundle) {
        ((LoudnessUpdateHandler) this.owner.updateHandler).getClass();
        return bundle;
    }
}
