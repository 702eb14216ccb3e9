// Stand-in for the bundled player engine's load event data (type only; compile-level).
package E;

public class o_2 {
}
