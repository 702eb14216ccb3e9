// Stand-in for the bundled Kotlin runtime's Result.Failure box under another name (see core.Failure).
package runtime;

public final class ErrorResult extends core.Failure {
    public ErrorResult(Throwable exception) {
        super(exception);
    }
}
