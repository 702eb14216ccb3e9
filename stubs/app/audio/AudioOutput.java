// Stand-in for a bundled loader library's output slot: its open handle and callback (compile-level).
package app.audio;

public class AudioOutput {
    public Object handle;
    public Object callback;
}
