// Stand-in for the bundled Kotlin runtime's string-template helpers (the concatenation and
// StringBuilder steps that the Kotlin compiler emits, renamed) and the data-class hash step.
package format;

public final class StringFormat {
    private StringFormat() {
    }

    public static String concat(Object a, Object b, Object c) {
        return "" + a + b + c;
    }

    public static String concat(Object a, Object b, Object c, Object d, Object e) {
        return "" + a + b + c + d + e;
    }

    public static String join(Object a, Object separator, Object b) {
        return "" + a + separator + b;
    }

    public static String joinParts(Object a, Object b, Object c) {
        return "" + a + b + c;
    }

    public static String format(Object a, Object b, Object c) {
        return "" + a + b + c;
    }

    public static String finish(Object builder, Object a, Object b) {
        return "" + builder + a + b;
    }

    public static String surround(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static String wrap(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static StringBuilder builderOf(Object a, Object b, Object c, Object d, Object e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    public static StringBuilder builder(Object a, Object b, Object c, Object d, Object e) {
        return builderOf(a, b, c, d, e);
    }

    public static StringBuilder appendInts(Object a, Object b, Object c, Object d, Object e) {
        return builderOf(a, b, c, d, e);
    }

    public static StringBuilder appendStrings(Object a, Object b, Object c, Object d, Object e) {
        return builderOf(a, b, c, d, e);
    }

    public static int combine(int hash, int multiplier, String text) {
        return (hash + text.hashCode()) * multiplier;
    }

    public static int mixHash(int hash, int multiplier, String text) {
        return (hash + text.hashCode()) * multiplier;
    }

    public static int hashStep(int hash, int multiplier, String text) {
        return (hash + text.hashCode()) * multiplier;
    }
}
