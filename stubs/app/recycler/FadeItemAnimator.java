// Stand-in for the bundled RecyclerView copy's default item animator: durations and pending lists.
package app.recycler;

import java.util.ArrayList;

/**
 * Fields only: unlike DefaultItemAnimator, nothing here runs an animation.
 */
public class FadeItemAnimator extends ItemAnimatorBase {
    public long duration = 120L;
    public long changeDuration = 250L;
    public long moveDuration = 250L;
    public final ArrayList pendingRemovals = new ArrayList();
    public final ArrayList pendingChanges = new ArrayList();
    public final ArrayList pendingMoves = new ArrayList();
    public final ArrayList pendingAdditions = new ArrayList();
    public final ArrayList animatingRemovals = new ArrayList();
    public final ArrayList changesBatches = new ArrayList();
    public final ArrayList movesBatches = new ArrayList();
    public final ArrayList additionsBatches = new ArrayList();
}
