/*
 * Handles the result of a finished task, with kind choosing which of three UI updates to run, and
 * target, extra and flag carrying what that update needs. Kind 0 reacts to a downloaded and
 * checked app update. Kind 1 applies a chosen frame mode. Any other kind opens a series from its
 * loaded detail, either starting playback or showing the detail screen.
 */
package app.ui;

import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import com.hongguotv.nativeapp.MainActivity;

import java.util.List;

import app.media.AppUpdate;
import app.media.BackupProgress;
import app.media.ResizeMode;
import app.media.BackupSettings;
import app.media.ResumeTarget;
import app.media.Series;
import app.media.SeriesDetail;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class UiResultHandler implements Function1 {
    public final int kind;
    public final Object target;
    public final Object extra;
    public final boolean flag;

    public UiResultHandler(Object target, Object extra, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object result) {
        switch (kind) {
            case 0: {
                UpdateManager updater = (UpdateManager) target;
                AppUpdate update = (AppUpdate) extra;
                // The downloaded mark is set before any check, so it holds even when no dialog is
                // shown.
                updater.downloaded = true;
                updater.showStatus(update.versionName + " \u5df2\u4e0b\u8f7d\u5e76\u6821\u9a8c\n" + update.notes
                        + "\n\n\u786e\u8ba4\u540e\u7531\u7cfb\u7edf\u8986\u76d6\u5b89\u88c5\uff0c\u4fdd\u7559\u672c\u673a\u8bb0\u5f55\u3002");
                // The install dialog opens only while the updater reports itself visible and no
                // dialog is already open. A true flag skips the check for an earlier dismissal of
                // this update. promptedVersion is set before the dialog is built.
                if ((Boolean) updater.isVisible.invoke() && updater.dialog == null && (flag || !updater.isDismissed(update))) {
                    updater.promptedVersion = update.versionCode;
                    updater.showInstallDialog(updater.activity.getCurrentFocus());
                }
                return Unit.INSTANCE;
            }
            case 1: {
                MainActivity mainActivity = (MainActivity) target;
                TextView view = (TextView) extra;
                // result is an index into FrameMode.entries, so it must lie between 0 and the
                // number of modes minus one.
                int index = (Integer) result;
                Library library = mainActivity.library;
                ResizeMode frameMode = (ResizeMode) ResizeMode.entries.get(index);
                // Settings are rewritten and saved only when the mode actually changes, but the
                // resize mode is reapplied either way.
                if (frameMode != library.data().settings.frame) {
                    library.data().settings = BackupSettings.copy(library.data().settings, 0, 0.0F, false, null, frameMode, false, false, null, 239);
                    library.saveSetting(frameMode.name(), "frameMode");
                }
                PlayerView playerView = mainActivity.playerView;
                if (playerView != null) {
                    playerView.setResizeMode(mainActivity.resizeMode());
                }
                // The playback settings panel shows its own label.
                if (!Intrinsics.areEqual(view.getTag(), "playback-settings")) {
                    // flag only picks which of two prefixes the label gets. The text after it is
                    // the mode now stored in settings.
                    String prefix = flag ? "\u753b\u9762 " : "\u753b\u9762\u6a21\u5f0f  \u00b7  ";
                    view.setText(prefix.concat(mainActivity.library.data().settings.frame.label));
                }
                return Unit.INSTANCE;
            }
            default: {
                MainActivity mainActivity = (MainActivity) target;
                Series series = (Series) extra;
                SeriesDetail detail = (SeriesDetail) result;
                List episodeIds = detail.episodeIds;
                mainActivity.currentDetail = detail;
                // The open is recorded with the episode count before the empty check below, so a
                // detail with no episodes is still recorded and then fails.
                mainActivity.library.recordOpened(series.id, episodeIds.size(), System.currentTimeMillis(), true);
                BackupProgress progress = mainActivity.library.progressFor(series.id);
                String episodeId = progress != null ? progress.episodeId : null;
                long position = progress != null ? progress.position : 0L;
                boolean completed = progress != null && progress.completed;
                if (episodeIds.isEmpty()) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                // With progress on the id at index 1 of three ids: unfinished at position 5000
                // gives (1, 5000), a negative position gives (1, 0) and finished gives (2, 0). An
                // id not in the list starts at (0, 0).
                int indexOf = episodeIds.indexOf(episodeId);
                ResumeTarget resumeTarget;
                if (indexOf < 0) {
                    resumeTarget = new ResumeTarget(0, 0L);
                } else if (completed) {
                    // A finished episode resumes at the next one, capped at the last.
                    int next = indexOf + 1;
                    int last = CollectionsKt.getLastIndex(episodeIds);
                    // For a finished episode at index 2 when last is 2, next is 3, so the target
                    // stays 2 with position 0.
                    resumeTarget = new ResumeTarget(next > last ? last : next, 0L);
                } else {
                    resumeTarget = new ResumeTarget(indexOf, position >= 0L ? position : 0L);
                }
                // The chosen index is stored on the activity whether playback starts now or the
                // detail screen is shown.
                int startIndex = mainActivity.currentEpisodeIndex = resumeTarget.index;
                // A true flag starts playback at the resume point right away, using the activity's
                // autoPlay value; otherwise only the detail screen opens.
                if (flag) {
                    MainActivity.playEpisode(mainActivity, startIndex, resumeTarget.position, mainActivity.autoPlay, 8);
                } else {
                    mainActivity.showDetail();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
