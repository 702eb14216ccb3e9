/*
 * Wraps one http.HttpClient client, built once in the constructor with a DownloadHostInterceptor
 * added to the builder, and keeps the given action and error handler. close() tears that client
 * down, so the cache is not meant to be used after it.
 */
package app.media;

import app.ui.ResourceAction;
import app.ui.ResourceErrorHandler;

import java.io.Closeable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class UpdateDownloadClient implements Closeable {
    public final http.HttpClient client;
    public final Function0 action;
    public final Function1 errorHandler;

    public UpdateDownloadClient(ResourceAction action, ResourceErrorHandler errorHandler) {
        http.HttpClientBuilder builder = new http.HttpClientBuilder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.b(10L);
        builder.c(40L);
        builder.a(10L, TimeUnit.MINUTES);
        DownloadHostInterceptor interceptor = new DownloadHostInterceptor();
        builder.d.add(interceptor);
        client = new http.HttpClient(builder);

        this.action = action;
        this.errorHandler = errorHandler;
    }

    @Override
    public final void close() {
        // After the two client calls, the executor from client.d.f() is shut down; from then on it
        // refuses new tasks, while already queued ones still run.
        client.d.b();
        client.e.y();
        ((ThreadPoolExecutor) client.d.f()).shutdown();

    }
}
