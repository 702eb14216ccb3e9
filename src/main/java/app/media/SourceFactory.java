package app.media;

import http.HttpClient;

import java.util.List;

/**
 * Opens play sources: resolves an episode to the stream the player will read. {@code context} is
 * the HTTP client the opened sessions fetch with. {@link AppState} is the app's factory.
 */
public abstract class SourceFactory {
    public final HttpClient context;

    protected SourceFactory(HttpClient context) {
        this.context = context;
    }

    /**
     * Resolves {@code episodeId} at the wanted quality (vertical resolution); {@code forceReload}
     * skips streams resolved before; {@code codecCheck} answers whether a (codec, width, height)
     * stream can be decoded; the Integer entries of {@code candidates}, if any, are the acceptable
     * heights (other entries, such as the series' episode ids, do not restrict the choice).
     */
    public abstract StreamInfo open(String episodeId, int quality, boolean forceReload, Object codecCheck, List candidates);
}
