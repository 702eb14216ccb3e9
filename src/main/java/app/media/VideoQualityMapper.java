/*
 * Turns a (label, JSON format object) pair into a VideoFormat that carries a pixel height and a
 * codec score. The height text is the first non-empty value among several JSON fields, with the
 * label as the last fallback. That text becomes a number by one of three routes, tried in order:
 * the first standard resolution found in it, a width-to-height table, or a plain integer parse,
 * with 0 as the floor. The score comes from CodecScore and gains one when preferHevc is set and
 * the codec is in the HEVC family.
 */
package app.media;

import collections.CollectionUtils;
import core.Pair2;
import java.util.regex.MatchResult;
import kotlin.jvm.functions.Function1;
import runtime.Checks;
import text.NumberParsing;
import util.JsonUtils;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VideoQualityMapper implements Function1 {

    public final boolean preferHevc;

    public VideoQualityMapper(boolean preferHevc) {
        this.preferHevc = preferHevc;
    }

    @Override
    public final Object invoke(Object obj) {
        Pair2 other = (Pair2) obj;
        Checks.checkNotNullParameter(other, "<destruct>");
        String first = (String) other.first;
        JSONObject jsonobj = (JSONObject) other.second;
        String opt = JsonUtils.optString(jsonobj, "quality_desc");
        // Each empty lookup falls through to the next key: with quality_desc empty and height
        // "720", the text becomes "720".
        if (opt.length() == 0) {
            opt = JsonUtils.optString(jsonobj, "height");
            if (opt.length() == 0) {
                opt = JsonUtils.optString(jsonobj, "vheight");
                if (opt.length() == 0) {
                    opt = JsonUtils.optString(jsonobj, "quality");
                    if (opt.length() == 0) {
                        opt = first;
                    }
                }
            }
        }
        Checks.checkNotNullExpressionValue(opt, "ifEmpty(...)");
        // find returns the leftmost match, so "HD 1080p60" gives 1080.
        Pattern compile = Pattern.compile("2160|1440|1080|720|576|540|480|360");
        Checks.checkNotNullExpressionValue(compile, "compile(...)");
        Matcher matches = compile.matcher(opt);
        Checks.checkNotNullExpressionValue(matches, "matcher(...)");
        // Holds the HEVC bonus, which is only ever 0 or 1.
        int i = 0;
        MatchResult find = matches.find(0) ? matches.toMatchResult() : null;
        Integer resolution;
        int num_height;
        // A width such as "1280" contains none of the listed heights, so it reaches the table
        // below.
        if (find == null || (resolution = NumberParsing.parseIntOrNull(find.group())) == null) {
            // Fall back to mapping a width to its usual height
            resolution = (Integer) CollectionUtils.mapOf(new Pair2[]{
                new Pair2("1920", Integer.valueOf(1080)),
                new Pair2("1280", Integer.valueOf(720)),
                new Pair2("1024", Integer.valueOf(576)),
                new Pair2("854", Integer.valueOf(480)),
                new Pair2("640", Integer.valueOf(360))
            }).get(opt);
            // The table matches the whole text only: "1920" gives 1080 and "640" gives 360.
            if (resolution == null) {
                // Any other text is parsed as a whole integer: "900" gives 900, and non-numeric
                // text such as "auto" gives 0.
                Integer parsed = NumberParsing.parseIntOrNull(opt);
                num_height = parsed != null ? parsed.intValue() : 0;
            } else {
                num_height = resolution.intValue();
            }
        } else {
            num_height = resolution.intValue();
        }
        String codecOf = CodecScore.codecOf(jsonobj);
        int score = CodecScore.scoreOf(codecOf);
        // The bonus stacks on the base score, so a codec scoring s becomes s + 1 only when
        // preferHevc is true.
        if (preferHevc && CollectionUtils.toSet(new String[]{"h265", "hevc", "hvc1", "h265_hvc1"}).contains(CodecScore.codecOf(jsonobj))) {
            i = 1;
        }
        Checks.checkNotNull(first);
        return new VideoFormat(num_height, score + i, first, jsonobj);
    }
}
