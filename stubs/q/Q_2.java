// Stand-in for the bundled player engine's timeline period (type only; never built here).
package q;

public interface Q_2 {
}
