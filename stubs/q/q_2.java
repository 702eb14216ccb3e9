// Stand-in for the bundled player engine's media format (type only).
package q;

public class q_2 {
}
