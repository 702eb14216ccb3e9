package app.media;

import org.json.JSONObject;

import java.util.Locale;

/** The codec of a stream object of a play-info reply, and how much the player prefers it. */
public final class CodecScore {
    private CodecScore() {
    }

    /**
     * The stream's codec name in lower case ("h264", "h265", "h265_hvc1", ...), read from
     * codec_type, codec or vcodec of the stream or of its video_meta; "" when none is given.
     */
    public static String codecOf(JSONObject stream) {
        String codec = firstOf(stream);
        JSONObject meta = stream.optJSONObject("video_meta");
        if (codec.length() == 0 && meta != null) {
            codec = firstOf(meta);
        }
        String lower = codec.trim().toLowerCase(Locale.ROOT);
        switch (lower) {
            case "avc":
            case "avc1":
            case "avc3":
                return "h264";
            case "bytevc1":
                return "h265";
            default:
                return lower;
        }
    }

    private static String firstOf(JSONObject json) {
        for (String key : new String[]{"codec_type", "codec", "vcodec"}) {
            String value = json.optString(key, "");
            if (value.length() > 0) {
                return value;
            }
        }
        return "";
    }

    /** 1 for the codecs the player decodes (H.264 and the HEVC family, or none named), else 0. */
    public static int scoreOf(String codec) {
        switch (codec) {
            case "":
            case "h264":
            case "h265":
            case "hevc":
            case "hvc1":
            case "hev1":
            case "h265_hvc1":
                return 1;
            default:
                return 0;
        }
    }
}
