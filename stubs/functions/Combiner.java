// Stand-in for the bundled Kotlin runtime's 3-argument function type (renamed): a kotlin Function3
// that is also called as c(a, b, c).
package functions;

public interface Combiner extends kotlin.jvm.functions.Function3 {
    Object invoke(Object first, Object second, Object third);

    default Object c(Object first, Object second, Object third) {
        return invoke(first, second, third);
    }
}
