package app.media;

import java.util.List;

/** 画质可选项 */
public abstract class ResolutionOptions {
    public static final List resolutions = O0.j_2.e0(new Integer[]{480, 720, 1080});
}
