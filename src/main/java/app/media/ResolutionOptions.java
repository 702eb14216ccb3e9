/*
 * Lists the three selectable resolutions in ascending order: 480, 720 and 1080.
 */
package app.media;

import java.util.List;
import kotlin.collections.CollectionsKt;

/** 画质可选项 */
public abstract class ResolutionOptions {
    public static final List resolutions = CollectionsKt.listOf(new Integer[]{480, 720, 1080});
}
