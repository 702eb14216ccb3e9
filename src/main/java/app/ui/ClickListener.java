/*
 * Maps a click to MainActivity.access$isFirstLoad with arguments chosen by kind. Kind 1 passes
 * false and 7, while kind 0 and every other kind pass true and 6, so only kind 1 behaves
 * differently.
 */
package app.ui;

import android.view.View;

import com.hongguotv.nativeapp.MainActivity;

public final class ClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public ClickListener(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MainActivity.access$isFirstLoad(this.activity, true, 6);
                return;
            case 1:
                MainActivity.access$isFirstLoad(this.activity, false, 7);
                return;
            default:
                MainActivity.access$isFirstLoad(this.activity, true, 6);
                return;
        }
    }
}
