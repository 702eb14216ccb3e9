// Stand-in for the bundled player engine's track group (type only).
package q;

public class U_2 {
}
