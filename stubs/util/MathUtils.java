// Stand-in for the bundled Kotlin helpers gathered under one renamed class (other members are
// added by their areas). HTTP part: run a call and map its response; parse a media type.
package util;

import http.ContentType;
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

    public static ContentType toMediaType(String s) {
        return ContentType.get(s);
    }

    public static ContentType parseMediaType(String s) {
        return ContentType.get(s);
    }

    // Kotlin runtime part: ranges, random picks and closeFinally.
    public static ranges.IntRange rangeUntil(int from, int until) {
        return new ranges.IntRange(from, until - 1, 1);
    }

    public static ranges.IntRange until(int from, int until) {
        return rangeUntil(from, until);
    }

    public static int randomInt(ranges.IntRange range) {
        return kotlin.random.RandomKt.nextInt(kotlin.random.Random.Default, new kotlin.ranges.IntRange(range.first, range.last));
    }

    public static int nextInt(ranges.IntRange range) {
        return randomInt(range);
    }

    public static void closeFinally(java.io.Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }
}
