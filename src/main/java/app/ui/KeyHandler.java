/*
 * Dialog key listener with two modes chosen by kind: it closes a dialog on Back, or it moves a
 * PlayerMenu selection with the page keys.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import collections.CollectionUtils;


public final class KeyHandler implements DialogInterface.OnKeyListener {
    public final int kind;
    public final Object target;

    public KeyHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        switch (this.kind) {
            case 0:
                Dialog dialog = (Dialog) this.target;
                // Key code 4 is KEYCODE_BACK. The dialog is dismissed on whichever Back event
                // arrives first. Returning false for other keys leaves them to the dialog's
                // default handling.
                if (keyCode != 4) {
                    return false;
                }
                dialog.dismiss();
                return true;
            default:
                final PlayerMenu playerMenu = (PlayerMenu) this.target;
                // Only ACTION_DOWN (0) is handled; returning false on key-up lets the dialog
                // process that event itself.
                if (keyEvent.getAction() != 0) {
                    return false;
                }
                // Page up / page down, repeated presses only every sixth repeat
                if (!CollectionUtils.listOf(new Integer[]{92, 93}).contains(keyCode) || keyEvent.getRepeatCount() % 6 != 0) {
                    return false;
                }
                // 92 is KEYCODE_PAGE_UP and moves the selection by -1; 93 is KEYCODE_PAGE_DOWN and
                // moves it by +1. While a key is held, repeat counts 0, 6 and 12 move the
                // selection, and counts 1 to 5 return false without being consumed.
                if (keyCode != 92) {
                    if (keyCode == 93) {
                        playerMenu.moveSelection(1);
                    }
                    return true;
                }
                playerMenu.moveSelection(-1);
                return true;
        }
    }
}
