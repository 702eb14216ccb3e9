// Stand-in for a bundled loader library's loading session: its requests and output (compile-level).
package app.session;

import app.audio.AudioOutput;
import java.util.ArrayList;
import java.util.List;

public class Session {
    public final List<Request> requests = new ArrayList<>();
    public final AudioOutput output = new AudioOutput();
}
