// Stand-in for the bundled player engine's video renderer event listener type (compile-level).
package J;

public interface S_2 {
}
