// Stand-in for the bundled player engine's video frame metadata listener type.
package J;

public interface k_2 {
}
