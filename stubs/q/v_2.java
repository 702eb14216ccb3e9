// Stand-in for the bundled player engine's live playback settings (unused for on-demand items).
package q;

public class v_2 {
    public v_2() {
    }
}
