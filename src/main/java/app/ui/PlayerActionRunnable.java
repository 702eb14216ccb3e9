/*
 * Runs one of three jobs, chosen by kind. Kind 0 reports a failed update check on an AppUpdater.
 * Kind 1 uses token to pick a player settings menu to open or to restart playback. Any other kind
 * notifies the observers held in a CopyOnWriteArraySet. The first constructor takes kind as given,
 * and TaskRunnable uses it with kind 0 for a failed supplier. The second constructor always builds
 * kind 1, with the activity as owner and the MutableRef holder as data.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.hongguotv.nativeapp.MainActivity;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import runtime.MutableRef;

/* Player action and settings runnables */
public final class PlayerActionRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    /**
     * Holds the request generation for kind 0, a menu action from 0 to 7 for kind 1, and a
     * sequence number or -1 for the observer kind.
     */
    public final int token;
    public final Object data;

    public PlayerActionRunnable(int token, int kind, Object owner, Object data) {
        this.kind = kind;
        this.owner = owner;
        this.token = token;
        this.data = data;
    }

    public PlayerActionRunnable(MainActivity activity, MutableRef more, int action) {
        this.kind = 1;
        this.owner = activity;
        this.data = more;
        this.token = action;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                UpdateManager updater = (UpdateManager) this.owner;
                Exception error = (Exception) this.data;
                // This is the same generation guard as TaskRunnable's success path, so a failure
                // from an outdated request changes nothing.
                if (updater.pending && updater.generation == this.token) {
                    updater.busy = false;
                    updater.flag = false;
                    // Adding 1800000 ms to the current time puts the next attempt 30 minutes
                    // ahead.
                    updater.retryAt = System.currentTimeMillis() + 1800000L;
                    // Errors that are not an IOException always show the generic verification
                    // failure. An IOException shows its own message, or a general update failure
                    // text when that message is null.
                    String str = "更新校验失败，请重试";
                    if (error instanceof IOException) {
                        String message = error.getMessage();
                        if (message != null) {
                            str = message;
                        } else {
                            str = "更新失败，请重试";
                        }
                    }
                    updater.showStatus(str);
                    updater.finish();
                    break;
                }
                break;
            }
            case 1: {
                MainActivity activity = (MainActivity) this.owner;
                MutableRef more = (MutableRef) this.data;
                // The work goes ahead only when the current screen is "player" and the row in
                // more.e is attached to a window; otherwise the run does nothing.
                if (Intrinsics.areEqual(activity.currentScreen, "player")) {
                    Object moreObj = more.value;
                    // A null more.e stops the run here with an exception instead of opening a
                    // menu. Each token case below repeats this check before casting the row.
                    if (moreObj == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("more");
                        throw null;
                    } else if (((TextView) moreObj).isAttachedToWindow()) {
                        // Tokens 0 to 3 hand the row to the speed, clarity, screen mode and decode
                        // menus. Tokens 4 and 5 build on/off dialogs, 6 shows the sleep timer
                        // choices and 7 restarts playback. Any other token does nothing.
                        switch (this.token) {
                            case 0: {
                                Object moreObj2 = more.value;
                                if (moreObj2 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("more");
                                    throw null;
                                } else {
                                    activity.showSpeedMenu((TextView) moreObj2, true);
                                    break;
                                }
                            }
                            case 1: {
                                Object moreObj2 = more.value;
                                if (moreObj2 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("more");
                                    throw null;
                                } else {
                                    activity.showClarityMenu((TextView) moreObj2, true);
                                    break;
                                }
                            }
                            case 2: {
                                Object moreObj2 = more.value;
                                if (moreObj2 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("more");
                                    throw null;
                                } else {
                                    activity.showScreenModeMenu((TextView) moreObj2, true);
                                    break;
                                }
                            }
                            case 3: {
                                Object moreObj2 = more.value;
                                if (moreObj2 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("more");
                                    throw null;
                                } else {
                                    activity.showDecodeMenu((TextView) moreObj2, true);
                                    break;
                                }
                            }
                            case 4: {
                                Object moreObj2 = more.value;
                                if (moreObj2 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("more");
                                    throw null;
                                } else {
                                    TextView row = (TextView) moreObj2;
                                    AppDialogs builder = new AppDialogs(activity, "弹幕");
                                    // Each pair maps a Boolean to a label. The label whose Boolean
                                    // equals library.isDanmakuOn() gets a filled dot and the other
                                    // gets a hollow one; for example, with danmaku on, "开" is
                                    // marked. Each PopupResultCallback carries that pair's Boolean
                                    // together with the setting number 1.
                                    for (Pair pair : (List<Pair>) CollectionsKt.listOf((Pair[]) new Pair[]{new Pair(Boolean.TRUE, "开"), new Pair(Boolean.FALSE, "关")})) {
                                        boolean enabled = ((Boolean) pair.getFirst()).booleanValue();
                                        String name = (String) pair.getSecond();
                                        Library library = activity.library;
                                        if (library != null) {
                                            builder.addLabel(library.isDanmakuOn() == enabled ? ("● " + name) : ("○ " + name), new PopupResultCallback(activity, enabled, 1));
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("library");
                                            throw null;
                                        }
                                    }
                                    builder.addCancelAction("取消");
                                    // A RequestFocusCallback built from the row that opened the
                                    // dialog is passed to buildDialog.
                                    builder.buildDialog(new RequestFocusCallback(row, 1));
                                    break;
                                }
                            }
                            case 5: {
                                Object moreObj2 = more.value;
                                if (moreObj2 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("more");
                                    throw null;
                                } else {
                                    TextView row = (TextView) moreObj2;
                                    AppDialogs builder = new AppDialogs(activity, "时钟显示");
                                    // The clock dialog follows the same pattern as the danmaku
                                    // one, comparing against isClockOn() and passing setting
                                    // number 0 to each callback.
                                    for (Pair pair : (List<Pair>) CollectionsKt.listOf((Pair[]) new Pair[]{new Pair(Boolean.TRUE, "显示 · 常驻右上角"), new Pair(Boolean.FALSE, "隐藏 · 仅随界面出现")})) {
                                        boolean enabled = ((Boolean) pair.getFirst()).booleanValue();
                                        String name = (String) pair.getSecond();
                                        Library library = activity.library;
                                        if (library != null) {
                                            builder.addLabel(library.isClockOn() == enabled ? ("● " + name) : ("○ " + name), new PopupResultCallback(activity, enabled, 0));
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("library");
                                            throw null;
                                        }
                                    }
                                    builder.addCancelAction("取消");
                                    builder.buildDialog(new RequestFocusCallback(row, 0));
                                    break;
                                }
                            }
                            case 6: {
                                Object moreObj2 = more.value;
                                if (moreObj2 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("more");
                                    throw null;
                                } else {
                                    TextView row = (TextView) moreObj2;
                                    // The title is the prefix followed by sleepTimer.current().
                                    // The eight options are passed together with the row and a
                                    // SettingsAction of kind 1 built from the row and the
                                    // activity.
                                    List options = CollectionsKt.listOf(new String[]{"关闭定时停止", "15 分钟后", "30 分钟后", "60 分钟后", "90 分钟后", "本集播完", "再播完 3 集", "再播完 5 集"});
                                    AppDialogs dialogs = activity.tvTools;
                                    if (dialogs != null) {
                                        AppDialogs.showChoiceDialog$default(dialogs, "定时停止 · " + activity.sleepTimer.current(), options, row, new SettingsAction(1, row, activity));
                                        break;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                                        throw null;
                                    }
                                }
                            }
                            case 7: {
                                // The seek to 0 always happens. Turning off autoPlay, hiding the
                                // controls (visibility 8 is View.GONE), clearing their focus and
                                // briefly showing the HUD happen only if the activity is not
                                // destroyed.
                                activity.seekTo(0L);
                                if (!activity.destroyed) {
                                    activity.autoPlay = false;
                                    View controlsView = activity.detailLayout;
                                    if (controlsView == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("controls");
                                        throw null;
                                    } else {
                                        controlsView.setVisibility(8);
                                        View controlsView2 = activity.detailLayout;
                                        if (controlsView2 != null) {
                                            controlsView2.clearFocus();
                                            activity.showHudTemporarily();
                                            break;
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("controls");
                                            throw null;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                break;
            }
            default: {
                CopyOnWriteArraySet observers = (CopyOnWriteArraySet) this.owner;
                t.o_2 dispatcherRef = (t.o_2) this.data;
                // Iterating a CopyOnWriteArraySet walks a snapshot, so observers added or removed
                // while this loop runs do not disturb it.
                for (t.q_2 disposable : (CopyOnWriteArraySet<t.q_2>) observers) {
                    // Entries whose d is set are skipped. For the others, a token of -1 skips the
                    // b.a call, but c is still set to true and a is still passed to dispatcherRef.
                    if (!disposable.d) {
                        int sequence = this.token;
                        if (sequence != -1) {
                            disposable.b.a(sequence);
                        }
                        disposable.c = true;
                        dispatcherRef.a(disposable.a);
                    }
                }
                break;
            }
        }
    }
}
