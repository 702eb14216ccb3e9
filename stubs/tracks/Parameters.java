// Stand-in for the bundled player engine's track selection parameters under a readable name.
package tracks;

public class Parameters extends common.Params {
}
