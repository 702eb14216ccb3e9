// Stand-in for the bundled Kotlin runtime's string-template helpers under their renamed names:
// d(int, prefix, suffix), f(a, b), g(a, b, c) and r(a, b, c) concatenate their parts in order.
package J0;

public final class a_2 {
    private a_2() {
    }

    public static String d(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static String f(String a, Object b) {
        return a + b;
    }

    public static String g(String a, Object b, String c) {
        return a + b + c;
    }

    public static String r(String a, String b, String c) {
        return a + b + c;
    }
}
