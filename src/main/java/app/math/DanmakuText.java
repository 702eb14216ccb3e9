package app.math;

import java.util.Map;
import java.util.regex.Matcher;

import app.ui.DanmakuView;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/** Danmaku text preparation, and the index range helper its splitting uses. */
public final class DanmakuText {
    private DanmakuText() {
    }

    /**
     * Replaces each "[name]" shortcode whose name DanmakuView.emojiMap knows with its emoji, so
     * "好看[哭泣]" becomes "好看😭"; a shortcode with an image in DanmakuView.emojiTextMap ("[笑哭]")
     * stays for the image, and unknown names and other text stay as they are.
     */
    public static String normalize(String text) {
        Map emojis = (Map) DanmakuView.emojiMap;
        Matcher matcher = DanmakuView.shortcodePattern.toPattern().matcher(text);
        StringBuilder out = new StringBuilder(text.length());
        int start = 0;
        while (matcher.find()) {
            Object emoji = emojis.get(matcher.group(1));
            if (emoji != null && !((Map) DanmakuView.emojiTextMap).containsKey(matcher.group())) {
                out.append(text, start, matcher.start()).append((String) emoji);
                start = matcher.end();
            }
        }
        return out.append(text, start, text.length()).toString();
    }

    /** The indices from start up to, not including, end. */
    public static IntRange between(int start, int end) {
        return RangesKt.until(start, end);
    }
}
