// Stand-in for the bundled player engine's audio track listener type.
package t;

public interface r_2 {
}
