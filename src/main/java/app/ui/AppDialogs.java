/*
 * Holds several unrelated roles in one class, chosen by the constructor and recorded in `kind`.
 * Kind 0 collects rows and builds a themed list dialog. Kind 1 is the activity's dialog host: it
 * shows alerts, confirms, menus and a numeric keypad, and keeps at most one tracked dialog open.
 * Kind 2 holds font-request parameters for toString. Kind 3 assembles an HTTP request, kind 4
 * indexes caption times and renders cues for a time, and kind 5 queues adapter update ops with
 * pooled op objects. The five Object slots change type per kind, so each method only works on an
 * instance made by the matching constructor.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import collections.CollectionUtils;
import collections.EmptyMaps;
import format.StringFormat;
import http.HttpRequest;
import app.audio.Pool;
import app.media.CodecProbe;
import app.media.MediaHandle;
import app.media.ResponseParser;
import app.media.ResultMapper;
import app.media.TaskCallable;

import http.HttpUrl;
import http.RequestBody;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import okhttp3.internal.Util;
import runtime.Checks;
import runtime.MutableRef;
import styling.SpanMark;
import styling.TextLayout;
import styling.TextStyle;
import text.StringUtils;
import updates.UpdateOp;
import updates.UpdateTarget;
import validation.RegexUtils;

import com.hongguotv.nativeapp.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Executors;

/**
 * The IdProvider methods (findPositionForId, getIdAt, getCount, getItemsForId) read the kind-4
 * layout: a sorted long[] of times in `data` and the style, image and layout maps in the other
 * slots.
 */
public final class AppDialogs implements subtitle.IdProvider {
    /**
     * Set once by each constructor (0 to 5). Only toString branches on it; every other method just
     * casts the slots it expects.
     */
    public final int kind;
    /**
     * Per kind: the title (0), a main-looper Handler (1), the authority (2), the HTTP method (3),
     * the sorted distinct cue times (4), or the pending update-op list (5).
     */
    public Object data;
    /**
     * Per kind: the ListRow list (0), the dialog currently shown (1), the certificate lists (2),
     * the request body (3), the per-region style map (4), or the post-layout op list (5).
     */
    public Object items;
    /**
     * Per kind: the message text (0), a single-thread executor (1), the package name (2), the
     * headers builder (3), an unmodifiable map (4), or the UpdateTarget (5).
     */
    public Object state;
    /**
     * The activity for kinds 0 and 1. For the others it holds the query (2), the parsed HttpUrl
     * (3), the TextLayout (4) or the op Pool (5).
     */
    public Object context;
    /**
     * The image loader read by buildDialog (0), a MediaHandle closed by close (1), the joined
     * identifier (2), the tag map (3), or the map of Base64 PNG strings per alias (4).
     */
    public Object extra;

    @Override
    public int findPositionForId(long id) {
        // Needs the kind-4 time array, which is sorted and free of duplicates because it was
        // copied out of a TreeSet.
        long[] offsets = (long[]) this.data;
        int pos = search.Search.binarySearch(offsets, id, false);
        // Any search result at or past the array end becomes -1, so callers never get an index
        // they cannot pass to getIdAt.
        return pos < offsets.length ? pos : -1;
    }

    /**
     * Builds the plain white label (colour -1 is opaque white) used by the keypad. Padding is 8dp
     * horizontal and 4dp vertical via dp().
     */
    public final TextView createTextView(String text, float textSize) {
        TextView tv = new TextView((MainActivity) this.context);
        tv.setText(text);
        tv.setTextSize(textSize);
        tv.setTextColor(-1);
        tv.setPadding(dp(8), dp(4), dp(8), dp(4));
        return tv;
    }

    public final LinearLayout createLayout() {
        LinearLayout layout = new LinearLayout((MainActivity) this.context);
        // Orientation 1 is vertical, so the keypad's children stack top to bottom.
        layout.setOrientation(1);
        layout.setPadding(dp(16), dp(4), dp(16), dp(8));
        return layout;
    }

    /**
     * Makes a fresh kind-0 builder on each call, so rows never carry over from an earlier dialog.
     * The message goes into the builder's `state`, which buildDialog shows under the title.
     */
    public final void showAlert(String title, String message, View restoreFocus) {
        Checks.checkNotNullParameter(message, "message");
        MainActivity activity = (MainActivity) this.context;
        AppDialogs builder = new AppDialogs(activity, title);
        builder.state = message;
        builder.addAction("知道了", new ResultMapper(14));
        // Passing null means the built dialog gets no extra dismiss callback. showDialog then adds
        // this host's own dismiss listener.
        Dialog dialog = builder.buildDialog(null);
        showDialog(dialog, restoreFocus);
    }

    /**
     * Gives a two-row dialog: a cancel row (type 2), then a confirm row that passes onConfirm to a
     * ResponseParser. Rows appear in the order they were added.
     */
    public final void showConfirm(String title, String message, View restoreFocus, Function0 onConfirm) {
        Checks.checkNotNullParameter(message, "message");
        MainActivity activity = (MainActivity) this.context;
        AppDialogs builder = new AppDialogs(activity, title);
        builder.state = message;
        builder.addCancelAction("取消");
        builder.addAction("确认", new ResponseParser(5, onConfirm));
        Dialog dialog = builder.buildDialog(null);
        showDialog(dialog, restoreFocus);
    }

    /**
     * Lists each option as a row, then adds one closing row labelled confirmText, or the default
     * cancel text when confirmText is null.
     */
    public final void showMenu(String title, List options, View restoreFocus, Function1 onSelected, String confirmText, Function0 onCancel) {
        Checks.checkNotNullParameter(title, "title");
        MainActivity activity = (MainActivity) this.context;
        AppDialogs builder = new AppDialogs(activity, title);

        Iterator it = options.iterator();
        int i = 0;
        while (it.hasNext()) {
            Object next = it.next();
            int i2 = i + 1;
            // The index can only go negative after int wraparound. In that case the collection
            // helper throws rather than passing a negative position on.
            if (i < 0) {
                CollectionUtils.throwIndexOverflow();
                throw null;
            }
            String option = (String) next;
            // Each option's callback gets its zero-based position in `options`, e.g. the third
            // string selects index 2.
            builder.addLabel(option, new DismissThenCallback(onSelected, i));
            i = i2;
        }

        // The closing row gets both the possibly null confirmText and onCancel.
        builder.addAction(confirmText == null ? "取消" : confirmText, new ActivityCallback(confirmText, onCancel, 4));
        Dialog dialog = builder.buildDialog(null);
        showDialog(dialog, restoreFocus);
    }

