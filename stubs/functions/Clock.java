// Stand-in for the bundled Kotlin runtime's 0-argument function type (renamed): a kotlin Function0
// whose other call names (b, get, call, now, onTimeout, compute) all hand on to invoke().
package functions;

public interface Clock extends kotlin.jvm.functions.Function0 {
    Object invoke();

    default Object b() {
        return invoke();
    }

    default Object get() {
        return invoke();
    }

    default Object call() {
        return invoke();
    }

    default Object now() {
        return invoke();
    }

    default Object onTimeout() {
        return invoke();
    }

    default Object compute() {
        return invoke();
    }
}
