/*
 * Focus listener shared by player menu options and selectable activity views; the constructor
 * chooses the mode. (TextView, flag, PlayerMenu) gives mode 0, which forwards to
 * PlayerMenu.onOptionFocus. (View, activity, flag) gives mode 1, which forwards to
 * styleSelectableView. Both use the view and flag stored at construction rather than the view
 * passed to the callback. The flag is therefore a fixed snapshot and does not follow later
 * selection changes.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.hongguotv.nativeapp.MainActivity;

public final class FocusChangeListener implements View.OnFocusChangeListener {

	public FocusChangeListener(View view, MainActivity activity, boolean flag) {
		this.mode = 1;
		this.view = view;
		this.target = (Object) activity;
		this.flag = flag;
	}


	public FocusChangeListener(TextView view, boolean flag, PlayerMenu target) {
		this.mode = 0;
		this.view = view;
		this.flag = flag;
		this.target = target;
	}

    public final int mode;
    public final View view;

    public final Object target;
    public final boolean flag;
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			switch (this.mode) {
			case 0:
				TextView textView = (TextView) this.view;
				PlayerMenu playerMenu = (PlayerMenu) this.target;
				PlayerMenu.onOptionFocus(textView, this.flag, playerMenu, hasFocus);
				break;
			default:
				MainActivity activity = (MainActivity) this.target;
				boolean selected = this.flag;
				MainActivity.styleSelectableView(this.view, activity, selected, hasFocus);
				break;
			}
		}
	}
