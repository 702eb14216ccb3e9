/*
 * Zero-argument callback chosen by mode. Mode 0 passes index to the PlayerMenu's mapper, and any
 * other mode switches the activity's tab to index. Both paths return Done.INSTANCE so the class
 * fits the Function0 contract. The constructor's argument order is index, mode, target.
 */
package app.ui;

import com.hongguotv.nativeapp.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * 无参回调：mode 0 以 index 调用 PlayerMenu 的 mapper，其他 mode 切换 MainActivity 的 tab。
 */
public final class ActionRunner implements Function0 {
    public final int index;
    public final Object target;
    public final int mode;

    public ActionRunner(int index, int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.index = index;
    }

    @Override
    public Object invoke() {
        int index = this.index;
        Object target = this.target;
        Object unit = Unit.INSTANCE;
        switch (this.mode) {
                case 0:
                ((Function1) ((PlayerMenu) target).mapper).invoke(index);
                return unit;
                default:
                MainActivity activity = (MainActivity) target;
                int i = MainActivity.DEFAULT_SPEED_MAX;
                activity.switchTab(index);
                return unit;
        }
    }
}
