// Stand-in for the bundled player engine's audio-capabilities state, updated from broadcasts (compile-level).
package app.state;

import java.util.ArrayList;
import java.util.List;

public class SessionState {
    public Object config;
    public Object defaults;
    public Object current;

    public List snapshot() {
        return new ArrayList<>();
    }

    public void update(Object capabilities) {
        current = capabilities;
    }
}
