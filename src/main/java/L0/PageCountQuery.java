package L0;

import app.media.Series;
import app.media.UiAction;
import app.ui.PageLoader2;
import kotlin.jvm.functions.Function0;

/** A query run for the favourites refresh of {@link PageLoader2}: UiAction's kind 5 counts a series' episodes. */
public final class PageCountQuery implements Function0 {
    private final UiAction action;

    public PageCountQuery(PageLoader2 loader, Series series, int kind) {
        this.action = new UiAction(loader, series, kind);
    }

    @Override
    public Object invoke() {
        return action.invoke();
    }
}
