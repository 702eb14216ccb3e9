/*
 * Assembles one ranking block and appends it to parent. The block has a header with an accent bar
 * and the title, then a horizontal rail with one poster card per ranked series, and a trailing
 * column whose click goes to ClickAction with the rank tab, key and title. The rail is placed
 * inside recommendScroll. After the views are added, run replaces the focus listener of every
 * column except the last with RankColumnFocusListener, posts a FocusLinker to parent, and copies tags
 * onto untagged images.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import app.media.RankPosition;
import app.media.RankTabDef;
import app.media.Series;
import com.hongguotv.nativeapp.MainActivity;

import java.util.List;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Builds one horizontal ranking row followed by an "all" column.
 */
public final class RankListBuilder implements Runnable {

    public final MainActivity activity;
    public final String rankKey;
    public final RankTabDef rankTab;
    public final int cardWidth;
    public final HorizontalScrollView recommendScroll;

    public final LinearLayout parent;
    public final ScrollView scrollView;
    public final SeriesInfoPanel onSelect;
    public final String title;
    public final List seriesList;

    public RankListBuilder(
            MainActivity activity,
            String title,
            List seriesList,
            int cardWidth,
            HorizontalScrollView recommendScroll,
            LinearLayout parent,
            SeriesInfoPanel onSelect,
            String rankKey,
            RankTabDef rankTab,
            ScrollView scrollView) {
        this.activity = activity;
        this.title = title;
        this.seriesList = seriesList;
        this.cardWidth = cardWidth;
        this.recommendScroll = recommendScroll;
        this.parent = parent;
        this.onSelect = onSelect;
        this.rankKey = rankKey;
        this.rankTab = rankTab;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        final MainActivity activity = this.activity;
        String title = this.title;
        List seriesList = this.seriesList;
        int cardWidth = this.cardWidth;
        HorizontalScrollView recommendScroll = this.recommendScroll;
        LinearLayout parent = this.parent;
        SeriesInfoPanel onSelect = this.onSelect;
        String rankKey = this.rankKey;
        RankTabDef rankTab = this.rankTab;
        ScrollView scrollView = this.scrollView;
        int i = MainActivity.defaultColumns;
        // screen is the outer vertical block that holds the header and the rail; it is the view
        // added to parent.
        final LinearLayout screen = activity.verticalLayout();
        screen.setPadding(0, activity.dp(6), 0, 0);
        LinearLayout header = activity.horizontalLayout();
        header.setPadding(activity.dp(2), activity.dp(4), activity.dp(2), activity.dp(6));

        // A 3 by 14 dp bar in accentColor, with an 8 dp gap before the title.
        View accent = new View(activity);
        accent.setBackground(
                PanelTheme.roundedBackground(activity, activity.accentColor, 0, 2, 4));
        LinearLayout.LayoutParams accentP = new LinearLayout.LayoutParams(activity.dp(3), activity.dp(14));
        accentP.rightMargin = activity.dp(8);
        header.addView(accent, accentP);
        TextView header2 = activity.makeText(title, 16f, activity.textColor);
        header2.setTypeface(null, Typeface.BOLD);
        // Zero width with weight 1 lets the bold title take the rest of the header.
        header.addView(header2, new LinearLayout.LayoutParams(0, -2, 1));
        screen.addView(header);

        LinearLayout railViewL = activity.horizontalLayout();
        railViewL.setGravity(Gravity.TOP);

        // A null or empty list shows a single muted notice instead of cards, but the trailing
        // column is still added after it.
        if (seriesList == null || seriesList.isEmpty()) {
            TextView empty = activity.makeText("该榜单暂无数据", 13f, activity.mutedTextColor);
            empty.setPadding(activity.dp(4), activity.dp(12), 0, 0);
            railViewL.addView(empty);
        } else {
            int index = 0;
            for (Object o : seriesList) {
                // Each element's d is cast to Series and its e to RankPosition; any other element
                // type fails with ClassCastException.
                Pair item = (Pair) o;
                final Series series = (Series) item.getFirst();
                RankPosition pos = (RankPosition) item.getSecond();
                final LinearLayout card = activity.verticalLayout();
                card.setPadding(
                        activity.dp(4),
                        activity.dp(4),
                        activity.dp(4),
                        activity.dp(9));
                card.setId(View.generateViewId());
                card.setFocusable(true);
                card.setFocusableInTouchMode(true);
                // The focus listener set here is replaced twice, first by ImageFocusListener and
                // then by RankColumnFocusListener in the loop after the rail is built; a view keeps only
                // one focus listener, so only the last one runs.
                MainActivity.applyFocusStyle(card, activity, false, false);
                card.setOnFocusChangeListener(new FocusChangeListener(card, activity, false));
                card.setContentDescription(series.title);
                card.setTag(series.id);

                FrameLayout poster = new FrameLayout(activity);
                // Poster height is the card width minus the two 4 dp side paddings, divided by
                // 0.7: with cardWidth 150 px and dp(8) = 8, (150 - 8) / 0.7 = 202.86, truncated to
                // 202.
                int h = (int) ((cardWidth - activity.dp(8)) / 0.7F);
                card.addView(poster, new LinearLayout.LayoutParams(-1, h));
                final ImageView img = new ImageView(activity);
                img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                img.setImportantForAccessibility(ImageView.IMPORTANT_FOR_ACCESSIBILITY_NO);
                poster.addView(img, new FrameLayout.LayoutParams(-1, -1));
                img.setTag(series.cover);
                activity.loadImage(img, series.cover);
                // A missing position or rank gives 0, and only ranks above 0 get a badge.
                int rankNum = (pos != null && pos.rank != null ? pos.rank : 0);
                if (rankNum > 0) {
                    TextView rank = activity.makeText("第 " + rankNum + " 名", 12f, activity.textColor);
                    rank.setTypeface(null, Typeface.BOLD);
                    rank.setPadding(
                            activity.dp(5),
                            activity.dp(3),
                            activity.dp(5),
                            activity.dp(3));
                    // Ranks 1 to 3 use accentColor; later ranks use a fixed dark grey.
                    rank.setBackground(PanelTheme.roundedBackground(activity, rankNum <= 3 ? activity.accentColor : Color.rgb(28, 31, 39), 0, 0, 8));
                    poster.addView(rank, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
                }

                TextView name = activity.makeText(series.title, 12f, activity.textColor);
                // Setting both min and max lines to 2 reserves two lines for every title, so cards
                // with one-line titles keep the same height.
                name.setMaxLines(2);
                name.setMinLines(2);
                name.setEllipsize(TextUtils.TruncateAt.END);
                name.setPadding(activity.dp(3), activity.dp(6), activity.dp(3), 0);
                LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(-1, -2);
                nameParams.weight = 1f;
                card.addView(name, nameParams);

                String sub = series.badge;
                // When StringsKt.isBlank returns true for the badge, the tags text is shown instead.
                if (StringsKt.isBlank(sub)) {
                    sub = series.tags;
                }
                TextView tags = activity.makeText(sub, 10f, activity.mutedTextColor);
                tags.setMaxLines(1);
                tags.setEllipsize(TextUtils.TruncateAt.END);
                tags.setPadding(activity.dp(3), 0, 0, 0);
                card.addView(tags, new LinearLayout.LayoutParams(-1, -2));

                card.setOnClickListener(new SeriesClickListener(activity, series, 1));
                card.setOnFocusChangeListener(new ImageFocusListener(activity, img, series, onSelect));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, -1);
                // Cards whose index is below the value returned by CollectionsKt.getLastIndex for the list get a 14
                // dp right margin.
                if (index < CollectionsKt.getLastIndex(seriesList)) {
                    params.rightMargin = activity.dp(14);
                }
                railViewL.addView(card, params);
                index++;
            }
        }

        // The trailing column takes the card focus style and the tag rankmore: plus rankKey. Its
        // FocusChangeListener is replaced below by FocusHighlighter, which it keeps because the
        // later loop over columns stops before the last child.
        LinearLayout more = activity.verticalLayout();
        more.setId(View.generateViewId());
        more.setFocusable(true);
        more.setFocusableInTouchMode(true);
        MainActivity.applyFocusStyle(more, activity, false, false);
        more.setOnFocusChangeListener(new FocusChangeListener(more, activity, false));
        more.setPadding(activity.dp(4), activity.dp(4), activity.dp(4), activity.dp(9));
        more.setFocusable(true);
        more.setFocusableInTouchMode(true);
        more.setTag("rankmore:" + rankKey);
        TextView arrow = activity.makeText("›", 28f, activity.textColor);
        arrow.setGravity(Gravity.CENTER);
        // Uses the same height formula as a poster, so the arrow lines up with the card images.
        int h = (int) ((cardWidth - activity.dp(8)) / 0.7F);
        more.addView(arrow, new LinearLayout.LayoutParams(-1, h));
        Space spacer = new Space(activity);
        LinearLayout.LayoutParams spacerP = new LinearLayout.LayoutParams(-1, 0);
        // The weighted spacer pushes the label and the title caption to the bottom of the column.
        spacerP.weight = 1f;
        more.addView(spacer, spacerP);
        TextView allLabel = activity.makeText("全部", 13f, activity.textColor);
        allLabel.setGravity(Gravity.CENTER);
        allLabel.setPadding(0, activity.dp(5), 0, 0);
        more.addView(allLabel, new LinearLayout.LayoutParams(-1, -2));
        TextView cap = activity.makeText(title, 13f, activity.mutedTextColor);
        cap.setMaxLines(1);
        cap.setEllipsize(TextUtils.TruncateAt.END);
        cap.setGravity(Gravity.CENTER);
        cap.setPadding(activity.dp(2), activity.dp(2), activity.dp(2), 0);
        more.addView(cap, new LinearLayout.LayoutParams(-1, -2));
        more.setOnClickListener(new ClickAction(activity, rankTab, rankKey, title));
        more.setOnFocusChangeListener(new FocusHighlighter(more, activity, recommendScroll));
        LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(cardWidth, -1);
        // A 14 dp left margin separates this column from the last card or from the empty notice.
        moreParams.leftMargin = activity.dp(14);
        railViewL.addView(more, moreParams);

        LinearLayout shell = activity.verticalLayout();
        shell.setPadding(0, 0, 0, 0);
        // recommendScroll takes the rail as its single child and is then added to shell, so it
        // must arrive with no child and no parent; otherwise Android throws IllegalStateException.
        recommendScroll.addView(railViewL);
        shell.addView(recommendScroll);
        screen.addView(shell);
        parent.addView(screen);

        int childCount = railViewL.getChildCount();
        // Stops one short of childCount, so every column except the trailing one gets
        // RankColumnFocusListener with both scroll containers; in the empty case, that includes the
        // notice.
        for (int i2 = 0; i2 < childCount - 1; i2++) {
            View view = railViewL.getChildAt(i2);
            view.setOnFocusChangeListener(
                    new RankColumnFocusListener(
                            view,
                            activity,
                            recommendScroll,
                            screen,
                            scrollView));
        }
        // Posted rather than run inline, so FocusLinker runs on a later message, after this method
        // returns and after any messages already queued on parent.
        parent.post(new FocusLinker(parent, activity));
        int childCount2 = railViewL.getChildCount();
        // For any column whose first child is an ImageView, an image without a tag takes the
        // rail's tag; other columns are left unchanged.
        for (int i4 = 0; i4 < childCount2; i4++) {
            View childAt = railViewL.getChildAt(i4);
            if (childAt instanceof ViewGroup) {
                View first = ((ViewGroup) childAt).getChildAt(0);
                ImageView image = first instanceof ImageView ? (ImageView) first : null;
                if (image != null) {
                    Object tag = image.getTag();
                    if (tag == null) {
                        tag = railViewL.getTag();
                    }
                    image.setTag(tag);
                }
            }
        }
    }

}
