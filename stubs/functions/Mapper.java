// Stand-in for the bundled Kotlin runtime's 1-argument function type (renamed): a kotlin Function1
// whose other call names (a, accept, apply) hand on to invoke(Object).
package functions;

public interface Mapper extends kotlin.jvm.functions.Function1 {
    Object invoke(Object value);

    default Object a(Object value) {
        return invoke(value);
    }

    default Object accept(Object value) {
        return invoke(value);
    }

    default Object apply(Object value) {
        return invoke(value);
    }
}
