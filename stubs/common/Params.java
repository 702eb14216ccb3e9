// Stand-in for the bundled player engine's track selection parameters as returned by the player.
package common;

public class Params {
}
