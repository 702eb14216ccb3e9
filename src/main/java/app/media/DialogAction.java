package app.media;

import android.app.Dialog;
import kotlin.jvm.functions.Function1;


/** A dialog row action by id; id 11 closes the dialog. */
public final class DialogAction implements Function1 {
    public static final int CLOSE = 11;

    public final int id;

    public DialogAction(int id) {
        this.id = id;
    }

    @Override
    public Object invoke(Object dialog) {
        if (id == CLOSE) {
            ((Dialog) dialog).dismiss();
        }
        return kotlin.Unit.INSTANCE;
    }
}
