/*
 * A click listener with two behaviours chosen by kind: applying a loaded catalog page to the
 * activity's home list, or running a row's action on a dialog held in a shared reference.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.hongguotv.nativeapp.MainActivity;

import app.media.CatalogPage;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import runtime.MutableRef;

public final class ApplyClickListener implements View.OnClickListener {

    public final int kind;

    public final Object first;

    public final Object second;

    public ApplyClickListener(Object obj, Object obj2, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MainActivity activity = (MainActivity) this.first;
                CatalogPage page = (CatalogPage) this.second;
                int i = MainActivity.defaultColumns;
                // The page's items, has-more flag and ranking replace the activity's fields
                // wholesale before reloadHome is called.
                activity.allItems = (List) page.items;
                activity.hasNextPage = page.hasMore;
                activity.rankPositions = page.ranking;
                MainActivity.reloadHome(activity, false, 7);
                break;
            default:
                ListRow listRow = (ListRow) this.first;
                MutableRef buttonRef = (MutableRef) this.second;
                Function1 mapper = listRow.action;
                // The dialog is read from the reference at click time, not at construction, so it
                // can be set after this listener is built. If the reference is still empty, the
                // click throws instead of invoking the action.
                Dialog dialog = (Dialog) buttonRef.value;
                if (dialog != null) {
                    mapper.invoke(dialog);
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                    throw null;
                }
        }
    }
}
