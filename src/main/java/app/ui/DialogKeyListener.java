/*
 * Turns key presses in the page dialog into edits of the typed number held in input. Appending and
 * deleting are delegated to AppDialogs, which also update pageView and pageState.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import kotlin.jvm.internal.Ref;
import runtime.MutableRef;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final MutableRef input;
    public final Ref.BooleanRef pageState;
    public final TextView pageView;
    public final TextView hintView;

    public DialogKeyListener(MutableRef input, Ref.BooleanRef pageState, TextView pageView, TextView hintView) {
        this.input = input;
        this.pageState = pageState;
        this.pageView = pageView;
        this.hintView = hintView;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        MutableRef input = this.input;
        Ref.BooleanRef pageState = this.pageState;
        TextView pageView = this.pageView;
        // Key codes 7..16 are the digit keys 0..9; 67 is delete.
        if (7 <= i && i < 17) {
            // Only action 0, ACTION_DOWN, edits, but the matching up event is still consumed.
            // Example: key code 12 gives digit "5".
            if (keyEvent.getAction() == 0) {
                String digit = String.valueOf(i - 7);
                AppDialogs.updateInput(pageView, this.hintView, pageState, input, digit);
            }
        } else {
            // Keys other than digits and delete return false, so the dialog keeps its normal
            // handling of them.
            if (i != 67) {
                return false;
            }
            if (keyEvent.getAction() == 0) {
                AppDialogs.deleteLastChar(input, pageState, pageView);
            }
        }
        return true;
    }
}
