/*
 * The panel palette and the rounded backgrounds built from it (the same values as Colors).
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/**
 * Every member delegates to Colors, and the color constants are copied from Colors when this class
 * initializes.
 */
public final class PanelTheme {
    public static final int colorBgDeep = Colors.colorBgDeep;
    public static final int colorSurface = Colors.colorSurface;
    public static final int colorSurfaceAlt = Colors.colorSurfaceAlt;
    public static final int colorAccent = Colors.colorAccent;
    public static final int colorText = Colors.colorText;
    public static final int colorTextMuted = Colors.colorTextMuted;
    public static final int colorBorder = Colors.colorBorder;

    /**
     * This class only holds static members and is never instantiated.
     */
    private PanelTheme() {
    }

    public static GradientDrawable roundedDrawable(Activity activity, int fillColor, int strokeColor, int radiusDp) {
        return Colors.roundedDrawable(activity, fillColor, strokeColor, radiusDp);
    }

    /** Mask bit 4 drops the stroke, bit 8 uses 10dp corners (as Colors.roundedDrawableDefaults). */
    public static GradientDrawable roundedBackground(Context context, int fillColor, int strokeColor, int radiusDp, int defaultsMask) {
        return Colors.roundedDrawableDefaults(context, fillColor, strokeColor, radiusDp, defaultsMask);
    }

    /**
     * The focused and unfocused card background comes straight from Colors.cardBackground.
     */
    public static GradientDrawable focusOutline(Context context, boolean focused) {
        return Colors.cardBackground(context, focused);
    }
}
