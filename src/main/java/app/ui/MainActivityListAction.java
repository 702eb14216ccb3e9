/*
 * Turns a position from a list callback into an action on the item at that position in the
 * captured list. Kind 0 opens the item menu for a BackupProgress's series, anchored to titleView2;
 * any other kind runs a search for a RecentSearch's query.
 */
package app.ui;

import app.media.BackupProgress;
import app.media.RecentSearch;

import com.hongguotv.nativeapp.MainActivity;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MainActivityListAction implements Function1 {
    public final int kind;
    public final MainActivity activity;
    public final List items;

    public MainActivityListAction(MainActivity mainActivity, List list, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.items = list;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        MainActivity mainActivity = this.activity;
        List list = this.items;
        // The position is used as given: an index outside items throws from List.get, and items
        // must hold the type the kind expects, or the cast fails.
        int intValue = (Integer) obj;
        switch (this.kind) {
            case 0:
                int initMenu = MainActivity.initTrigger;
                mainActivity.showItemMenu(((BackupProgress) list.get(intValue)).series, mainActivity.titleView2);
                return unit;
            default:
                int initSearch = MainActivity.initTrigger;
                MainActivity.performSearch(mainActivity, ((RecentSearch) list.get(intValue)).query);
                return unit;
        }
    }
}
