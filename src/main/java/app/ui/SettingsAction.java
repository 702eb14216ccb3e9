/*
 * Handles two settings callbacks for MainActivity, picked by mode. Mode 0 receives a Dialog and
 * rewrites the label to show whether Diagnostics is enabled for the activity. Any other mode
 * receives an integer menu choice, applies it to the activity's PlaybackTimer, and then refreshes
 * the label, the playback text and the HUD.
 */
package app.ui;

import android.app.Dialog;
import android.widget.TextView;

import app.ui.Diagnostics;
import app.media.CodecProbe;
import app.playback.PlaybackTimer;
import com.hongguotv.nativeapp.MainActivity;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsAction implements Function1 {
    public final int mode;
    public final MainActivity activity;
    public final TextView label;

    public SettingsAction(int mode, TextView label, MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
        this.label = label;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        TextView textView = this.label;
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
                Dialog dialog = (Dialog) obj;
                int i = MainActivity.defaultColumns;
                Intrinsics.checkNotNullParameter(dialog, "<unused var>");
                textView.setText("开发者诊断  ·  " + (Diagnostics.INSTANCE.toggle(mainActivity) ? "开" : "关"));
                return unit;
            default:
                PlaybackTimer playbackTimer = mainActivity.focusController;
                int intValue = ((Integer) obj).intValue();
                int i2 = MainActivity.defaultColumns;
                // Option 0 cancels the timer, options 1-4 pick minutes, the rest pick an episode count.
                if (intValue == 0) {
                    playbackTimer.cancel();
                } else if (1 <= intValue && intValue < 5) {
                    // Options 1 to 4 index the list 15, 30, 60, 90: option 3 reads entry 2, giving
                    // 60 minutes, so stopAtMillis becomes 3,600,000 plus the value from the
                    // probe's b().
                    int intValue2 = ((Number) CollectionsKt.listOf(new Integer[]{15, 30, 60, 90}).get(intValue - 1)).intValue();
                    if (1 > intValue2 || intValue2 >= 181) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    // Each branch calls cancel() before setting its single limit, so one choice
                    // sets either stopAtMillis or stopAfterEpisodes, never both in the same call.
                    playbackTimer.cancel();
                    playbackTimer.endMs = (intValue2 * 60000L) + ((Number) ((CodecProbe) playbackTimer.probe).invoke()).longValue();
                } else {
                    // Options from 5 up read index option minus 5 from 1, 3, 5: option 6 gives 3
                    // episodes.
                    int intValue3 = ((Number) CollectionsKt.listOf(new Integer[]{1, 3, 5}).get(intValue - 5)).intValue();
                    if (1 > intValue3 || intValue3 >= 11) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    playbackTimer.cancel();
                    playbackTimer.remaining = intValue3;
                }
                // The label text is rewritten only when Intrinsics.areEqual returns false for its tag and
                // "playback-settings".
                if (!Intrinsics.areEqual(textView.getTag(), "playback-settings")) {
                    textView.setText("定时 " + playbackTimer.describe());
                }
                mainActivity.updatePlaybackText();
                mainActivity.showHudTemporarily();
                return unit;
        }
    }
}
