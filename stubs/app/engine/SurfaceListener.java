// Stand-in for the bundled player engine's surface callback that belongs to one player.
package app.engine;

public class SurfaceListener {
    public x.z_2 player;
}
