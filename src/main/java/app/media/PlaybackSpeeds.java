/*
 * Offers six playback rates from 0.75 to 2.0 and formats one for display by dropping a trailing
 * ".0": 2.0F gives "2" and 1.25F gives "1.25".
 */
package app.media;

import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public abstract class PlaybackSpeeds {
    public static final List speeds = CollectionsKt.listOf(new Float[]{0.75F, 1.0F, 1.25F, 1.5F, 1.75F, 2.0F});

    public static String formatSpeed(float rate) {
        return StringsKt.removeSuffix(String.valueOf(rate), ".0").concat("");
    }
}
