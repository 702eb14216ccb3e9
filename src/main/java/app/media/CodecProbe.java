/*
 * Runs one of several small actions chosen by kind when invoked as a no-argument function. Kind 0
 * does nothing, kinds 1 and 2 log a warning, and kinds 3 and 4 return the current elapsed-realtime
 * clock. Any other kind scans the device's regular codec list for an HEVC decoder and returns the
 * answer as a Boolean. Each branch returns a value, so callers always get Unit, a Long or a
 * Boolean depending on kind.
 */
package app.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.SystemClock;
import android.util.Log;

import com.hongguotv.nativeapp.MainActivity;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import runtime.Checks;
import text.StringUtils;

public final class CodecProbe implements Function0 {
    /**
     * Picks the branch taken in invoke; every value outside 0 to 4 runs the HEVC probe.
     */
    public final int kind;

    public CodecProbe(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object result;
        switch (this.kind) {
            case 0:
                return Unit.INSTANCE;
            // Kinds 1 and 2 only log a warning and return Unit.
            case 1:
                Log.w("HongguoTV", "Local library commit failed; pending changes retained for retry");
                return Unit.INSTANCE;
            case 2:
                Log.w("HongguoTV", "Home cache commit failed");
                return Unit.INSTANCE;
            // Returns milliseconds since boot as a Long; this clock keeps running in deep sleep
            // and ignores wall-clock changes, so the difference between two results is a reliable
            // elapsed time.
            case 3: {
                int columns = MainActivity.defaultColumns;
                return Long.valueOf(SystemClock.elapsedRealtime());
            }
            case 4: {
                int columns = MainActivity.defaultColumns;
                return Long.valueOf(SystemClock.elapsedRealtime());
            }
            default: {
                int columns = MainActivity.defaultColumns;
                // Looks for a decoder that handles HEVC; a failing probe counts as supported.
                try {
                    MediaCodecInfo[] codecInfos = new MediaCodecList(0).getCodecInfos();
                    Checks.checkNotNullValue(codecInfos, "getCodecInfos(...)");
                    boolean hevcSupported = false;
                    int codecIndex = 0;
                    outer:
                    while (true) {
                        // Reaching the end of the list without a match leaves hevcSupported false.
                        if (codecIndex >= codecInfos.length) {
                            break;
                        }
                        MediaCodecInfo mediaCodecInfo = codecInfos[codecIndex];
                        // Encoders are skipped because only decoding support is being checked.
                        if (!mediaCodecInfo.isEncoder()) {
                            String[] supportedTypes = mediaCodecInfo.getSupportedTypes();
                            Checks.checkNotNullValue(supportedTypes, "getSupportedTypes(...)");
                            int typeIndex = 0;
                            while (true) {
                                if (typeIndex >= supportedTypes.length) {
                                    break;
                                }
                                // This is a substring match, so any type string containing
                                // "video/hevc" counts, and the first hit ends both loops through
                                // the labeled break.
                                if (StringUtils.contains(supportedTypes[typeIndex], "video/hevc")) {
                                    hevcSupported = true;
                                    break outer;
                                }
                                typeIndex++;
                            }
                        }
                        codecIndex++;
                    }
                    result = Boolean.valueOf(hevcSupported);
                } catch (Throwable error) {
                    // Any throwable from listing codecs or from the null checks becomes a Kotlin
                    // failure value rather than propagating.
                    result = ResultKt.createFailure(error);
                }
                Object fallback = Boolean.TRUE;
                // A failure is replaced by TRUE, so the cast below only ever sees a Boolean.
                if (result instanceof Result.Failure) {
                    result = fallback;
                }
                return (Boolean) result;
            }
        }
    }
}
