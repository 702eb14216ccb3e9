/*
 * Click on the home refresh banner (kind 0): loads the home catalog again.
 */
package app.ui;

import android.view.View;

import com.hongguotv.nativeapp.MainActivity;

public final class HomeReloadClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public HomeReloadClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.reloadHome(this.activity, true, 6);
    }
}
