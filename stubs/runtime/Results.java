// Stand-in for the bundled Kotlin runtime's Result.exceptionOrNull, whose JVM name Java cannot call:
// the exception of a Result.Failure, null for any other value.
package runtime;

import kotlin.Result;

public final class Results {
    private Results() {
    }

    public static Throwable exceptionOrNull(Object result) {
        return result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
    }
}
