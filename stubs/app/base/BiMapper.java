// Stand-in for the bundled Kotlin runtime's 2-argument function type (renamed): a kotlin Function2
// that is also called as open(a, b).
package app.base;

public interface BiMapper extends kotlin.jvm.functions.Function2 {
    Object invoke(Object first, Object second);

    default Object open(Object first, Object second) {
        return invoke(first, second);
    }
}
