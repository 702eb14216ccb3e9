/* The default no-op action of LoginServer (its timeout callback when none is given). */
package app.media;

public final class MediaActions implements functions.Clock {
    public final int kind;

    public MediaActions(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return kotlin.Unit.INSTANCE;
    }
}
