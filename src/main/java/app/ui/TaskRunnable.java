/*
 * Runs one of six jobs, chosen by the constructor through type, and reuses the generic fields
 * target, token, payload and extra differently for each type. Types 0 and 1 work as a pair: type 0
 * calls the Function0 supplier where it runs and posts either a type 1 runnable with the result, or a
 * PlayerActionRunnable with the exception, to the updater's handler. Type 1 then delivers the
 * result only if the request is still current. The remaining types also check token against a live
 * generation counter on the header or activity before they touch the UI, so outdated work is
 * dropped.
 */
package app.ui;

import com.hongguotv.nativeapp.MainActivity;

import app.audio.DispatchTask;
import app.media.CodecProbe;
import app.media.UiAction;
import java.util.Arrays;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/* Generic runnables */
public final class TaskRunnable implements Runnable {
    public final int type;
    public final Object target;
    /**
     * Holds a generation number, an episode number or a section type depending on type. The
     * branches in run compare it with a live counter.
     */
    public final int token;
    public final Object payload;
    public final Object extra;

    // constructor type 0
    public TaskRunnable(Function0 clock, UpdateManager updater, int token, Function1 errorHandler) {
        this.type = 0;
        this.target = clock;
        this.payload = updater;
        this.token = token;
        this.extra = errorHandler;
    }

    // constructor type 1
    public TaskRunnable(UpdateManager updater, int token, Function1 errorHandler, Object result) {
        this.type = 1;
        this.payload = updater;
        this.token = token;
        this.extra = errorHandler;
        this.target = result;
    }

    // constructor type 2
    public TaskRunnable(HomeHeader holder, int sectionType, android.widget.LinearLayout button, android.widget.LinearLayout section) {
        this.type = 2;
        this.target = holder;
        this.token = sectionType;
        this.payload = button;
        this.extra = section;
    }

    // constructor types 3 and 4
    public TaskRunnable(MainActivity activity, int epNumber, Function1 callback, Object payload, int type) {
        this.type = type;
        this.target = activity;
        this.token = epNumber;
        this.extra = callback;
        this.payload = payload;
    }

    // constructor type 5
    public TaskRunnable(MainActivity activity, int generation, DanmakuView view, java.util.List items, long timeMs) {
        this.type = 5;
        this.target = activity;
        this.token = generation;
        this.payload = view;
        this.extra = items;
    }

    @Override
    public final void run() {
        Object result;
        switch (this.type) {
            case 0: {
                Function0 clock = (Function0) this.target;
                UpdateManager updater = (UpdateManager) this.payload;
                android.os.Handler handler = updater.handler;
                Function1 errorHandler = (Function1) this.extra;
                try {
                    // Whether b() succeeds or throws, the same token travels with the posted
                    // runnable, so both outcomes are checked against updater.generation on the
                    // handler's thread.
                    result = clock.invoke();
                    handler.post(new TaskRunnable(updater, this.token, errorHandler, result));
                } catch (Exception e) {
                    handler.post(new PlayerActionRunnable(this.token, 0, updater, e));
                }
                break;
            }
            case 1: {
                UpdateManager updater = (UpdateManager) this.payload;
                Function1 errorHandler = (Function1) this.extra;
                // A result from an older request carries an older token, for example 3 while
                // generation is already 4, and is dropped without calling the handler.
                if (updater.pending && updater.generation == this.token) {
                    // busy is cleared before the callback runs, and finish is called only after it
                    // returns.
                    updater.busy = false;
                    errorHandler.invoke(this.target);
                    updater.finish();
                    break;
                }
                break;
            }
            case 2: {
                HomeHeader holder = (HomeHeader) this.target;
                android.widget.LinearLayout button = (android.widget.LinearLayout) this.payload;
                android.widget.LinearLayout acceptedView = (android.widget.LinearLayout) this.extra;
                // The section opens only if no newer request has bumped holder.generation and the
                // button still has focus when this runs.
                if (holder.generation == this.token && button.hasFocus()) {
                    holder.showSection(acceptedView, true);
                    break;
                }
                break;
            }
            case 3: {
                MainActivity activity = (MainActivity) this.target;
                Function1 bindBlock = (Function1) this.extra;
                int epNumber = this.token;
                // u is built first so that the same discard action can serve both the stale case
                // and the replacement of an earlier deferred task.
                UiAction u = new UiAction(this.payload, activity, 8);
                if (!activity.isDestroyed() && activity.destroyGeneration == epNumber) {
                    // While isLoading, the payload is bound at once. Otherwise it is wrapped in a
                    // DeferredUi, and any earlier loaderTask has its discard run first, so only
                    // the newest deferred task remains.
                    if (activity.isLoading) {
                        bindBlock.invoke(this.payload);
                    } else {
                        DeferredUi runner = activity.loaderTask;
                        if (runner != null) {
                            runner.discard.invoke();
                        }
                        activity.loaderTask = new DeferredUi(new UiAction(bindBlock, this.payload, 9), u);
                    }
                } else {
                    // For a destroyed activity or a stale generation, the payload goes to the
                    // discard action instead of being bound.
                    u.invoke();
                }
                break;
            }
            case 4: {
                MainActivity activity = (MainActivity) this.target;
                Function1 bindBlock = (Function1) this.extra;
                Exception e = (Exception) this.payload;
                if (!activity.isDestroyed() && activity.destroyGeneration == this.token) {
                    if (activity.isLoading) {
                        bindBlock.invoke(e);
                    } else {
                        // This is the error counterpart of type 3. Its deferred discard is a
                        // CodecProbe(0), and an earlier loaderTask is replaced without its discard
                        // being run.
                        activity.loaderTask = new DeferredUi(new UiAction(bindBlock, e, 7), new CodecProbe(0));
                    }
                }
                break;
            }
            default: {
                MainActivity activity = (MainActivity) this.target;
                DanmakuView danmakuView = (DanmakuView) this.payload;
                java.util.List topSpeedViews = (java.util.List) this.extra;
                // The danmaku reset applies only while the activity is alive, the generation
                // matches and the current screen is "player".
                if (!activity.isDestroyed() && activity.destroyGeneration == this.token && Intrinsics.areEqual(activity.currentScreen, "player")) {
                    android.os.Handler handler = danmakuView.handler;
                    app.ui.tasks.TaskRunnable dispatchTask = danmakuView.redrawTask;
                    // The pending redraw is removed before the state is reset, so no frame runs
                    // against half-cleared rows. It is posted again at the end.
                    handler.removeCallbacks(dispatchTask);
                    // The items are sorted with ComparatorKeyExtractor(5) into pendingItems.
                    // Setting visibleCount to 0, clearing rows, resetting laneEnds and setting
                    // frameTime to -1 restarts the layout from nothing.
                    danmakuView.pendingItems = CollectionsKt.sortedWith(topSpeedViews, new ComparatorKeyExtractor(5));
                    danmakuView.visibleCount = 0;
                    danmakuView.rows.clear();
                    Arrays.fill(danmakuView.laneEnds, -1F);
                    danmakuView.frameTime = -1L;
                    // DispatchTask(9) runs on a new background thread, while the redraw task is
                    // queued on the view's handler.
                    new Thread(new DispatchTask(9, danmakuView)).start();
                    handler.post(dispatchTask);
                    break;
                }
                break;
            }
        }
    }
}
