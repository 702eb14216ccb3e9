/*
 * Click handler for one keypad key. The "清空" key resets the shared input and the display. "退格"
 * goes to AppDialogs.backspace, and every other key is appended through AppDialogs.appendKey
 * together with the hint view.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import runtime.MutableRef;

public final class KeypadClickListener implements View.OnClickListener {
    public final String key;
    public final MutableRef input;
    public final Ref.BooleanRef state;
    public final TextView display;
    public final TextView hint;

    /**
     * Constructor argument order differs from field order: display, hint, state, input, then key.
     */
    public KeypadClickListener(TextView textView, TextView textView2, Ref.BooleanRef booleanRef, MutableRef ref$ObjectRef, String str) {
        this.key = str;
        this.input = ref$ObjectRef;
        this.state = booleanRef;
        this.display = textView;
        this.hint = textView2;
    }

    @Override
    public final void onClick(View view) {
        // Keys are matched by exact label text, so any label other than the two special ones is
        // treated as input.
        boolean zA = Intrinsics.areEqual(this.key, "清空");
        MutableRef ref$ObjectRef = this.input;
        Ref.BooleanRef booleanRef = this.state;
        TextView textView = this.display;
        if (!zA) {
            String str = this.key;
            if (Intrinsics.areEqual(str, "退格")) {
                AppDialogs.deleteLastChar(ref$ObjectRef, booleanRef, textView);
                return;
            } else {
                AppDialogs.updateInput(textView, this.hint, booleanRef, ref$ObjectRef, str);
                return;
            }
        }
        // Clearing empties the stored text, sets d on the shared state to false and shows a dash
        // placeholder instead of an empty display.
        ref$ObjectRef.value = "";
        booleanRef.element = false;
        textView.setText("—");
    }
}
