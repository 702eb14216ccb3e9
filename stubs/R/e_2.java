// Stand-in for the bundled player engine's base player: the shared window, command checks, pause.
package R;

public abstract class e_2 implements q.O_2, common.PlayerHandle, androidx.media3.exoplayer.ExoPlayer {
    public final q.S_2 a = new q.S_2();

    /** Track selection parameters (only handed back to the caller; nothing is selected). */
    protected common.Params trackParameters = new G.l_2();

    public boolean c(int command) {
        return supports(command);
    }

    @Override
    public boolean supports(int command) {
        return true;
    }

    public final void h() {
        d0(1, false);
    }

    public abstract void d0(int reason, boolean playWhenReady);
}
