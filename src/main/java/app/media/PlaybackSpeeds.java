package app.media;

import java.util.List;

public abstract class PlaybackSpeeds {
    public static final List speeds = O0.j_2.e0(new Float[]{0.75F, 1.0F, 1.25F, 1.5F, 1.75F, 2.0F});

    public static String formatSpeed(float rate) {
        return h1.h_2.A0(String.valueOf(rate), ".0").concat("");
    }
}
