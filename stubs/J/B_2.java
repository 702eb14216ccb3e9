// Stand-in for the bundled player engine's video frame clock type.
package J;

public interface B_2 {
}
