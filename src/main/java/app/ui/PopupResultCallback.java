/*
 * Handles a popup or check result by kind. Kinds 0 and 1 apply the clock or danmaku toggle chosen
 * in a settings popup, persist it only when it really changed, and dismiss the popup. The default
 * kind handles the result of an update check. Every branch returns the same unit value.
 */
package app.ui;

import android.app.Dialog;
import android.os.Build;

import app.media.AppUpdate;
import app.media.BackupSettings;
import app.media.SeriesDetail;

import com.hongguotv.nativeapp.MainActivity;

import format.StringFormat;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PopupResultCallback implements Function1 {
    public final int kind;
    public final Object context;
    /**
     * For kinds 0 and 1 this is the chosen toggle value. For the update kind it marks a check
     * started by the user, which downloads even when automatic updates are off.
     */
    public final boolean enabled;

    public PopupResultCallback(Object context, boolean value, int kind) {
        this.kind = kind;
        this.context = context;
        this.enabled = value;
    }

    @Override
    public final Object invoke(Object result) {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        boolean value = this.enabled;
        Object t = this.context;
        switch (i) {
            case 0:
                MainActivity activity = (MainActivity) t;
                Dialog popup = (Dialog) result;
                int clockMarker = MainActivity.initMarker;
                Intrinsics.checkNotNullParameter(popup, "popup");
                Library library = activity.library;
                if (library == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    throw null;
                }
                // This is computed before saving, because after the save the setting would already
                // equal value.
                boolean changed = library.isClockEnabled() != value;
                Library library2 = activity.library;
                if (library2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    throw null;
                }
                if (value != library2.isClockEnabled()) {
                    // The settings are replaced by a copy with the new value. The clock and
                    // danmaku cases pass value in different argument positions and with different
                    // last arguments.
                    library2.store().settings = BackupSettings.copy(library2.store().settings, 0, 0.0f, false, null, null, false, value, null, 191);
                    library2.saveToggle(value, "clock");
                }
                popup.dismiss();
                if (changed) {
                    // The clock is refreshed only after a real change, and only after the popup
                    // has closed.
                    activity.updateClock();
                }
                return unit;
            case 1:
                MainActivity activity2 = (MainActivity) t;
                Dialog danmakuDialog = (Dialog) result;
                int danmakuMarker = MainActivity.initMarker;
                Intrinsics.checkNotNullParameter(danmakuDialog, "popup");
                Library library3 = activity2.library;
                if (library3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    throw null;
                }
                boolean changed2 = library3.isDanmakuEnabled() != value;
                Library library4 = activity2.library;
                if (library4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    throw null;
                }
                if (value != library4.isDanmakuEnabled()) {
                    library4.store().settings = BackupSettings.copy(library4.store().settings, 0, 0.0f, false, null, null, value, false, null, 223);
                    library4.saveToggle(value, "danmaku");
                }
                danmakuDialog.dismiss();
                // Turning danmaku on starts the current episode's danmaku at the current position, and
                // turning it off stops them.
                if (changed2) {
                    if (value) {
                        SeriesDetail seriesDetail = activity2.currentSeries;
                        if (seriesDetail != null) {
                            List episodeIds = seriesDetail.episodes;
                            int episodeCount = episodeIds.size();
                            int index = activity2.currentEpisodeIndex;
                            // With no current series or an out-of-range episode index, nothing is
                            // restarted.
                            if (index >= 0 && index < episodeCount) {
                                String episodeId = (String) episodeIds.get(index);
                                activity2.startPlayback(episodeId, seriesDetail.series.id, activity2.currentPositionMs());
                            }
                        }
                    } else {
                        activity2.stopPlayback();
                    }
                }
                return unit;
            default:
                UpdateManager manager = (UpdateManager) t;
                AppUpdate update = (AppUpdate) result;
                Intrinsics.checkNotNullParameter(update, "update");
                int minSdkVersion = update.minSdk;
                int currentSdkInt = Build.VERSION.SDK_INT;
                long serverVersionCode = update.versionCode;

                // An update is offered only when its version code exceeds 135 and its minimum SDK
                // is not above the device's.
                boolean isNewer = serverVersionCode > 135L;
                boolean isCompatible = minSdkVersion <= currentSdkInt;
                boolean triggerDownload = value;
                AppUpdate available = isNewer && isCompatible ? update : null;
                manager.pendingUpdate = available;
                manager.checking = false;

                // With no usable update, the status says either that the device's API level is too
                // low for the newer build or that this is already the latest version. A cleanup
                // task then runs on the executor.
                if (available == null) {
                    manager.showStatus(isNewer && !isCompatible
                            ? StringFormat.wrap(minSdkVersion, "新版需要 Android API ", "，当前电视继续使用本版")
                            : "已是最新版本 1.0.25");
                    manager.executor.execute(new CleanupTask(manager, 1));
                } else {
                    // Size is bytes divided by 1048576 with one decimal, so 5767168 bytes shows as
                    // 5.5 MB.
                    manager.showStatus("发现 " + update.versionName + " · " + String.format("%.1f", update.size / 1048576.0d) + " MB\n" + update.notes);
                    // Automatic download counts as on when the preference was never stored.
                    if (triggerDownload || manager.prefs.getBoolean("automatic", true)) {
                        manager.download(triggerDownload);
                    }
                }
                return unit;
        }
    }
}
