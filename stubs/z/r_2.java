// Stand-in for the bundled player engine's audio sink listener type (compile-level).
package z;

public interface r_2 {
}
