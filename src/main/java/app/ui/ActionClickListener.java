/*
 * Runs a stored task each time a view is clicked. Every action code takes the same path, including
 * any outside 0 to 4: task.b() is called once and its result is discarded. So action never changes
 * what a click does.
 */
package app.ui;

import android.view.View;
import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final Function0 task;

    public ActionClickListener(Function0 task, int action) {
        this.action = action;
        this.task = task;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                this.task.invoke();
                break;
            }
            case 1: {
                this.task.invoke();
                break;
            }
            case 2: {
                this.task.invoke();
                break;
            }
            case 3: {
                this.task.invoke();
                break;
            }
            case 4: {
                this.task.invoke();
                break;
            }
            default: {
                this.task.invoke();
            }
        }
    }
}
