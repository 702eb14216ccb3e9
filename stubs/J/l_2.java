// Stand-in for the bundled player engine's video frame handler type.
package J;

public interface l_2 {
}
