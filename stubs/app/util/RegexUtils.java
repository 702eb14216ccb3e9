// Stand-in for the bundled player library's precondition and system-service helpers (renamed):
// checkArgument / checkState throw when the condition is false; getAudioManager looks up the
// AudioManager service.
package app.util;

import android.content.Context;
import android.media.AudioManager;

public final class RegexUtils {
    private RegexUtils() {
    }

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }

    public static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }
}
