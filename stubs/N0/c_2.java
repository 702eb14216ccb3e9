// Stand-in for the bundled Kotlin runtime's Result.Failure box under another name (see core.Failure).
package N0;

public final class c_2 extends core.Failure {
    public c_2(Throwable exception) {
        super(exception);
    }
}