    public final void showDialog(Dialog dialog, View restoreFocus) {
        // On a host, `items` holds the dialog last shown. It is dismissed first so that only one
        // tracked dialog is open at a time.
        Dialog prev = (Dialog) this.items;
        if (prev != null) {
            prev.dismiss();
        }
        this.items = dialog;
        // The listener gets this host, the new dialog and the view to refocus. This lets it react
        // to this particular dialog closing.
        dialog.setOnDismissListener(new DismissListener(this, dialog, restoreFocus, 1));
        dialog.show();
    }

    /**
     * Renders the collected rows into a dialog, shows it, then sizes its window. Must be called on
     * a kind-0 builder, since it casts `items` to the row list and `context` to an Activity.
     */
    public final Dialog buildDialog(Function0 onDismiss) {
        ArrayList actions = (ArrayList) this.items;
        Activity activity = (Activity) this.context;
        // Density is cut to an int, so all spacing below is in whole multiples. For example,
        // density 2.75 gives scale 2, so 6dp becomes 12px.
        int scale = (int) activity.getResources().getDisplayMetrics().density;
        // The dialog is created only after the click listeners; those listeners get this holder
        // and read the dialog from it later.
        MutableRef dialogRef = new MutableRef();

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(1);
        root.setPadding(scale * 6, scale * 4, scale * 6, scale * 8);

        root.setBackground(Colors.roundedDrawable(activity, Colors.colorSurface, Colors.colorBorder, 12));

        TextView titleView = new TextView(activity);
        titleView.setText((String) this.data);
        titleView.setTextSize(20.0f);
        titleView.setTextColor(Colors.colorAccent);
        titleView.setPadding(scale * 8, scale * 6, scale * 8, scale * 6);
        // Typeface style 1 is bold. The second setPadding call below replaces the first, so the
        // title ends up with 10/12/10/6 units.
        titleView.setTypeface(null, 1);
        titleView.setPadding(scale * 10, scale * 12, scale * 10, scale * 6);
        root.addView(titleView);

        ArrayList itemViews = new ArrayList<>();
        LinearLayout contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(1);

        String message = (String) this.state;
        // A message area is added only when `state` was set, as showAlert and showConfirm do;
        // showMenu's dialogs list rows alone.
        if (message != null) {
            TextView messageView = new TextView(activity);
            messageView.setText(message);
            messageView.setTextSize(16.0f);
            messageView.setTextColor(Colors.colorText);
            messageView.setPadding(scale * 8, scale * 6, scale * 8, scale * 6);
            messageView.setPadding(scale * 10, scale * 4, scale * 10, scale * 8);
            contentLayout.addView(messageView);
        }

        GradientDrawable thumb = new GradientDrawable();
        thumb.setColor(Colors.colorAccent);
        thumb.setCornerRadius(scale * 2.0f);

        GradientDrawable track = new GradientDrawable();
        track.setColor(Colors.colorBorder);
        track.setCornerRadius(scale * 2.0f);

        ScrollView scrollView = new ScrollView(activity);
        scrollView.setVerticalScrollBarEnabled(true);
        // Custom scrollbar thumb and track drawables exist only from API 29. Older devices keep
        // the default scrollbar.
        if (Build.VERSION.SDK_INT >= 29) {
            scrollView.setVerticalScrollbarThumbDrawable(thumb);
            scrollView.setVerticalScrollbarTrackDrawable(track);
        }
        // Style 0 draws the scrollbar inside the padding as an overlay, so it takes no extra
        // width.
        scrollView.setScrollBarStyle(0);
        scrollView.addView(contentLayout, new LinearLayout.LayoutParams(-1, -2));

        Iterator actionIterator = actions.iterator();
        int index = 0;
        while (actionIterator.hasNext()) {
            Object actionObj = actionIterator.next();
            int nextIndex = index + 1;
            // Guards against wraparound of the row index, as in showMenu.
            if (index < 0) {
                CollectionUtils.throwIndexOverflow();
                throw null;
            }
            ListRow action = (ListRow) actionObj;
            LinearLayout rowLayout = new LinearLayout(activity);
            rowLayout.setOrientation(0);
            // Gravity 16 centres the image and label vertically in the row.
            rowLayout.setGravity(16);

            String imageUrl = action.imageUrl;
            if (imageUrl != null) {
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Value 2 hides the artwork from accessibility services, so only the label text is
                // read out.
                imageView.setImportantForAccessibility(2);
                imageView.setPadding(scale * 2, scale * 2, scale * 2, scale * 2);

                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(scale * 46, scale * 66);
                imageParams.setMargins(scale * 6, scale * 4, scale * 4, scale * 4);
                rowLayout.addView(imageView, imageParams);

                DialogRowArtworkBinder loader = (DialogRowArtworkBinder) this.extra;
                if (loader != null) {
                    // The row index is the request id, so each image load is tied to its own row.
                    Integer requestId = Integer.valueOf(index);
                    String url = action.imageUrl;
                    if (url == null) {
                        url = "";
                    }
                    loader.invoke(imageView, requestId, url);
                }
            }

            TextView labelView = new TextView(activity);
            labelView.setText(action.label);
            labelView.setTextSize(16.0f);
            labelView.setTextColor(Colors.colorText);
            labelView.setPadding(scale * 8, scale * 6, scale * 8, scale * 6);
            // A generated id is needed because the focus chain built below refers to labels by id.
            labelView.setId(View.generateViewId());
            labelView.setGravity(16);
            labelView.setMinHeight(scale * 52);
            // Rows must be focusable in both modes so a D-pad or remote can move between them and
            // click them.
            labelView.setFocusable(true);
            labelView.setFocusableInTouchMode(true);
            labelView.setBackground(Colors.roundedDrawable(activity, Colors.colorSurface, 0, 8));
            labelView.setOnFocusChangeListener(new FocusStyleListener(labelView, this, 1));

            // The listener gets the row and the shared dialog holder. The holder is filled before
            // any click can happen, because the dialog is created and shown later in this method.
            labelView.setOnClickListener(new ApplyClickListener(action, dialogRef, 1));
            rowLayout.addView(labelView, new LinearLayout.LayoutParams(-1, -2));

            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
            rowParams.setMargins(0, scale * 2, 0, scale * 2);
            contentLayout.addView(rowLayout, rowParams);

            itemViews.add(labelView);
            index = nextIndex;
        }

        root.addView(scrollView);

        Iterator viewIterator = itemViews.iterator();
        int pos = 0;
        while (viewIterator.hasNext()) {
            Object vObj = viewIterator.next();
            int nextPos = pos + 1;
            if (pos < 0) {
                CollectionUtils.throwIndexOverflow();
                throw null;
            }
            TextView tv = (TextView) vObj;

            // For the first row, `pos - 1` finds nothing, so up-focus points to itself. Likewise
            // the last row's down-focus points to itself, so D-pad focus never leaves the list.
            TextView prev = (TextView) CollectionUtils.getOrNull(pos - 1, itemViews);
            tv.setNextFocusUpId(prev != null ? prev.getId() : tv.getId());

            TextView next = (TextView) CollectionUtils.getOrNull(nextPos, itemViews);
            tv.setNextFocusDownId(next != null ? next.getId() : tv.getId());
            pos = nextPos;
        }

        Dialog dialog = new Dialog(activity);
        dialogRef.value = dialog;
        Dialog d = (Dialog) dialog;
        // Feature 1 removes the title bar. It must be requested before setContentView, which is
        // why this call comes first.
        d.requestWindowFeature(1);

        Dialog d2 = (Dialog) dialogRef.value;
        if (d2 == null) {
            Checks.fail("dialog");
            throw null;
        }
        Window window = d2.getWindow();
        if (window != null) {
            // A transparent window background lets the rounded root drawable's corners show,
            // instead of a rectangular frame.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        Dialog d3 = (Dialog) dialogRef.value;
        if (d3 == null) {
            Checks.fail("dialog");
            throw null;
        }
        d3.setContentView(root);

        Dialog d4 = (Dialog) dialogRef.value;
        if (d4 == null) {
            Checks.fail("dialog");
            throw null;
        }
        // The caller's onDismiss, which may be null, is passed to CallbackDismissListener with code 2.
        d4.setOnDismissListener(new CallbackDismissListener(2, onDismiss));

        Dialog d5 = (Dialog) dialogRef.value;
        if (d5 == null) {
            Checks.fail("dialog");
            throw null;
        }
        // The dialog is shown here, before sizing, because the window layout below is set on the
        // shown window.
        d5.show();

        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        int maxHeight = (int) (screenHeight * 0.8f);

        // A fixed height of 80% of the screen is used with more than six rows, or a message over
        // 400 characters. Otherwise the height wraps its content (-2).
        boolean scrollEnabled = actions.size() > 6;
        if (!scrollEnabled) {
            String msg = (String) this.state;
            int len = (msg != null ? msg.length() : 0);
            if (len > 400) {
                scrollEnabled = true;
            }
        }

        Dialog d6 = (Dialog) dialogRef.value;
        if (d6 == null) {
            Checks.fail("dialog");
            throw null;
        }
        Window win = d6.getWindow();
        if (win != null) {
            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            // Width is 560 units capped at 86% of the screen. For example, scale 2 on a
            // 1080px-wide screen gives min(1120, 928) = 928px.
            int width = Math.min(scale * 560, (int) (screenWidth * 0.86f));
            win.setLayout(width, scrollEnabled ? maxHeight : -2);
        }

        TextView first = (TextView) CollectionUtils.firstOrNull(itemViews);
        if (first != null) {
            // Initial focus goes to the first row so remote navigation starts at the top. A dialog
            // with no rows requests no focus.
            first.requestFocus();
        }

        Dialog resultDialog = (Dialog) dialogRef.value;
        if (resultDialog != null) {
            return resultDialog;
        }
        Checks.fail("dialog");
        throw null;
    }

    /**
     * Shows a numeric entry dialog for a one-based position. It has a 4x3 key grid and cancel and
     * jump buttons, and checks the result against maxValue when the jump button is pressed.
     */
    public final void showKeypad(int maxValue, int currentValue, View restoreFocus, Function1 onSubmit) {
        MainActivity activity = (MainActivity) this.context;
        LinearLayout layout = createLayout();

        MutableRef visibleInput = new MutableRef();
        // The display is one-based. For example, currentValue 4 starts the field at "5".
        visibleInput.value = String.valueOf(currentValue + 1);

        Ref.BooleanRef isEmptySegment = new Ref.BooleanRef();
        // While this flag is true, the next digit replaces the shown value instead of being
        // appended, so typing starts fresh over the preset number.
        isEmptySegment.element = true;

        TextView inputView = createTextView((String) visibleInput.value, 28.0f);
        inputView.setGravity(17);
        layout.addView(inputView);

        TextView hintView = createTextView("定位到该集，再按确认播放", 14.0f);
        layout.addView(hintView);

        ArrayList buttons = new ArrayList<>();
        // Twelve keys in reading order. Indices 9, 10 and 11 are the clear, zero and backspace
        // keys; the focus wiring below relies on this layout.
        List rows = CollectionUtils.listOf(new List[]{
                CollectionUtils.listOf(new String[]{"1", "2", "3"}),
                CollectionUtils.listOf(new String[]{"4", "5", "6"}),
                CollectionUtils.listOf(new String[]{"7", "8", "9"}),
                CollectionUtils.listOf(new String[]{"清空", "0", "退格"})
        });

        for (List row : (List<List>) rows) {
            LinearLayout rowLayout = new LinearLayout(activity);
            for (String text : (Iterable<String>) row) {
                Button btn = new Button(activity);
                btn.setId(View.generateViewId());
                btn.setText(text);
                btn.setMinHeight(dp(42));
                // Keys turn coral when focused and dark slate otherwise, so remote users can see
                // which key is selected.
                btn.setBackgroundTintList(new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_focused}, new int[0]},
                        new int[]{Color.rgb(255, 99, 76), Color.rgb(31, 36, 47)}
                ));
                // Every key shares the same input state and views, so clicks and hardware keys
                // edit one value.
                btn.setOnClickListener(new KeypadClickListener(inputView, hintView, isEmptySegment, visibleInput, text));
                buttons.add(btn);
                rowLayout.addView(btn, new LinearLayout.LayoutParams(0, -2, 1.0f));
            }
            layout.addView(rowLayout);
        }

        LinearLayout controlRow = new LinearLayout(activity);
        controlRow.setOrientation(0);
        controlRow.setPadding(0, dp(6), 0, 0);

        Button cancelBtn = createTintedButton(this, "取消", new TaskCallable(6, this));
        // The jump button gets the shared input, maxValue, the hint view, this host and onSubmit.
        // This lets it check the typed number and report it.
        Button jumpBtn = createTintedButton(this, "定位", new PageInputCallback(visibleInput, maxValue, hintView, this, onSubmit));

        List pair = CollectionUtils.listOf(new Button[]{cancelBtn, jumpBtn});
        Iterator iterator = pair.iterator();
        while (iterator.hasNext()) {
            Button btn = (Button) iterator.next();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1.0f);
            params.setMargins(dp(3), 0, dp(3), 0);
            controlRow.addView(btn, params);
        }
        layout.addView(controlRow);

        Dialog dialog = new Dialog(activity);
        Dialog d = (Dialog) dialog;
        d.requestWindowFeature(1);

        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        ScrollView scrollView = new ScrollView(activity);
        scrollView.setBackground(Colors.roundedDrawable(activity, Colors.colorSurface, Colors.colorBorder, 12));
        scrollView.addView(layout);
        d.setContentView(scrollView);

        // The key listener edits the same shared state as the on-screen keys, so number keys on a
        // remote work too.
        d.setOnKeyListener(new DialogKeyListener(visibleInput, isEmptySegment, inputView, hintView));
        // Focus wiring happens after showDialog, once all buttons are in their final layout.
        showDialog(d, restoreFocus);

        Iterator btnIterator = buttons.iterator();
        int btnIndex = 0;
        while (btnIterator.hasNext()) {
            Object btnObj = btnIterator.next();
            int nextBtnIndex = btnIndex + 1;
            if (btnIndex < 0) {
                CollectionUtils.throwIndexOverflow();
                throw null;
            }
            Button btn = (Button) btnObj;

            // Keys form a 3-column grid; the bottom row leads down to the control buttons.
            int column = btnIndex % 3;

            // Edges clamp to the key itself. For example, key 3 (first column) keeps left-focus on
            // itself, and key 4 goes left to 3 and right to 5.
            btn.setNextFocusLeftId(((Button) buttons.get(column == 0 ? btnIndex : btnIndex - 1)).getId());
            btn.setNextFocusRightId(((Button) buttons.get(column == 2 ? btnIndex : btnIndex + 1)).getId());

            // The top row (indices 0 to 2) has up-focus on itself; all other keys go up three,
            // e.g. 7 goes to 4.
            btn.setNextFocusUpId(((Button) buttons.get(btnIndex < 3 ? btnIndex : btnIndex - 3)).getId());

            // Index 9 goes down to cancel, and indices 10 and 11 go down to the jump button. For
            // example, index 4 goes down to 7.
            btn.setNextFocusDownId(btnIndex < 9 ? ((Button) buttons.get(btnIndex + 3)).getId() : (btnIndex < 10 ? cancelBtn.getId() : jumpBtn.getId()));

            btnIndex = nextBtnIndex;
        }

        // Going up from the control row returns to keys 10 and 11.
        cancelBtn.setNextFocusUpId(((Button) buttons.get(10)).getId());
        jumpBtn.setNextFocusUpId(((Button) buttons.get(11)).getId());

        ((Button) CollectionUtils.lastOrNull(buttons)).requestFocus();
    }

    /**
     * Converts dp to pixels, cutting off the fraction. For example, density 2.625 turns 42dp into
     * 110px.
     */
    public final int dp(int value) {
        return (int) (((MainActivity) this.context).getResources().getDisplayMetrics().density * value);
    }

    /**
     * Dismisses the tracked dialog, closes the MediaHandle in `extra` if present, and clears that
     * slot so a second call closes nothing twice.
     */
    public void close() {
        Dialog dialog = (Dialog) this.items;
        if (dialog != null) {
            dialog.dismiss();
        }
        MediaHandle session = (MediaHandle) this.extra;
        if (session != null) {
            session.close();
        }
        this.extra = null;
    }

    public AppDialogs(Activity context, String title) {
        // Kind 0 needs a non-null activity and title; `items` starts as the empty row list that
        // the add methods fill.
        this.kind = 0;
        Checks.checkNotNullParameter(context, "activity");
        Checks.checkNotNullParameter(title, "title");
        AppDialogs owner = this;
        owner.context = context;
        owner.data = title;
        owner.items = new ArrayList();
    }

    public AppDialogs(MainActivity activity) {
        this.kind = 1;
        this.context = activity;
        // Kind 1 keeps a Handler bound to the main looper and a one-thread executor. These are not
        // used by the methods here.
        this.data = new Handler(Looper.getMainLooper());
        this.state = Executors.newSingleThreadExecutor();
    }

    public AppDialogs(String authority, String newPackageName, String newQuery, List certificates) {
        this.kind = 2;
        this.data = authority;
        this.state = newPackageName;
        this.context = newQuery;
        // getClass() throws NullPointerException on a null certificate list before any slot is
        // filled.
        certificates.getClass();
        this.items = certificates;
        // The identifier joins the three strings with dashes, e.g. "a", "b", "c" gives "a-b-c".
        this.extra = authority + "-" + newPackageName + "-" + newQuery;
    }

    public AppDialogs(styling.TextLayout layout, HashMap paints, HashMap images, HashMap defaultPaint) {
        this.kind = 4;
        this.context = layout;
        this.items = images;
        this.extra = defaultPaint;
        // The map is stored as an unmodifiable view, so getItemsForId cannot change it.
        this.state = Collections.unmodifiableMap(paints);
        // A TreeSet sorts and removes duplicates from the times the layout reports. Copying them
        // into a long[] gives findPositionForId a sorted array to search.
        TreeSet selfAndDescendantIds = new TreeSet();
        layout.collectTimes(selfAndDescendantIds, false);
        long[] subtreeIds = new long[selfAndDescendantIds.size()];
        int cursor = 0;
        Iterator iterator = selfAndDescendantIds.iterator();
        while (iterator.hasNext()) {
            subtreeIds[cursor] = ((Long) iterator.next()).longValue();
            cursor++;
        }
        this.data = subtreeIds;
    }

    public AppDialogs(updates.UpdateTarget target) {
        this.kind = 5;
        // The pool supplies and takes back UpdateOp objects for obtainOp, recycleOps and
        // adjustPosition.
        this.context = new Pool(30, 6);
        // `items` receives post-layout ops and `data` pending ops; dispatchLayout drains both.
        this.items = new ArrayList();
        this.data = new ArrayList();
        this.state = target;
        this.extra = new caching.DiskCache(this);
    }

    @Override
    public final long getIdAt(int index) {
        // No bounds check: an index outside 0 to getCount()-1 throws
        // ArrayIndexOutOfBoundsException.
        return ((long[]) this.data)[index];
    }

    public final void setMethod(String method, RequestBody body) {
        Checks.checkNotNullParameter(method, "method");
        // An empty method is rejected before the body check.
        if (method.length() <= 0) {
            throw new IllegalArgumentException("method.isEmpty() == true");
        }
        if (body == null) {
            // These five methods need a body. For example, "POST" with null throws "method POST
            // must have a request body.", while "GET" with null is accepted.
            if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH")
                    || method.equals("REPORT")) {
                String message = StringFormat.join("method ", method, " must have a request body.");
                throw new IllegalArgumentException(message.toString());
            }
        } else if (!RegexUtils.permitsRequestBody(method)) {
            String message = StringFormat.join("method ", method, " must not have a request body.");
            throw new IllegalArgumentException(message.toString());
        }
        this.data = method;
        this.items = body;
    }

    public final void setUrl(String url) {
        Checks.checkNotNullParameter(url, "url");
        if (StringUtils.startsWith(url, "ws:", true)) {
            String substring = url.substring(3);
            Checks.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
            url = "http:".concat(substring);
        } else if (StringUtils.startsWith(url, "wss:", true)) {
            String substring = url.substring(4);
            Checks.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
            url = "https:".concat(substring);
        }
        Checks.checkNotNullParameter(url, "<this>");
        http.UrlBuilder urlBuilder = new http.UrlBuilder();
        // A null base means the string must be an absolute URL.
        urlBuilder.parse(null, url);
        this.context = urlBuilder.build();
    }

    public final void addLabel(String title, Function1 mapper) {
        // Row type 0 marks a plain selectable label; addAction uses 1 and addCancelAction 2.
        Checks.checkNotNullParameter(title, "label");
        ((ArrayList) this.items).add(new ListRow(title, 0, mapper, null));
    }

    public final void addAction(String label, Function1 action) {
        ((ArrayList) this.items).add(new ListRow(label, 1, action, null));
    }

    public final void addCancelAction(String label) {
        ((ArrayList) this.items).add(new ListRow(label, 2, new ResultMapper(13), null));
    }

    public final HttpRequest buildRequest() {
        // A URL must have been set through setUrl. Without one the request cannot be built.
        HttpUrl httpUrl = (HttpUrl) this.context;
        if (httpUrl == null) {
            throw new IllegalStateException("url == null");
        }
        String method = (String) this.data;
        // Headers are built into a fresh object at this point, so later addHeader calls on the
        // builder do not affect the returned request.
        http.Headers headers = ((http.HeadersBuilder) this.state).build();
        RequestBody body = (RequestBody) this.items;
        byte[] emptyBytes = Util.EMPTY_BYTE_ARRAY;
        Map tags = (LinkedHashMap) this.extra;
        Checks.checkNotNullParameter(tags, "<this>");
        // Empty tags use the shared empty map. Otherwise an unmodifiable copy keeps insertion
        // order and is cut off from later builder changes.
        if (tags.isEmpty()) {
            tags = EmptyMaps.EMPTY_MAP;
        } else {
            Map unmodifiableMap = Collections.unmodifiableMap(new LinkedHashMap(tags));
            Checks.checkNotNullExpressionValue(unmodifiableMap, "{\n    Collections.unmodi\u2026(LinkedHashMap(this))\n  }");
            tags = unmodifiableMap;
        }
        return new HttpRequest(httpUrl, method, headers, body, tags);
    }

    @Override
    public final int getCount() {
        // The number of distinct cue times found when the object was built.
        return ((long[]) this.data).length;
    }

    public final void addHeader(String name, String value) {
        Checks.checkNotNullParameter(name, "name");
        Checks.checkNotNullParameter(value, "value");
        // getClass() fails with NullPointerException if the builder has no headers builder, as
        // with the boolean constructor.
        http.HeadersBuilder hb = (http.HeadersBuilder) this.state;
        hb.getClass();
        RegexUtils.checkName(name);
        RegexUtils.checkValue(value, name);
        // Removing first makes this replace every earlier value of the header instead of adding
        // another.
        hb.removeAll(name);
        hb.add(name, value);
    }

    /**
     * Reports whether an adapter position comes from an add or move still in the pending list. It
     * traces each candidate through the ops recorded after it.
     */
    public final boolean hasPendingUpdate(int position) {
        ArrayList recordedUpdates = (ArrayList) this.data;
        int subsequentOpsCount = recordedUpdates.size();
        for (int opIndex = 0; opIndex < subsequentOpsCount; opIndex++) {
            UpdateOp op = (UpdateOp) recordedUpdates.get(opIndex);
            int type = op.type;
            if (type == 8) {
                // For a move (type 8), itemCount holds the destination, and only that destination
                // position is checked.
                if (transformPosition(op.itemCount, opIndex + 1) == position) {
                    return true;
                }
            } else if (type == 1) {
                // For an add, each inserted position is checked. For example, an add at 3 of 2
                // items tests positions 3 and 4.
                int p = op.positionStart;
                int end = p + op.itemCount;
                while (p < end) {
                    if (transformPosition(p, opIndex + 1) == position) {
                        return true;
                    }
                    p++;
                }
            }
        }
        return false;
    }

    // Follows a position through the recorded ops from startIndex on; -1 if one of them removed it.
    public final int transformPosition(int position, int startIndex) {
        ArrayList recordedUpdates = (ArrayList) this.data;
        int count = recordedUpdates.size();
        // Types: 8 is move (positionStart is the source, itemCount the destination), 2 is remove,
        // 1 is add. Updates (4) leave positions unchanged.
        for (; startIndex < count; startIndex++) {
            UpdateOp op = (UpdateOp) recordedUpdates.get(startIndex);
            int type = op.type;
            if (type == 8) {
                int moveFrom = op.positionStart;
                // The moved item jumps to its destination. For example, with a move from 2 to 5,
                // position 4 drops to 3, and since 5 is not at or below 3 it stays 3.
                if (moveFrom == position) {
                    position = op.itemCount;
                } else {
                    if (moveFrom < position) {
                        position--;
                    }
                    if (op.itemCount <= position) {
                        position++;
                    }
                }
            } else {
                int start = op.positionStart;
                if (start <= position) {
                    if (type == 2) {
                        int itemCount = op.itemCount;
                        // A position inside a removed range has no later position. For example, a
                        // remove at 3 of 2 turns 4 into -1 and 7 into 5.
                        if (position < start + itemCount) {
                            return -1;
                        }
                        position -= itemCount;
                    } else if (type == 1) {
                        // An add at or before the position pushes it down. For example, an add at
                        // 3 of 2 turns 3 into 5.
                        position += op.itemCount;
                    }
                }
            }
        }
        return position;
    }

    /**
     * Records every pending op without dispatching it, then records and dispatches every
     * post-layout op in order. Both lists end up empty, with their ops back in the pool.
     */
    public final void dispatchLayout() {
        UpdateTarget callback = (UpdateTarget) this.state;
        ArrayList preLayout = (ArrayList) this.data;
        int count = preLayout.size();
        for (int i = 0; i < count; i++) {
            callback.record((UpdateOp) preLayout.get(i));
        }
        recycleOps(preLayout);
        ArrayList postLayout = (ArrayList) this.items;
        int count2 = postLayout.size();
        for (int i2 = 0; i2 < count2; i2++) {
            UpdateOp op = (UpdateOp) postLayout.get(i2);
            int type = op.type;
            // Unlike dispatchUpdate, a type other than 1, 2, 4 or 8 is skipped silently here.
            if (type == 1) {
                callback.record(op);
                callback.addRange(op.positionStart, op.itemCount);
            } else if (type == 2) {
                callback.record(op);
                int posStart = op.positionStart;
                int itemCount = op.itemCount;
                RecyclerView rv = callback.recyclerView;
                // Same remove handling as dispatchFirstPassOp, but it works on the op's own start.
                rv.K(posStart, itemCount, true);
                rv.g0 = true;
                rv.d0.b += itemCount;
            } else if (type == 4) {
                callback.record(op);
                callback.updateRange(op.positionStart, op.itemCount);
            } else if (type == 8) {
                callback.record(op);
                callback.moveRange(op.positionStart, op.itemCount);
            }
        }
        recycleOps(postLayout);
    }

    /**
     * Takes an op from the pool, or makes a new one when the pool is empty. All three fields are
     * written on both paths, so no stale values from an earlier use remain.
     */
    public final UpdateOp obtainOp(int cmd, int startPos, int itemCount) {
        UpdateOp op = (UpdateOp) ((Pool) this.context).obtain();
        if (op == null) {
            op = new UpdateOp();
            op.type = cmd;
            op.positionStart = startPos;
            op.itemCount = itemCount;
        } else {
            op.type = cmd;
            op.positionStart = startPos;
            op.itemCount = itemCount;
        }
        return op;
    }

    /**
     * Records the op, then applies it at `id`, not at cmd.positionStart. Only removes (2) and
     * updates (4) are allowed; any other type throws.
     */
    public final void dispatchFirstPassOp(UpdateOp cmd, int id) {
        UpdateTarget callback = (UpdateTarget) this.state;
        callback.record(cmd);
        int type = cmd.type;
        if (type == 2) {
            int p = cmd.itemCount;
            RecyclerView rv = callback.recyclerView;
            rv.K(id, p, true);
            rv.g0 = true;
            rv.d0.b += p;
        } else if (type == 4) {
            callback.updateRange(id, cmd.itemCount);
        } else {
            throw new IllegalArgumentException("only remove and update ops can be dispatched in first pass");
        }
    }

    /**
     * Splits one remove or update into runs whose pre-layout positions, found through
     * adjustPosition, are contiguous. Each run is dispatched at the position it has in the op's
     * own numbering.
     */
    public void dispatchFirstPass(UpdateOp updateOp) {
        int type = updateOp.type;
        if (type == 1 || type == 8) {
            throw new IllegalArgumentException("should not dispatch add or move for pre layout");
        }
        int calculatedPosition = adjustPosition(updateOp.positionStart, type);
        int lastDispatchedVirtualPosition = updateOp.positionStart;
        int offsetFactor = 0;
        // Updates step through start, start+1 and so on. Removes keep asking about the same start
        // (factor 0), because each removed item moves the next one into that slot.
        if (type == 4) {
            offsetFactor = 1;
        } else if (type != 2) {
            throw new IllegalArgumentException("op should be remove or update." + updateOp);
        }
        int positionMultiplier = 1;
        for (int j = 1; j < updateOp.itemCount; j++) {
            int nextCalculatedPosition = adjustPosition((j * offsetFactor) + updateOp.positionStart, updateOp.type);
            int opType = updateOp.type;
            // A remove continues the run when the adjusted position stays the same; an update
            // continues when it rises by one. For example, adjusted update positions 2, 3 and 7
            // give runs (2, count 2) and (7, count 1).
            boolean isContinuous = opType == 2 ? nextCalculatedPosition == calculatedPosition : opType == 4 && nextCalculatedPosition == calculatedPosition + 1;
            if (isContinuous) {
                positionMultiplier++;
            } else {
                UpdateOp tmp = obtainOp(opType, calculatedPosition, positionMultiplier);
                dispatchFirstPassOp(tmp, lastDispatchedVirtualPosition);
                ((Pool) this.context).release(tmp);
                if (updateOp.type == 4) {
                    // Only updates move the dispatch position forward; remove runs stay at the
                    // original start because later items slide down.
                    lastDispatchedVirtualPosition += positionMultiplier;
                }
                calculatedPosition = nextCalculatedPosition;
                positionMultiplier = 1;
            }
        }
        ((Pool) this.context).release(updateOp);
        // The count is at least 1 here, so the last open run is always dispatched.
        if (positionMultiplier > 0) {
            UpdateOp remaining = obtainOp(updateOp.type, calculatedPosition, positionMultiplier);
            dispatchFirstPassOp(remaining, lastDispatchedVirtualPosition);
            ((Pool) this.context).release(remaining);
        }
    }

    /**
     * Adds the op to the pending list, then applies it to the target right away by type.
     */
    public void dispatchUpdate(UpdateOp op) {
        UpdateTarget callback = (UpdateTarget) this.state;
        ArrayList opPool = (ArrayList) this.data;
        opPool.add(op);
        int type = op.type;
        if (type == 1) {
            callback.addRange(op.positionStart, op.itemCount);
        } else if (type == 2) {
            int posStart = op.positionStart;
            int itemCount = op.itemCount;
            RecyclerView rv = callback.recyclerView;
            // The remove goes to the RecyclerView with `false`, while the dispatch paths for
            // earlier-recorded ops pass `true`.
            rv.K(posStart, itemCount, false);
            rv.g0 = true;
        } else if (type == 4) {
            callback.updateRange(op.positionStart, op.itemCount);
        } else if (type == 8) {
            callback.moveRange(op.positionStart, op.itemCount);
        } else {
            throw new IllegalArgumentException("Unknown update op type for " + op);
        }
    }

    /**
     * Walks pending ops from newest to oldest. It undoes each one's effect on `position`, and also
     * shifts those ops as if a new add (1) or remove (2) happened before them.
     */
    public int adjustPosition(int position, int pendingOpType) {
        ArrayList pendingOps = (ArrayList) this.data;
        for (int i = pendingOps.size() - 1; i >= 0; i--) {
            UpdateOp nextOp = (UpdateOp) pendingOps.get(i);
            int nextOpType = nextOp.type;
            if (nextOpType == 8) {
                int moveFrom = nextOp.positionStart;
                int moveTo = nextOp.itemCount;
                int lower;
                int upper;
                if (moveFrom < moveTo) {
                    lower = moveFrom;
                    upper = moveTo;
                } else {
                    lower = moveTo;
                    upper = moveFrom;
                }
                // A position outside the move's span only affects the move when it lies before the
                // source. Then both ends shift by one.
                if (position < lower || position > upper) {
                    if (position < moveFrom) {
                        if (pendingOpType == 1) {
                            int start = nextOp.positionStart + 1;
                            nextOp.positionStart = start;
                            int itemCount = nextOp.itemCount + 1;
                            nextOp.itemCount = itemCount;
                        } else if (pendingOpType == 2) {
                            int start = nextOp.positionStart - 1;
                            nextOp.positionStart = start;
                            int itemCount = nextOp.itemCount - 1;
                            nextOp.itemCount = itemCount;
                        }
                    }
                } else if (lower == moveFrom) {
                    if (pendingOpType == 1) {
                        int itemCount = nextOp.itemCount;
                        nextOp.itemCount = itemCount + 1;
                    } else if (pendingOpType == 2) {
                        int itemCount = nextOp.itemCount;
                        nextOp.itemCount = itemCount - 1;
                    }
                    position++;
                } else {
                    if (pendingOpType == 1) {
                        int start = nextOp.positionStart + 1;
                        nextOp.positionStart = start;
                    } else if (pendingOpType == 2) {
                        int start = nextOp.positionStart - 1;
                        nextOp.positionStart = start;
                    }
                    position--;
                }
            } else {
                int start = nextOp.positionStart;
                // Undoing an add at or before the position pulls it back, and undoing a remove
                // pushes it forward. For example, a pending add at 2 of 3 turns 7 into 4.
                if (start <= position) {
                    if (nextOpType == 1) {
                        position -= nextOp.itemCount;
                    } else if (nextOpType == 2) {
                        position += nextOp.itemCount;
                    }
                } else if (pendingOpType == 1) {
                    nextOp.positionStart = start + 1;
                } else if (pendingOpType == 2) {
                    nextOp.positionStart = start - 1;
                }
            }
        }
        // Drops ops that the shifting emptied: moves whose source equals the destination or whose
        // destination went negative, and adds or removes with no items left. These go back to the
        // pool.
        for (int i = pendingOps.size() - 1; i >= 0; i--) {
            UpdateOp remainingOp = (UpdateOp) pendingOps.get(i);
            if (remainingOp.type == 8) {
                int itemCount = remainingOp.itemCount;
                if (itemCount == remainingOp.positionStart || itemCount < 0) {
                    pendingOps.remove(i);
                    ((Pool) this.context).release(remainingOp);
                }
            } else if (remainingOp.itemCount <= 0) {
                pendingOps.remove(i);
                ((Pool) this.context).release(remainingOp);
            }
        }
        return position;
    }

    @Override
    public final List getItemsForId(long id) {
        String base64Png;
        TextLayout root = (TextLayout) this.context;
        Map fonts = (Map) this.state;
        HashMap textStyles = (HashMap) this.items;
        HashMap namedBitmaps = (HashMap) this.extra;
        ArrayList renderedBitmaps = new ArrayList();
        // Collects pairs of region key and image alias for this time, then text runs per region
        // into a TreeMap so text cues come out in key order.
        root.collectIds(id, root.rootId, renderedBitmaps);

        TreeMap layoutInputs = new TreeMap();
        root.collectRuns(id, false, root.rootId, layoutInputs);

        // Applies the unmodifiable map and the per-region styles to the collected runs before they
        // are cleaned up below.
        root.applyStyles(id, fonts, textStyles, root.rootId, layoutInputs);

        ArrayList resultSegments = new ArrayList();
        Iterator iterator = renderedBitmaps.iterator();
        while (iterator.hasNext()) {
            Pair nextBitmap = (Pair) iterator.next();
            Object alias = nextBitmap.second;
            base64Png = (String) namedBitmaps.get(alias);
            // An alias missing from the Base64 map yields no image cue. Flag 0 decodes standard
            // Base64.
            if (base64Png != null) {
                byte[] pngBytes = Base64.decode(base64Png, 0);
                Bitmap renderedBitmap = BitmapFactory.decodeByteArray(pngBytes, 0, pngBytes.length);
                TextStyle style = (TextStyle) textStyles.get(nextBitmap.first);
                // getClass() throws NullPointerException if the region has no style entry.
                style.getClass();
                float ascent = style.position;
                float anchor = style.line;
                int styleBits = style.lineAnchor;
                float top = style.width;
                float bottom = style.height;
                int alignment = style.verticalType;
                int align = Integer.MIN_VALUE;
                // -16777216 is 0xFF000000, opaque black.
                int color = -16777216;
                resultSegments.add(new captions.Glyph(null, null, null, renderedBitmap, anchor, 0, styleBits, ascent, 0, align, -Float.MAX_VALUE, top, bottom, false, color, alignment, 0.0f, 0));
            }
        }

        for (Map.Entry runEntry : (Set<Map.Entry>) layoutInputs.entrySet()) {
            TextStyle style = (TextStyle) textStyles.get(runEntry.getKey());
            style.getClass();
            captions.TextRun b = (captions.TextRun) runEntry.getValue();
            CharSequence builder = b.text;
            builder.getClass();
            SpannableStringBuilder builder2 = (SpannableStringBuilder) builder;
            // Text under SpanMark spans is cut out of the run before the whitespace cleanup.
            for (SpanMark spanMark : builder2.getSpans(0, builder2.length(), SpanMark.class)) {
                builder2.replace(builder2.getSpanStart(spanMark), builder2.getSpanEnd(spanMark), "");
            }
            int i = 0;
            while (i < builder2.length()) {
                // Shrinks each run of spaces to one. For example, "a   b" finds two extra spaces
                // at index 1 and deletes 1 to 3, leaving "a b".
                if (builder2.charAt(i) == ' ') {
                    int count = 0;
                    int n = i + 1;
                    while (n < builder2.length() && builder2.charAt(n) == ' ') {
                        count++;
                        n++;
                    }
                    if (count > 0) {
                        builder2.delete(i, count + i);
                    }
                }
                i++;
            }
            // Then strips a leading space, spaces after and before newlines, a trailing space and
            // one trailing newline. For example, " hi \n there\n" ends as "hi\nthere".
            if (builder2.length() > 0 && builder2.charAt(0) == ' ') {
                builder2.delete(0, 1);
            }
            for (int i2 = 0; i2 < builder2.length() - 1; i2++) {
                if (builder2.charAt(i2) == '\n' && builder2.charAt(i2 + 1) == ' ') {
                    builder2.delete(i2 + 1, i2 + 2);
                }
            }
            if (builder2.length() > 0 && builder2.charAt(builder2.length() - 1) == ' ') {
                builder2.delete(builder2.length() - 1, builder2.length());
            }
            for (int i3 = 0; i3 < builder2.length() - 1; i3++) {
                if (builder2.charAt(i3) == ' ' && builder2.charAt(i3 + 1) == '\n') {
                    builder2.delete(i3, i3 + 1);
                }
            }
            if (builder2.length() > 0 && builder2.charAt(builder2.length() - 1) == '\n') {
                builder2.delete(builder2.length() - 1, builder2.length());
            }
            // Copies the region's style values into the run's builder before building it.
            b.sizeA = style.line;
            b.colorA = style.lineType;
            b.styleBits = style.lineAnchor;
            b.ascent = style.position;
            b.bottom = style.width;
            b.top = style.textSize;
            b.alignment = style.textSizeType;
            b.flags = style.verticalType;
            resultSegments.add(b.build());
        }
        return resultSegments;
    }

    /**
     * Kind 3 with every slot null. Without a headers builder, methods that use `state` fail with
     * NullPointerException.
     */
    public AppDialogs(boolean flag) {
        this.kind = 3;
    }

    /**
     * Request defaults: method GET, an empty insertion-ordered tag map and a fresh headers
     * builder. The URL must still be set before buildRequest.
     */
    public AppDialogs() {
        this.kind = 3;
        this.extra = new LinkedHashMap();
        this.data = "GET";
        this.state = new http.HeadersBuilder(1);
    }

    /**
     * Calls showMenu with null confirm text, so the closing row uses the default cancel label and
     * a CodecProbe(0) callback.
     */
    public static void showChoiceDialog$default(AppDialogs appDialogs, String title, List options, View restoreFocus, Function1 onSelected) {
        appDialogs.showMenu(title, options, restoreFocus, onSelected, null, new CodecProbe(0));
    }

    public static final void updateInput(TextView inputView, TextView hintView, Ref.BooleanRef isEmptySegment, MutableRef visibleInput, String text) {
        // After a reset the key replaces the value; otherwise it is appended and passed through
        // StringUtils.truncate with 6. For example, "12" plus "3" gives "123".
        String currentValue = isEmptySegment.element ? text : StringUtils.truncate(6, visibleInput.value + text);
        visibleInput.value = currentValue;

        // Clearing the flag makes the following keys append. The hint is reset in case the jump
        // button had replaced it.
        isEmptySegment.element = false;
        inputView.setText(currentValue);
        hintView.setText("定位到该集，再按确认播放");
    }

    public static final void deleteLastChar(MutableRef visibleInput, Ref.BooleanRef isEmptySegment, TextView inputView) {
        CharSequence truncated = "";
        // If the field is still in reset state, backspace clears it completely instead of dropping
        // one character.
        if (!isEmptySegment.element) {
            String value = (String) visibleInput.value;
            Checks.checkNotNullParameter(value, "<this>");
            // The length floors at 0. For example, "12" becomes "1", and "" stays "".
            int targetLength = value.length() - 1;
            if (targetLength < 0) {
                targetLength = 0;
            }
            truncated = StringUtils.truncate(targetLength, value);
        }

        visibleInput.value = truncated;
        isEmptySegment.element = false;
        // Only the display shows a dash when empty; the stored value stays "".
        if (truncated.length() == 0) {
            truncated = "—";
        }

        inputView.setText(truncated);
    }

    /**
     * Uses the builder's activity and gives the button the same focused/unfocused tint as the
     * keypad keys. The click is passed to ActionClickListener with code 5.
     */
    public static final Button createTintedButton(AppDialogs builder, String text, Function0 action) {
        Button btn = new Button((MainActivity) builder.context);
        btn.setId(View.generateViewId());
        btn.setText(text);
        btn.setBackgroundTintList(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_focused}, new int[0]},
                new int[]{Color.rgb(255, 99, 76), Color.rgb(31, 36, 47)}
        ));
        btn.setOnClickListener(new ActionClickListener(action, 5));
        return btn;
    }

    /**
     * Returns every op in the list to the pool, then clears the list so no op is held in two
     * places. getClass() throws on a null entry.
     */
    public final void recycleOps(ArrayList opPool) {
        int count = opPool.size();
        for (int i = 0; i < count; i++) {
            UpdateOp op = (UpdateOp) opPool.get(i);
            op.getClass();
            ((Pool) this.context).release(op);
        }
        opPool.clear();
    }

    @Override
    public String toString() {
        // Only kind 2 has a custom text: the authority, package and query, then each certificate
        // group as a bracketed list of Base64 strings. Other kinds use the default Object form.
        switch (kind) {
            case 2: {
                List certificates = (List) this.items;
                StringBuilder builder = new StringBuilder();
                builder.append("FontRequest {mProviderAuthority: " + (String) this.data + ", mProviderPackage: "
                        + (String) this.state + ", mQuery: " + (String) this.context + ", mCertificates:");
                for (int i = 0; i < certificates.size(); i++) {
                    builder.append(" [");
                    List certificate = (List) certificates.get(i);
                    for (int i2 = 0; i2 < certificate.size(); i2++) {
                        builder.append(" \"");
                        builder.append(Base64.encodeToString((byte[]) certificate.get(i2), 0));
                        builder.append("\"");
                    }
                    builder.append(" ]");
                }
                return builder.append("}mCertificatesArray: 0").toString();
            }
            default:
                return super.toString();
        }
    }
}
