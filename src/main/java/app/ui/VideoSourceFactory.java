/*
 * Data source factory over an opened DataSourceSession: kind 0 for the feed preview, kind 1 for
 * the main player. A session whose stream could not be opened reports that error to the player.
 */
package app.ui;

import app.media.DataSourceSession;

import java.io.IOException;

public final class VideoSourceFactory implements upstream.DataSourceFactory {
    public final DataSourceSession session;
    public final int kind;

    public VideoSourceFactory(DataSourceSession session, int kind) {
        this.session = session;
        this.kind = kind;
    }

    @Override
    public final IOException openError() {
        return this.session.isOpen() ? null : new IOException("视频数据不可用");
    }
}
