/*
 * The completion action of a ResourceCache download: runs the given Runnable.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResourceAction implements Function0 {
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
