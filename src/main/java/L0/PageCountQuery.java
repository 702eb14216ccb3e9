package L0;

import app.ui.PageLoader2;
import app.media.Series;
import functions.Clock;

/** A query run for the favourites refresh of {@link PageLoader2}; kind 5 counts a series' episodes. */
public final class PageCountQuery implements Clock {
    public final PageLoader2 loader;
    public final Series series;
    public final int kind;

    public PageCountQuery(PageLoader2 loader, Series series, int kind) {
        this.loader = loader;
        this.series = series;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (kind != 5) {
            throw new IllegalArgumentException("unknown query kind " + kind);
        }
        return Integer.valueOf(loader.source.fetchSeriesDetail(series.id).episodes.size());
    }
}
