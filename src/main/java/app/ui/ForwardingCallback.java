/*
 * Function1 adapter that passes its argument on to a wrapped callback. The kind given at
 * construction decides whether this happens directly or by posting a task to a shared handler.
 */
package app.ui;

import app.audio.DispatchTask;
import com.hongguotv.nativeapp.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import runtime.Checks;

public final class ForwardingCallback implements Function1 {
    public final int kind;
    public final Function1 delegate;

    public ForwardingCallback(Function1 delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kinds 0 and 1 behave the same way. The cast requires an Integer argument and throws
        // ClassCastException otherwise; the same object then goes straight to the delegate on the
        // calling thread.
        switch (this.kind) {
            case 0: {
                ((Integer) obj).intValue();
                int speedMax = MainActivity.DEFAULT_SPEED_MAX;
                this.delegate.invoke(obj);
                return Unit.INSTANCE;
            }
            case 1: {
                ((Integer) obj).intValue();
                int speedMax = MainActivity.DEFAULT_SPEED_MAX;
                this.delegate.invoke(obj);
                return Unit.INSTANCE;
            }
            // Any other kind needs a non-null String, which is not passed on. The delegate is
            // wrapped in a DispatchTask and run later from Diagnostics.mainHandler, so invoke
            // returns before it runs.
            default:
                Checks.checkNotNull((String) obj, "<unused var>");
                Diagnostics.mainHandler.post(new DispatchTask(15, this.delegate));
                return Unit.INSTANCE;
        }
    }
}
