// Stand-in for the bundled player controls' show/hide animations.
package controls;

import android.animation.Animator;
import android.animation.ValueAnimator;

public class FadeAnimators {
    public final Animator fadeIn = ValueAnimator.ofFloat(0f, 1f);
    public final Animator fadeOut = ValueAnimator.ofFloat(1f, 0f);

    public void reset() {
        fadeIn.cancel();
        fadeOut.cancel();
    }
}
