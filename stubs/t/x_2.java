// Stand-in for the bundled player engine's size value type.
package t;

public class x_2 {
}
