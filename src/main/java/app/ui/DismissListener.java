/*
 * Cleans up after a dialog is dismissed and returns focus to the view stored with it. The kind
 * field picks which owner type is updated, and in both cases the owner's dialog reference is
 * cleared only if it still points at this listener's dialog.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import app.media.MenuSession;

public final class DismissListener implements DialogInterface.OnDismissListener {
    // 0: owner is an UpdateManager; otherwise a HttpRequestBuilder.
    public final int kind;
    public final Object owner;
    public final Dialog dialog;
    public final View view;

    public DismissListener(Object obj, Dialog dialog, View view, int i) {
        this.kind = i;
        this.owner = obj;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                {
                    UpdateManager updateManager = (UpdateManager) this.owner;
                    // The identity check leaves a newer dialog's reference intact when an older
                    // dialog finishes dismissing later.
                    if (updateManager.dialog == this.dialog) {
                        updateManager.dialog = null;
                        updateManager.anchorView = null;
                    }
                    View view = this.view;
                    // Focus goes back only to an attached view; a null view, or one removed from
                    // the window, is skipped.
                    if (view != null && view.isAttachedToWindow()) {
                        view.requestFocus();
                    }
                    return;
                }
            default:
                {
                    AppDialogs httpRequestBuilder = (AppDialogs) this.owner;
                    // For this owner, items holds the dialog and extra holds a MenuSession; the
                    // session is closed before both fields are cleared.
                    if (((Dialog) httpRequestBuilder.items) == this.dialog) {
                        MenuSession menuSession = (MenuSession) httpRequestBuilder.extra;
                        if (menuSession != null) {
                            menuSession.close();
                        }
                        httpRequestBuilder.extra = null;
                        httpRequestBuilder.items = null;
                    }
                    View view2 = this.view;
                    if (view2 != null && view2.isAttachedToWindow()) {
                        view2.requestFocus();
                    }
                    return;
                }
        }
    }
}
