/*
 * The home shelves: a refresh banner over rows of cards, one row per Shelf, each row a title and a
 * horizontal scroller of cards. Focusing a card previews its series and, when focus enters another
 * shelf, brings that shelf into view (posted, so only the last D-pad move counts); OK opens the
 * series, MENU and a long press open the item menu. Rebuilding keeps each row's horizontal offset,
 * the vertical offset and the focused card through a two-pass ScrollRestorer; covers are loaded
 * for the cards on screen only.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.media.Series;
import com.hongguotv.nativeapp.MainActivity;

import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class HomeHeader {
    /** Opens a series from a card; resume asks to continue where the user left off. */
    public interface Router {
        void open(Series series, boolean resume);
    }

    /** Two-argument callback: (series id, label) for previews, (series id, anchor) for menus. */
    public interface Callback2 {
        void d(Object first, Object second);
    }

    public final MainActivity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ScrollView verticalScroll;
    public final LinearLayout view;
    private final TextView refresh;
    private final LinearLayout content;
    public final ArrayList<ScrollItem> rows = new ArrayList<>();
    public final ArrayList<String> history = new ArrayList<>();
    public Router router = (series, resume) -> { };
    /** Opens a series from a long press, anchored on the card. */
    public Function2 navigator = (series, anchor) -> Unit.INSTANCE;
    public Callback2 onPreview = (id, label) -> { };
    public Callback2 onMenu = (id, anchor) -> { };
    public Function1 selectionListener = id -> Unit.INSTANCE;
    /** The "see all" card's action at the end of a shelf, by shelf id. */
    public final java.util.Map<String, Function0> moreActions = new java.util.HashMap<>();
    public String focusedId;
    public String lastRowId;
    public String pendingQuery;
    public int generation;
    public boolean restoring;
    public boolean scrollLocked;

    public HomeHeader(MainActivity activity, ScrollView verticalScroll) {
        this.activity = activity;
        this.verticalScroll = verticalScroll;
        this.view = activity.verticalLayout();
        this.refresh = activity.makeText("", 13f, activity.mutedTextColor);
        this.refresh.setPadding(activity.dp(10), activity.dp(6), activity.dp(10), activity.dp(6));
        this.refresh.setFocusable(true);
        this.refresh.setTag("refresh");
        this.refresh.setVisibility(View.GONE);
        this.refresh.setOnFocusChangeListener(new FocusTagListener(this.refresh, this, 0));
        this.view.addView(this.refresh);
        this.content = activity.verticalLayout();
        this.view.addView(this.content);
    }

    /** The banner that announces new or failed home content; shown once a text is set. */
    public final TextView getRefresh() {
        this.refresh.setVisibility(View.VISIBLE);
        return this.refresh;
    }

    /** Rebuilds the rows; the saved state (or, without one, the focused card) is put back after layout. */
    public final void setShelves(List<Shelf> shelves, ScrollState state) {
        MainActivity activity = this.activity;
        View focused = null;
        String focusKey = this.focusedId;
        this.generation++;
        this.restoring = true;
        this.rows.clear();
        this.content.removeAllViews();
        int cardWidth = activity.dp(150);
        for (Shelf shelf : shelves) {
            LinearLayout section = activity.verticalLayout();
            TextView title = activity.makeText(shelf.key, 16f, activity.textColor);
            title.setPadding(activity.dp(4), activity.dp(10), activity.dp(4), activity.dp(6));
            section.addView(title);
            HorizontalScrollView scroller = new HorizontalScrollView(activity);
            scroller.setHorizontalScrollBarEnabled(false);
            LinearLayout rail = activity.horizontalLayout();
            scroller.addView(rail);
            section.addView(scroller);
            ArrayList<Card> cards = new ArrayList<>();
            for (Object item : shelf.entries) {
                Entry entry = (Entry) item;
                Series series = entry.series;
                String key = series.id;
                LinearLayout cardView = activity.verticalLayout();
                cardView.setPadding(activity.dp(4), activity.dp(4), activity.dp(4), activity.dp(6));
                cardView.setFocusable(true);
                cardView.setTag(key);
                cardView.setContentDescription(series.title);
                cardView.setBackground(focusBackground(false));
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cardView.addView(image, new LinearLayout.LayoutParams(-1, (int) ((cardWidth - activity.dp(8)) / 0.7f)));
                ProgressBar progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
                progress.setMax(100);
                progress.setProgress(entry.progress == null ? 0 : entry.progress);
                progress.setVisibility(entry.progress == null ? View.GONE : View.VISIBLE);
                cardView.addView(progress, new LinearLayout.LayoutParams(-1, activity.dp(3)));
                TextView titleView = activity.makeText(series.title, 12f, activity.textColor);
                titleView.setMaxLines(2);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                cardView.addView(titleView);
                TextView labelView = activity.makeText(entry.label, 10f, activity.mutedTextColor);
                labelView.setMaxLines(1);
                cardView.addView(labelView);
                Card card = new Card(key, cardView, image, titleView, labelView, progress, entry);
                card.pending = true;
                cards.add(card);
                cardView.setOnFocusChangeListener(new FocusPreviewListener(cardView, this, key, card, shelf, this.generation, section));
                cardView.setOnKeyListener(new KeyMenuListener(this, key, card, cardView));
                cardView.setOnClickListener(new ClickAction(this, key, card, null, 0));
                cardView.setOnLongClickListener(new LongClickHandler(this, key, card, cardView));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, -2);
                params.rightMargin = activity.dp(12);
                rail.addView(cardView, params);
                if (focused == null && key.equals(focusKey)) {
                    focused = cardView;
                }
            }
            Function0 more = this.moreActions.get(shelf.id);
            if (more != null) {
                String key = shelf.id + ":more";
                LinearLayout cardView = activity.verticalLayout();
                cardView.setPadding(activity.dp(4), activity.dp(24), activity.dp(4), activity.dp(6));
                cardView.setFocusable(true);
                cardView.setTag(key);
                cardView.setBackground(focusBackground(false));
                TextView titleView = activity.makeText(shelf.key + " ›", 14f, activity.textColor);
                cardView.addView(titleView);
                TextView labelView = activity.makeText("查看全部", 10f, activity.mutedTextColor);
                cardView.addView(labelView);
                ProgressBar progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
                progress.setVisibility(View.GONE);
                cardView.addView(progress);
                Card card = new Card(key, cardView, null, titleView, labelView, progress, null);
                cards.add(card);
                cardView.setOnFocusChangeListener(new FocusPreviewListener(cardView, this, key, card, shelf, this.generation, section));
                cardView.setOnKeyListener(new KeyMenuListener(this, key, card, cardView));
                cardView.setOnClickListener(new ClickAction(this, key, card, more, 0));
                cardView.setOnLongClickListener(new LongClickHandler(this, key, card, cardView));
                rail.addView(cardView, new LinearLayout.LayoutParams(cardWidth, -2));
            }
            this.rows.add(new ScrollItem(shelf.id, cards, scroller, section));
            this.content.addView(section);
        }
        boolean restoreFocus = focused != null;
        if (restoreFocus) {
            this.scrollLocked = true;
            focused.requestFocus();
            this.scrollLocked = false;
        }
        post(new ScrollRestorer(this, this.generation, state, restoreFocus, focused, 0));
    }

    public final void post(Runnable task) {
        this.handler.post(task);
    }

    public final Drawable focusBackground(boolean focused) {
        return Colors.cardBackground(this.activity, focused);
    }

    /** A card of the current shelf got focus: covers that came on screen are loaded after the move. */
    public final void onRowFocused() {
        if (!this.restoring) {
            post(new ScrollTask(this, 1));
        }
    }

    /** Brings the shelf section into view and marks its row as the selected one. */
    public final void showSection(LinearLayout section, boolean smooth) {
        for (ScrollItem item : this.rows) {
            if (item.header == section) {
                selectRow(item);
            }
        }
        int top = 0;
        for (View v = section; v != null && v != this.verticalScroll; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            top += v.getTop();
        }
        int y = Math.max(0, top - this.activity.dp(12));
        if (smooth) {
            this.verticalScroll.smoothScrollTo(0, y);
        } else {
            this.verticalScroll.scrollTo(0, y);
        }
        post(new ScrollTask(this, 1));
    }

    public final void selectRow(ScrollItem row) {
        this.lastRowId = row.key;
        for (ScrollItem item : this.rows) {
            item.header.getChildAt(0).setAlpha(item == row ? 1.0f : 0.7f);
        }
    }

    public final void prepareRows() {
        this.view.requestLayout();
    }

    /** Loads the covers of the cards now visible on screen, once each. */
    public final void updateRows() {
        android.graphics.Rect rect = new android.graphics.Rect();
        for (ScrollItem item : this.rows) {
            for (Card card : item.cards) {
                if (card.pending && card.image != null && card.row.getLocalVisibleRect(rect)) {
                    card.pending = false;
                    this.activity.loadArtwork(card.image, card.entry.series.cover);
                }
            }
        }
    }

    public final void dispatchScroll(int dy) {
        if (dy != 0) {
            this.verticalScroll.smoothScrollBy(0, dy);
        }
    }
}
