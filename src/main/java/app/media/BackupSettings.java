/*
 * Holds the playback and display settings stored in a backup as an immutable value. The
 * no-argument constructor supplies the defaults: quality 1080, speed 1.0, autoNext on, COMIC, FIT,
 * danmaku and clock on, and HARDWARE decoding. copy builds a variant that takes each field from
 * either its argument or the source, according to a bit mask.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

public final class BackupSettings {
    public final int quality;
    public final float speed;
    public final boolean autoNext;
    public final ContentType type;
    public final ResizeMode frame;
    public final boolean danmaku;
    public final boolean clock;
    public final DecodeMode decoder;

    public BackupSettings() {
        this(1080, 1.0F, true, ContentType.COMIC, ResizeMode.FIT, true, true, DecodeMode.HARDWARE);
    }

    public BackupSettings(
            int quality,
            float speed,
            boolean autoNext,
            ContentType type,
            ResizeMode frame,
            boolean danmaku,
            boolean clock,
            DecodeMode decoder) {
        this.quality = quality;
        this.speed = speed;
        this.autoNext = autoNext;
        this.type = type;
        this.frame = frame;
        this.danmaku = danmaku;
        this.clock = clock;
        this.decoder = decoder;
    }


    /**
     * Each mask bit selects the source's field over the argument: 1 quality, 2 speed, 4 autoNext,
     * 8 type, 16 frame, 32 danmaku, 64 clock, 128 decoder. For example, mask 254 keeps everything
     * from source except quality, which comes from the argument; mask 0 uses only the arguments.
     */
    public static BackupSettings copy(
            BackupSettings source,
            int quality,
            float speed,
            boolean autoNext,
            ContentType type,
            ResizeMode frame,
            boolean danmaku,
            boolean clock,
            DecodeMode decoder,
            int mask) {
        if ((mask & 1) != 0) {
            quality = source.quality;
        }
        if ((mask & 2) != 0) {
            speed = source.speed;
        }
        if ((mask & 4) != 0) {
            autoNext = source.autoNext;
        }
        if ((mask & 8) != 0) {
            type = source.type;
        }
        if ((mask & 16) != 0) {
            frame = source.frame;
        }
        if ((mask & 32) != 0) {
            danmaku = source.danmaku;
        }
        if ((mask & 64) != 0) {
            clock = source.clock;
        }
        if ((mask & 128) != 0) {
            decoder = source.decoder;
        }

        // The three reference fields are passed to Intrinsics.checkNotNullParameter after masking, so a null argument only
        // reaches this check when its bit is clear.
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(frame, "frame");
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        return new BackupSettings(quality, speed, autoNext, type, frame, danmaku, clock, decoder);
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof BackupSettings app) {
                if (this.quality != app.quality) {
                    return false;
                } else if (Float.compare(this.speed, app.speed) != 0) {
                    return false;
                } else if (this.autoNext != app.autoNext) {
                    // Enum fields are compared by identity, which is exact for enum constants.
                    return false;
                } else if (this.type != app.type) {
                    return false;
                } else if (this.frame != app.frame) {
                    return false;
                } else if (this.danmaku != app.danmaku) {
                    return false;
                } else if (this.clock != app.clock) {
                    return false;
                } else {
                    return this.decoder == app.decoder;
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier chain over all eight fields in the same order as equals.
        int result = Integer.hashCode(this.quality) * 31;
        result = (result + Float.hashCode(this.speed)) * 31;
        result = (result + Boolean.hashCode(this.autoNext)) * 31;
        result = (result + this.type.hashCode()) * 31;
        result = (result + this.frame.hashCode()) * 31;
        result = (result + Boolean.hashCode(this.danmaku)) * 31;
        result = (result + Boolean.hashCode(this.clock)) * 31;
        return result + this.decoder.hashCode();
    }

    @Override
    public final String toString() {
        return "BackupSettings(quality="
                + this.quality
                + ", speed="
                + this.speed
                + ", autoNext="
                + this.autoNext
                + ", type="
                + this.type
                + ", frame="
                + this.frame
                + ", danmaku="
                + this.danmaku
                + ", clock="
                + this.clock
                + ", decoder="
                + this.decoder
                + ")";
    }
}
