/*
 * Click handler for one keypad key. The "清空" key resets the shared input and the display. "退格"
 * goes to AppDialogs.backspace, and every other key is appended through AppDialogs.appendKey
 * together with the hint view.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class KeypadClickListener implements View.OnClickListener {
    public final String key;
    public final runtime.MutableRef input;
    public final runtime.SegmentState state;
    public final TextView display;
    public final TextView hint;

    /**
     * Constructor argument order differs from field order: display, hint, state, input, then key.
     */
    public KeypadClickListener(TextView textView, TextView textView2, runtime.SegmentState segmentState, runtime.MutableRef ref$ObjectRef, String str) {
        this.key = str;
        this.input = ref$ObjectRef;
        this.state = segmentState;
        this.display = textView;
        this.hint = textView2;
    }

    @Override
    public final void onClick(View view) {
        // Keys are matched by exact label text, so any label other than the two special ones is
        // treated as input.
        boolean zA = Intrinsics.areEqual(this.key, "清空");
        runtime.MutableRef ref$ObjectRef = this.input;
        runtime.SegmentState segmentState = this.state;
        TextView textView = this.display;
        if (!zA) {
            String str = this.key;
            if (Intrinsics.areEqual(str, "退格")) {
                AppDialogs.deleteLastChar(ref$ObjectRef, segmentState, textView);
                return;
            } else {
                AppDialogs.updateInput(textView, this.hint, segmentState, ref$ObjectRef, str);
                return;
            }
        }
        // Clearing empties the stored text, sets d on the shared state to false and shows a dash
        // placeholder instead of an empty display.
        ref$ObjectRef.value = "";
        segmentState.value = false;
        textView.setText("—");
    }
}
