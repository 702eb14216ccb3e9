/*
 * Callbacks for settings choice dialogs. Invoked with the open Dialog, they apply the option at
 * index in options as a playback speed, a quality or a series selection, depending on which
 * constructor built them. Each constructor fixes kind by its argument order, so the parameter
 * order decides the behaviour. Speed and quality are written through activity.library and shown on
 * the option's label. When fromPlayer is set, they also act on the live player.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.hongguotv.nativeapp.MainActivity;

import java.util.List;

import app.media.BackupSettings;
import app.media.PlaybackSpeeds;
import app.media.Series;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import player.PlayerControl;
import common.PlaybackParams;
import kotlin.Unit;
import runtime.Checks;

public final class SettingsOptionAction implements Function1 {
    public final int kind;
    public final MainActivity activity;
    public final List options;
    public final int index;
    public final boolean fromPlayer;
    public final View option;

    /**
     * Kind 0: speed choice; option is the TextView whose label shows the speed.
     */
    public SettingsOptionAction(MainActivity activity, List options, int index, boolean fromPlayer, TextView textView) {
        this.kind = 0;
        this.activity = activity;
        this.options = options;
        this.index = index;
        this.fromPlayer = fromPlayer;
        this.option = textView;
    }

    /**
     * Kind 1: quality choice. It uses the same fields as kind 0 in a different argument order.
     */
    public SettingsOptionAction(List options, int index, MainActivity activity, TextView textView, boolean fromPlayer) {
        this.kind = 1;
        this.options = options;
        this.index = index;
        this.activity = activity;
        this.option = textView;
        this.fromPlayer = fromPlayer;
    }

    /**
     * Kind 2: series choice. option may be any View and is passed to showAlert.
     */
    public SettingsOptionAction(boolean fromPlayer, MainActivity activity, View view, List options, int index) {
        this.kind = 2;
        this.fromPlayer = fromPlayer;
        this.activity = activity;
        this.option = view;
        this.options = options;
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                TextView view = (TextView) this.option;
                Dialog dialog = (Dialog) obj;
                int speedMax = MainActivity.DEFAULT_SPEED_MAX;
                MainActivity activity = this.activity;
                Library library = activity.library;
                if (library == null) {
                    Checks.throwUninitialized("library");
                    throw null;
                }
                // Only speeds listed in PlaybackSpeeds.speeds are accepted. For example, 1.5 stays
                // 1.5 if it is listed, while an unlisted 3.0 becomes 1.0. The float is boxed for
                // contains, so matching uses Float.equals.
                float floatValue = ((Number) this.options.get(this.index)).floatValue();
                List speeds = PlaybackSpeeds.speeds;
                Float supported = floatValue;
                if (!PlaybackSpeeds.speeds.contains(floatValue)) {
                    supported = null;
                }
                float speed = supported != null ? supported.floatValue() : 1.0F;
                // Settings are saved only when the speed changes: the stored settings are copied
                // with the new speed, and that speed is then persisted.
                if (speed != library.getPlaybackSpeed()) {
                    library.getState().settings = BackupSettings.copy(library.getState().settings, 0, speed, false, null, null, false, false, null, 253);
                    library.persist(speed, "playbackSpeed");
                }
                // The saved speed is applied to the live player, keeping its current pitch.
                if (this.fromPlayer) {
                    PlayerControl player = activity.player;
                    if (player != null) {
                        Library current = activity.library;
                        if (current == null) {
                            Checks.throwUninitialized("library");
                            throw null;
                        }
                        float playbackSpeed = current.getPlaybackSpeed();
                        PlaybackParams params = player.getPlaybackParams();
                        player.setPlaybackParams(new PlaybackParams(playbackSpeed, params.pitch));
                    }
                }
                // The player controls view is shown whenever it exists, even for a choice made
                // outside the player.
                View controls = activity.playerControlsView;
                if (controls != null) {
                    controls.setVisibility(0);
                }
                // Options tagged "playback-settings" keep their label; others show the formatted
                // new speed.
                if (!Checks.areEqual(view.getTag(), "playback-settings")) {
                    String prefix = this.fromPlayer ? "" : "";
                    Library current = activity.library;
                    if (current == null) {
                        Checks.throwUninitialized("library");
                        throw null;
                    }
                    view.setText(prefix + PlaybackSpeeds.formatSpeed(current.getPlaybackSpeed()));
                }
                if (this.fromPlayer) {
                    activity.refreshPlayerControls();
                }
                dialog.dismiss();
                return Unit.INSTANCE;
            }
            case 1: {
                TextView view = (TextView) this.option;
                Dialog dialog = (Dialog) obj;
                int speedMax = MainActivity.DEFAULT_SPEED_MAX;
                int intValue = ((Number) this.options.get(this.index)).intValue();
                MainActivity activity = this.activity;
                Library library = activity.library;
                if (library == null) {
                    Checks.throwUninitialized("library");
                    throw null;
                }
                // changed is read before setQuality, so it compares against the old quality.
                boolean changed = library.getQuality() != intValue;
                Library current = activity.library;
                if (current == null) {
                    Checks.throwUninitialized("library");
                    throw null;
                }
                current.setQuality(intValue);
                dialog.dismiss();
                if (!Checks.areEqual(view.getTag(), "playback-settings")) {
                    view.setText((this.fromPlayer ? "" : "") + intValue + "");
                }
                // Picking the quality already set, e.g. 2 while 2 is active, never restarts
                // playback. A real change made from the player replays the current episode at the
                // current position. That replay keeps the player's play-when-ready state, or uses
                // activity.playWhenReady when there is no player.
                if (this.fromPlayer && changed) {
                    int episodeIndex = activity.currentEpisodeIndex;
                    long position = activity.currentPlaybackPosition();
                    PlayerControl player = activity.player;
                    MainActivity.playEpisodeWithDefaults(activity, episodeIndex, position, player != null ? player.shouldPlayWhenReady() : activity.playWhenReady, 8);
                }
                return Unit.INSTANCE;
            }
            default: {
                Dialog dialog3 = (Dialog) obj;
                int speedMax = MainActivity.DEFAULT_SPEED_MAX;
                // Here fromPlayer selects an alert instead of navigation, and the dialog stays
                // open. A missing tvTools throws.
                if (this.fromPlayer) {
                    MainActivity mainActivity = this.activity;
                    AppDialogs appDialogs = mainActivity.tvTools;
                    if (appDialogs != null) {
                        appDialogs.showAlert("", "该季还未上线（预约中），上线后即可观看。", this.option);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                        throw null;
                    }
                } else {
                    // Otherwise the dialog is dismissed first, and the series at index is opened
                    // through selectEpisode.
                    dialog3.dismiss();
                    MainActivity.selectEpisode(this.activity, (Series) this.options.get(this.index), false, 6);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
