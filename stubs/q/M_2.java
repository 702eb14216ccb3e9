// Stand-in for the bundled player engine's player listener: every event has an empty default.
package q;

public interface M_2 {
    default void A(I_2 params) {
    }

    default void G(boolean isPlaying) {
    }

    default void a(e0_2 videoSize) {
    }

    default void b(H_2 error) {
    }

    default void e(int suppressionReason) {
    }

    default void g(int reason, N_2 oldPosition, N_2 newPosition) {
    }

    default void k() {
    }

    default void o(int reason, boolean playWhenReady) {
    }

    default void q(z_2 mediaItem, int reason) {
    }

    default void u(int playbackState) {
    }
}
