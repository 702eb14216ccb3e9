/*
 * Button action of the activity by kind; kind 16 is the "back" button of the detail screen.
 */
package app.ui;

import com.hongguotv.nativeapp.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ShowToolsTask implements Function0 {
    public final MainActivity activity;
    public final int kind;

    public ShowToolsTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        this.activity.handleBack();
        return Unit.INSTANCE;
    }
}
