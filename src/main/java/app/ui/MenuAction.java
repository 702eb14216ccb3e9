/*
 * Builds one entry point that runs one of many menu, dialog and settings actions, chosen by the
 * integer kind passed at construction. When b() runs, most branches read a TextView from holder.e.
 * That view is the anchor for the menu or dialog they open, or the label they rewrite. Every
 * branch works through state owned by the MainActivity: current series detail, season cache,
 * library settings, account manager, updater and diagnostics. Each branch returns the same
 * Unit.INSTANCE value. Because the view is read at call time, holder.e may be filled in after
 * construction but must be set before b() runs.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.hongguotv.nativeapp.MainActivity;

import app.media.BackupSettings;
import app.media.CodecProbe;
import app.media.DiagnosticsServer;
import app.media.PlaybackSpeeds;
import app.media.QrLoginClient;
import app.media.RecentSearch;
import app.media.SeriesDetail;
import app.media.TaskCallable;
import app.media.UiAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import runtime.MutableRef;

/**
 * Stateless apart from its three final fields, so one instance can be invoked repeatedly. Each
 * call re-reads activity and holder state rather than caching it.
 */
public final class MenuAction implements Function0 {
    /**
     * Selects the switch branch in b(): 0 through 12 map to specific actions, and any other value
     * falls to the playback settings menu.
     */
    public final int kind;
    public final MainActivity activity;
    /**
     * Read only through its field e, cast to TextView in each branch. It is shared by reference,
     * so a view assigned to e after this object is built is still seen.
     */
    public final MutableRef holder;

    public MenuAction(MainActivity mainActivity, MutableRef mutableRef, int i) {
        this.kind = i;
        this.activity = mainActivity;
        this.holder = mutableRef;
    }

