/*
 * Interceptor of the artwork client: sends the request and, if that fails with an IOException,
 * sends it once more. The kind selects the policy; 0 (covers) is the only one used.
 */
package app.ui;

import http.HttpResponse;

import java.io.IOException;

public final class RetryInterceptor implements i1.o_2 {
    public final int kind;

    public RetryInterceptor(int kind) {
        this.kind = kind;
    }

    @Override
    public final HttpResponse a(n1.e_2 chain) {
        try {
            return chain.b(chain.e);
        } catch (Exception e) {
            if (!(e instanceof IOException)) {
                throw e;
            }
            return chain.b(chain.e);
        }
    }
}
