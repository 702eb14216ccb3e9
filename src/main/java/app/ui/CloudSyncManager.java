/*
 * Account and cloud-sync hub: keeps the signed-in state of the HongguoAccount api in
 * SharedPreferences, builds the login panels (QR and SMS), and drives the sync jobs
 * (AccountTask, BatchPushTask, FavoritePushTask, ReservationPusher) on its executors.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.app.Dialog;

import app.media.BackupData;
import app.media.BackupProgress;
import app.media.BackupSettings;
import app.media.HongguoAccount;
import app.media.LoginServer;
import app.media.MfaRequiredException;
import app.media.PushItem;
import app.media.QrCode;
import app.media.Series;
import app.media.ShelfEntry;

import com.hongguotv.nativeapp.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import runtime.MutableRef;

/**
 * Keeps one signed-in account: the constructor reloads cookies, token, profile and the followed
 * and reserved lists from prefs, and saveAccount writes the account fields back. Network jobs go
 * to worker, a single thread, so tasks queued there run one at a time in submit order. UI work is
 * posted to mainHandler, which lets most methods be called from any thread.
 */
public final class CloudSyncManager {
    /**
     * Used with matches(), so the whole digit string must be a 1 followed by exactly ten digits;
     * ten or twelve digits fail.
     */
    static final Pattern MOBILE = Pattern.compile("1[0-9]{10}");
    /**
     * Five minutes in milliseconds, the throttle for refresh.
     */
    static final long LIGHT_REFRESH_INTERVAL = 300000L;
    /**
     * Ten minutes in milliseconds, the throttle for throttledRefresh.
     */
    static final long SUBSCRIBE_REFRESH_INTERVAL = 600000L;
    /**
     * Fifteen seconds in milliseconds, the delay before queued progress reports are flushed,
     * unless a report is marked completed.
     */
    static final long PROGRESS_FLUSH_DELAY = 15000L;
    /**
     * Page size and page cap together limit one history fetch to 5 × 30 = 150 rows.
     */
    static final int HISTORY_PAGE_SIZE = 30;
    static final int HISTORY_MAX_PAGES = 5;
    /**
     * Cap on how many new favourites one syncBookshelf call adds.
     */
    static final int SHELF_DETAILS_PER_SYNC = 30;

