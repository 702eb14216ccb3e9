/*
 * Holds the app's fixed dark palette as packed RGB ints and builds rounded GradientDrawable
 * backgrounds from it. Corner radius and a 2dp stroke are scaled by the display density, and both
 * cardBackground and roundedDrawableDefaults end up in roundedDrawable.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import kotlin.jvm.internal.Intrinsics;

public final class Colors {
    public static final int colorBgDeep = Color.rgb(11, 15, 21);
    public static final int colorSurface = Color.rgb(23, 30, 40);
    public static final int colorSurfaceAlt = Color.rgb(32, 42, 54);
    public static final int colorAccent = Color.rgb(255, 137, 100);
    public static final int colorText = Color.rgb(243, 244, 246);
    public static final int colorTextMuted = Color.rgb(147, 160, 178);
    public static final int colorBorder = Color.rgb(43, 55, 70);
    public static final int colorButton = colorSurfaceAlt, FOCUS_FILL = colorSurfaceAlt, FOCUS_STROKE = colorAccent, BASE = colorBgDeep, ACCENT = colorAccent, initMarker = 0;

    public static GradientDrawable cardBackground(Context context, boolean selected) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Selected cards get the alternate surface and an accent stroke, and unselected ones get
        // stroke colour 0, which is transparent. Mask 8 keeps the stroke but overrides the radius
        // argument, so cards always get 10dp corners.
        return roundedDrawableDefaults(context, selected ? colorSurfaceAlt : colorSurface, selected ? colorAccent : 0, 0, 8);
    }

    public static int accentColor() {
        return colorAccent;
    }

    public static GradientDrawable roundedDrawable(Context context, int fillColor, int strokeColor, int radiusDp) {
        Intrinsics.checkNotNullParameter(context, "context");
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        // Converts dp to px by multiplying by density, so 12dp at density 2.0 gives a 24px radius.
        drawable.setCornerRadius(radiusDp * context.getResources().getDisplayMetrics().density);
        // A stroke is always set, 2dp wide and truncated to whole pixels, and a stroke colour of 0
        // makes it invisible.
        drawable.setStroke((int) (2 * context.getResources().getDisplayMetrics().density), strokeColor);
        return drawable;
    }

    // Bit 4 of the mask drops the stroke colour, bit 8 uses a 10dp corner radius.
    public static GradientDrawable roundedDrawableDefaults(Context context, int fillColor, int strokeColor, int radiusDp, int defaultsMask) {
        // Other mask bits are ignored, so mask 12 gives no stroke colour and 10dp corners whatever
        // radiusDp is.
        return roundedDrawable(context, fillColor, (defaultsMask & 4) != 0 ? 0 : strokeColor, (defaultsMask & 8) != 0 ? 10 : radiusDp);
    }
}
