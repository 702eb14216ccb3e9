// Stand-in for the bundled Kotlin runtime's 2-argument function type (renamed): a kotlin Function2.
package app.base;

public interface BiMapper extends kotlin.jvm.functions.Function2 {
    Object invoke(Object first, Object second);
}