    public final MainActivity activity;
    public final Library library;
    public final HongguoAccount api;
    public final SharedPreferences prefs;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each executor has a single thread, so jobs submitted to the same executor never overlap.
     */
    public final ExecutorService worker = Executors.newSingleThreadExecutor(new NamedThreadFactory(2));
    public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(3));
    public final ExecutorService syncExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(4));

    public Dialog loginDialog;
    public LoginServer syncState;
    public Function0 layoutUpdater;
    public final AtomicBoolean syncing = new AtomicBoolean(false);
    public final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Gate for the delayed flush: reportProgress schedules one only when it flips this from false
     * to true. While it stays true, further reports just update pendingReports.
     */
    public final AtomicBoolean scheduled = new AtomicBoolean(false);

    public String userId = "";
    public String userName = "";
    public String avatarUrl = "";
    /**
     * Saved with the account, and set only after a history fetch finishes without an exception.
     */
    public long lastSyncTime;
    /**
     * Throttle stamps for throttledRefresh and refresh; 0 means no run yet, which lets the first
     * call through.
     */
    public long lastRefreshTime;
    public long lastCheckTime;

    /**
     * Followed series as Following entries, restored from prefs in the constructor.
     */
    public ArrayList subscriptions = new ArrayList();
    public List reservations = new ArrayList();
    /**
     * Series id to the time it was last reserved; guarded by a lock on the map itself.
     */
    public final LinkedHashMap recentFavoriteTimes = new LinkedHashMap();
    public final Set pendingIds = java.util.Collections.synchronizedSet(new HashSet());
    /**
     * Series id to the last CloudRow fetched for it; a later fetch overwrites the entry.
     */
    public final LinkedHashMap historyCache = new LinkedHashMap();
    /**
     * Series id to its queued PushItem, guarded by a lock on the map. One entry per series, so a
     * newer report replaces an older one that has not been flushed.
     */
    public final LinkedHashMap pendingReports = new LinkedHashMap();

    public ActivityAction primaryListener;
    public ActivityAction secondaryListener;
    /**
     * Set in the constructor to refresh the activity's account view; refreshViews invokes it.
     */
    public Function0 callbacks;

    /**
     * Holds the SMS code after a second-factor challenge, for the verify step.
     */
    public String sessionKey;
    public String phoneInput = "";
    public String codeInput = "";
    public String verifyTicket = "";

    /** Built in MainActivity.onCreate after its library; restores the saved sign-in. */
    public CloudSyncManager(MainActivity activity) {
        this.activity = activity;
        this.library = activity.library;
        http.HttpClientBuilder clientBuilder = new http.HttpClientBuilder();
        clientBuilder.b(10L);
        clientBuilder.c(15L);
        this.api = new HongguoAccount(new http.HttpClient(clientBuilder));
        // Private prefs file that holds the account and the followed and reserved lists.
        this.prefs = activity.getSharedPreferences("native-account-v1", Context.MODE_PRIVATE);
        // Returns Unit because Function0 must return an object.
        this.callbacks = () -> {
            activity.refreshAccount();
            return kotlin.Unit.INSTANCE;
        };
        // An empty saved value means nothing was stored, so only non-empty cookies and tokens
        // overwrite the api's own state.
        String cookies = prefs.getString("cookies", "");
        if (cookies.length() > 0) {
            api.applyCookies(cookies);
        }
        String token = prefs.getString("session_token", "");
        if (token.length() > 0) {
            api.sessionToken = token;
        }
        userId = prefs.getString("user_id", "");
        userName = prefs.getString("user_name", "");
        avatarUrl = prefs.getString("avatar_url", "");
        lastSyncTime = prefs.getLong("last_sync", 0L);
        api.targetUserId = userId;
        // With no restored sign-in this starts true; clearAccount sets it back to true.
        running.set(!api.isLoggedIn());
        // One entry per line, fields split by tabs. The -1 limit keeps trailing empty fields, so
        // "id\t" gives two parts and is accepted with an empty name. A blank line has an empty
        // first part and is skipped.
        for (String line : prefs.getString("following", "").split("\n")) {
            String[] parts = line.split("\t", -1);
            if (parts.length >= 2 && parts[0].length() > 0) {
                subscriptions.add(new Following(parts[0], parts[1]));
            }
        }
        for (String line : prefs.getString("reservations", "").split("\n")) {
            String[] parts = line.split("\t", -1);
            if (parts.length >= 2 && parts[0].length() > 0) {
                // A third field of exactly "1" marks the reservation flag; a missing or different
                // field gives false, e.g. "id\tname\t1" → true and "id\tname" → false.
                reservations.add(new Reservation(parts[0], parts[1], parts.length > 2 && "1".equals(parts[2])));
            }
        }
    }

    /**
     * A JVM system property, trimmed, or "" when it is absent.
     */
    public static String getSystemProperty(String key) {
        String value = System.getProperty(key);
        return value == null ? "" : value.trim();
    }

    public final int dpToPx(int dp) {
        return activity.dp(dp);
    }

    public final int dp(int dp) {
        return activity.dp(dp);
    }

    /**
     * Linear scan comparing each Reservation id with seriesId.
     */
    public final boolean isReserved(String seriesId) {
        for (Object item : reservations) {
            if (((Reservation) item).id.equals(seriesId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posted to the main looper, so background jobs can call it.
     */
    public final void showToast(String message) {
        mainHandler.post(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
    }

    /**
     * apply() writes asynchronously. The followed and reserved lists are not written here.
     */
    public final void saveAccount() {
        prefs.edit()
                .putString("cookies", api.joinCookies())
                .putString("session_token", api.sessionToken)
                .putString("user_id", userId)
                .putString("user_name", userName)
                .putString("avatar_url", avatarUrl)
                .putLong("last_sync", lastSyncTime)
                .apply();
    }

    /**
     * Resets the api session and the profile in memory and in prefs, then refreshes the account
     * view on the main thread.
     */
    public final void clearAccount() {
        api.cookies.clear();
        api.sessionToken = "";
        api.targetUserId = "";
        userId = "";
        userName = "";
        avatarUrl = "";
        lastSyncTime = 0L;
        running.set(true);
        saveAccount();
        mainHandler.post(this::refreshViews);
    }

    /** Called on the main thread once the SMS sign-in (TV panel, phone page or second factor) passed. */
    public final void onLoginSuccess() {
        syncing.set(true);
        saveAccount();
        worker.execute(new AccountTask(this, 9));
    }

    /** Called on the main thread after the QR sign-in handed over the web cookies. */
    public final void updateAccountInfo() {
        onLoginSuccess();
    }

    public final void refreshViews() {
        // callbacks may be null, so the call is skipped then.
        Function0 clock = callbacks;
        if (clock != null) {
            clock.invoke();
        }
    }

    /** The light history refresh, at most once in LIGHT_REFRESH_INTERVAL. */
    public final void refresh() {
        if (!api.isLoggedIn()) {
            return;
        }
        long now = System.currentTimeMillis();
        synchronized (this) {
            if (lastCheckTime != 0L && now - lastCheckTime < LIGHT_REFRESH_INTERVAL) {
                return;
            }
            lastCheckTime = now;
        }
        worker.execute(new AccountTask(this, 5));
    }

    /** The subscription and reservation sync, at most once in SUBSCRIBE_REFRESH_INTERVAL. */
    public final void throttledRefresh() {
        if (!api.isLoggedIn()) {
            return;
        }
        long now = System.currentTimeMillis();
        synchronized (this) {
            if (lastRefreshTime != 0L && now - lastRefreshTime < SUBSCRIBE_REFRESH_INTERVAL) {
                return;
            }
            lastRefreshTime = now;
        }
        worker.execute(new AccountTask(this, 0));
    }

    /** Reads the cloud watch history, page by page, as progress rows (the 1-based vid_index as a 0-based episode index). */
    public final BackupData fetchHistoryRows() {
        ArrayList rows = new ArrayList();
        try {
            for (int page = 0; page < HISTORY_MAX_PAGES; page++) {
                List entries = api.fetchHistoryPage(page * HISTORY_PAGE_SIZE, HISTORY_PAGE_SIZE);
                for (Object item : entries) {
                    CloudRow entry = (CloudRow) item;
                    historyCache.put(entry.seriesId, entry);
                    // Only id, title and cover come from the cloud row; the other Series fields
                    // are placeholders.
                    Series series = new Series(entry.seriesId, entry.title, entry.cover, null, null, null, 0, 120);
                    rows.add(new BackupProgress(series, entry.episodeId, entry.episodeIndex - 1, entry.position, entry.duration, false, entry.updatedAt));
                }
                if (entries.size() < HISTORY_PAGE_SIZE) {
                    break;
                }
            }
            lastSyncTime = System.currentTimeMillis();
        } catch (Exception e) {
            Log.w("HongguoAccount", "history fetch failed: " + e.getMessage());
        }
        return new BackupData(rows, new BackupSettings());
    }

    /** Stores the cloud rows that are newer than the local progress, then tells the UI. */
    public final void applyHistory(BackupData data) {
        int applied = 0;
        for (Object item : data.history) {
            BackupProgress row = (BackupProgress) item;
            BackupProgress local = library.progressFor(row.series.id);
            if (local == null || local.updatedAt < row.updatedAt) {
                library.saveProgress(row);
                applied++;
            }
        }
        if (applied > 0) {
            Log.i("HongguoAccount", "history applied " + applied + "/" + data.history.size());
            // The follow-up task is posted to the main thread only when at least one row changed.
            mainHandler.post(new AccountTask(this, 3));
        }
        saveAccount();
    }

    /** Brings favourites that exist only in the cloud shelf into the local library. */
    public final void syncBookshelf() {
        List shelf;
        try {
            shelf = api.fetchBookshelfVideos();
        } catch (Exception e) {
            Log.w("HongguoAccount", "bookshelf fetch failed: " + e.getMessage());
            return;
        }
        int added = 0;
        for (Object item : shelf) {
            String seriesId = ((ShelfEntry) item).seriesId;
            // Uses continue rather than break, so after 30 additions the remaining entries are
            // still walked but skipped.
            if (library.isFavorite(seriesId) || added >= SHELF_DETAILS_PER_SYNC) {
                continue;
            }
            try {
                var detail = api.fetchLightDetail(seriesId);
                // toggleFavorite is reached only for ids that are not already favourites, so here
                // it adds the series. The detail's first and third values supply the title and
                // cover.
                library.toggleFavorite(new Series(seriesId, (String) detail.getFirst(), (String) detail.getThird(), null, null, null, 0, 120));
                added++;
            } catch (Exception e) {
                Log.w("HongguoAccount", "bookshelf detail " + seriesId + " failed: " + e.getMessage());
            }
        }
        if (added > 0) {
            Log.i("HongguoAccount", "bookshelf added " + added);
            mainHandler.post(new AccountTask(this, 4));
        }
    }

    /** Looks up titles and covers for history rows that have none. */
    public final void backfillMissingDetails() {
        if (!api.isLoggedIn()) {
            return;
        }
        ArrayList missing = new ArrayList();
        for (Object item : library.current().histories) {
            BackupProgress progress = (BackupProgress) item;
            if (isBlank(progress.series.title) || isBlank(progress.series.cover)) {
                missing.add(progress);
            }
        }
        if (!missing.isEmpty()) {
            worker.execute(new BatchPushTask(missing, this, 2));
        }
    }

    /** Queues a watch position for the cloud; the queue is flushed by AccountTask kind 7. */
    public final void reportProgress(String seriesId, String vid, int episodeIndex, long positionMs, long durationMs, int episodeCount, String title, String cover, boolean completed) {
        if (!api.isLoggedIn()) {
            return;
        }
        synchronized (pendingReports) {
            pendingReports.put(seriesId, new PushItem(seriesId, vid, episodeIndex, positionMs, title, cover));
        }
        if (scheduled.compareAndSet(false, true)) {
            // The delay runs on the main handler, and the flush itself runs on the worker.
            mainHandler.postDelayed(() -> worker.execute(new AccountTask(this, 7)), completed ? 0L : PROGRESS_FLUSH_DELAY);
        }
    }

    /** Pushes the queued positions; called on the main thread it hands the work to the worker. */
    public final void flushProgressReports() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            worker.execute(this::flushProgressReports);
            return;
        }
        ArrayList items;
        synchronized (pendingReports) {
            items = new ArrayList(pendingReports.values());
            pendingReports.clear();
        }
        if (!items.isEmpty()) {
            new BatchPushTask(items, this, 0).run();
        }
    }

    /** Reserves (reserve true) or cancels a reservation; unfollow also drops the series from the followed list. */
    public final void toggleReservation(String seriesId, boolean reserve, String title, boolean unfollow) {
        if (reserve) {
            synchronized (recentFavoriteTimes) {
                recentFavoriteTimes.put(seriesId, System.currentTimeMillis());
            }
        } else {
            synchronized (recentFavoriteTimes) {
                recentFavoriteTimes.remove(seriesId);
            }
        }
        worker.execute(new ReservationPusher(this, seriesId, reserve, unfollow, title == null ? "" : title));
    }

    /**
     * These three helpers forward to toggleReservation unchanged.
     */
    public static void setFavorite(CloudSyncManager manager, String seriesId, boolean reserve, String title, boolean unfollow, int mask) {
        manager.toggleReservation(seriesId, reserve, title, unfollow);
    }

    public static void setFavorite$default(CloudSyncManager manager, String seriesId, boolean reserve, String title, boolean unfollow, int mask) {
        manager.toggleReservation(seriesId, reserve, title, unfollow);
    }

    public static void syncSeries(CloudSyncManager manager, String seriesId, boolean reserve, String title, boolean unfollow, int mask) {
        manager.toggleReservation(seriesId, reserve, title, unfollow);
    }

    /**
     * Signs in with a phone number and SMS code. Returns "" on success; otherwise the message to
     * show. A second factor stores the code in sessionKey and opens the verify form of the phone
     * page; the MfaRequiredException is rethrown for the TV panel.
     */
    public final String loginWithCode(String mobile, String code) throws Exception {
        try {
            String response = api.postForm("/passport/mobile/sms_login/", "", api.buildLoginParams(mobile, code, null));
            api.handleLoginResponse(response);
        } catch (MfaRequiredException e) {
            sessionKey = code;
            LoginServer server = syncState;
            if (server != null) {
                server.verifyHint = e.challenge.smsContent;
                server.awaitingVerify = true;
            }
            throw e;
        }
        Log.i("HongguoAccount", "sms login ok");
        return "";
    }

    /**
     * Strips every non-digit first, so spaces and dashes are allowed. On failure it shows the hint
     * and returns null.
     */
    public static String validatePhone(EditText phoneInput, TextView statusView) {
        String digits = phoneInput.getText().toString().replaceAll("[^0-9]", "");
        if (!MOBILE.matcher(digits).matches()) {
            statusView.setText("请输入 11 位手机号");
            return null;
        }
        return digits;
    }

    /**
     * Focused buttons get the accent fill with black text (-16777216 is opaque black), others the
     * alt fill with white (-1). Disabled buttons are drawn at 45% opacity.
     */
    public static void styleButton(CloudSyncManager manager, TextView button, boolean focused) {
        button.setBackground(Colors.roundedDrawable(manager.activity, focused ? Colors.colorAccent : Colors.colorSurfaceAlt, Colors.colorBorder, 8));
        button.setTextColor(focused ? -16777216 : -1);
        button.setAlpha(button.isEnabled() ? 1.0f : 0.45f);
    }

    /**
     * Enables the send and login buttons of the SMS panel from the form state: send needs a valid
     * number, no request in flight and no running resend countdown; login needs a sent code and a
     * code of at least 4 digits.
     */
    public static void updateLoginButtons(EditText phoneInput, TextView sendButton, TextView loginButton, CloudSyncManager manager, Ref.BooleanRef busy, AtomicBoolean cancelled, EditText codeInput, Ref.LongRef countdown, MutableRef sentTo) {
        String phone = phoneInput.getText().toString().replaceAll("[^0-9]", "");
        // Rounds the time left up to whole seconds. Deadlines 2,500 ms or 1 ms ahead give 3 and 1;
        // a deadline already passed gives 0 or less, which re-enables send.
        long remaining = (countdown.element - System.currentTimeMillis() + 999L) / 1000L;
        boolean sent = sentTo.value instanceof String && ((String) sentTo.value).length() > 0;
        sendButton.setEnabled(!busy.element && remaining <= 0 && MOBILE.matcher(phone).matches());
        sendButton.setText(remaining > 0 ? "重新发送（" + remaining + "s）" : (sent ? "重新发送" : "发送验证码"));
        loginButton.setEnabled(!busy.element && sent && codeInput.getText().toString().trim().length() >= 4);
        loginButton.setText("登录");
        styleButton(manager, sendButton, sendButton.hasFocus());
        styleButton(manager, loginButton, loginButton.hasFocus());
    }

    /** The phone-number + SMS-code form shown beside the QR code or the phone-page QR. */
    public final LinearLayout buildPhoneLoginView(Dialog dialog, TextView statusView, BooleanSupplier stopped) {
        Context context = activity;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(0, dpToPx(4), 0, dpToPx(4));
        TextView title = new TextView(context);
        title.setText("电视上直接输入");
        title.setTextSize(14.0f);
        title.setTextColor(Colors.colorTextMuted);
        panel.addView(title);
        EditText phoneField = inputField(context, "手机号", 13);
        panel.addView(phoneField, fieldParams());
        EditText codeField = inputField(context, "验证码", 8);
        panel.addView(codeField, fieldParams());
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button sendButton = panelButton(context, "发送验证码");
        Button loginButton = panelButton(context, "登录");
        LinearLayout.LayoutParams sendParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        loginParams.leftMargin = dpToPx(8);
        buttons.addView(sendButton, sendParams);
        buttons.addView(loginButton, loginParams);
        panel.addView(buttons, fieldParams());

        // sending is shared with the send, text and focus listeners, while loggingIn and waiting
        // go only to the login listener.
        Ref.BooleanRef sending = new Ref.BooleanRef();
        Ref.BooleanRef loggingIn = new Ref.BooleanRef();
        Ref.BooleanRef waiting = new Ref.BooleanRef();
        AtomicBoolean cancelled = new AtomicBoolean(false);
        Ref.LongRef countdown = new Ref.LongRef();
        MutableRef sentTo = new MutableRef();
        sentTo.value = "";
        SmsResendCountdown poller = new SmsResendCountdown(this, dialog, phoneField, sendButton, loginButton, sending, cancelled, codeField, countdown, sentTo);

        phoneField.addTextChangedListener(new SearchWatcher(phoneField, sending, cancelled, sendButton, loginButton, codeField, countdown, sentTo, this, 0));
        codeField.addTextChangedListener(new SearchWatcher(phoneField, sending, cancelled, sendButton, loginButton, codeField, countdown, sentTo, this, 1));
        sendButton.setOnFocusChangeListener(new FocusStyleListener(sendButton, this, 0));
        loginButton.setOnFocusChangeListener(new FocusStyleListener(loginButton, this, 0));
        sendButton.setOnClickListener(new SendCodeClickListener(sendButton, sending, statusView, this, phoneField, cancelled, loginButton, codeField, countdown, sentTo, poller));
        loginButton.setOnClickListener(new LoginClickListener(loggingIn, waiting, cancelled, statusView, codeField, sentTo, this, phoneField, sendButton, loginButton, countdown, stopped));
        mainHandler.post(new FocusUpdater(phoneField, sendButton, loginButton, this, sending, cancelled, codeField, countdown, sentTo));
        return panel;
    }

    /**
     * Numeric single-line field whose length is limited by a filter: 13 characters for the phone
     * and 8 for the code.
     */
    private EditText inputField(Context context, String hint, int maxLength) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setSingleLine(true);
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        field.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(maxLength)});
        field.setTextColor(-1);
        field.setHintTextColor(Colors.colorTextMuted);
        field.setTextSize(16.0f);
        return field;
    }

    /**
     * Starts in the unfocused style; FocusStyleListener restyles it when focus changes.
     */
    private Button panelButton(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextSize(14.0f);
        button.setAllCaps(false);
        button.setFocusable(true);
        styleButton(this, button, false);
        return button;
    }

    /**
     * A new params object on each call, because each child needs its own.
     */
    private LinearLayout.LayoutParams fieldParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = dpToPx(8);
        return params;
    }

    /** A QR view: a PNG delivered by the sign-in service, or a URL encoded here. */
    public final View createQrView(QrCode qrCode) {
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setContentDescription("二维码");
        image.setImageBitmap(qrBitmap(qrCode.content));
        return image;
    }

    /**
     * Replaces whatever the frame showed before with the new code.
     */
    public static void showQrCode(FrameLayout frame, CloudSyncManager manager, Object content) {
        frame.removeAllViews();
        ImageView image = new ImageView(manager.activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setContentDescription("二维码");
        image.setImageBitmap(qrBitmap(content));
        frame.addView(image, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
    }

    /**
     * A byte array is decoded as an image and throws if it cannot be read. Anything else is turned
     * into a string and drawn as a 360 × 360 grid: pixel i sits at x = i % 360 and y = i / 360, so
     * i = 361 is (1, 1). Set cells are black and the rest white.
     */
    static Bitmap qrBitmap(Object content) {
        if (content instanceof byte[]) {
            byte[] png = (byte[]) content;
            Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
            if (bitmap != null) {
                return bitmap;
            }
            throw new IllegalArgumentException("二维码图片无法解析");
        }
        G0.b_2 matrix = q1.d_2.u(String.valueOf(content));
        int[] pixels = new int[360 * 360];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = matrix.a(i % 360, i / 360) ? -16777216 : -1;
        }
        return Bitmap.createBitmap(pixels, 360, 360, Bitmap.Config.ARGB_8888);
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }
}
