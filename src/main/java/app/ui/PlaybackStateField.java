/*
 * Reads one playback setting from a BackupData, with index choosing which, so each instance acts
 * as a getter for a single field. Enum settings come back as strings: the type by its key, and the
 * frame and decoder by their names. The rest are returned as stored.
 */
package app.ui;

import app.media.BackupData;
import kotlin.jvm.functions.Function0;

public final class PlaybackStateField implements Function0 {
    public final int index;
    public final BackupData state;

    public PlaybackStateField(BackupData state, int index) {
        this.index = index;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0: {
                return this.state.settings.quality;
            }
            case 1: {
                return this.state.settings.speed;
            }
            case 2: {
                return this.state.settings.autoNext;
            }
            case 3: {
                return this.state.settings.type.key;
            }
            case 4: {
                return this.state.settings.frame.name();
            }
            case 5: {
                return this.state.settings.danmaku;
            }
            case 6: {
                return this.state.settings.clock;
            }
            // Index 7, and any index outside 0 to 6, returns the decoder's enum name.
            default: {
                return this.state.settings.decoder.name();
            }
        }
    }
}
