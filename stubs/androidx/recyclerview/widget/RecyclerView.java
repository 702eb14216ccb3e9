// Stand-in for the bundled RecyclerView copy (compile-level): only library internals that no screen of
// the app starts reach it; the app's lists are plain LinearLayout/ScrollView.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class RecyclerView extends ViewGroup {
    /** Layout state: b = item count change recorded for the next layout pass. */
    public final State d0 = new State();
    public app.recycler.ItemAnimatorBase J;
    public boolean g0;
    public boolean j0;
    private lists.RowAdapter adapter;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public lists.RowAdapter getAdapter() {
        return adapter;
    }

    /** Offsets the positions of attached holders for removed items; no holders are kept here. */
    public void K(int positionStart, int itemCount, boolean applyToPreLayout) {
    }

    /** Adapter position of the holder, or -1. */
    public int D(app.recycler.ItemHolder holder) {
        return holder == null ? -1 : holder.position;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public static class State {
        public int b;
    }
}
