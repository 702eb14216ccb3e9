/*
 * The error handler of a ResourceCache download: hands the Throwable to the given consumer.
 */
package app.ui;

import java.util.function.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ResourceErrorHandler implements Function1 {
    public final Consumer<Throwable> handler;

    public ResourceErrorHandler(Consumer<Throwable> handler) {
        this.handler = handler;
    }

    @Override
    public final Object invoke(Object error) {
        this.handler.accept((Throwable) error);
        return Unit.INSTANCE;
    }
}
