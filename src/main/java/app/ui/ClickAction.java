/*
 * Serves as one click listener for three unrelated actions picked by kind: opening a header card
 * or running its fallback, switching MainActivity to a ranking tab, and applying a v0.p_2 choice
 * through a G.k_2 builder. The arguments are stored as plain Objects and cast in onClick, so each
 * kind's constructor argument order must match the casts there.
 */
package app.ui;

import android.view.View;

import com.hongguotv.nativeapp.MainActivity;

import app.media.AppState;
import app.media.RankTabDef;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ClickAction implements View.OnClickListener {
    public final Object secondArg;
    public final Object target;
    public final Object text;
    public final Object thirdArg;
    public final int kind;

    /**
     * Stores sub in text and rankDef in secondArg, the slots case 1 reads them from.
     */
    public ClickAction(MainActivity activity, RankTabDef rankDef, String sub, String label) {
        this.kind = 1;
        this.target = activity;
        this.secondArg = rankDef;
        this.text = sub;
        this.thirdArg = label;
    }

    /**
     * Argument 2 goes to text and argument 3 to secondArg, so callers must order them to match the
     * casts of the chosen kind.
     */
    public ClickAction(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.kind = i;
        this.target = obj;
        this.text = obj2;
        this.secondArg = obj3;
        this.thirdArg = obj4;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                HomeHeader homeHeader = (HomeHeader) this.target;
                String str = (String) this.text;
                Card card = (Card) this.secondArg;
                Function0 fallback = (Function0) this.thirdArg;
                homeHeader.pendingQuery = str;
                // The query is recorded before navigating, so it is kept even when the card has no
                // entry and nothing opens.
                homeHeader.history.add(str);
                Entry entry = card.entry;
                if (entry != null) {
                    homeHeader.router.open(entry.series, entry.resume);
                } else if (fallback != null) {
                    fallback.invoke();
                }
                return;
            case 1:
                MainActivity activity = (MainActivity) this.target;
                RankTabDef rankDef = (RankTabDef) this.secondArg;
                String sub = (String) this.text;
                String label = (String) this.thirdArg;
                int i = MainActivity.defaultColumns;
                activity.rankFilter = new Pair(rankDef.id, sub);
                activity.rankLabel = label;
                activity.currentPage = "rank:" + sub;
                // Paging and focus are reset to the first page of the selected tab before
                // searching.
                activity.pageNumber = 1;
                activity.focusTag = "";
                activity.maxItems = 10;
                activity.isFullscreen = true;
                activity.isLocked = false;
                AppState appState = activity.appState;
                String id = rankDef.id;
                appState.getClass();
                Intrinsics.checkNotNullParameter(sub, "sub");
                // Evicts the cache entry keyed by id, a slash and sub, e.g. "hot/week" for id
                // "hot" and sub "week", so the search below reloads the tab instead of reusing the
                // cached result.
                appState.rankCache.remove(id + "/" + sub);
                MainActivity.search(activity, false, 7);
                return;
            default:
                v0.h_2 picker = (v0.h_2) this.target;
                q.O_2 player = (q.O_2) this.text;
                q.U_2 config = (q.U_2) this.secondArg;
                v0.p_2 choice = (v0.p_2) this.thirdArg;
                R.e_2 basePlayer = (R.e_2) player;
                // Unless c(29) returns true on the player nothing changes and picker.d.r_3 is not
                // dismissed.
                if (basePlayer.c(29)) {
                    x.z_2 control = (x.z_2) basePlayer;
                    G.l_2 base = (G.l_2) control.J();
                    base.getClass();
                    G.k_2 builder = new G.k_2(base);
                    builder.e(new q.V_2(config, A0.C_2.n(choice.b)));
                    builder.i(choice.a.b.c, false);
                    control.Z(builder.a());
                    String trackLabel = choice.c;
                    // Only when picker.e is 0 is the label stored in picker.f.m.d[1]; other values
                    // skip it.
                    switch (picker.e) {
                        case 0:
                            picker.f.m.d[1] = trackLabel;
                            break;
                        default:
                            break;
                    }
                    picker.d.r_3.dismiss();
                }
                return;
        }
    }
}
