// Stand-in for the bundled RecyclerView copy's scrollbar fader: its animator and phase.
package app.recycler;

import android.animation.ValueAnimator;

public class Fader {
    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    public int phase;
}
