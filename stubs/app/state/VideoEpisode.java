// Stand-in for the bundled player engine's value kept on two threads (compile-level).
package app.state;

public class VideoEpisode {
    public Object backgroundHandler;
    public Object foregroundHandler;
    public Object backgroundValue;
    public Object foregroundValue;
}
