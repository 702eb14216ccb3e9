package app.ui;

import app.media.Series;
import app.media.UiAction;
import app.ui.FavoriteCountRefresher;
import kotlin.jvm.functions.Function0;

/** A query run for the favourites refresh of {@link FavoriteCountRefresher}: UiAction's kind 5 counts a series' episodes. */
public final class EpisodeCountQuery implements Function0 {
    private final UiAction action;

    public EpisodeCountQuery(FavoriteCountRefresher loader, Series series, int kind) {
        this.action = new UiAction(loader, series, kind);
    }

    @Override
    public Object invoke() {
        return action.invoke();
    }
}
