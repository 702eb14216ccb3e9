// Stand-in for the bundled Kotlin runtime's AbstractCollection base (renamed).
package O0;

public abstract class d_2 extends java.util.AbstractCollection {
}
