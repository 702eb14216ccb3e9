package app.media;

import org.json.JSONObject;

/** One stream of a play-info reply as the quality choice sees it: height, codec score, key, object. */
public final class VideoFormat {
    public final int height;
    public final int score;
    public final String label;
    public final JSONObject stream;

    public VideoFormat(int height, int score, String label, JSONObject stream) {
        this.height = height;
        this.score = score;
        this.label = label;
        this.stream = stream;
    }
}
