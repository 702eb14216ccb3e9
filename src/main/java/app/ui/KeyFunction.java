/*
 * Sort keys by kind. Kind 4 orders the cover queue: lower priority value first, then the earlier
 * queued job.
 */
package app.ui;

import kotlin.jvm.functions.Function1;

public final class KeyFunction implements Function1 {
    public final int kind;

    public KeyFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        Album album = (Album) value;
        return Long.valueOf(((long) album.priority << 40) + album.sequence);
    }
}
