/*
 * Static helpers for raw video bitstreams and displays: an HDR capability check on the default
 * display, a scan for three-byte start codes, and an in-place rewrite of one byte in selected
 * units. stripSeiPayloads parses units from a read-only view, so parsing never moves the caller's
 * buffer, yet it writes through the original buffer at each unit payload's absolute position.
 */
package app.player;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public abstract class HevcUtil {
    public static final byte[] SEI_HEADER = {-75, 0, 60, 0, 1, 4};

    /**
     * Returns true only when display 0 reports HDR and lists type 1 among its supported types; a
     * missing display manager, display or capabilities object gives false.
     */
    public static boolean isHdrSupported(Context context) {
        Display display;
        DisplayManager displayManager = (DisplayManager) context.getSystemService("display");
        if (displayManager != null) {
            display = displayManager.getDisplay(0);
        } else {
            display = null;
        }
        if (display != null && display.isHdr()) {
            Display.HdrCapabilities hdrCapabilities = display.getHdrCapabilities();
            if (hdrCapabilities == null) {
                return false;
            }
            for (int i : hdrCapabilities.getSupportedHdrTypes()) {
                if (i == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the index two bytes before the first 1 that follows at least two zero bytes in the
     * range from i up to limit, or limit if there is none. Longer zero runs also match, so bytes 0
     * 0 0 1 starting at 0 return 1. Absolute get calls leave the buffer's position unchanged.
     */
    public static int findStartCode(ByteBuffer byteBuffer, int i, int limit) {
        int zeroCount = 0;
        while (i < limit) {
            int value = byteBuffer.get(i) & 255;
            if (zeroCount >= 2 && value == 1) {
                return i - 2;
            }
            if (value == 0) {
                zeroCount++;
            } else {
                zeroCount = 0;
            }
            i++;
        }
        return limit;
    }

    /**
     * Only units of type 5 whose payload read through u.q_2.h gives 4 are changed, and a payload
     * too short to read is skipped. Each such unit has the byte at its payload position set to 31
     * in the original buffer, unless keepMatchingHeader is set and the six SEI_HEADER bytes are
     * found at the read-only copy's position after u.q_2.h has read from it.
     */
    public static void stripSeiPayloads(ByteBuffer byteBuffer, boolean keepMatchingHeader) {
        ArrayList units = u.q_2.r(byteBuffer.asReadOnlyBuffer());
        for (int i = 0; i < units.size(); i++) {
            u.t_2 unit = (u.t_2) units.get(i);
            int unitType = unit.a;
            ByteBuffer payload = unit.b;
            if (unitType != 5) {
                continue;
            }
            ByteBuffer asReadOnlyBuffer;
            try {
                boolean isType5 = true;
                if (unitType != 5) {
                    isType5 = false;
                }
                r.g_2.m(isType5);
                asReadOnlyBuffer = payload.asReadOnlyBuffer();
                if (u.q_2.h(asReadOnlyBuffer) != 4) {
                    continue;
                }
            } catch (BufferUnderflowException unused) {
                continue;
            }
            // payloads starting with SEI_HEADER are left untouched when requested
            if (keepMatchingHeader && asReadOnlyBuffer.remaining() >= 6) {
                int position = asReadOnlyBuffer.position();
                boolean matches = true;
                for (int j = 0; j < 6; j++) {
                    if (asReadOnlyBuffer.get(position + j) != SEI_HEADER[j]) {
                        matches = false;
                        break;
                    }
                }
                if (matches) {
                    continue;
                }
            }
            byteBuffer.put(payload.position(), (byte) 31);
        }
    }
}
