/*
 * Sets defaultValue to 0 and compiles a 1-to-30-digit pattern at class load.
 */
package app.media;

import java.util.regex.Pattern;
import kotlin.jvm.internal.Intrinsics;

public abstract class NumericPatterns {
    public static final int defaultValue;

    static {
        defaultValue = 0;
        Intrinsics.checkNotNullExpressionValue(Pattern.compile("[0-9]{1,30}"), "compile(...)");
    }
}
