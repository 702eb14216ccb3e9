/*
 * The paged episode picker: a dialog with one tab per page of pageSize episodes, the episode
 * buttons of the current page and a "jump" button that asks for an episode number. Picking an
 * episode hands its index to mapper; page up/down (KeyHandler kind 1) moves whole pages; the jump
 * keypad result selects (focuses) that episode; dismissing runs callback.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.UiAction;
import com.hongguotv.nativeapp.MainActivity;

import java.util.ArrayList;
import runtime.MutableRef;

public final class PlayerMenu {
    /**
     * Episode buttons per grid row. For example, a page of 30 makes three rows.
     */
    private static final int COLUMNS = 10;

    public final MainActivity activity;
    public final int size;
    public final int pageSize;
    public final Object onJump;
    public final Object mapper;
    public final Object callback;
    /**
     * Unlike page and selection, position changes only through select and never through
     * moveSelection.
     */
    public Integer position;
    public Integer selection;
    public int page;
    private Dialog dialog;
    private LinearLayout tabs;
    private LinearLayout grid;
    private final ArrayList<TextView> buttons = new ArrayList<>();

    public PlayerMenu(MainActivity activity, int size, int pageSize, ToolsItemClickHandler onJump, MainActivityHandler onSelect, TaskSupplier onDismiss) {
        this.activity = activity;
        this.size = size;
        // A non-positive page size falls back to 30, so the page divisions below never divide by
        // zero.
        this.pageSize = pageSize > 0 ? pageSize : 30;
        this.onJump = onJump;
        this.mapper = onSelect;
        this.callback = onDismiss;
        // The current episode is clamped into 0 to size-1, and size 0 gives 0. For example,
        // episode index 45 with size 40 becomes 39, which with pageSize 30 opens page 1.
        int current = Math.max(0, Math.min(activity.currentEpisodeIndex, size - 1));
        this.position = Integer.valueOf(current);
        this.selection = Integer.valueOf(current);
        this.page = current / this.pageSize;
    }

    public final void show() {
        MainActivity activity = this.activity;
        Dialog dialog = new Dialog(activity);
        this.dialog = dialog;
        LinearLayout root = activity.verticalLayout();
        root.setPadding(activity.dp(20), activity.dp(16), activity.dp(20), activity.dp(16));
        root.setBackground(Colors.roundedDrawable(activity, Colors.colorBgDeep, Colors.colorBorder, 12));
        LinearLayout header = activity.horizontalLayout();
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = activity.makeText("选集 · 共 " + this.size + " 集", 18f, activity.textColor);
        header.addView(title, new LinearLayout.LayoutParams(0, -2, 1f));
        TextView jump = activity.makeText("跳转", 14f, activity.textColor);
        jump.setPadding(activity.dp(14), activity.dp(6), activity.dp(14), activity.dp(6));
        jump.setFocusable(true);
        jump.setOnFocusChangeListener(new FocusChangeListener(jump, false, this));
        // The initial unfocused style is applied at once, because the listener only acts on later
        // focus changes.
        onOptionFocus(jump, false, this, false);
        MutableRef jumpRef = new MutableRef();
        jumpRef.value = jump;
        // The button is handed over through a MutableRef, and a click runs this action with the
        // menu.
        UiAction jumpAction = new UiAction(this, jumpRef, 4);
        jump.setOnClickListener(v -> jumpAction.invoke());
        header.addView(jump);
        root.addView(header);
        HorizontalScrollView tabScroll = new HorizontalScrollView(activity);
        tabScroll.setHorizontalScrollBarEnabled(false);
        this.tabs = activity.horizontalLayout();
        tabScroll.addView(this.tabs);
        root.addView(tabScroll);
        this.grid = activity.verticalLayout();
        root.addView(this.grid);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setOnKeyListener(new KeyHandler(1, this));
        dialog.setOnDismissListener(new CallbackDismissListener(0, this));
        // The activity gets its reference to this menu before the dialog is shown.
        activity.activeMenu = this;
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog is 80% of the screen width and wraps its content in height.
            window.setLayout(activity.getResources().getDisplayMetrics().widthPixels * 4 / 5, -2);
        }
        // Rendering happens only after the tab and grid layouts exist.
        render();
    }

    public final void dismiss() {
        // Calling this before show, or after the dialog has closed, does nothing.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    /** Moves by whole pages (page up = -1, page down = +1), selecting the first episode of the page. */
    public final void moveSelection(int delta) {
        // This rounds up, so 95 episodes at 30 per page make 4 pages. Clamping means page up on
        // the first page does nothing and skips the render.
        int pages = (this.size + this.pageSize - 1) / this.pageSize;
        int target = Math.max(0, Math.min(pages - 1, this.page + delta));
        if (target == this.page) {
            return;
        }
        this.page = target;
        this.selection = Integer.valueOf(target * this.pageSize);
        render();
    }

    /** Focuses the episode of the given index, switching to its page (jump keypad result). */
    public final void select(Integer index) {
        // A null or out-of-range index is ignored.
        if (index == null || index < 0 || index >= this.size) {
            return;
        }
        this.position = index;
        this.selection = index;
        this.page = index / this.pageSize;
        render();
    }

    public final void applySelection(Object selected) {
        // The offset is taken within the current page. For example, index 35 on page 1 with
        // pageSize 30 gives offset 5, the sixth button. An index on another page focuses nothing.
        int index = selected == null ? 0 : (Integer) selected;
        int offset = index - this.page * this.pageSize;
        if (offset >= 0 && offset < this.buttons.size()) {
            this.buttons.get(offset).requestFocus();
        }
    }

    public static void onOptionFocus(TextView view, boolean current, PlayerMenu menu, boolean focused) {
        MainActivity activity = menu.activity;
        // Focus takes precedence over the current episode. A focused option gets an accent fill
        // with black text, the current episode an accent stroke and accent text, and every other
        // option a plain surface with no stroke color.
        int fill = focused ? Colors.colorAccent : current ? Colors.colorSurfaceAlt : Colors.colorSurface;
        view.setBackground(Colors.roundedDrawable(activity, fill, current ? Colors.colorAccent : 0, 8));
        view.setTextColor(focused ? Color.BLACK : current ? Colors.colorAccent : Colors.colorText);
    }

    private void render() {
        MainActivity activity = this.activity;
        int pages = (this.size + this.pageSize - 1) / this.pageSize;
        this.tabs.removeAllViews();
        for (int p = 0; p < pages; p++) {
            int first = p * this.pageSize + 1;
            // The tab labels are 1-based and the last one is clamped, so 95 episodes give "91-95".
            int last = Math.min(this.size, (p + 1) * this.pageSize);
            TextView tab = activity.makeText(first + "-" + last, 13f, p == this.page ? Colors.colorAccent : activity.mutedTextColor);
            tab.setPadding(activity.dp(10), activity.dp(8), activity.dp(10), activity.dp(8));
            int target = p;
            tab.setFocusable(true);
            // A tab moves by the difference from the page in effect when it is clicked, which
            // lands exactly on its own page.
            tab.setOnClickListener(v -> moveSelection(target - this.page));
            this.tabs.addView(tab);
        }
        this.grid.removeAllViews();
        // The button list is rebuilt in page order, so applySelection can index it by offset
        // within the page.
        this.buttons.clear();
        int start = this.page * this.pageSize;
        int end = Math.min(this.size, start + this.pageSize);
        LinearLayout row = null;
        // The current episode is read from the activity on each render, so the highlight follows
        // episode changes.
        int current = this.activity.currentEpisodeIndex;
        for (int index = start; index < end; index++) {
            if ((index - start) % COLUMNS == 0) {
                row = activity.horizontalLayout();
                this.grid.addView(row);
            }
            TextView button = activity.makeText(String.valueOf(index + 1), 15f, Colors.colorText);
            button.setGravity(Gravity.CENTER);
            button.setFocusable(true);
            boolean isCurrent = index == current;
            onOptionFocus(button, isCurrent, this, false);
            button.setOnFocusChangeListener(new FocusChangeListener(button, isCurrent, this));
            int episode = index;
            // Each click captures the 0-based index of its own episode.
            button.setOnClickListener(v -> new ActionRunner(episode, 0, this).invoke());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(activity.dp(56), activity.dp(40));
            params.setMargins(activity.dp(4), activity.dp(4), activity.dp(4), activity.dp(4));
            row.addView(button, params);
            this.buttons.add(button);
        }
        // The task is posted rather than run, so it runs after render returns and the new views
        // are attached.
        this.grid.post(new app.audio.DispatchTask(10, this));
    }
}
