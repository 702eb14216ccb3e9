// Stand-in for the bundled Kotlin runtime's Result.Failure box under another name (see core.Failure).
package app.core;

public final class ResultFailure extends core.Failure {
    public ResultFailure(Throwable exception) {
        super(exception);
    }
}
