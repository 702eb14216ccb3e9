// Stand-in for the bundled player engine's track selection parameters (compile-level values).
package G;

public class l_2 extends tracks.Parameters {
}
