/*
 * Runs one of five small callbacks, chosen by the id given to the constructor and kept in
 * caseIndex. Each case casts context, payload and the invoke argument to the types that case
 * expects, so the id must match the objects passed in or the cast throws ClassCastException. The
 * cases post a player action, show another season's cards, switch episodes from the player menu,
 * report a failed season load, or close a dialog. Every case returns Unit.INSTANCE.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import app.media.Series;
import app.media.SeriesDetail;
import app.media.Seasons;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import com.hongguotv.nativeapp.MainActivity;
import kotlin.jvm.internal.Ref;
import runtime.Checks;
import runtime.MutableRef;

public final class ActivityCallback implements Function1 {

    /**
     * Selects the branch in invoke: 0 to 3 each have a case, and any other value falls through to
     * default.
     */
    public final int caseIndex;
        public final Object context;
        public final Object payload;

    public ActivityCallback(Object context, Object callback, int id) {
            this.caseIndex = id;
            this.context = context;
            this.payload = callback;
        }

                @Override
                public final Object invoke(Object p0) {
                    int i = this.caseIndex;
                    Unit unit = Unit.INSTANCE;
                    switch (i) {
                // The delta is not applied here; it is wrapped in a PlayerActionRunnable and
                // posted to mainHandler, so the work runs on that handler's thread.
                case 0:
                    MainActivity activity = (MainActivity) this.context;
                    MutableRef cardView = (MutableRef) this.payload;
                    int delta = (Integer) p0;
                    activity.mainHandler.post(new PlayerActionRunnable(activity, cardView, delta));
                    return unit;
                case 1:
                    MainActivity mainActivity = (MainActivity) this.context;
                    final String seriesId = (String) this.payload;
                    Seasons seasons = (Seasons) p0;
                    int i2 = MainActivity.defaultColumns;
                    Checks.checkNotNull(seasons, "result");
                    // The seasons are cached under seriesId before any screen check, so the result
                    // is kept even when the user has already left the detail screen.
                    mainActivity.pageCache.put(seriesId, seasons.others);
                    // Views are touched only while the activity is alive and still shows the
                    // detail screen.
                    if (!mainActivity.isDestroyed() && Checks.areEqual(mainActivity.currentScreen, "detail")) {
                        SeriesDetail currentSeries = mainActivity.currentSeries;
                        String seriesId2 = null;
                        if (currentSeries != null) {
                            Series series = currentSeries.series;
                            seriesId2 = null;
                            if (series != null) {
                                seriesId2 = series.id;
                            }
                        }
                        // Guards against a late result: if another series was opened meanwhile,
                        // the ids differ and nothing is drawn, and an empty season list adds
                        // nothing.
                        if (Checks.areEqual(seriesId2, seriesId) && !seasons.others.isEmpty()) {
                            View root = mainActivity.root;
                            if (root == null) {
                                Checks.throwUninitialized("root");
                                throw null;
                            }
                            LinearLayout linearLayout = (LinearLayout) root.findViewWithTag("seasonCardsHost");
                            // Cards are added only to an empty host, so a second result for the
                            // same series does not add the cards twice.
                            if (linearLayout != null && linearLayout.getChildCount() == 0) {
                                mainActivity.addSeasonCards(linearLayout, seriesId);
                            }
                        }
                    }
                    return unit;
                case 2:
                    MainActivity playerActivity = (MainActivity) this.context;
                    Ref.BooleanRef pendingSwitch = (Ref.BooleanRef) this.payload;
                    int index = (Integer) p0;
                    // Picking the episode that is already playing only closes the menu, while any
                    // other index clears the changed flag, closes the menu and seeks to the start
                    // (0L) of that episode.
                    if (index == playerActivity.currentEpisodeIndex) {
                        PlayerMenu activeMenu = playerActivity.activeMenu;
                        if (activeMenu != null) {
                            activeMenu.dismiss();
                        }
                    } else {
                        pendingSwitch.element = false;
                        PlayerMenu activeMenu2 = playerActivity.activeMenu;
                        if (activeMenu2 != null) {
                            activeMenu2.dismiss();
                        }
                        MainActivity.seekToPosition(playerActivity, index, 0L, false, 14);
                    }
                    return unit;
                case 3:
                    MainActivity mainActivity2 = (MainActivity) this.context;
                    View viewInRow = (View) this.payload;
                    Throwable throwable = (Throwable) p0;
                    int i3 = MainActivity.defaultColumns;
                    Checks.checkNotNull(throwable, "problem");
                    // No alert is shown once the activity is destroyed; a null error message is
                    // replaced by a fixed fallback text, and the alert is tied to viewInRow.
                    if (!mainActivity2.isDestroyed()) {
                        AppDialogs tvTools = mainActivity2.tvTools;
                        if (tvTools == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                            throw null;
                        }
                        String message = throwable.getMessage();
                        tvTools.showAlert("其他季", "暂时无法获取其他季：" + (message != null ? message : "网络异常"), viewInRow);
                    }
                    return unit;
                // Here context is a nullable String and payload a Function0: the dialog is always
                // dismissed, and dispatchRef runs only when that string is not null.
                default:
                    String str = (String) this.context;
                    Function0 dispatchRef = (Function0) this.payload;
                    Dialog dialog = (Dialog) p0;
                    Checks.checkNotNull(dialog, "it");
                    dialog.dismiss();
                    if (str != null) {
                        dispatchRef.invoke();
                    }
                    return unit;
            }
                }
    }
