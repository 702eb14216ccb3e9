// Stand-in for the bundled RecyclerView copy's removal animation listener: clears the holder's
// animation and drops it from the running removals.
package app.recycler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class RemoveListener extends AnimatorListenerAdapter {
    private final FadeItemAnimator owner;
    private final ItemHolder holder;
    private final ViewPropertyAnimator animation;
    private final View view;

    public RemoveListener(FadeItemAnimator owner, ItemHolder holder, ViewPropertyAnimator animation, View view) {
        this.owner = owner;
        this.holder = holder;
        this.animation = animation;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        animation.setListener(null);
        view.setAlpha(1f);
        owner.animatingRemovals.remove(holder);
    }
}
