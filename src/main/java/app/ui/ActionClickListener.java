/*
 * Runs a stored task each time a view is clicked. Every action code takes the same path, including
 * any outside 0 to 4: task.b() is called once and its result is discarded. So action never changes
 * what a click does.
 */
package app.ui;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final functions.Clock task;

    public ActionClickListener(functions.Clock task, int action) {
        this.action = action;
        this.task = task;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                this.task.b();
                break;
            }
            case 1: {
                this.task.b();
                break;
            }
            case 2: {
                this.task.b();
                break;
            }
            case 3: {
                this.task.b();
                break;
            }
            case 4: {
                this.task.b();
                break;
            }
            default: {
                this.task.b();
            }
        }
    }
}
