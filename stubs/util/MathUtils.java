// Stand-in for the bundled HTTP helper under a renamed class: run a call and map its response.
package util;

import http.HttpCall;
import http.HttpResponse;

public final class MathUtils {
    private MathUtils() {
    }

    /**
     * Runs call, applies mapper to the response and closes the response, also on failure. The call
     * is tied to the thread's current CancelScope: cancelling the scope cancels the call.
     */
    public static Object execute(HttpCall call, kotlin.jvm.functions.Function1 mapper) {
        app.media.CancelScope scope = app.media.CancelScope.CURRENT.get();
        Runnable canceller = call::c;
        if (scope != null && !scope.add(canceller)) {
            call.c();
        }
        try {
            HttpResponse response = call.d();
            try {
                return mapper.invoke(response);
            } finally {
                response.close();
            }
        } finally {
            if (scope != null) {
                scope.remove(canceller);
            }
        }
    }
}
