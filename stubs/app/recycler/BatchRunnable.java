// Stand-in for the bundled RecyclerView copy's batch runner of the item animator: drops a finished
// batch of changes (0), moves (1) or additions (2).
package app.recycler;

import java.util.ArrayList;

public class BatchRunnable implements Runnable {
    private final FadeItemAnimator owner;
    private final ArrayList batch;
    private final int kind;

    public BatchRunnable(FadeItemAnimator owner, ArrayList batch, int kind) {
        this.owner = owner;
        this.batch = batch;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                owner.changesBatches.remove(batch);
                break;
            case 1:
                owner.movesBatches.remove(batch);
                break;
            default:
                owner.additionsBatches.remove(batch);
                break;
        }
        batch.clear();
    }
}
