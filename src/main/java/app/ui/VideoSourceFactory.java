/*
 * Data source factory over an opened DataSourceSession: kind 0 for the feed preview, kind 1 for
 * the main player. The player reads the bytes through the session.
 */
package app.ui;

import app.media.DataSourceSession;

public final class VideoSourceFactory implements upstream.DataSourceFactory {
    public final DataSourceSession session;
    public final int kind;

    public VideoSourceFactory(DataSourceSession session, int kind) {
        this.session = session;
        this.kind = kind;
    }

    @Override
    public long durationMs() {
        long duration = session.details.durationMs;
        return duration > 0 ? duration : upstream.DataSourceFactory.super.durationMs();
    }
}
