/*
 * Dialog callback that dismisses the dialog it is handed and then passes the stored int to the
 * wrapped callback, always in that order.
 */
package app.ui;

import android.app.Dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DismissThenCallback implements Function1 {
    public final int dismiss;
    public final Function1 callback;

    public DismissThenCallback(Function1 callback, int dismiss) {
        this.callback = callback;
        this.dismiss = dismiss;
    }

    @Override
    public final Object invoke(Object argument) {
        Dialog dialog = (Dialog) argument;
        Intrinsics.checkNotNullParameter(dialog, "it");
        dialog.dismiss();
        // The int is boxed to an Integer for the Function1 call, and the callback's own return
        // value is discarded.
        this.callback.invoke(this.dismiss);
        return Unit.INSTANCE;
    }
}
