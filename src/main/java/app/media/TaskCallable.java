package app.media;

import android.app.Dialog;

import app.ui.AppDialogs;
import kotlin.jvm.functions.Function0;

/** A dialog button action: kind 5 dismisses the dialog, kind 6 closes the dialogs host's dialog. */
public final class TaskCallable implements Function0 {
    public final int kind;
    public final Object target;

    public TaskCallable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke() {
        if (kind == 5) {
            ((Dialog) target).dismiss();
        } else {
            ((AppDialogs) target).close();
        }
        return kotlin.Unit.INSTANCE;
    }
}
