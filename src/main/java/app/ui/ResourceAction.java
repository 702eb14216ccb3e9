/*
 * The completion action of a ResourceCache download: runs the given Runnable.
 */
package app.ui;

import kotlin.Unit;

public final class ResourceAction implements functions.Clock {
    public final Runnable action;

    public ResourceAction(Runnable action) {
        this.action = action;
    }

    @Override
    public final Object invoke() {
        this.action.run();
        return Unit.INSTANCE;
    }
}
