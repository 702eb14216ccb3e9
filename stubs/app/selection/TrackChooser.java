// Stand-in for the bundled player engine's track selector (compile-level).
package app.selection;

public class TrackChooser {
    public Params parameters = new Params();
    public Spatializer spatializer;
    public Player player;

    public static class Params {
        public boolean constrainToSpatializer;
    }

    public static class Spatializer {
        public boolean enabled;
    }

    public static class Player {
        public app.common.MessageHandler handler;
    }
}
