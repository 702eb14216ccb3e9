/* The default no-op action of LoginServer (its timeout callback when none is given). */
package app.media;

import kotlin.jvm.functions.Function0;

public final class MediaActions implements Function0 {
    public final int kind;

    public MediaActions(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return kotlin.Unit.INSTANCE;
    }
}
