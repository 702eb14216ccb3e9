// Stand-in for the bundled player engine's renderers factory: the settings only, nothing renders.
package player;

import android.content.Context;

public class RenderersFactory {
    public final Context context;
    public boolean decoderFallback;
    public Object codecSelector;
    public int extensionMode;

    public RenderersFactory(Context context) {
        this.context = context;
    }
}
