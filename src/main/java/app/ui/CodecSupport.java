/*
 * Answers whether any decoder on the device can play H.264 or HEVC video at a given frame size,
 * and keeps each answer in a shared map keyed by mime type and dimensions. Codec names it does not
 * recognise, non-positive sizes and failed decoder queries all count as supported. So a caller
 * only gets false when the decoder list was read and no decoder accepted the size. The map is the
 * only shared state, and every read or write of it locks on the map itself.
 */
package app.ui;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;


import java.util.HashMap;
import java.util.Locale;
import kotlin.Result;
import kotlin.ResultKt;
import runtime.Checks;

/**
 * 判断设备是否支持某个视频尺寸（avc/hevc 解码器），结果按 mime 与尺寸缓存。
 */
public final class CodecSupport {
    public static final CodecSupport instance = new CodecSupport();

    /**
     * Keys look like "video/avc 1920 1080". Entries are never removed, so each mime and size pair
     * is queried at most once per process, apart from races.
     */
    public static final HashMap<String, Boolean> cache = new HashMap<>();

    public static boolean isVideoSizeSupported(int width, int height, String codec) {
        // These early returns skip the cache entirely, so non-positive sizes and unknown codecs
        // are never stored.
        if ((width <= 0) || (height <= 0)) return true;
        String lower = codec.toLowerCase(Locale.ROOT);
        String mime;
        switch (lower) {
            case "avc":
            case "avc1":
            case "avc3":
            case "h264":
                mime = "video/avc";
                break;
            case "hevc":
            case "hev1":
            case "hvc1":
            case "h265":
            case "bytevc1":
                mime = "video/hevc";
                break;
            default:
                return true;
        }
        String key = mime + " " + width + " " + height;
        HashMap<String, Boolean> cache = CodecSupport.cache;
        // The lock is released before the decoder query, so two threads missing on the same key
        // may both query. Both then put the same answer, which is harmless.
        synchronized (cache) {
            Boolean hit = cache.get(key);
            if (hit != null) return hit.booleanValue();
        }
        Object result;
        try {
            // A flag of 0 is MediaCodecList.REGULAR_CODECS, so only the regular decoders are
            // scanned. Encoders are skipped in the loop.
            MediaCodecList list = new MediaCodecList(0);
            MediaCodecInfo[] infos = list.getCodecInfos();
            Checks.checkNotNullValue(infos, "getCodecInfos(...)");
            boolean supported = false;
            for (MediaCodecInfo info : infos) {
                if (info.isEncoder()) continue;
                Object r;
                try {
                    // A decoder that does not handle this mime throws here, or has no video
                    // capabilities. Either way the Failure is counted as false for that decoder
                    // only, and the scan moves on.
                    r = info.getCapabilitiesForType(mime).getVideoCapabilities().isSizeSupported(width, height);
                } catch (Throwable tt) {
                    r = ResultKt.createFailure(tt);
                }
                Boolean rb = Boolean.FALSE;
                Object rr = (r instanceof Result.Failure) ? rb : r;
                if (((Boolean) rr).booleanValue()) { supported = true; break; }
            }
            result = Boolean.valueOf(supported);
        } catch (Throwable t) {
            result = ResultKt.createFailure(t);
        }
        // 查询解码器失败时按支持处理
        Boolean trueWhenFailure = Boolean.TRUE;
        // A failure of the whole query becomes true and is cached, so later calls with the same
        // key never retry.
        Object o = (result instanceof Result.Failure) ? trueWhenFailure : result;
        boolean supported = ((Boolean) o).booleanValue();
        synchronized (cache) { cache.put(key, Boolean.valueOf(supported)); }
        return supported;
    }
}