    /**
     * Dispatches on kind and always returns Unit.INSTANCE, so callers cannot tell branches apart by
     * result. A missing anchor view ends the call with a thrown NullPointerException instead.
     */
    @Override
    public final Object invoke() {
        String string;
        String string2;
        String string3;
        String string4;
        // Kept in a local because two branches reuse it as the off label: the diagnostics label
        // and the danmaku item of the settings menu.
        String string5 = "\u5173";
        Unit lVar = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                TextView textView = (TextView) this.holder.value;
                // The null check precedes any use of the detail. The anchor is validated even when
                // no series is loaded and the branch would do nothing.
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pickerButton");
                    throw null;
                }
                SeriesDetail seriesDetail = this.activity.currentDetail;
                // With no current detail the picker is skipped silently; no alert is shown.
                if (seriesDetail != null) {
                    int i = this.activity.currentEpisodeIndex;
                    int size = seriesDetail.episodes.size();
                    int pageSize = this.activity.pickerPageSize;
                    // The picker gets the current episode index, the total episode count and the
                    // activity's page size. Three callbacks close over the activity, the detail
                    // and the anchor view.
                    ToolsItemClickHandler mainActivityDismissListener = new ToolsItemClickHandler(this.activity, seriesDetail, 0);
                    MainActivityHandler mainActivityDismissListener2 = new MainActivityHandler(this.activity, 1);
                    TaskSupplier mainActivityPickListener = new TaskSupplier(this.activity, i, textView);
                    MainActivity mainActivity = this.activity;
                    // The menu is stored on the activity before show(), so other activity code can
                    // reach the open picker through playerMenu.
                    mainActivity.playerMenu = new PlayerMenu(mainActivity, size, pageSize, mainActivityDismissListener, mainActivityDismissListener2, mainActivityPickListener);
                    mainActivity.playerMenu.show();
                }
                return lVar;
            case 1:
                TextView textView2 = (TextView) this.holder.value;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("seasonButton");
                    throw null;
                }
                SeriesDetail seriesDetail2 = this.activity.currentDetail;
                if (seriesDetail2 != null) {
                    String str = seriesDetail2.series.id;
                    // The cache is keyed by series id. A null entry means the seasons have not
                    // been fetched yet, while an empty list means they were fetched and none
                    // exist.
                    List list = (List) this.activity.seasonCache.get(str);
                    if (list != null) {
                        if (list.isEmpty()) {
                            // An empty cached list shows an alert anchored to the button instead
                            // of an empty picker.
                            this.activity.tvTools.showAlert("\u5176\u4ed6\u5b63", "\u6ca1\u6709\u627e\u5230\u8fd9\u90e8\u5267\u7684\u5176\u4ed6\u5b63\u3002", textView2);
                        } else {
                            this.activity.showEpisodePicker(textView2, list);
                        }
                    } else {
                        // On a cache miss, a FeedTabTask for the series id and two handlers are
                        // handed to activity.startPlayback. Both handlers receive the same anchor
                        // view.
                        this.activity.startPlayback(new FeedTabTask(this.activity, str, 2), new PlaybackActionHandler(this.activity, str, textView2, 2), new ActivityCallback(this.activity, textView2, 3));
                    }
                }
                return lVar;
            case 2:
                TextView textView3 = (TextView) this.holder.value;
                if (textView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("recent");
                    throw null;
                }
                // Reads the live history list from the library state, not a copy. The same list
                // object is passed on to the item handler below.
                List list2 = this.activity.library.state().shelves;
                // An empty history shows an explanatory alert instead of a menu with no rows.
                if (list2.isEmpty()) {
                    this.activity.tvTools.showAlert("\u641c\u7d22\u5386\u53f2", "\u641c\u7d22\u8fc7\u7684\u5267\u540d\u4f1a\u4fdd\u5b58\u5728\u8fd9\u91cc\uff0c\u6700\u591a\u4fdd\u7559 20 \u6761\u3002", textView3);
                } else {
                    // Maps each RecentSearch to its query text in list order. Row n of the menu
                    // therefore corresponds to element n of list2, which MainActivityListAction
                    // receives.
                    ArrayList queries = new ArrayList(CollectionsKt.collectionSizeOrDefault(list2, 10));
                    Iterator historyIterator = list2.iterator();
                    while (historyIterator.hasNext()) {
                        queries.add(((RecentSearch) historyIterator.next()).query);
                    }
                    // The extra labelled action, handled by UiAction kind 14, is offered alongside
                    // the query rows and shares the same anchor view.
                    this.activity.tvTools.showMenu("\u641c\u7d22\u5386\u53f2", queries, textView3, new MainActivityListAction(this.activity, list2, 1), "\u6e05\u7a7a\u5386\u53f2", new UiAction(this.activity, textView3, 14));
                }
                return lVar;
            case 3:
                TextView textView4 = (TextView) this.holder.value;
                if (textView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("episodes");
                    throw null;
                }
                // Delegates entirely to the activity. This branch differs from kind 0 only in
                // going through showPlayerMenu with the anchor.
                this.activity.showPlayerMenu(textView4);
                return lVar;
            case 4:
                // Login state alone chooses between the account summary dialog and the QR login
                // dialog. Both are built fresh on every call.
                boolean l = this.activity.accountManager.api.isLoggedIn();
                if (l) {
                    final Dialog dialog = new Dialog(this.activity);
                    // Feature 1 is Window.FEATURE_NO_TITLE. The transparent ColorDrawable below
                    // lets the rounded card drawn later supply the visible background.
                    dialog.requestWindowFeature(1);
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(0));
                    }
                    LinearLayout linearLayout = new LinearLayout(this.activity);
                    // A horizontal row (orientation 0), centred vertically by gravity 16, holding
                    // the avatar and the name column.
                    linearLayout.setOrientation(0);
                    linearLayout.setGravity(16);
                    linearLayout.setPadding(this.activity.dpToPx(20), this.activity.dpToPx(4), this.activity.dpToPx(20), this.activity.dpToPx(8));
                    ImageView imageView = new ImageView(this.activity);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Value 2 marks the avatar as not important for accessibility, so screen
                    // readers skip the decorative image.
                    imageView.setImportantForAccessibility(2);
                    imageView.setClipToOutline(true);
                    // Clip-to-outline with an oval provider makes the 64 by 64 dp image render as
                    // a circle.
                    imageView.setOutlineProvider(new OvalOutlineProvider());
                    MainActivity mainActivity2 = this.activity;
                    MainActivity mainActivity3 = this.activity;
                    LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(mainActivity2.dpToPx(64), mainActivity3.dpToPx(64));
                    avatarParams.rightMargin = this.activity.dpToPx(14);
                    linearLayout.addView(imageView, avatarParams);
                    // Only a non-empty avatar URL is loaded through the artwork loader. Otherwise
                    // a built-in system icon fills the slot, so the image view is never left
                    // blank.
                    if (this.activity.accountManager.avatarUrl.length() > 0) {
                        ArtworkLoader.loadCover(this.activity.artwork, imageView, this.activity.accountManager.avatarUrl, 1, 0L, 56);
                    } else {
                        imageView.setImageResource(android.R.drawable.ic_menu_myplaces);
                    }
                    LinearLayout linearLayout2 = new LinearLayout(this.activity);
                    linearLayout2.setOrientation(1);
                    MainActivity mainActivity4 = this.activity;
                    String str3 = mainActivity4.accountManager.userName;
                    // An empty user name falls back to a fixed display string.
                    if (str3.length() == 0) {
                        string4 = "\u7ea2\u679c\u7528\u6237";
                    } else {
                        string4 = str3;
                    }
                    TextView createTextView = mainActivity4.createTextView(string4, 19.0f, mainActivity4.COLOR_NORMAL);
                    createTextView.setTypeface(null, 1);
                    createTextView.setTextColor(Colors.colorText);
                    linearLayout2.addView(createTextView);
                    // The ID line is added only when a user id is known, so the name column may
                    // hold one or two rows.
                    if (this.activity.accountManager.userId.length() > 0) {
                        MainActivity mainActivity5 = this.activity;
                        TextView createTextView2 = mainActivity5.createTextView("ID\uff1a" + mainActivity5.accountManager.userId, 12.0f, mainActivity5.COLOR_DIM);
                        createTextView2.setPadding(0, mainActivity5.dpToPx(2), 0, 0);
                        linearLayout2.addView(createTextView2);
                    }
                    linearLayout.addView(linearLayout2);
                    LinearLayout linearLayout3 = new LinearLayout(this.activity);
                    linearLayout3.setOrientation(1);
                    linearLayout3.setPadding(this.activity.dpToPx(20), 0, this.activity.dpToPx(20), this.activity.dpToPx(8));
                    linearLayout3.addView(this.activity.createTextView("\u767b\u5f55\u72b6\u6001  \u00b7  \u5df2\u767b\u5f55\uff0c\u89c2\u770b\u8bb0\u5f55\u4e0e\u6536\u85cf\u4e91\u7aef\u540c\u6b65", 13.0f, this.activity.COLOR_DIM));
                    // A sync time of 0 or less is treated as never synced. Otherwise the epoch
                    // millis are formatted as month, day and 24-hour time with Locale.CHINA.
                    if (this.activity.accountManager.lastSyncTime > 0) {
                        string = new SimpleDateFormat("MM\u6708dd\u65e5 HH:mm", Locale.CHINA).format(new Date(this.activity.accountManager.lastSyncTime));
                    } else {
                        string = "\u5c1a\u672a\u540c\u6b65";
                    }
                    MainActivity mainActivity6 = this.activity;
                    TextView createTextView3 = mainActivity6.createTextView("\u4e0a\u6b21\u540c\u6b65  \u00b7  " + string, 13.0f, mainActivity6.COLOR_DIM);
                    createTextView3.setPadding(0, mainActivity6.dpToPx(3), 0, 0);
                    linearLayout3.addView(createTextView3);
                    LinearLayout linearLayout4 = new LinearLayout(this.activity);
                    linearLayout4.setOrientation(1);
                    MainActivity mainActivity7 = this.activity;
                    // The outer vertical card draws the rounded surface with a 12 radius. It
                    // stacks title, profile row, status lines and button row in that order.
                    linearLayout4.setBackground(Colors.roundedDrawable(mainActivity7, Colors.colorSurface, Colors.colorBorder, 12));
                    TextView createTextView4 = this.activity.createTextView("\u7ea2\u679c\u8d26\u53f7", 20.0f, Colors.colorAccent);
                    createTextView4.setTypeface(null, 1);
                    createTextView4.setPadding(this.activity.dpToPx(20), this.activity.dpToPx(16), this.activity.dpToPx(20), this.activity.dpToPx(6));
                    linearLayout4.addView(createTextView4);
                    linearLayout4.addView(linearLayout);
                    linearLayout4.addView(linearLayout3);
                    LinearLayout linearLayout5 = new LinearLayout(this.activity);
                    linearLayout5.setOrientation(0);
                    linearLayout5.setPadding(this.activity.dpToPx(16), this.activity.dpToPx(8), this.activity.dpToPx(16), this.activity.dpToPx(14));
                    // Three tab-style buttons are built. The refresh and close actions get the
                    // dialog so they can dismiss it. The logout action also gets the anchor view
                    // from holder.e.
                    TextView textViewIsFocusedTab = MainActivity.isFocusedTab(this.activity, "\u5237\u65b0\u540c\u6b65", new UiAction(dialog, this.activity, 6));
                    TextView textViewIsFocusedTab2 = MainActivity.isFocusedTab(this.activity, "\u9000\u51fa\u767b\u5f55", new FavoriteAction(dialog, this.activity, (TextView) this.holder.value, 1));
                    TextView textViewIsFocusedTab3 = MainActivity.isFocusedTab(this.activity, "\u5173\u95ed", new TaskCallable(5, dialog));
                    List tabs = CollectionsKt.listOf(new TextView[]{textViewIsFocusedTab, textViewIsFocusedTab2, textViewIsFocusedTab3});
                    // Every tab gets width 0 with weight 1, so the three share the row equally.
                    // Only tabs after the first get an 8 dp left margin, giving two gaps between
                    // three tabs.
                    Iterator iterator = tabs.iterator();
                    int i2 = 0;
                    while (iterator.hasNext()) {
                        Object next = iterator.next();
                        int nextIndex = i2 + 1;
                        // The counter never goes negative in this loop, so this guard does not
                        // fire here.
                        if (i2 < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        TextView textView5 = (TextView) next;
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                        if (i2 > 0) {
                            layoutParams.leftMargin = this.activity.dpToPx(8);
                        }
                        linearLayout5.addView(textView5, layoutParams);
                        i2 = nextIndex;
                    }
                    // Explicit left and right focus links chain the tabs for D-pad navigation: the
                    // first tab to the second, and the second to the third.
                    textViewIsFocusedTab.setNextFocusRightId(textViewIsFocusedTab2.getId());
                    textViewIsFocusedTab2.setNextFocusLeftId(textViewIsFocusedTab.getId());
                    textViewIsFocusedTab2.setNextFocusRightId(textViewIsFocusedTab3.getId());
                    textViewIsFocusedTab3.setNextFocusLeftId(textViewIsFocusedTab2.getId());
                    linearLayout4.addView(linearLayout5);
                    dialog.setContentView(linearLayout4);
                    // The dismiss listener receives the anchor view read from holder.e at this
                    // moment.
                    dialog.setOnDismissListener(new CallbackDismissListener(1, (TextView) this.holder.value));
                    dialog.show();
                    Window window2 = dialog.getWindow();
                    if (window2 != null) {
                        // Width is the smaller of 560 dp and 86% of screen width, and height wraps
                        // content. For example, a 1920 px screen at density 2 gives min(1120,
                        // 1651) = 1120 px.
                        window2.setLayout(Math.min(this.activity.dpToPx(560), (int) (this.activity.getResources().getDisplayMetrics().widthPixels * 0.86f)), -2);
                    }
                    // Initial focus lands on the first tab so a remote can act immediately.
                    textViewIsFocusedTab.requestFocus();
                } else {
                    CloudSyncManager accountManager = this.activity.accountManager;
                    Context context = accountManager.activity;
                    // The login dialog uses the account manager's own context. It is stored on
                    // accountManager.loginDialog so account code can later update or close it.
                    Dialog loginDialog = new Dialog(context);
                    loginDialog.requestWindowFeature(1);
                    Window loginWindow = loginDialog.getWindow();
                    if (loginWindow != null) {
                        loginWindow.setBackgroundDrawable(new ColorDrawable(0));
                    }
                    accountManager.loginDialog = loginDialog;
                    LinearLayout content = new LinearLayout(context);
                    content.setOrientation(1);
                    content.setPadding(accountManager.dp(18), accountManager.dp(10), accountManager.dp(18), accountManager.dp(12));
                    TextView statusView = new TextView(context);
                    // The status view is shared with the phone panel and the QR task, which
                    // replace this initial text as login progresses.
                    statusView.setText("\u6b63\u5728\u751f\u6210\u672c\u673a\u5730\u5740\u2026");
                    statusView.setTextSize(15.0f);
                    statusView.setTextColor(-1);
                    content.addView(statusView);
                    LinearLayout row = new LinearLayout(context);
                    row.setOrientation(0);
                    row.setGravity(16);
                    content.addView(row);
                    LinearLayout qrColumn = new LinearLayout(context);
                    qrColumn.setOrientation(1);
                    qrColumn.setGravity(1);
                    FrameLayout qrFrame = new FrameLayout(context);
                    // A 220 dp square frame reserves room in the left column for the QR content.
                    int qrWidth = accountManager.dp(220);
                    int qrHeight = accountManager.dp(220);
                    qrColumn.addView(qrFrame, new LinearLayout.LayoutParams(qrWidth, qrHeight));
                    Button phoneButton = new Button(context);
                    phoneButton.setText("\u6539\u7528\u624b\u673a\u9a8c\u8bc1\u7801\u767b\u5f55");
                    phoneButton.setTextSize(13.0f);
                    phoneButton.setTextColor(-1);
                    int buttonColor = Colors.colorButton;
                    int borderColor = Colors.colorBorder;
                    phoneButton.setBackground(Colors.roundedDrawable(context, buttonColor, borderColor, 8));
                    phoneButton.setFocusable(true);
                    phoneButton.setAllCaps(false);
                    // The phone-login button starts hidden (visibility 8, GONE). It is handed to
                    // the QR task below.
                    phoneButton.setVisibility(8);
                    phoneButton.setOnClickListener(new AccountClickListener(0, accountManager));
                    phoneButton.setOnFocusChangeListener(new FocusStyleListener(phoneButton, accountManager, 0));
                    int buttonWidth = accountManager.dp(220);
                    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, -2);
                    buttonParams.topMargin = accountManager.dp(10);
                    qrColumn.addView(phoneButton, buttonParams);
                    row.addView(qrColumn, new LinearLayout.LayoutParams(-2, -2));
                    View divider = new View(context);
                    divider.setBackgroundColor(borderColor);
                    int dividerWidth = accountManager.dp(1);
                    // A 1 dp vertical divider separates the QR column from the phone panel. Like
                    // the panel, it starts hidden, so the dialog first shows only the QR side.
                    ViewGroup.MarginLayoutParams dividerParams = new LinearLayout.LayoutParams(dividerWidth, -2);
                    dividerParams.setMargins(accountManager.dp(16), accountManager.dp(4), accountManager.dp(16), accountManager.dp(4));
                    row.addView(divider, dividerParams);
                    // One state object is shared by the phone-panel callback, the QR callback and
                    // the dismiss listener, so all three observe the same login progress.
                    Ref.BooleanRef loginState = new Ref.BooleanRef();
                    View phonePanel = accountManager.buildPhoneLoginView(loginDialog, statusView, new BooleanSupplier(loginState, 0));
                    // The phone panel gets width 0 and weight 1, so when shown it takes whatever
                    // row width remains after the QR column and divider.
                    LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(0, -2);
                    panelParams.weight = 1.0f;
                    row.addView(phonePanel, panelParams);
                    phonePanel.setVisibility(8);
                    divider.setVisibility(8);
                    // The whole card sits in a ScrollView so the content stays reachable on short
                    // screens.
                    ScrollView scrollView = new ScrollView(context);
                    scrollView.setBackground(Colors.roundedDrawable(context, Colors.colorSurface, borderColor, 12));
                    LinearLayout card = new LinearLayout(context);
                    card.setOrientation(1);
                    TextView titleView = new TextView(context);
                    titleView.setText("\u767b\u5f55\u7ea2\u679c\u8d26\u53f7");
                    titleView.setTextSize(20.0f);
                    titleView.setTextColor(Colors.colorAccent);
                    titleView.setTypeface(null, 1);
                    titleView.setPadding(accountManager.dp(18), accountManager.dp(14), accountManager.dp(18), accountManager.dp(2));
                    card.addView(titleView);
                    card.addView(content);
                    scrollView.addView(card);
                    loginDialog.setContentView(scrollView);
                    loginDialog.setOnDismissListener(new LoginDialogDismissListener(loginState, accountManager, 0));
                    // The key listener receives the dialog, so key handling can act on this
                    // specific dialog instance.
                    loginDialog.setOnKeyListener(new KeyHandler(0, loginDialog));
                    loginDialog.show();
                    int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
                    // The layout updater is created only after show() and captures the screen
                    // width in pixels at that moment, along with the dialog and account manager.
                    accountManager.layoutUpdater = new TaskSupplier(widthPixels, 0, loginDialog, accountManager);
                    Window loginWindow2 = loginDialog.getWindow();
                    if (loginWindow2 != null) {
                        // Unlike the account dialog, the login window wraps its content in both
                        // dimensions, so it grows when hidden parts become visible.
                        loginWindow2.setLayout(-2, -2);
                    }
                    Window loginWindow3 = loginDialog.getWindow();
                    if (loginWindow3 != null) {
                        View decorView = loginWindow3.getDecorView();
                        if (decorView != null) {
                            // Focus goes to the decor view, not a button, because the phone button
                            // is still hidden at this point.
                            decorView.requestFocus();
                        }
                    }
                    // The polling flag is cleared before the task starts. A flag left set by an
                    // earlier dialog would otherwise apply to this new attempt.
                    accountManager.syncing.set(false);
                    BooleanSupplier qrCallback = new BooleanSupplier(loginState, 1);
                    // connect timeout 10s, read timeout 15s
                    http.HttpClientBuilder clientBuilder = new http.HttpClientBuilder();
                    clientBuilder.b(10L);
                    clientBuilder.c(15L);
                    http.HttpClient httpClient = new http.HttpClient(clientBuilder);
                    // A fresh HTTP client is built for each login attempt rather than reused
                    // across dialogs.
                    QrLoginClient qrLoginClient = new QrLoginClient(httpClient);
                    statusView.setText("\u6b63\u5728\u83b7\u53d6\u5b98\u65b9\u4e8c\u7ef4\u7801\u2026");
                    // The QR request runs on the account manager's executor, off the UI thread.
                    // The task receives the status view, hidden button, empty frame and dialog it
                    // needs to update.
                    accountManager.backgroundExecutor.execute(new SmsPanelWorker(qrLoginClient, accountManager, qrCallback, statusView, phoneButton, qrFrame, loginDialog));
                }
                return lVar;
            case 5:
                TextView textView6 = (TextView) this.holder.value;
                if (textView6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("qualityButton");
                    throw null;
                }
                // Kinds 5 through 8 share one shape: check the anchor, then open an activity menu
                // with false as the second argument.
                this.activity.showClarityMenu(textView6, false);
                return lVar;
            case 6:
                TextView textView7 = (TextView) this.holder.value;
                if (textView7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("defaultSpeed");
                    throw null;
                }
                this.activity.showSpeedMenu(textView7, false);
                return lVar;
            case 7:
                TextView textView8 = (TextView) this.holder.value;
                if (textView8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("frame");
                    throw null;
                }
                this.activity.showScreenModeMenu(textView8, false);
                return lVar;
            case 8:
                TextView textView9 = (TextView) this.holder.value;
                if (textView9 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("decoder");
                    throw null;
                }
                this.activity.showDecodeMenu(textView9, false);
                return lVar;
            case 9:
                // The new value is the negation of the current flag. The settings copy and the
                // saved key are updated only when it differs from what the store reports.
                boolean zF = !this.activity.library.isAutoNext();
                Library libraryStore = this.activity.library;
                if (zF != libraryStore.isAutoNext()) {
                    // The settings object is replaced with a copy carrying the new flag, not
                    // mutated in place. saveBoolean then persists it under the key autoNext.
                    libraryStore.state().settings = BackupSettings.copy(libraryStore.state().settings, 0, 0.0f, zF, null, null, false, false, null, 251);
                    libraryStore.saveBoolean(zF, "autoNext");
                }
                TextView textView10 = (TextView) this.holder.value;
                if (textView10 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("autoNextButton");
                    throw null;
                }
                Library libraryStore2 = this.activity.library;
                String str4 = "\u81ea\u52a8\u8fde\u64ad  \u00b7  ";
                // The label is rebuilt from the store after the write, so it shows the stored
                // state rather than the locally computed one.
                if (libraryStore2.isAutoNext()) {
                    string2 = "\u5f00\u542f";
                } else {
                    string2 = "\u5173\u95ed";
                }
                textView10.setText(str4.concat(string2));
                return lVar;
            case 10:
                Library libraryStore3 = this.activity.library;
                // The hidden-id collection is replaced wholesale with SetsKt.emptySet() and then persisted
                // under the key hidden.
                libraryStore3.state().removedIds = SetsKt.emptySet();
                libraryStore3.persist("hidden");
                TextView textView11 = (TextView) this.holder.value;
                if (textView11 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("hidden");
                    throw null;
                }
                // The label is set to a fixed text rather than recomputed from the store after the
                // reset.
                textView11.setText("\u6062\u590d\u9690\u85cf\u63a8\u8350  \u00b7  0 \u90e8");
                // Toast duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this.activity, "\u70ed\u95e8\u63a8\u8350\u5df2\u6062\u590d", 0).show();
                return lVar;
            case 11:
                UpdateManager appUpdater = this.activity.updater;
                TextView textView12 = (TextView) this.holder.value;
                if (textView12 != null) {
                    // Here the anchor is checked with the positive branch first: the update check
                    // runs on the label view, and only the null path reaches the throw.
                    appUpdater.checkUpdates(textView12);
                    return lVar;
                }
                Intrinsics.throwUninitializedPropertyAccessException("updates");
                throw null;
            case 12:
                Diagnostics diagnostics = Diagnostics.INSTANCE;
                // While diagnostics are off, this branch turns them on and reports a log address.
                // While on, it opens a log viewer instead.
                if (!Diagnostics.enabled) {
                    boolean zToggle = diagnostics.toggle(this.activity);
                    TextView textView13 = (TextView) this.holder.value;
                    String str5 = "\u5f00\u53d1\u8005\u8bca\u65ad  \u00b7  ";
                    // The label reflects toggle's return value, not the static enabled flag.
                    if (zToggle) {
                        string3 = "\u5f00";
                    } else {
                        string3 = string5;
                    }
                    textView13.setText(str5.concat(string3));
                    DiagnosticsServer diagnosticsConfig = Diagnostics.server;
                    List logAddresses;
                    // A missing server config, or a null address list from it, falls back to
                    // CollectionsKt.emptyList() so the lookup below always has a list.
                    if (diagnosticsConfig == null || (logAddresses = (List) diagnosticsConfig.status.invoke()) == null) {
                        logAddresses = CollectionsKt.emptyList();
                    }
                    String str6 = (String) CollectionsKt.firstOrNull(logAddresses);
                    // With an address, the toast text has it appended; without one, a shorter
                    // message is shown. Duration 1 is Toast.LENGTH_LONG, giving time to read the
                    // address.
                    Toast.makeText(this.activity, str6 != null ? "\u8bca\u65ad\u5df2\u5f00\u542f \u00b7 \u65e5\u5fd7\u5730\u5740 ".concat(str6) : "\u8bca\u65ad\u5df2\u5f00\u542f", 1).show();
                } else {
                    TextView textView14 = (TextView) this.holder.value;
                    if (textView14 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("diag");
                        throw null;
                    }
                    String strReadLogs = Diagnostics.readLogs();
                    AppDialogs appDialogs = new AppDialogs(this.activity, "\u64ad\u653e\u8bca\u65ad\u65e5\u5fd7");
                    // Log text that StringsKt.isBlank accepts gets a fixed explanatory message. Any other
                    // log text is passed through StringsKt.take with 4000 before display.
                    if (StringsKt.isBlank(strReadLogs)) {
                        appDialogs.state = "\u6682\u65e0\u8bb0\u5f55\u3002\u5f00\u542f\u540e\u64ad\u653e\u4f1a\u81ea\u52a8\u8bb0\u5f55\u72b6\u6001\u5207\u6362\u3001\u9996\u5e27\u3001\u5361\u987f\u7b49\u4e8b\u4ef6\u3002";
                    } else {
                        appDialogs.state = StringsKt.take(strReadLogs, 4000);
                    }
                    // Four actions plus a cancel are registered before buildDialog. The last
                    // action, built with the label view and activity, turns diagnostics off from
                    // inside the viewer.
                    appDialogs.addAction("\u67e5\u770b\u65e5\u5fd7\u5730\u5740", new MainActivityHandler(this.activity, textView14));
                    appDialogs.addAction("\u6807\u8bb0\u95ea\u5c4f\u65f6\u523b", new MainActivityHandler(this.activity, 6));
                    appDialogs.addAction("\u5bfc\u51fa\u5230\u4e0b\u8f7d\u76ee\u5f55", new MainActivityHandler(this.activity, 7));
                    appDialogs.addAction("\u5173\u95ed\u8bca\u65ad", new SettingsAction(0, textView14, this.activity));
                    appDialogs.addCancelAction("\u8fd4\u56de");
                    appDialogs.buildDialog(null);
                }
                return lVar;
            default:
                AppDialogs appDialogs2 = this.activity.tvTools;
                // Eight rows are built from current library and focus-controller state, so the
                // menu always shows live values when opened.
                List speeds = PlaybackSpeeds.speeds;
                // The speed row uses PlaybackSpeeds.formatSpeed on the stored speed, and the
                // clarity row appends a suffix to the stored clarity value.
                String speedItem = "\u500d\u901f " + PlaybackSpeeds.formatSpeed(this.activity.library.speed());
                String clarityItem = "\u6e05\u6670\u5ea6 " + this.activity.library.clarity() + "P";
                String screenItem = "\u753b\u9762 ".concat(this.activity.library.state().settings.frame.label);
                String decoderItem = "\u89e3\u7801 ".concat(this.activity.library.decoder().label);
                String danmakuItem = "\u5f39\u5e55 ".concat(this.activity.library.danmakuEnabled() ? "\u5f00" : string5);
                List items = CollectionsKt.listOf(new String[]{speedItem, clarityItem, screenItem, decoderItem, danmakuItem,
                        "\u65f6\u949f ".concat(this.activity.library.clockVisible() ? "\u663e\u793a" : "\u9690\u85cf"),
                        "\u5b9a\u65f6 " + this.activity.focusController.timerLabel(), "\u4ece\u5934\u64ad\u653e"});
                // Here holder.e is passed without a null check. The item handler receives the
                // holder itself rather than the view, so it reads whatever e holds when a row is
                // picked.
                appDialogs2.showMenu("\u64ad\u653e\u8bbe\u7f6e", items, (TextView) this.holder.value, new ActivityCallback(this.activity, this.holder, 0), null, new CodecProbe(0));
                return lVar;
        }
    }
}
