/*
 * Runs a deferred action on one series, chosen by kind: syncing it through the accountManager,
 * removing it from local watch history, loading its details, or opening it. Kinds 0 and 1 need the
 * activity's accountManager or library to be initialized and throw otherwise. Kind 2 returns the
 * loaded series, and the other kinds return Unit.
 */
package app.ui;

import collections.CollectionUtils;
import com.hongguotv.nativeapp.MainActivity;

import app.media.BackupProgress;
import app.media.Series;
import app.media.LibraryState;
import kotlin.Unit;

import java.util.ArrayList;
import kotlin.jvm.functions.Function0;
import runtime.Checks;

public final class LibraryActionTask implements Function0 {

    public final int kind;

    public final MainActivity activity;

    public final Series action;

    @Override
    public final Object invoke() {
        int i = kind;
        Unit unit = Unit.INSTANCE;
        Series series = action;
        MainActivity mainActivity = activity;
        switch (i) {
            case 0: {
                CloudSyncManager accountManager = mainActivity.accountManager;
                if (accountManager == null) {
                    Checks.throwUninitialized("accountManager");
                    throw null;
                }
                CloudSyncManager.syncSeries(accountManager, series.id, false, series.title, false, 24);
                return unit;
            }
            case 1: {
                Library library = mainActivity.library;
                if (library == null) {
                    Checks.throwUninitialized("library");
                    throw null;
                }
                String seriesId = series.id;
                Checks.checkNotNullParameter(seriesId, "id");
                LibraryState plan = library.current();
                Iterable<BackupProgress> iterable = plan.histories;
                ArrayList arrayList = new ArrayList();
                // Every history entry with this id is dropped, so duplicates go together. An id
                // with no entries leaves the contents unchanged.
                for (BackupProgress backupProgress : iterable) {
                    if (!Checks.areEqual(backupProgress.series.id, seriesId)) {
                        arrayList.add(backupProgress);
                    }
                }
                plan.histories = arrayList;
                // The id's progress entry and watched mark are cleared too. persist is then given
                // the progress and watched keys, and the home screen is reloaded afterwards.
                plan.progress.remove(seriesId);
                plan.watched = CollectionUtils.minus(plan.watched, seriesId);
                library.persist("progress", "watched");
                MainActivity.reloadHome(mainActivity, false, 7);
                return unit;
            }
            case 2:
                return mainActivity.appState.loadSeries(series.id);
            default: {
                int i2 = MainActivity.defaultColumns;
                mainActivity.openSeries(series, true, true);
                return unit;
            }
        }
    }

    public LibraryActionTask(MainActivity mainActivity, Series series, int i) {
        this.kind = i;
        this.activity = mainActivity;
        this.action = series;
    }
}
