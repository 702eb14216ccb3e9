// Stand-in for the bundled player engine's decoder reuse evaluation (type only).
package x;

public class d_2 {
}
