// Stand-in for the bundled player engine's media item under its readable name (see q.z_2).
package common;

public class MediaEntry extends q.z_2 {
    public MediaEntry(String mediaId, ClipRange clip, EntryLocation location, LiveSettings live, EntryMetadata metadata, RequestInfo request) {
        super(mediaId, clip, location, live, metadata, request);
    }
}
