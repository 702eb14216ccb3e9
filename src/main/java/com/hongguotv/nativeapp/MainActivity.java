/*
 * Builds every view in code and switches between the catalog, detail and player screens by showing
 * either catalogRoot or playerRoot and setting currentScreen. Each catalog tab is drawn by
 * renderTab into the shared contentLayout; many tabs first rebuild their rows from the in-memory
 * lists, then fetch fresh data through runAsync. runAsync runs work on the executor and posts
 * results back to mainHandler, tagged with destroyGeneration; the load callbacks also check
 * loadedKey, a load counter or the list they started with, so late results for an abandoned page
 * do nothing. Playback goes playEpisode, then SourceLoadTask on the executor, then
 * PlaybackSetupCallback on the main thread. A once-a-second progressTask saves the position while
 * the player screen is up. The lifecycle callbacks start and stop the repeating main-thread tasks
 * and release the player, the network callback and the executors.
 */
package com.hongguotv.nativeapp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.ui.PlayerView;

import app.media.AppState;
import app.media.BackupProgress;
import app.media.CatalogPage;
import app.media.CategoryTab;
import app.media.RankPositions;
import app.media.ContentType;
import app.media.DataSourceSession;
import app.media.DecodeMode;
import app.media.IntHolder;
import app.media.PlaybackSpeeds;
import app.media.RankRequest;
import app.media.RankTabDef;
import app.media.RecommendRepository;
import app.media.ResizeMode;
import app.media.ResolutionOptions;
import app.media.Series;
import app.media.SeriesDetail;
import app.media.SourceFactory;
import app.media.VideoCard;
import app.playback.PlaybackTimer;
import app.player.MainTask;
import app.cache.PlaySourceCache;
import app.ui.ActionRunner;
import app.ui.ActivityAction;
import app.ui.ActivityCallback;
import app.ui.AppDialogs;
import app.ui.ArtworkLoader;
import app.ui.SeriesInfoPanel;
import app.ui.CatalogPageLoader;
import app.ui.CatalogRefresher;
import app.ui.CatalogView;
import app.ui.CloudSyncManager;
import app.ui.Colors;
import app.ui.DanmakuView;
import app.ui.DeferredUi;
import app.ui.DetailLoader;
import app.ui.DispatchRunnable;
import app.ui.DpadKeyListener;
import app.ui.EpisodeRowView;
import app.ui.FeedFocusListener;
import app.ui.FeedRecommendTask;
import app.ui.FeedTabTask;
import app.ui.FocusLinker;
import app.ui.HomeErrorHandler;
import app.ui.HomeHeader;
import app.ui.ItemClickListener;
import app.ui.ItemFocusListener;
import app.ui.ItemLongClickListener;
import app.ui.ItemMenuKeyListener;
import app.ui.Library;
import app.ui.ListFetchTask;
import app.ui.MainActivityCallbacks;
import app.ui.MainActivityHandler;
import app.ui.MainActivityTask;
import app.ui.MediaSessionCallback;
import app.ui.MenuAction;
import app.ui.NamedThreadFactory;
import app.ui.NetworkChangeListener;
import app.ui.FavoriteCountRefresher;
import app.ui.PlaybackActionHandler;
import app.ui.PlaybackFocusTask;
import app.ui.PlaybackListener;
import app.ui.PlaybackSetupCallback;
import app.ui.PlayerMenu;
import app.ui.ReloadTask;
import app.ui.SearchEditorActionListener;
import app.ui.SeriesActionCallback;
import app.ui.SeriesClickListener;
import app.ui.SettingsOptionAction;
import app.ui.SourceLoadTask;
import app.ui.TaskRunnable;
import app.ui.TaskSupplier;
import app.ui.ToolsItemClickHandler;
import app.ui.UiAction;
import app.ui.UiResultHandler;
import app.ui.UpdateManager;
import app.ui.VideoPlayerController;
import app.ui.ViewUpdateTask;
import core.Pair2;
import http.HttpClient;
import http.HttpClientBuilder;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import player.PlayerControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import runtime.MutableRef;

/**
 * The app's only activity. It owns three screens ("catalog", "detail", "player") built in code,
 * the catalog tabs (0 hot, 1 recommend feed, 2 ranking, 3 favorites, 4 history, 5 reservations,
 * 6 search, 7 settings), and the managers the other classes reach through its fields.
 */
public class MainActivity extends Activity {
    /**
     * Static and mutable, so every instance of the activity shares these values.
     */
    public static int defaultColumns = 6;
    public static int DEFAULT_SPEED_MAX = 3;
    public static int initTrigger = 0;
    public static int initMarker = 0;

    static final String TAG = "HongguoTV";
    static final int TAB_SEARCH = 6;
    static final int TAB_SETTINGS = 7;
    /**
     * Rows per page in showPaged, used by the favorites, history and reservations lists. For
     * example, 45 series make 3 pages of 20, 20 and 5.
     */
    static final int PAGE_SIZE = 20;
    /**
     * Position i is tab i everywhere: focusIndex, focusOrder, renderTab's switch and
     * TAB_SEARCH/TAB_SETTINGS all assume this order.
     */
    static final String[] TAB_LABELS = {"热门", "推荐", "排行", "收藏", "历史", "预约", "搜索", "设置"};

    // Core
    public AppState appState;
    /**
     * Set in onCreate to the same object as appState. It is an alias, not a second source factory.
     */
    public SourceFactory sourceFactory;
    public PlaySourceCache sourceCache;
    public ConnectivityManager connectivityManager;
    public ViewGroup contentLayout;
    public ScrollView contentScroll;
    public boolean destroyed;
    /**
     * Bumped by onDestroy, releasePlayer and a recovery playEpisode. runAsync captures it so a
     * result posted after a bump belongs to an older generation, and seriesRow and loadArtwork
     * fold it into their cover-load tokens.
     */
    public int destroyGeneration;
    public View excludedChild;
    /**
     * The four-thread pool behind runAsync, feed fetches, detail loads and client release. It is
     * shut down with shutdownNow in onDestroy.
     */
    public ExecutorService executor;
    public boolean homeFromCache;
    /**
     * Bound to the main looper. Every repeating task (progressTask, clockTask, retryTask, the hide
     * tasks) is posted here, and onDestroy clears all of them at once.
     */
    public Handler mainHandler;
    public boolean resumed;
    public View root;
    /**
     * Taken from elapsedRealtime in onCreate, so it measures time since boot, not wall-clock time.
     */
    public long startTime;
    public Runnable visibleImagesRunnable;
    public MediaSession mediaSession;

    // Navigation
    public String currentScreen = "catalog";
    /**
     * The selected catalog tab, used as an index into TAB_LABELS and focusOrder. switchTab rejects
     * values outside 0 to 7.
     */
    public int focusIndex;
    public FocusLinker focusLinker;
    /**
     * The tab buttons in TAB_LABELS order, refilled by buildViews. handleBack, showError and
     * loadHome test membership in this list to tell whether focus sits on the tab bar.
     */
    public ArrayList<View> focusOrder = new ArrayList<>();
    /**
     * Series id of the row that should get focus back after a redraw, looked up in cachedStates.
     * An empty string means no row, so restoreFocus falls back to the page or the tab.
     */
    public String focusTag = "";
    public int subTab;

    // Home
    public List<Series> allItems = new ArrayList<>();
    /**
     * The row view per series id for the list on screen, in insertion order. renderTab clears it,
     * seriesRow and buildFeedRow fill it, and dropDetachedRows and refreshCatalog remove entries.
     */
    public Map<String, View> cachedStates = new LinkedHashMap<>();
    public HomeHeader catalogList;
    public ContentType homeContentType;
    /**
     * Row views in list order. Index 0 is what focusFirstItem and addItemRow focus when no
     * focusTag row exists.
     */
    public ArrayList<View> episodeCards = new ArrayList<>();
    public LinkedHashMap<String, Object> episodeLists = new LinkedHashMap<>();
    public boolean hasNextPage;
    public RankPositions rankPositions;

    // Catalog paging and pages
    public Object adapter;
    public LinearLayout catalogContent;
    public boolean catalogHasMore;
    public ScrollView catalogScroll;
    public CatalogView catalogView;
    public List<CategoryTab> categories = new ArrayList<>();
    /**
     * On the recommend tab this is the chosen feed category key. openDetail(String) also stores
     * "hot", "resume" or "updates" here, and switchTab and clearFilters reset it to null.
     */
    public String category;
    public String categoryTitle;
    public View searchButton;
    public String currentPage;
    public String currentTitle;
    public TextView shuffleButton;
    public View episodeList;
    public Map<String, View> episodeViews = new HashMap<>();
    public TextView errorView;
    /**
     * True when showPaged or addItemRow found a page after the current one. It decides whether a
     * "下一页" button is added.
     */
    public boolean hasMorePages;
    public boolean isRefreshing;
    public TextView nextPageView;
    /**
     * One-based page number for the paged lists. showPaged clamps it into the range from 1 to the
     * page count.
     */
    public int pageNumber = 1;
    public String subtitleText = "";
    public TextView titleView2;

    // Search
    public EditText searchInput;

    // Rank
    public Object cachedData = new ArrayList<>();
    /**
     * Set by renderRankList to "rank:" plus the sub-ranking id of the full list being shown.
     */
    public String catalogKey;
    public TextView infoView;
    public boolean isFullscreen;
    public boolean isLocked;
    /**
     * Sub-ranking ids with a ViewUpdateTask 3 fill in flight. Set.add returns false for an id
     * already present, which stops a second fetch for the same list.
     */
    public Set<String> loadingKeys = new HashSet<>();
    /**
     * Number of rows the full ranking list shows. It starts at 10, and renderRankList fetches more
     * whenever the ranking holds fewer.
     */
    public int maxItems = 10;
    /**
     * Pair of (rank tab id, sub-ranking id) that renderRankList reads. It must be set before a
     * "rank:" page is rendered, because the method dereferences it unconditionally.
     */
    public Pair rankFilter;
    public boolean rankHasMore;
    /** The rank grid's hasNextPage, which a 完整榜单 sets to its own. */
    boolean rankGridHasMore;
    public Object rankItems = new ArrayList<>();
    public String rankLabel;
    public List<TextView> rankViews = new ArrayList<>();
    /**
     * Another alias of appState, assigned in onCreate.
     */
    public AppState repository;

    // Feed
    public Map<String, View> cardViews = new HashMap<>();
    /**
     * Video id per series id, recorded by buildFeedRow for feed cards whose vid is not empty.
     */
    public LinkedHashMap<String, String> episodeStates = new LinkedHashMap<>();
    /**
     * VideoCard objects of the recommend tab in arrival order. renderFeed rebuilds a row from each
     * one that addItemRow has not already drawn.
     */
    public List feedCards = new ArrayList<>();
    public String feedCursor;
    public boolean feedHasMore;
    public LinearLayout feedList;
    public boolean feedLoadingMore;
    public TextView feedMoreButton;
    public boolean feedPending;
    public VideoPlayerController feedPreview;
    public Map<String, String> feedReasons = new HashMap<>();
    public String feedSessionId;
    public TextView feedStatus;
    /**
     * Key of the category whose cards feedCards holds. renderFeed treats a category different from
     * it as a switch and clears the feed state.
     */
    public String feedTab = "16";
    public boolean hasArtwork;
    public long lastPositionMs;
    public DeferredUi loaderTask;
    public SeriesInfoPanel infoPanel;
    public LinkedHashMap<String, Object> posterSlots = new LinkedHashMap<>();
    /**
     * recommendFeed and recommendRepository are the same appState.feed object, assigned in
     * onCreate.
     */
    public RecommendRepository recommendFeed;
    public RecommendRepository recommendRepository;
    public String reportId = "";
    /**
     * Ids of the feed cards already shown. New cards are added only when Set.add returns true, and
     * loadMoreFeed sends the ids so the next batch can leave them out.
     */
    public Set<String> seenFeedIds = new HashSet<>();

    // Detail
    public boolean active;
    /**
     * Series whose DetailLoader has been queued. Set.add returning true happens once per id, so
     * renderReservations starts at most one load per series however often it redraws.
     */
    public Set<String> blockedIds = Collections.synchronizedSet(new HashSet<>());
    /**
     * Episode count per series id, written when openDetail receives a detail. episodeCount falls
     * back to the library's progress count when an id is missing here.
     */
    public Map<String, Integer> cachedValues = Collections.synchronizedMap(new HashMap<>());
    public SeriesDetail currentDetail;
    public SeriesDetail currentSeries;
    public boolean detailLoading;
    public Series detailSeries;
    /**
     * Synchronized wrapper: each single call, whether from the main thread or the executor, runs
     * under the map's lock.
     */
    public Map<String, String> indexMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Cover URL per series id for reservations and followings that arrive without one. toSeries
     * and loadVisibleImages read it.
     */
    public Map<String, String> metaMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Other seasons per series id. addSeasonCards reads it, and seasonCache below is the same map
     * object.
     */
    public Map<String, List> pageCache = new HashMap<>();
    public String pendingSeriesId;
    /**
     * Episodes per page in the player's episode picker (PlayerMenu).
     */
    public int pickerPageSize = 50;
    public Map<String, List> seasonCache = pageCache;

    // Player
    public PlayerMenu activeMenu;
    public boolean autoPlay = true;
    public boolean autoPlay2;
    public boolean buffering;
    public View bufferingBar;
    /**
     * prefetchedVideo is the session releaseCurrentSource closes. The next episode's source lives
     * in sourceCache under its sourceKey.
     */
    public DataSourceSession nextPrefetchSession;
    public ViewGroup controls;
    public boolean controlsShown;
    public String coverUrl;
    /**
     * Zero-based index into the current SeriesDetail's episodeIds. It is shown to the user as
     * index + 1.
     */
    public int currentEpisodeIndex;
    public String currentTitle2 = "";
    public View detailLayout;
    public PlaybackListener playbackListener;
    /**
     * The sleep timer. progressTask polls isDue every second, and sleepTimer points to the same
     * object.
     */
    public PlaybackTimer focusController;
    public boolean focusLocked;
    public PlaybackFocusTask focusTask;
    public boolean fullscreenSwitching;
    public Runnable hideControlsTask;
    public View hudView;
    public HttpClient nextPrefetchClient;
    public HttpClient playbackClient;
    public boolean inPlayer;
    public boolean isActive;
    public boolean isActive2;
    public boolean isBackground;
    public boolean isBuffering;
    public boolean isLoading;
    public boolean isPaused;
    public Throwable lastError;
    public long lastPosition;
    /**
     * The position playback should restart from. playEpisode sets it to the requested start,
     * savePlaybackProgress moves it forward, and play$default replays from it.
     */
    public long lastPosition2;
    /**
     * Null when an episode starts from 0. Otherwise it holds the last position given to
     * playEpisode or saved.
     */
    public Long lastSavedMs;
    public long lastUpdateTime;
    public View loadingBar;
    public Long pendingSeekPosition;
    public TextView playbackText;
    public PlayerControl player;
    public View playerControlsView;
    /**
     * Incremented by each enterPlayer. The value is handed to PlaybackFocusTask together with the
     * focus request it posts.
     */
    public int playerIndex;
    public PlayerMenu playerMenu;
    public PlayerView playerView;
    public String playingEpisode;
    public Series playingSeries;
    public String playingSource;
    /**
     * Initial value is true. rebuildControls and updatePlaybackText read the player's own
     * playWhenReady(), not this field.
     */
    public boolean playWhenReady = true;
    public DataSourceSession prefetchedVideo;
    public boolean resumeOnFocus;
    public int droppedFrames;
    public PlaybackTimer sleepTimer;
    /**
     * ReloadTask 5, removed in leavePlayer together with the other hide task.
     */
    public Runnable hideControlsIfPlayingTask;
    public TextView titleView;
    public boolean userPaused;

    // Images
    public ArtworkLoader artworkLoader;
    public ArtworkLoader artwork;
    public Map<String, Object> coverCache = new HashMap<>();

    // Library
    public Set<String> favoriteIds = new LinkedHashSet<>();
    /**
     * Series ids chosen in favorites batch mode. The ✓ marks, the "取消收藏(n)" count and the 全选/全不选
     * label are derived from it.
     */
    public Set<String> favoriteIds2 = new LinkedHashSet<>();
    public FavoriteCountRefresher favoriteMonitor;
    /**
     * The retry counter read by showPlaybackError. A recovery keeps going while it is below 3, and
     * a non-recovery playEpisode resets it to 0.
     */
    public IntHolder recoveryAttempts;
    public boolean isSelectMode;
    public Library library;
    public Map<String, Object> libraryCards = new LinkedHashMap<>();
    public int libraryFilter;
    public boolean selectionMode;

    // Dialogs, account, network, update
    public AppDialogs tvTools;
    public CloudSyncManager accountManager;
    public boolean hasNetwork = true;
    public UpdateManager updater;

    // Theme
    public int accentColor = Colors.colorAccent;
    public int backgroundColor = Colors.colorSurface;
    /**
     * COLOR_DIM/colorDim/mutedTextColor and COLOR_NORMAL/textColor start from the same Colors
     * values.
     */
    public int COLOR_DIM = Colors.colorTextMuted;
    public int COLOR_NORMAL = Colors.colorText;
    public int COLOR_SELECTED = Colors.colorAccent;
    public int colorDim = Colors.colorTextMuted;
    public int mutedTextColor = Colors.colorTextMuted;
    public int textColor = Colors.colorText;

    // Views and state of this class only
    FrameLayout rootFrame;
    LinearLayout catalogRoot;
    LinearLayout tabBar;
    FrameLayout playerRoot;
    DanmakuView danmakuView;
    TextView clockView;
    TextView playerClock;
    FrameLayout previewFrame;
    String loadingSeriesId;
    /**
     * Child index in feedList of the "更多推荐" button if it had focus when more was requested.
     * updateFocusOrder moves focus back there and resets the field to -1, meaning no index is
     * pending.
     */
    int feedFocusIndex = -1;
    /**
     * Key of the page whose content was last requested, such as "home:<type>:<page>", "rank:…" or
     * "search:…". A render whose key differs, or a failed load (which sets it to null), triggers a
     * new fetch.
     */
    String loadedKey;
    TextView pageTitle;
    NetworkChangeListener networkCallback;
    app.ui.PackageStatusReceiver networkTypeReceiver;
    ExecutorService libraryExecutor;
    ExecutorService rankExecutor;
    HttpClient httpClient;
    boolean homeShown;
    /** A hot page is on its way. */
    boolean homeLoading;
    /** Counts the hot loads: only the latest one's answer is used. */
    int homeLoads;
    boolean libraryLoaded;
    boolean fullscreen;
    /**
     * ✓ mark view per series id, filled by seriesRow and read by refreshFavoriteMark.
     */
    final Map<String, TextView> markViews = new HashMap<>();
    final Map<String, Series> rowSeries = new HashMap<>();
    /**
     * ReloadTask 2. onResume posts it and updateClock reposts it. onPause and updateClock remove
     * it first, so at most one copy stays queued.
     */
    final Runnable clockTask = new ReloadTask(this, 2);
    /**
     * Runs once a second while the player screen is up. It does three things: fires the sleep
     * timer, refreshes the HUD text, and saves progress.
     */
    final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop. enterPlayer and onResume start it again.
            if (!"player".equals(currentScreen)) {
                return;
            }
            // When the sleep timer is due it fires once, then applySleepTimerStop pauses playback
            // and shows the controls.
            if (focusController.isDue()) {
                focusController.fire();
                applySleepTimerStop(MainActivity.this);
            }
            if (player != null && player.isPlaying()) {
                updatePlaybackText();
            }
            // The unforced save throttles itself to once every 5 s. With this 1 s tick, roughly
            // every fifth call writes.
            savePlaybackProgress(false);
            mainHandler.postDelayed(this, 1000L);
        }
    };

    // ---------------------------------------------------------------- lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = SystemClock.elapsedRealtime();
        // Every runAsync result and every repeating task is posted to this main-thread handler.
        mainHandler = new Handler(Looper.getMainLooper());
        // Four threads for general work. The library and rank executors have one thread each, so
        // their tasks run strictly in submission order.
        executor = Executors.newFixedThreadPool(4, new NamedThreadFactory(0));
        libraryExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(6));
        rankExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(7));
        app.ui.Diagnostics.logDir = new java.io.File(getFilesDir(), "diagnostics");
        // Playback diagnostics stay off unless the "playback_diagnostics" preference is true.
        app.ui.Diagnostics.enabled = getSharedPreferences("native-diagnostics-v1", MODE_PRIVATE).getBoolean("playback_diagnostics", false);
        // Must come before setContentView, which is called further down, or Android rejects the
        // window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        app.media.DeviceRegistry.INSTANCE.attach(this);

        HttpClientBuilder builder = new HttpClientBuilder();
        builder.b(10L);
        builder.c(20L);
        // This client goes to AppState, the feed preview and the next-episode prefetches.
        httpClient = new HttpClient(builder);
        appState = new AppState(httpClient, 0);
        sourceFactory = appState;
        sourceCache = new PlaySourceCache(new MainActivityHandler(this, 2), 4);
        library = new Library(this);
        tvTools = new AppDialogs(this);
        accountManager = new CloudSyncManager(this);
        // The account task runs on the account manager's own worker thread, not on executor.
        accountManager.worker.execute(new app.ui.AccountTask(accountManager, 12));
        accountManager.primaryListener = new ActivityAction(this, 4);
        accountManager.secondaryListener = new ActivityAction(this, 3);
        // The callback is refreshLibraryStatus, which hops to the main thread by itself when
        // called from elsewhere.
        favoriteMonitor = new FavoriteCountRefresher(library, appState, this::refreshLibraryStatus);
        artworkLoader = new ArtworkLoader(this);
        artwork = artworkLoader;
        updater = new UpdateManager(this);
        repository = appState;
        recommendRepository = appState.feed;
        recommendFeed = recommendRepository;
        focusController = new PlaybackTimer();
        sleepTimer = focusController;
        recoveryAttempts = new IntHolder();
        feedPreview = new VideoPlayerController(this, executor, httpClient, new MainActivityCallbacks(this, 0));
        visibleImagesRunnable = new ReloadTask(this, 0);
        // The conditions are checked again when the task runs, because the screen or the player
        // may have changed during the 8 s delay in showControls.
        hideControlsTask = () -> {
            if ("player".equals(currentScreen) && player != null && player.isPlaying() && !destroyed) {
                hideControls();
            }
        };
        hideControlsIfPlayingTask = new ReloadTask(this, 5);

        connectivityManager = getSystemService(ConnectivityManager.class);
        networkCallback = new NetworkChangeListener(this);
        // Registration can throw a RuntimeException. In that case networkCallback is set to null,
        // so onDestroy skips the unregister call.
        try {
            if (connectivityManager != null) {
                connectivityManager.registerDefaultNetworkCallback(networkCallback);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "network callback not registered: " + e.getMessage());
            networkCallback = null;
        }
        networkTypeReceiver = new app.ui.PackageStatusReceiver(1, new app.work.NetworkTypeMonitor());
        // The broadcast receiver is registered unconditionally, and onDestroy unregisters it
        // unconditionally as well.
        registerReceiver(networkTypeReceiver, new android.content.IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        mediaSession = new MediaSession(this, "HongguoTV");
        mediaSession.setCallback(new MediaSessionCallback(new ActivityAction(this, 10), new ActivityAction(this, 0),
                new MainActivityHandler(this, 10), new MainActivityHandler(this, 8), new ActivityAction(this, 0)));

        // The view tree must exist before setContentView(root) and before MainActivityTask 0,
        // because both use the fields that buildViews assigns.
        buildViews();
        setContentView(root);
        new MainActivityTask(this, 0).invoke();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isLoading = true;
        // A UI update deferred while the activity was stopped runs once here. The field is cleared
        // before invoke, so it cannot run twice.
        DeferredUi pending = loaderTask;
        if (pending != null) {
            loaderTask = null;
            pending.apply.invoke();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        isPaused = false;
        if ("player".equals(currentScreen)) {
            // Playback resumes only if it was active before the pause and the user had not paused
            // it themselves.
            if (player != null && isActive2 && !userPaused) {
                player.setPlayWhenReady(1, true);
            }
            // Remove first, then post, so only one progressTask loop runs no matter how many
            // resumes happen.
            mainHandler.removeCallbacks(progressTask);
            mainHandler.post(progressTask);
        } else if ("catalog".equals(currentScreen) && libraryLoaded) {
            // On the catalog, once the library is loaded, ReloadTask 7 runs 3 s after resuming.
            mainHandler.postDelayed(new ReloadTask(this, 7), 3000L);
        }
        if (libraryLoaded) {
            accountManager.throttledRefresh();
            accountManager.refresh();
        }
        mainHandler.removeCallbacks(clockTask);
        mainHandler.post(clockTask);
        if (mediaSession != null) {
            mediaSession.setActive(true);
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        isPaused = true;
        // Forced, so the position is stored even inside the 5 s throttle window and even at
        // position 0.
        savePlaybackProgress(true);
        if (player != null) {
            player.setPlayWhenReady(1, false);
        }
        // Resetting the feed preview here stops it from playing while the activity is in the
        // background.
        if (feedPreview != null) {
            feedPreview.reset();
        }
        mainHandler.removeCallbacks(progressTask);
        mainHandler.removeCallbacks(clockTask);
        super.onPause();
    }

    @Override
    protected void onStop() {
        isLoading = false;
        // MainActivityTask 4 runs before the library's queue and cloudCatalog are flushed.
        new MainActivityTask(this, 4).invoke();
        library.queue.flushNow();
        library.cloudCatalog.flushNow();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Incrementing the generation first means results that runAsync posts for the old
        // generation find it stale.
        destroyGeneration++;
        // Drops every queued runnable on the main handler, including progressTask, clockTask,
        // retryTask and the hide tasks.
        mainHandler.removeCallbacksAndMessages(null);
        releasePlayer();
        releaseResources();
        if (networkCallback != null && connectivityManager != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (RuntimeException ignored) {
            }
        }
        // Paired with the registerReceiver call in onCreate.
        unregisterReceiver(networkTypeReceiver);
        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
        }
        if (feedPreview != null) {
            feedPreview.reset();
        }
        if (artworkLoader != null) {
            artworkLoader.invalidateAll(true);
        }
        if (favoriteMonitor != null) {
            favoriteMonitor.cancel();
        }
        if (library != null) {
            library.close();
        }
        // shutdownNow interrupts running tasks and discards queued ones on all three executors.
        executor.shutdownNow();
        libraryExecutor.shutdownNow();
        rankExecutor.shutdownNow();
        new ReloadTask(this, 8).run();
        super.onDestroy();
    }

    // ---------------------------------------------------------------- views

    void buildViews() {
        // Both screens sit in rootFrame at full size. Only one of catalogRoot and playerRoot is
        // visible at a time.
        rootFrame = new FrameLayout(this);
        rootFrame.setBackgroundColor(Colors.colorBgDeep);
        root = rootFrame;

        catalogRoot = verticalLayout();
        catalogRoot.setPadding(dp(32), dp(18), dp(32), dp(12));
        rootFrame.addView(catalogRoot, new FrameLayout.LayoutParams(-1, -1));

        LinearLayout header = horizontalLayout();
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView brand = makeText("红果短剧", 22f, accentColor);
        brand.setTypeface(null, Typeface.BOLD);
        brand.setPadding(0, 0, dp(20), 0);
        header.addView(brand);
        HorizontalScrollView tabScroll = new HorizontalScrollView(this);
        tabScroll.setHorizontalScrollBarEnabled(false);
        tabBar = horizontalLayout();
        tabScroll.addView(tabBar);
        header.addView(tabScroll, new LinearLayout.LayoutParams(0, -2, 1f));
        clockView = makeText("", 16f, mutedTextColor);
        header.addView(clockView);
        catalogRoot.addView(header, new LinearLayout.LayoutParams(-1, -2));
        // Cleared first so a second buildViews does not leave stale tab buttons in the list.
        focusOrder.clear();
        for (int i = 0; i < TAB_LABELS.length; i++) {
            final int index = i;
            TextView tab = makeButton(TAB_LABELS[i], false);
            tab.setId(View.generateViewId());
            tab.setOnClickListener(v -> new ActionRunner(index, 1, this).invoke());
            // This replaces the listener that makeButton installed. Whether a tab counts as
            // selected is evaluated when focus changes, by comparing its index with focusIndex.
            tab.setOnFocusChangeListener((v, hasFocus) -> applyFocusStyle(v, this, index == focusIndex, hasFocus));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
            lp.rightMargin = dp(8);
            tabBar.addView(tab, lp);
            focusOrder.add(tab);
        }

        LinearLayout content = verticalLayout();
        content.setPadding(0, dp(12), 0, 0);
        contentLayout = content;
        // Height 0 with weight 1 makes the content area take all the height left below the header.
        catalogRoot.addView(content, new LinearLayout.LayoutParams(-1, 0, 1f));

        playerRoot = new FrameLayout(this);
        playerRoot.setBackgroundColor(Color.BLACK);
        // Hidden until enterPlayer makes it visible.
        playerRoot.setVisibility(View.GONE);
        PlayerView view;
        // If inflating the layout throws, a plain PlayerView is used instead, so the player screen
        // exists either way.
        try {
            view = (PlayerView) LayoutInflater.from(this).inflate(R.layout.nt_video_player, playerRoot, false);
        } catch (RuntimeException e) {
            view = new PlayerView(this);
        }
        // The built-in controller is turned off. The control bar built by rebuildControls takes
        // its place.
        view.setUseController(false);
        view.setShutterBackgroundColor(Color.BLACK);
        playerView = view;
        playerRoot.addView(view, new FrameLayout.LayoutParams(-1, -1));
        danmakuView = new DanmakuView(this);
        danmakuView.setActive(false);
        playerRoot.addView(danmakuView, new FrameLayout.LayoutParams(-1, -1));

        ProgressBar spinner = new ProgressBar(this);
        spinner.setIndeterminate(true);
        loadingBar = spinner;
        spinner.setVisibility(View.GONE);
        playerRoot.addView(spinner, new FrameLayout.LayoutParams(dp(56), dp(56), Gravity.CENTER));
        ProgressBar buffer = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        buffer.setIndeterminate(true);
        buffer.setVisibility(View.GONE);
        bufferingBar = buffer;
        playerRoot.addView(buffer, new FrameLayout.LayoutParams(-1, dp(4), Gravity.TOP));

        LinearLayout hud = verticalLayout();
        hud.setPadding(dp(32), dp(20), dp(32), dp(20));
        hud.setBackgroundColor(0x99000000);
        titleView = makeText("", 20f, textColor);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        hud.addView(titleView);
        playbackText = makeText("", 15f, mutedTextColor);
        hud.addView(playbackText);
        hudView = hud;
        hud.setVisibility(View.GONE);
        playerRoot.addView(hud, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));

        LinearLayout bar = horizontalLayout();
        bar.setGravity(Gravity.CENTER);
        bar.setPadding(dp(24), dp(14), dp(24), dp(20));
        bar.setBackgroundColor(0x99000000);
        controls = bar;
        // controls, detailLayout and playerControlsView all refer to this one bar.
        detailLayout = bar;
        playerControlsView = bar;
        bar.setVisibility(View.GONE);
        playerRoot.addView(bar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        // controlsShown is still false at this point, so rebuildControls only fills the buttons
        // and does not request focus.
        rebuildControls(null);

        playerClock = makeText("", 18f, textColor);
        playerClock.setShadowLayer(4f, 0f, 0f, Color.BLACK);
        playerClock.setVisibility(View.GONE);
        FrameLayout.LayoutParams clockParams = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END);
        clockParams.setMargins(0, dp(20), dp(32), 0);
        playerRoot.addView(playerClock, clockParams);

        rootFrame.addView(playerRoot, new FrameLayout.LayoutParams(-1, -1));
        selectTabStyle();
    }

    TextView makeButton(String label, boolean primary) {
        TextView t = makeText(label, 17f, textColor);
        t.setPadding(dp(16), dp(8), dp(16), dp(8));
        t.setFocusable(true);
        t.setClickable(true);
        t.setGravity(Gravity.CENTER);
        // Primary buttons get the alternate surface colour and the rest get backgroundColor.
        // applyFocusStyle repaints the button on every focus change.
        t.setBackground(Colors.roundedDrawable(this, primary ? Colors.colorSurfaceAlt : backgroundColor, 0, 8));
        t.setOnFocusChangeListener((v, hasFocus) -> applyFocusStyle(v, this, primary, hasFocus));
        return t;
    }

    TextView addButton(ViewGroup parent, String label, View.OnClickListener click) {
        TextView b = makeButton(label, false);
        b.setOnClickListener(click);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.rightMargin = dp(10);
        lp.bottomMargin = dp(6);
        parent.addView(b, lp);
        return b;
    }

    TextView addMenuButton(ViewGroup parent, String label, int kind) {
        // The ref is filled after the button exists, so MenuAction can use the button itself as
        // the menu's anchor.
        MutableRef ref = new MutableRef();
        TextView b = addButton(parent, label, null);
        ref.value = b;
        MenuAction action = new MenuAction(this, ref, kind);
        b.setOnClickListener(v -> action.invoke());
        return b;
    }

    void selectTabStyle() {
        for (int i = 0; i < focusOrder.size(); i++) {
            View v = focusOrder.get(i);
            applyFocusStyle(v, this, i == focusIndex, v.hasFocus());
        }
    }

    // ---------------------------------------------------------------- core

    public void runInBackground(HttpClient client) {
        // A null client, or the shared appState.client, is left alone. Only other, per-playback
        // clients are shut down.
        if (client == null || (appState != null && client == appState.client)) {
            return;
        }
        // The calls are handed to executor, so the main thread never runs cancelAll or evictAll.
        executor.execute(() -> {
            try {
                client.dispatcher.cancelAll();
                client.connectionPool.evictAll();
            } catch (RuntimeException e) {
                Log.w(TAG, "client release failed: " + e.getMessage());
            }
        });
    }

    /**
     * Runs task off the main thread; TaskRunnable 3 hands its value to onSuccess, TaskRunnable 4 its
     * failure to onError, on the main thread and only for the generation current at the call.
     */
    void runAsync(Function0 task, Function1 onSuccess, Function1 onError) {
        int generation = destroyGeneration;
        executor.execute(() -> {
            try {
                // task.invoke runs on the executor thread. Its return value travels in
                // TaskRunnable 3 and is delivered on the main thread.
                mainHandler.post(new TaskRunnable(this, generation, onSuccess, task.invoke(), 3));
            } catch (Exception e) {
                Log.w(TAG, "task failed: " + e);
                if (onError != null) {
                    mainHandler.post(new TaskRunnable(this, generation, onError, e, 4));
                }
            }
        });
    }

    // ---------------------------------------------------------------- navigation

    public static void access$isFirstLoad(MainActivity a, boolean flag, int mask) {
        isFirstLoad(a, flag, mask);
    }

    /**
     * Back is handled in priority order, and the first case that applies stops the chain: open
     * menu, player (controls first), detail, favorites select mode, sub-page or search result,
     * focus outside the tab bar, a tab other than 热门, and finally leaving the app.
     */
    public void handleBack() {
        if (activeMenu != null) {
            activeMenu.dismiss();
            activeMenu = null;
            return;
        }
        if ("player".equals(currentScreen)) {
            // The first back on the player only hides the controls. A second back leaves the
            // player.
            if (controlsShown) {
                hideControls();
                return;
            }
            leavePlayer();
            // Returns to the detail screen when the episode was started from one, otherwise to the
            // catalog.
            if (currentDetail != null) {
                showDetail();
            } else {
                showCatalog(true);
            }
            return;
        }
        if ("detail".equals(currentScreen)) {
            detailSeries = null;
            showCatalog(true);
            return;
        }
        if (isSelectMode) {
            new MainActivityTask(this, 27).invoke();
            return;
        }
        // A sub-page, or a search with results, goes back to the tab's root page. Mask 7 sets bit
        // 1, which forces reload to false, so the root page is redrawn from the data already held.
        if (currentPage != null || (focusIndex == TAB_SEARCH && currentTitle != null)) {
            currentPage = null;
            currentTitle = null;
            pageNumber = 1;
            isFirstLoad(this, false, 7);
            focusTab();
            return;
        }
        View focused = rootFrame.findFocus();
        if (focused != null && !focusOrder.contains(focused)) {
            focusTab();
            return;
        }
        // Any tab other than 热门 goes back to 热门 before a further back finishes the activity.
        if (focusIndex != 0) {
            switchTab(0);
            focusTab();
            return;
        }
        finish();
    }

    /** Focuses the current tab; before the window is attached (start), once it is. */
    void focusTab() {
        if (focusIndex >= 0 && focusIndex < focusOrder.size()) {
            View tab = focusOrder.get(focusIndex);
            if (!tab.requestFocus()) {
                // If requestFocus fails because the tab is not laid out yet, the request is posted
                // again for after the next layout pass.
                tab.post(tab::requestFocus);
            }
        }
    }

    /** Shows the current tab page; reload fetches its content again. */
    public static void isFirstLoad(MainActivity a, boolean reload, int mask) {
        // Bit 1 of the mask forces reload off. For example, mask 7 redraws without fetching, while
        // mask 6 keeps the caller's reload value.
        if ((mask & 1) != 0) {
            reload = false;
        }
        a.showCatalog(false);
        a.renderTab(reload);
    }

    public static void rebuildScreen(MainActivity a, boolean flag, int mask) {
        refreshScreen$default(a, flag, mask);
    }

    /** Redraws the current screen from the data already held, keeping focus and the scroll offset (DispatchRunnable 2) when asked. */
    public static void refreshScreen$default(MainActivity a, boolean keepFocus, int mask) {
        if ((mask & 1) != 0) {
            keepFocus = false;
        }
        if ("catalog".equals(a.currentScreen)) {
            // The scroll offset is read before renderTab replaces the views. DispatchRunnable 2
            // then puts it back on the new scroller.
            Integer offset = a.contentScroll != null ? a.contentScroll.getScrollY() : null;
            a.renderTab(false);
            if (keepFocus && a.contentScroll != null && a.catalogContent != null) {
                a.mainHandler.post(new DispatchRunnable(a, a.contentScroll, offset, a.catalogContent, 2));
            }
            // Without keepFocus and without a remembered row, focus goes to the first row.
            if (!keepFocus && a.focusTag.isEmpty()) {
                a.focusFirstItem();
            }
        } else if ("detail".equals(a.currentScreen) && a.currentDetail != null) {
            a.showDetail();
        } else if ("player".equals(a.currentScreen)) {
            a.updatePlaybackText();
        }
    }

    /**
     * Clears paging, rank and feed state. homeContentType is set to the current type, so only the
     * page key decides whether renderHome reloads.
     */
    public void restoreSavedState() {
        allItems = new ArrayList<>();
        hasNextPage = false;
        rankPositions = null;
        pageNumber = 1;
        category = null;
        currentPage = null;
        currentTitle = null;
        focusTag = "";
        cachedData = new ArrayList<>();
        rankItems = new ArrayList<>();
        feedCards = new ArrayList<>();
        seenFeedIds.clear();
        feedSessionId = null;
        reportId = "";
        lastPositionMs = 0L;
        homeContentType = library.homeType();
    }

    /** Scrolls s horizontally so that child is fully visible. */
    public static void scrollIntoView(HorizontalScrollView s, LinearLayout child) {
        int left = child.getLeft();
        int right = child.getRight();
        int x = s.getScrollX();
        int width = s.getWidth();
        // For example, with scrollX 400, a child starting at 300 scrolls to 300. With width 1000,
        // a child ending at 1500 when scrollX is 0 scrolls to 500.
        if (left < x) {
            s.smoothScrollTo(left, 0);
        } else if (right > x + width) {
            s.smoothScrollTo(right - width, 0);
        }
    }

    public void switchTab(int index) {
        if (index < 0 || index >= TAB_LABELS.length) {
            return;
        }
        // This is computed before focusIndex and currentPage are overwritten. It is true when the
        // same tab's root page is selected again while on the catalog.
        boolean same = index == focusIndex && "catalog".equals(currentScreen) && currentPage == null;
        focusIndex = index;
        currentPage = null;
        category = null;
        pageNumber = 1;
        subTab = 0;
        libraryFilter = 0;
        focusTag = "";
        isSelectMode = false;
        selectionMode = false;
        // The batch selection and every per-tab filter are dropped on each switch.
        favoriteIds2.clear();
        if (index == TAB_SEARCH) {
            currentTitle = null;
        }
        if (feedPreview != null) {
            feedPreview.reset();
        }
        // Reload is true except when re-selecting 设置 while already on it. Mask 6 leaves bit 1
        // clear, so that value is kept.
        isFirstLoad(this, !same || index != TAB_SETTINGS, 6);
        focusTab();
    }

    void showCatalog(boolean restoreFocus) {
        currentScreen = "catalog";
        inPlayer = false;
        catalogRoot.setVisibility(View.VISIBLE);
        playerRoot.setVisibility(View.GONE);
        // The player can switch to fullscreen, so leaving it clears the flag here.
        exitFullscreen();
        if (restoreFocus) {
            // Only called with true from handleBack. Other callers draw the page themselves right
            // after.
            renderTab(false);
        }
        selectTabStyle();
    }

    // ---------------------------------------------------------------- tab pages

    /** Builds the page of the current tab into contentLayout. */
    void renderTab(boolean reload) {
        if (!"catalog".equals(currentScreen)) {
            return;
        }
        // Captured before the views are removed, so restoreFocus can tell that the page had focus
        // and lost it.
        boolean pageFocused = contentLayout.hasFocus();
        selectTabStyle();
        // Row maps and view references are dropped with the old page. Callbacks that compare
        // catalogContent or feedList with their own list then see that their page is gone.
        cachedStates.clear();
        episodeCards.clear();
        libraryCards.clear();
        posterSlots.clear();
        markViews.clear();
        rowSeries.clear();
        cardViews.clear();
        catalogContent = null;
        catalogScroll = null;
        catalogView = null;
        feedList = null;
        feedMoreButton = null;
        feedStatus = null;
        errorView = null;
        nextPageView = null;
        searchButton = null;
        shuffleButton = null;
        infoView = null;
        searchInput = null;
        catalogList = null;
        previewFrame = null;
        infoPanel = null;
        if (feedPreview != null) {
            feedPreview.reset();
        }
        switch (focusIndex) {
            case 0:
                renderHome(reload);
                break;
            case 1:
                renderFeed(reload);
                break;
            case 2:
                renderRank(reload);
                break;
            case 3:
                renderFavorites();
                break;
            case 4:
                renderHistory();
                break;
            case 5:
                renderReservations(reload);
                break;
            case TAB_SEARCH:
                renderSearch(reload);
                break;
            default:
                renderSettings();
                break;
        }
        // Runs after the page is built, so the focusTag row can be found in the new cachedStates.
        restoreFocus(pageFocused);
    }

    /** Focus goes to the row of focusTag; else, when the page had it and lost it with its views, to the page's first control, not to 热门. */
    void restoreFocus(boolean pageFocused) {
        View target = null;
        if (!focusTag.isEmpty()) {
            target = cachedStates.get(focusTag);
        }
        if (target != null) {
            target.requestFocus();
            return;
        }
        // The page had focus but its views were replaced, so the first focusable control of the
        // new page gets it.
        if (pageFocused && !contentLayout.hasFocus()) {
            ArrayList<View> controls = new ArrayList<>();
            contentLayout.addFocusables(controls, View.FOCUS_FORWARD);
            if (!controls.isEmpty()) {
                controls.get(0).requestFocus();
                return;
            }
        }
        View focused = rootFrame.findFocus();
        // Focus lands on the tab only when nothing focused is left in the window.
        if (focused == null || !focused.isAttachedToWindow()) {
            focusTab();
        }
    }

    void focusFirstItem() {
        if (!episodeCards.isEmpty()) {
            episodeCards.get(0).requestFocus();
        }
    }

    /** A page column below an optional title; the scroller inside it is contentScroll. */
    LinearLayout newScrollPage(LinearLayout page) {
        ScrollView scroll = new ScrollView(this);
        // setFillViewport makes a short column stretch to the scroller's height.
        scroll.setFillViewport(true);
        LinearLayout column = verticalLayout();
        scroll.addView(column, new ScrollView.LayoutParams(-1, -2));
        page.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1f));
        contentScroll = scroll;
        catalogScroll = scroll;
        catalogContent = column;
        return column;
    }

    void renderHome(boolean reload) {
        ContentType type = library.homeType();
        LinearLayout page = buildPageWithTitle(null);
        LinearLayout toolbar = createRowLayout();
        titleView2 = makeText(type.label + " · 热门 · 第 " + pageNumber + " 页", 18f, textColor);
        titleView2.setPadding(0, 0, dp(16), 0);
        toolbar.addView(titleView2);
        addButton(toolbar, "刷新", new app.ui.ClickListener(this, 0));
        TextView typeButton = addButton(toolbar, "类型 · " + type.label, null);
        typeButton.setOnClickListener(v -> showTypeMenu(typeButton));
        page.addView(toolbar);
        LinearLayout column = newScrollPage(page);
        catalogList = new HomeHeader(this, contentScroll);
        column.addView(catalogList.view);
        LinearLayout list = verticalLayout();
        column.addView(list);
        catalogContent = list;
        showShelves(page);
        String key = "home:" + type.key + ":" + pageNumber;
        // For example, on page 2 of a type whose last loaded key was "home:<key>:1", the key
        // differs, so a fetch starts. A redraw of the same page and type just reuses allItems.
        boolean load = reload || homeContentType != type || !key.equals(loadedKey);
        if (load) {
            loadedKey = key;
            homeContentType = type;
        }
        // The cached page shows at a reload, and on a redraw that finds no rows (a dialog kept the first page to the banner).
        CatalogPage cached = pageNumber == 1 ? (CatalogPage) library.homeCache.get(type) : null;
        // Covers are applied only on page 1, since only page 1 is cached.
        if (cached != null && (reload || allItems.isEmpty())) {
            allItems = new ArrayList<>((List<Series>) cached.items);
            hasNextPage = cached.hasMore;
            rankPositions = cached.ranking;
            homeFromCache = true;
        } else if (reload) {
            allItems = new ArrayList<>();
            homeFromCache = false;
        }
        addItemRow(this, list, false, false, 8);
        // The loading text only appears when there are no rows and a fetch is starting or already
        // in progress.
        if (allItems.isEmpty() && (load || homeLoading)) {
            addPlaceholder(list, "正在加载热门…");
        }
        if (load) {
            loadHome();
        }
    }

    /** The home shelves over the hot rows: continue watching and favorites with new episodes, each ending in a card to its list. */
    void showShelves(LinearLayout page) {
        EpisodeRowView preview = new EpisodeRowView(this);
        // The page holds the toolbar and the scroller at this point, so the preview view is
        // inserted between them.
        page.addView(preview, page.getChildCount() - 1);
        Map<String, Series> byId = new HashMap<>();
        HomeHeader header = catalogList;
        // The router resumes playback through LibraryActionTask 3 when resume is true, and
        // otherwise opens the detail screen.
        header.router = (s, resume) -> {
            if (resume) {
                new app.ui.LibraryActionTask(this, s, 3).invoke();
            } else {
                selectEpisode$default(this, s, false, 4);
            }
        };
        header.navigator = new app.ui.ViewBindingAction(2, this, MainActivity.class, "showSeries", "showSeries(Lapp/media/Series;Landroid/view/View;)V", 1);
        header.onMenu = (id, anchor) -> showItemMenu(byId.get(id), (View) anchor);
        header.onPreview = (id, label) -> preview.bind(byId.get(id), (String) label);
        header.selectionListener = new MainActivityHandler(this, 4);
        header.moreActions.put("resume", new MainActivityTask(this, 9));
        header.moreActions.put("fresh", new MainActivityTask(this, 11));
        List resume = new ArrayList();
        for (Object o : library.libraryState().histories) {
            BackupProgress p = (BackupProgress) o;
            // byId.put returns null only for the first occurrence of a series, so repeated
            // histories are skipped. The shelf is capped at 10 entries.
            if (resume.size() < 10 && byId.put(p.series.id, p.series) == null) {
                // The percentage is position * 100 / duration, capped at 100. For example, 30000
                // of 120000 ms gives 25. A non-positive duration gives null.
                resume.add(new app.ui.Entry(p.series, (p.completed ? "已看完第 " : "看到第 ") + (p.episodeIndex + 1) + " 集", true,
                        p.duration > 0 ? (int) Math.min(100, p.position * 100 / p.duration) : null));
            }
        }
        List fresh = new ArrayList();
        for (Object o : library.state().items) {
            Series s = (Series) o;
            app.media.Progress p = library.findProgress(s.id);
            // A favorite counts as updated when its episode count exceeds the count seen, such as
            // 12 against 10. This shelf is also capped at 10.
            if (p != null && p.count > p.seenCount && fresh.size() < 10) {
                byId.put(s.id, s);
                fresh.add(new app.ui.Entry(s, "更新至 " + p.count + " 集", true, null));
            }
        }
        List<app.ui.Shelf> shelves = new ArrayList<>();
        if (!resume.isEmpty()) {
            shelves.add(new app.ui.Shelf("resume", "继续观看", resume));
        }
        if (!fresh.isEmpty()) {
            shelves.add(new app.ui.Shelf("fresh", "追剧更新", fresh));
        }
        header.focusedId = focusTag;
        header.setShelves(shelves, null);
        Log.i(TAG, "home shelves " + CollectionsKt.joinToString(shelves, ", ", "", "", -1, "...", new app.media.ResultMapper(9)));
    }

    void loadHome() {
        LinearLayout first = catalogContent;
        if (first == null) {
            return;
        }
        String key = loadedKey;
        ContentType type = library.homeType();
        // Step 1 for the first page and 2 for later pages. The callbacks pass it on to
        // CatalogRefresher, and a step other than 1 uses the plain error view.
        int step = pageNumber == 1 ? 1 : 2;
        // Each load takes the next number. The callbacks compare it with homeLoads, so only the
        // newest load's answer is applied.
        int load = ++homeLoads;
        homeLoading = true;
        runAsync(new CatalogPageLoader(0, this, pageNumber, type, null),
                v -> {
                    if (load != homeLoads) {
                        return null;
                    }
                    homeLoading = false;
                    LinearLayout list = homeList(key, first);
                    // a page that a dialog keeps to the banner leaves no 正在加载热门… behind
                    if (allItems.isEmpty()) {
                        list.removeAllViews();
                    }
                    // CatalogRefresher 0 applies the page to the list that homeList resolved.
                    return new CatalogRefresher(0, step, this, type, list, false).invoke(v);
                },
                v -> {
                    if (load != homeLoads) {
                        return null;
                    }
                    homeLoading = false;
                    LinearLayout list = homeList(key, first);
                    if (focusIndex == 0 && "catalog".equals(currentScreen) && catalogContent == list) {
                        // Clearing loadedKey makes the next render of 热门 fetch again instead of
                        // showing the failed page.
                        loadedKey = null;
                        if (step == 1 && catalogList != null) {
                            if (allItems.isEmpty()) {
                                list.removeAllViews();
                            }
                            new HomeErrorHandler(0, 1, this, list).invoke(v);
                            View focused = rootFrame.findFocus();
                            // When focus is nowhere, or on neither a tab nor a row, it moves to
                            // the header's refresh button next to the error.
                            if (focused == null || !focusOrder.contains(focused) && !cachedStates.containsValue(focused)) {
                                catalogList.getRefresh().requestFocus();
                            }
                        } else {
                            new HomeErrorHandler(0, 0, this, list).invoke(v);
                        }
                    }
                    return null;
                });
        // ReloadTask 3 is posted only once in the activity's lifetime, on the first home load.
        if (!homeShown) {
            homeShown = true;
            mainHandler.post(new ReloadTask(this, 3));
        }
    }

    /** The hot list shown now for key, else the one its load began with: a redraw while it loads replaces the list. */
    LinearLayout homeList(String key, LinearLayout first) {
        // For example, if the user redraws 热门 while a load is running, catalogContent is the new
        // list and the key still matches, so the answer goes to the new list. After navigating
        // elsewhere, the answer goes to the orphaned first list.
        return focusIndex == 0 && catalogContent != null && key.equals(loadedKey) ? catalogContent : first;
    }

    void showTypeMenu(View anchor) {
        List<String> labels = new ArrayList<>();
        for (ContentType t : ContentType.entries) {
            labels.add(t.label);
        }
        tvTools.showMenu("内容类型", labels, anchor, v -> {
            // The index of the chosen row maps straight to ContentType.entries, because the labels
            // were built in the same order.
            new app.media.UiAction(this, ContentType.entries.get((Integer) v), 11).invoke();
            return null;
        }, null, null);
    }

    void renderFeed(boolean reload) {
        LinearLayout page = buildPageWithTitle(null);
        LinearLayout toolbar = createRowLayout();
        String feedLabel = "为你推荐";
        // The label of the last LabelOption whose key matches the category (or feedTab when
        // category is null) wins. If none matches, "为你推荐" stays.
        for (CategoryTab tab : categories) {
            if (tab instanceof app.media.LabelOption && tab.key.equals(category != null ? category : feedTab)
                    && !((app.media.LabelOption) tab).title.isEmpty()) {
                feedLabel = ((app.media.LabelOption) tab).title;
            }
        }
        titleView2 = makeText("推荐 · " + feedLabel, 18f, textColor);
        titleView2.setPadding(0, 0, dp(16), 0);
        toolbar.addView(titleView2);
        // appState.feedTab is updated before ReloadTask 1 runs on the executor. The batch comes
        // back through onItemsReloaded, which restores the button text when the batch is empty.
        shuffleButton = addButton(toolbar, "换一批", v -> {
            category = feedTab;
            appState.feedTab = feedTab;
            shuffleButton.setText("正在换一批…");
            executor.execute(new ReloadTask(this, 1));
        });
        page.addView(toolbar);
        int labelled = 0;
        for (CategoryTab tab : categories) {
            if (tab instanceof app.media.LabelOption && !((app.media.LabelOption) tab).title.isEmpty()) {
                labelled++;
            }
        }
        // The category chips are shown only when more than one category has a label.
        if (labelled > 1) {
            HorizontalScrollView chipScroll = new HorizontalScrollView(this);
            chipScroll.setHorizontalScrollBarEnabled(false);
            LinearLayout chips = createRowLayout();
            chipScroll.addView(chips);
            for (CategoryTab tab : categories) {
                String key = tab.key;
                String label = tab instanceof app.media.LabelOption ? ((app.media.LabelOption) tab).title : key;
                if (label.isEmpty()) {
                    continue;
                }
                // A chip is drawn selected when its key equals feedTab.
                boolean on = key.equals(feedTab);
                TextView chip = addButton(chips, label, v -> {
                    // A LabelOption chip is handled by UiAction 10. Any other chip with a new key
                    // sets category and reloads the page with mask 6.
                    if (tab instanceof app.media.LabelOption) {
                        new app.media.UiAction(this, tab, 10).invoke();
                    } else if (!key.equals(category)) {
                        category = key;
                        focusTag = "";
                        isFirstLoad(this, true, 6);
                    }
                });
                applyFocusStyle(chip, this, on, false);
                chip.setOnFocusChangeListener((v, f) -> applyFocusStyle(v, this, on, f));
            }
            page.addView(chipScroll);
        }
        LinearLayout body = horizontalLayout();
        page.addView(body, new LinearLayout.LayoutParams(-1, 0, 1f));
        LinearLayout left = verticalLayout();
        // Weights 3 and 2 split the width 60/40 between the list and the preview column.
        body.addView(left, new LinearLayout.LayoutParams(0, -1, 3f));
        LinearLayout list = newScrollPage(left);
        LinearLayout right = verticalLayout();
        right.setPadding(dp(16), 0, 0, 0);
        body.addView(right, new LinearLayout.LayoutParams(0, -1, 2f));
        previewFrame = new FrameLayout(this);
        previewFrame.setBackgroundColor(Color.BLACK);
        right.addView(previewFrame, new LinearLayout.LayoutParams(-1, dp(200)));
        infoPanel = new SeriesInfoPanel(this);
        right.addView(infoPanel.view);
        feedList = list;
        // A null category means the user came from another tab. allItems still holds that tab's
        // rows, so it is emptied.
        if (category == null) {
            // entered from another tab, whose rows allItems still holds
            category = feedTab;
            allItems = new ArrayList<>();
        } else if (!category.equals(feedTab)) {
            feedTab = category;
            allItems = new ArrayList<>();
            feedCards = new ArrayList<>();
            seenFeedIds.clear();
            reportId = "";
            feedSessionId = null;
            lastPositionMs = 0L;
            reload = true;
        }
        addItemRow(this, list, false, false, 8);
        for (Object c : feedCards) {
            VideoCard card = (VideoCard) c;
            // Cards whose series addItemRow has already drawn are skipped, so no series gets two
            // rows.
            if (!cachedStates.containsKey(card.series.id)) {
                LinearLayout row = buildFeedRow(card, false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                params.bottomMargin = dp(8);
                list.addView(row, params);
            }
        }
        feedStatus = makeText("", 14f, mutedTextColor);
        feedStatus.setVisibility(View.GONE);
        list.addView(feedStatus);
        feedMoreButton = makeButton("更多推荐  ·  已加载 " + feedCards.size() + " 条", false);
        feedMoreButton.setOnClickListener(v -> loadMoreFeed());
        list.addView(feedMoreButton, new LinearLayout.LayoutParams(-2, -2));
        if (reload || allItems.isEmpty()) {
            if (allItems.isEmpty() && feedCards.isEmpty()) {
                addPlaceholder(list, "正在加载推荐…");
            }
            isRefreshing = true;
            feedPending = true;
            // The category at request time. The success callback compares it with category and
            // drops the batch if the user switched.
            String requested = feedTab;
            UiAction apply = new UiAction(this, requested, list, false, 0);
            runAsync(new FeedTabTask(this, requested, 1), v -> {
                boolean current = requested.equals(category);
                if (current) {
                    feedCards = new ArrayList<>();
                    seenFeedIds.clear();
                }
                for (Object item : ((app.media.FirstPage) v).page.items) {
                    VideoCard card = (VideoCard) item;
                    // Only new card ids are appended. A card already in seenFeedIds is not added
                    // twice.
                    if (current && seenFeedIds.add(card.id)) {
                        feedCards.add(card);
                    }
                }
                return apply.invoke(v);
            }, new PlaybackActionHandler(this, requested, list, 0));
        }
        // The button stays enabled while the list is empty, so a first page can still be
        // requested.
        feedMoreButton.setEnabled(hasNextPage || feedHasMore || allItems.isEmpty());
    }

    void loadMoreFeed() {
        // The flag blocks a second request until the current one completes.
        if (feedLoadingMore) {
            return;
        }
        feedLoadingMore = true;
        // The button's index is remembered only when it has focus, so updateFocusOrder can put
        // focus back on it.
        feedFocusIndex = feedMoreButton != null && feedMoreButton.hasFocus() && feedList != null
                ? feedList.indexOfChild(feedMoreButton) : -1;
        if (feedStatus != null) {
            feedStatus.setText("正在加载更多…");
            feedStatus.setVisibility(View.VISIBLE);
        }
        // Every id already shown or listed is sent along with the request.
        ArrayList<String> ids = new ArrayList<>(seenFeedIds);
        for (Series s : allItems) {
            ids.add(s.id);
        }
        // For example, with lastPositionMs 0 and 20 cards loaded, the offset is 20.
        long offset = lastPositionMs + feedCards.size();
        // The report id is used until the feed has its own session id.
        String session = feedSessionId != null ? feedSessionId : reportId;
        executor.execute(new FeedRecommendTask(this, feedTab, session, offset, ids));
    }

    /** Ranking tab: rank tabs, the rail of the chosen ranking and its paged list; or one "rank:" list page. */
    void renderRank(boolean reload) {
        // A "rank:" sub-page replaces the whole ranking tab page.
        if (currentPage != null && currentPage.startsWith("rank:")) {
            renderRankList(reload);
            return;
        }
        ContentType type = library.homeType();
        LinearLayout page = buildPageWithTitle(null);
        LinearLayout tabs = createRowLayout();
        rankViews.clear();
        RankTabDef selected = appState.rankTab;
        for (Object o : RankTabDef.TABS) {
            RankTabDef def = (RankTabDef) o;
            // The tab whose id matches appState.rankTab is drawn selected.
            boolean on = def.id.equals(selected.id);
            TextView b = addButton(tabs, def.title, v -> new app.media.UiAction(this, def, 13).invoke());
            b.setId(View.generateViewId());
            applyFocusStyle(b, this, on, false);
            b.setOnFocusChangeListener((v, f) -> applyFocusStyle(v, this, on, f));
            rankViews.add(b);
        }
        page.addView(tabs);
        infoPanel = new SeriesInfoPanel(this);
        page.addView(infoPanel.view);
        LinearLayout list = newScrollPage(page);
        LinearLayout rails = verticalLayout();
        list.addView(rails);
        appState.forgetFailedRanks();
        // Posted so FocusLinker runs after the rails are built and laid out.
        mainHandler.post(new FocusLinker(this, rails));
        LinearLayout grid = verticalLayout();
        list.addView(grid);
        // Rank tab, content type and page together identify the grid. For example, a different tab
        // id makes a new key and a fresh fetch.
        String key = "rank:" + selected.id + ":" + type.key + ":" + pageNumber;
        if (reload || !key.equals(loadedKey)) {
            loadedKey = key;
            allItems = new ArrayList<>();
            hasNextPage = false;
            addPlaceholder(grid, "正在加载" + selected.title + "榜单…");
            runAsync(new CatalogPageLoader(2, this, pageNumber, type, null),
                    v -> {
                        // The grid is filled only if the user is still on the ranking root page
                        // whose list started this load.
                        if (focusIndex == 2 && currentPage == null && catalogContent == list) {
                            new CatalogRefresher(2, 1, this, type, grid, false).invoke(v);
                            // Saved so a redraw without a fetch can restore hasNextPage. A full
                            // ranking list sets hasNextPage to its own value.
                            rankGridHasMore = hasNextPage;
                            // Once the grid has arrived, the rails are drawn again as well.
                            new app.ui.RankRefreshTask(this, rails).run();
                        }
                        return null;
                    },
                    v -> {
                        if (focusIndex == 2 && currentPage == null && catalogContent == list) {
                            loadedKey = null;
                            new HomeErrorHandler(2, 0, this, grid).invoke(v);
                        }
                        return null;
                    });
        } else {
            hasNextPage = rankGridHasMore;
            addItemRow(this, grid, false, false, 8);
        }
    }

    /**
     * One RankListBuilder rail per sub-ranking of the chosen rank tab (NovelApiClient.selectorItems, else the tab's own
     * sub), each ending in its "全部" column; a ranking AppState holds nothing of yet is warmed by MainTask 5 first, and
     * its RankRefreshTask draws the rails again.
     */
    public void buildRankScroll(LinearLayout container) {
        RankTabDef def = appState.rankTab;
        List subs = (List) appState.catalog.selectorItems.get(def.id);
        // When the catalog has no selector items for this tab, the tab's own sub-ranking becomes
        // the only rail. Its display name falls back to the id.
        if (subs == null) {
            String name = (String) appState.catalog.rankingNames.get(def.subId);
            subs = Collections.singletonList(new Pair2(def.subId, name != null ? name : def.subId));
        }
        for (Object o : subs) {
            Pair2 sub = (Pair2) o;
            String subId = (String) sub.first;
            Triple ranking = appState.rankSnapshot(def.id, subId);
            // A ranking without a snapshot is fetched on the rank executor, one request at a time,
            // and that rail is skipped for now.
            if (ranking == null) {
                rankExecutor.execute(new MainTask(this, new RankRequest(def.id, subId), container, 5));
                continue;
            }
            List rail = new ArrayList();
            Map positions = ((RankPositions) ranking.getThird()).ranking;
            for (Object item : (List) ranking.getFirst()) {
                // Each rail shows at most 10 series, paired with their ranking positions.
                if (rail.size() < 10) {
                    rail.add(new Pair(item, positions.get(((Series) item).id)));
                }
            }
            new app.ui.RankListBuilder(this, def.title + " · " + sub.second, rail, dp(112), new HorizontalScrollView(this),
                    container, infoPanel, subId, def, contentScroll).run();
        }
    }

    /**
     * The full list "rank:<sub>" of rankFilter as AppState holds it: maxItems rows, filled up to maxItems by
     * ViewUpdateTask 3; "more" adds ten (MainActivityTask 5).
     */
    void renderRankList(boolean reload) {
        String id = (String) rankFilter.getFirst();
        String sub = (String) rankFilter.getSecond();
        catalogKey = "rank:" + sub;
        LinearLayout page = buildPageWithTitle(null);
        LinearLayout toolbar = createRowLayout();
        addButton(toolbar, "‹ 榜单", v -> {
            currentPage = null;
            isFullscreen = false;
            refreshScreen$default(this, false, 7);
            focusTab();
        });
        infoView = makeText((rankLabel != null ? rankLabel : "") + " · 完整榜单", 18f, textColor);
        toolbar.addView(infoView);
        page.addView(toolbar);
        LinearLayout list = newScrollPage(page);
        Triple ranking = appState.rankSnapshot(id, sub);
        List items = ranking != null ? (List) ranking.getFirst() : new ArrayList();
        cachedData = items;
        rankItems = items;
        // A reload assumes more items until a fetch shows otherwise.
        if (reload) {
            rankHasMore = true;
        }
        // The list counts as ended when rankHasMore is false, or when a snapshot exists whose
        // second element is not TRUE.
        boolean ended = !rankHasMore || ranking != null && !Boolean.TRUE.equals(ranking.getSecond());
        // For example, 6 items with maxItems 10 and the list not ended start one fill, unless
        // loadingKeys already holds this sub-ranking.
        if (items.size() < maxItems && !ended && loadingKeys.add(sub)) {
            executor.execute(new ViewUpdateTask(this, id, sub, new ArrayList(items), sub, 3));
        }
        if (items.isEmpty()) {
            addPlaceholder(list, "正在加载榜单…");
            return;
        }
        List<Series> shown = new ArrayList<>();
        for (int i = 0; i < items.size() && i < maxItems; i++) {
            shown.add((Series) items.get(i));
        }
        // allItems is swapped in only for addItemRow, which reads catalogItems(). The grid's list
        // is restored right after.
        List<Series> saved = allItems;
        allItems = shown;
        addItemRow(this, list, false, false, 8);
        allItems = saved;
        // For example, 25 items with maxItems 10 give a next page. So does an unfinished list with
        // only 8 items.
        hasNextPage = items.size() > maxItems || !ended;
        isLocked = false;
        if (hasNextPage) {
            TextView more = makeButton("查看更多", false);
            more.setOnClickListener(v -> new MainActivityTask(this, 5).invoke());
            list.addView(more, new LinearLayout.LayoutParams(-2, -2));
        }
    }

    /** Favorites (currentPage null), updated favorites ("updates") or the watch-later list ("later"). */
    void renderFavorites() {
        LinearLayout page = buildPageWithTitle(null);
        LinearLayout views = createRowLayout();
        String[][] subPages = {{null, "收藏"}, {"updates", "有更新"}, {"later", "稍后看"}};
        for (String[] sub : subPages) {
            // Objects.equals treats the null key of the main 收藏 page as equal to a null
            // currentPage.
            boolean on = java.util.Objects.equals(currentPage, sub[0]);
            TextView b = addButton(views, sub[1], v -> {
                // Selecting the sub-page already shown does nothing.
                if (!java.util.Objects.equals(currentPage, sub[0])) {
                    currentPage = sub[0];
                    pageNumber = 1;
                    isSelectMode = false;
                    favoriteIds2.clear();
                    focusTag = "";
                    refreshScreen$default(this, false, 7);
                }
            });
            applyFocusStyle(b, this, on, false);
            b.setOnFocusChangeListener((v, f) -> applyFocusStyle(v, this, on, f));
        }
        page.addView(views);
        LinearLayout toolbar = createRowLayout();
        List<Series> all;
        String label;
        if ("later".equals(currentPage)) {
            all = new ArrayList<Series>(library.snapshot().videos);
            label = "稍后看";
        } else if ("updates".equals(currentPage)) {
            all = new ArrayList<>();
            for (Object o : library.state().items) {
                Series s = (Series) o;
                app.media.Progress p = library.findProgress(s.id);
                // This uses the same rule as the home "追剧更新" shelf: count above seenCount.
                if (p != null && p.count > p.seenCount) {
                    all.add(s);
                }
            }
            label = "有更新的收藏";
        } else {
            all = collectItems();
            label = "收藏";
        }
        titleView2 = makeText(label + " · " + all.size() + " 部", 18f, textColor);
        titleView2.setPadding(0, 0, dp(16), 0);
        toolbar.addView(titleView2);
        // selectionMode mirrors isSelectMode, and batch controls exist only on the main favorites
        // page.
        selectionMode = isSelectMode;
        if (currentPage == null) {
            if (isSelectMode) {
                errorView = addButton(toolbar, "取消收藏(" + favoriteIds2.size() + ")", v -> new MainActivityTask(this, 26).invoke());
                // The label flips to 全不选 once every favorite is selected. toggleSelection
                // recomputes it against collectItems().
                nextPageView = addButton(toolbar, favoriteIds2.size() < all.size() ? "全选" : "全不选", v -> new MainActivityTask(this, 25).invoke());
                addButton(toolbar, "完成", v -> new MainActivityTask(this, 27).invoke());
            } else if (!all.isEmpty()) {
                errorView = addButton(toolbar, "批量管理", v -> new MainActivityTask(this, 23).invoke());
            }
        }
        page.addView(toolbar);
        LinearLayout list = newScrollPage(page);
        if (all.isEmpty()) {
            addPlaceholder(list, "later".equals(currentPage) ? "稍后看列表是空的。在剧集上按菜单键可加入。"
                    : "updates".equals(currentPage) ? "收藏的剧暂时没有新的分集。"
                    : "还没有收藏的剧集。在剧集上按菜单键可收藏。");
            return;
        }
        showPaged(list, all);
    }

    void renderHistory() {
        LinearLayout page = buildPageWithTitle(null);
        LinearLayout toolbar = createRowLayout();
        List histories = library.libraryState().histories;
        titleView2 = makeText("观看历史 · " + histories.size() + " 部", 18f, textColor);
        titleView2.setPadding(0, 0, dp(16), 0);
        toolbar.addView(titleView2);
        if (!histories.isEmpty()) {
            addButton(toolbar, "管理记录", v -> new MainActivityTask(this, 24).invoke());
            addButton(toolbar, "清空记录", v -> new MainActivityTask(this, 6).invoke());
        }
        page.addView(toolbar);
        LinearLayout list = newScrollPage(page);
        if (histories.isEmpty()) {
            addPlaceholder(list, "还没有观看记录。");
            return;
        }
        List<Series> series = new ArrayList<>();
        for (Object o : histories) {
            series.add(((BackupProgress) o).series);
        }
        showPaged(list, series);
    }

    void renderReservations(boolean reload) {
        LinearLayout page = buildPageWithTitle(null);
        LinearLayout toolbar = createRowLayout();
        TextView reserved = addButton(toolbar, "我的预约", v -> {
            subTab = 0;
            libraryFilter = 0;
            refreshScreen$default(this, true, 6);
        });
        TextView following = addButton(toolbar, "追更", v -> {
            subTab = 1;
            libraryFilter = 1;
            refreshScreen$default(this, true, 6);
        });
        applyFocusStyle(reserved, this, subTab == 0, false);
        applyFocusStyle(following, this, subTab == 1, false);
        // titleView2 points to the 我的预约 button, not to a title text.
        titleView2 = reserved;
        page.addView(toolbar);
        LinearLayout list = newScrollPage(page);
        List<Series> items = new ArrayList<>();
        // subTab 0 lists reservations and 1 lists subscriptions. toSeries drops anything that is
        // not a Series, Reservation or Following.
        List source = subTab == 0 ? accountManager.reservations : accountManager.subscriptions;
        for (Object o : source) {
            Series s = toSeries(o);
            if (s != null) {
                items.add(s);
            }
        }
        if (items.isEmpty()) {
            addPlaceholder(list, subTab == 0 ? "还没有预约的剧集。即将上线的剧可在详情页预约提醒。" : "还没有追更的剧集。登录后会同步云端追剧。");
            return;
        }
        showPaged(list, items);
        for (Series s : items) {
            // A cover is looked up only for series that have no metaMap entry and have not been
            // queued before.
            if (!metaMap.containsKey(s.id) && blockedIds.add(s.id)) {
                executor.execute(new DetailLoader(this, s.id, 0));
            }
        }
    }

    Series toSeries(Object o) {
        if (o instanceof Series) {
            return (Series) o;
        }
        if (o instanceof app.ui.Reservation) {
            app.ui.Reservation r = (app.ui.Reservation) o;
            String cover = metaMap.get(r.id);
            // Reservations have no cover of their own, so metaMap supplies it. Otherwise it is
            // empty until DetailLoader fills metaMap.
            return new Series(r.id, r.title, cover != null ? cover : "", "", r.online ? "已上线" : "预约中", "", 0);
        }
        if (o instanceof app.ui.Following) {
            app.ui.Following f = (app.ui.Following) o;
            String cover = metaMap.get(f.id);
            return new Series(f.id, f.title, cover != null ? cover : "", "", "", "", 0);
        }
        return null;
    }

    void showPaged(LinearLayout list, List<Series> all) {
        // For example, 45 series make 3 pages. pageNumber 5 is clamped to 3, which shows items 40
        // to 44. An empty list still counts as 1 page.
        int pages = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        if (pageNumber > pages) {
            pageNumber = pages;
        }
        if (pageNumber < 1) {
            pageNumber = 1;
        }
        int from = (pageNumber - 1) * PAGE_SIZE;
        // allItems and hasNextPage are swapped so addItemRow draws just this page and adds no
        // pager of its own. Both are restored right after.
        List<Series> saved = allItems;
        boolean savedMore = hasNextPage;
        allItems = new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
        hasNextPage = false;
        addItemRow(this, list, false, false, 8);
        allItems = saved;
        hasNextPage = savedMore;
        hasMorePages = pageNumber < pages;
        if (pages > 1) {
            LinearLayout pager = createRowLayout();
            if (pageNumber > 1) {
                addButton(pager, "上一页", v -> new MainActivityTask(this, 3).invoke());
            }
            pager.addView(makeText("第 " + pageNumber + " / " + pages + " 页", 15f, mutedTextColor));
            if (hasMorePages) {
                addButton(pager, "下一页", v -> new ActivityAction(this, 13).invoke());
            }
            list.addView(pager);
        }
    }

    void renderSearch(boolean reload) {
        LinearLayout page = buildPageWithTitle(null);
        LinearLayout bar = createRowLayout();
        bar.setGravity(Gravity.CENTER_VERTICAL);
        EditText input = new EditText(this);
        input.setId(View.generateViewId());
        input.setSingleLine(true);
        input.setHint("输入剧名搜索");
        input.setTextColor(textColor);
        input.setHintTextColor(mutedTextColor);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        if (currentTitle != null) {
            input.setText(currentTitle);
        }
        input.setOnEditorActionListener(new SearchEditorActionListener(input, this));
        input.setOnKeyListener(new DpadKeyListener(input, this));
        searchInput = input;
        bar.addView(input, new LinearLayout.LayoutParams(0, -2, 1f));
        searchButton = addButton(bar, "搜索", v -> new app.media.UiAction(input, this, 12).invoke());
        addMenuButton(bar, "搜索历史", 2);
        TextView phone = addButton(bar, "手机输入", null);
        phone.setOnClickListener(v -> showPhoneInput(phone));
        page.addView(bar);
        LinearLayout list = newScrollPage(page);
        // Without a query, the page shows recent searches or a hint and starts no request.
        if (currentTitle == null) {
            List shelves = library.state().shelves;
            if (shelves.isEmpty()) {
                addPlaceholder(list, "用遥控器输入剧名后按确认搜索。");
            } else {
                list.addView(makeText("最近搜索", 16f, mutedTextColor));
                LinearLayout row = createRowLayout();
                for (Object o : shelves) {
                    String q = ((app.media.RecentSearch) o).query;
                    addButton(row, q, v -> performSearch(this, q));
                }
                list.addView(row);
            }
            return;
        }
        // Query plus page decide whether the results must be fetched.
        String key = "search:" + currentTitle + ":" + pageNumber;
        if (reload || !key.equals(loadedKey)) {
            loadedKey = key;
            allItems = new ArrayList<>();
            addPlaceholder(list, "正在搜索「" + currentTitle + "」…");
            String query = currentTitle;
            int requested = pageNumber;
            runAsync(new CatalogPageLoader(1, this, requested, library.homeType(), query), v -> {
                // The answer is used only if the search tab is still shown with the same query.
                if (focusIndex != TAB_SEARCH || !query.equals(currentTitle)) {
                    return null;
                }
                CatalogPage result = (CatalogPage) v;
                allItems = new ArrayList<>((List<Series>) result.items);
                hasNextPage = result.hasMore;
                // The redraw goes through renderSearch again. loadedKey already matches, so it
                // draws the rows instead of fetching.
                refreshScreen$default(this, true, 6);
                if (allItems.isEmpty() && catalogContent != null) {
                    addPlaceholder(catalogContent, "搜索暂无该分类结果");
                    if (searchInput != null) {
                        searchInput.requestFocus();
                    }
                } else {
                    focusFirstItem();
                }
                return null;
            }, v -> {
                if (focusIndex == TAB_SEARCH && query.equals(currentTitle) && catalogContent != null) {
                    loadedKey = null;
                    catalogContent.removeAllViews();
                    showError(catalogContent, (Throwable) v, new ActivityAction(this, 1));
                }
                return null;
            });
            return;
        }
        addItemRow(this, list, false, false, 8);
        if (!episodeCards.isEmpty()) {
            View first = episodeCards.get(0);
            first.setId(View.generateViewId());
            // Pressing down from the input moves to the first result.
            input.setNextFocusDownId(first.getId());
        }
    }

    /** A QR dialog for typing the search on a phone (local page served by SyncServer, UiTask default kind). */
    void showPhoneInput(View anchor) {
        AppDialogs holder = tvTools;
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = verticalLayout();
        box.setPadding(dp(24), dp(18), dp(24), dp(18));
        box.setBackground(Colors.roundedDrawable(this, Colors.colorSurface, Colors.colorBorder, 12));
        box.addView(makeText("手机输入剧名", 20f, textColor));
        LinearLayout content = verticalLayout();
        TextView status = makeText("正在开启手机输入…", 16f, mutedTextColor);
        content.addView(status);
        box.addView(content, new LinearLayout.LayoutParams(dp(560), -2));
        TextView close = makeButton("关闭", false);
        close.setOnClickListener(v -> dialog.dismiss());
        box.addView(close, new LinearLayout.LayoutParams(-2, -2));
        dialog.setContentView(box);
        // holder.items marks the dialog that is open now. A newer dialog replaces it.
        holder.items = dialog;
        dialog.setOnDismissListener(d -> {
            // Only the dialog still registered clears the slot and closes the phone search server
            // kept in holder.extra.
            if (holder.items == dialog) {
                holder.items = null;
                Object session = holder.extra;
                holder.extra = null;
                if (session instanceof app.media.PhoneSearchServer) {
                    ((app.media.PhoneSearchServer) session).close();
                }
            }
            if (anchor.isAttachedToWindow()) {
                anchor.requestFocus();
            }
        });
        dialog.show();
        close.requestFocus();
        // The input server is started on the executor. MainActivityHandler 11 receives what the
        // phone sends.
        executor.execute(new app.ui.UiTask("", holder, dialog, new MainActivityHandler(this, 11), content, status, 2));
    }

    void renderSettings() {
        LinearLayout page = buildPageWithTitle(null);
        LinearLayout list = newScrollPage(page);
        list.addView(makeText("播放默认设置", 16f, mutedTextColor));
        LinearLayout row1 = createRowLayout();
        // The tag marks this button as the settings-page copy of the quality menu.
        addMenuButton(row1, "清晰度  ·  " + library.getQuality() + "P", 5).setTag("settings");
        addMenuButton(row1, "倍速  ·  " + PlaybackSpeeds.formatSpeed(library.getPlaybackSpeed()), 6);
        addMenuButton(row1, "画面模式  ·  " + library.state().settings.frame.label, 7);
        addMenuButton(row1, "解码方式  ·  " + library.decodeMode().label, 8);
        list.addView(row1);
        LinearLayout row2 = createRowLayout();
        addMenuButton(row2, "自动连播  ·  " + (library.isAutoNext() ? "开启" : "关闭"), 9);
        addMenuButton(row2, "恢复隐藏推荐  ·  " + library.state().removedIds.size() + " 部", 10);
        list.addView(row2);
        list.addView(makeText("账号与应用", 16f, mutedTextColor));
        LinearLayout row3 = createRowLayout();
        addMenuButton(row3, accountManager.api.isLoggedIn() ? "账号  ·  " + accountManager.userName : "登录账号", 4);
        addMenuButton(row3, "检查更新", 11);
        addMenuButton(row3, "开发者诊断  ·  " + (app.ui.Diagnostics.enabled ? "开" : "关"), 12);
        addButton(row3, "开源许可", v -> new ActivityAction(this, 7).invoke());
        list.addView(row3);
    }

    // ---------------------------------------------------------------- home

    /** Appends the rows of catalogItems() to parent (through catalogView), then a "more" row when hasNextPage; focus per the flags. */
    public static void addItemRow(MainActivity a, LinearLayout parent, boolean focus, boolean show, int mask) {
        // Bits 2 and 4 of the mask force focus and show off. Mask 8 clears both.
        if ((mask & 2) != 0) {
            focus = false;
        }
        if ((mask & 4) != 0) {
            show = false;
        }
        a.catalogView = new CatalogView(a, a.contentScroll, parent);
        a.catalogView.update(a.catalogItems(), false);
        // On the recommend list, the status text and the more button are moved to the end, after
        // the rows CatalogView appended.
        if (a.focusIndex == 1 && parent == a.feedList && a.feedMoreButton != null) {
            for (View v : new View[]{a.feedStatus, a.feedMoreButton}) {
                if (v.getParent() instanceof ViewGroup) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                parent.addView(v, new LinearLayout.LayoutParams(-2, -2));
            }
            boolean more = a.hasNextPage || a.feedHasMore;
            a.feedMoreButton.setText("更多推荐  ·  已加载 " + a.feedCards.size() + " 条");
            a.feedMoreButton.setEnabled(more);
            a.feedMoreButton.setFocusable(more);
            a.feedMoreButton.setAlpha(more ? 1.0f : 0.4f);
        }
        // Only 热门, the ranking root and search results page through the server. Local lists are
        // paged by showPaged.
        boolean paged = a.focusIndex == 0 || (a.focusIndex == 2 && a.currentPage == null) || a.isSearching();
        a.hasMorePages = paged && a.hasNextPage;
        if (paged && (a.hasNextPage || a.pageNumber > 1)) {
            LinearLayout pager = a.createRowLayout();
            if (a.pageNumber > 1) {
                a.addButton(pager, "上一页", v -> new MainActivityTask(a, 1).invoke());
            }
            if (a.hasMorePages) {
                a.addButton(pager, "下一页", v -> new ActivityAction(a, 13).invoke());
            }
            parent.addView(pager);
        }
        if (focus) {
            a.focusTab();
        } else if (show) {
            View target = a.cachedStates.get(a.focusTag);
            if (target == null && !a.episodeCards.isEmpty()) {
                target = a.episodeCards.get(0);
            }
            if (target != null) {
                target.requestFocus();
            }
        }
        // Cover loading for visible rows is delayed 300 ms. Each call cancels the previous one.
        if (a.contentScroll != null && a.mainHandler != null) {
            a.mainHandler.removeCallbacks(a.visibleImagesRunnable);
            a.mainHandler.postDelayed(a.visibleImagesRunnable, 300L);
        }
    }

    /** Forgets the rows that were removed from the screen (a list rebuilt in place). */
    public void dropDetachedRows() {
        java.util.Iterator<Map.Entry<String, View>> it = cachedStates.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, View> entry = it.next();
            View row = entry.getValue();
            // A row with no parent was removed from the screen. Its entries are dropped from every
            // map keyed by its series id.
            if (row.getParent() == null) {
                it.remove();
                episodeCards.remove(row);
                libraryCards.remove(entry.getKey());
                markViews.remove(entry.getKey());
                rowSeries.remove(entry.getKey());
            }
        }
    }

    /** A focusable, clickable card row (catalog and feed lists). */
    private LinearLayout cardRow() {
        LinearLayout row = horizontalLayout();
        row.setFocusable(true);
        row.setClickable(true);
        row.setPadding(dp(10), dp(8), dp(10), dp(8));
        row.setBackground(Colors.cardBackground(this, false));
        return row;
    }

    /** A cropped cover image added to parent with the given size and right margin. */
    private ImageView addCover(LinearLayout parent, int width, int height, int rightMargin) {
        ImageView cover = new ImageView(this);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cover.setBackgroundColor(Colors.colorSurfaceAlt);
        LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(width, height);
        cp.rightMargin = rightMargin;
        parent.addView(cover, cp);
        return cover;
    }

    /** One catalog row: cover, title, subtitle, status line (last child). */
    public LinearLayout seriesRow(Series s, LinearLayout parent, int index) {
        LinearLayout row = cardRow();
        row.setGravity(Gravity.CENTER_VERTICAL);
        ImageView cover = addCover(row, dp(46), dp(66), dp(14));
        LinearLayout text = verticalLayout();
        TextView title = makeText(s.title, 17f, textColor);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        text.addView(title);
        TextView sub = makeText(s.tags != null && !s.tags.isEmpty() ? s.tags : buildItemSubtitle(s), 13f, mutedTextColor);
        sub.setSingleLine(true);
        sub.setEllipsize(TextUtils.TruncateAt.END);
        text.addView(sub);
        TextView statusView = makeText(statusLine(s), 13f, accentColor);
        text.addView(statusView);
        row.addView(text, new LinearLayout.LayoutParams(0, -2, 1f));
        TextView mark = makeText(favoriteIds2.contains(s.id) ? "✓" : "", 20f, accentColor);
        row.addView(mark);
        markViews.put(s.id, mark);
        // For example, generation 3 and row 7 give the token 300007, unique per row within a
        // generation.
        long token = destroyGeneration * 100000L + index;
        row.setTag(s.id);
        row.setOnClickListener(new ItemClickListener(this, s, row));
        row.setOnLongClickListener(new ItemLongClickListener(this, s, row, 0));
        row.setOnKeyListener(new ItemMenuKeyListener(this, s, row, 0));
        // Feed rows get FocusHighlightListener, and other tabs get ItemFocusListener.
        View.OnFocusChangeListener focusListener = focusIndex == 1
                ? new app.ui.FocusHighlightListener(row, this, s, cover, false)
                : new ItemFocusListener(row, this, cover, s, token, title);
        row.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // The preview gets its frame before the focus listener runs.
                attachPreview();
            }
            focusListener.onFocusChange(v, hasFocus);
            if (hasFocus) {
                // Remembered so a redraw can put focus back on this row.
                focusTag = s.id;
            }
        });
        if (s.cover != null && !s.cover.isEmpty()) {
            ArtworkLoader.loadCover(artworkLoader, cover, s.cover, 0, token, 24);
        } else {
            // Rows without a cover URL are kept in posterSlots with an empty URL.
            posterSlots.put(s.id, new Pair(cover, ""));
        }
        cachedStates.put(s.id, row);
        episodeCards.add(row);
        libraryCards.put(s.id, text);
        rowSeries.put(s.id, s);
        return row;
    }

    /** Gives the feed preview player the preview frame of the recommend page (reset() clears it). */
    void attachPreview() {
        // The preview frame is attached only on the recommend tab, and only while it is in the
        // window.
        if (feedPreview != null && focusIndex == 1 && previewFrame != null && previewFrame.isAttachedToWindow()) {
            feedPreview.setContainer(previewFrame);
        }
    }

    /** Option index of "unsubscribe" in the item menu on this tab (4 on favorites and reservations). */
    int menuIndex() {
        // Returns -1 on other tabs, which gives the item menu "隐藏热门推荐" as its fifth option
        // instead.
        return focusIndex == 3 || focusIndex == 5 ? 4 : -1;
    }

    String statusLine(Series s) {
        BackupProgress progress = library.progressFor(s.id);
        if (progress != null) {
            Integer total = episodeCount(s.id);
            int episode = progress.episodeIndex + 1;
            // For example, progress on index 4 of a 30-episode series reads "已观看 · 5/30 集". With
            // an unknown count it reads "5/5".
            return "已观看 · " + episode + "/" + (total != null ? total : episode) + " 集";
        }
        // A badge from indexMap takes precedence over the series' own badge. If neither exists,
        // the status line is empty.
        String badge = indexMap.get(s.id);
        if (badge == null) {
            badge = s.badge;
        }
        return badge != null ? badge : "";
    }

    /** Updates the status lines of the rows shown (favorite episode counts refreshed by favoriteMonitor). */
    void refreshLibraryStatus() {
        // Called from favoriteMonitor's thread, the method reposts itself so views are only
        // touched on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::refreshLibraryStatus);
            return;
        }
        if (!"catalog".equals(currentScreen)) {
            return;
        }
        for (Map.Entry<String, Object> entry : libraryCards.entrySet()) {
            if (!(entry.getValue() instanceof ViewGroup)) {
                continue;
            }
            ViewGroup text = (ViewGroup) entry.getValue();
            // seriesRow adds the status line as the last child of the text column.
            View last = text.getChildAt(text.getChildCount() - 1);
            if (last instanceof TextView) {
                Series series = rowSeries.get(entry.getKey());
                if (series == null) {
                    continue;
                }
                String status = statusLine(series);
                // The text is only changed when it differs, so unchanged rows are not redrawn.
                if (!status.contentEquals(((TextView) last).getText())) {
                    ((TextView) last).setText(status);
                }
            }
        }
    }

    /**
     * A fresh feed batch (ReloadTask 1), applied as the tab's first page (UiAction 0): its cards
     * replace the list, its ids join seenFeedIds and "更多推荐" goes on after it in a new session.
     * null means the fetch failed; an empty batch leaves the list as it is.
     */
    public void onItemsReloaded(List items) {
        // The batch is ignored once the user has left the recommend tab.
        if (isDestroyed() || !"catalog".equals(currentScreen) || focusIndex != 1) {
            return;
        }
        if (items == null || items.isEmpty()) {
            if (shuffleButton != null) {
                shuffleButton.setText("换一批");
            }
            Toast.makeText(this, "推荐暂时无法刷新", Toast.LENGTH_SHORT).show();
            return;
        }
        feedCards = new ArrayList<>(items);
        for (Object card : items) {
            seenFeedIds.add(((VideoCard) card).id);
        }
        // Clearing the session id makes "更多推荐" start a new session after this batch.
        feedSessionId = null;
        focusTag = "";
        // The cached cell config of the category is used when present, otherwise the default
        // config from tabConfigs.
        kotlin.Pair cell = recommendFeed.tabCache.get(category);
        new UiAction(this, category, feedList, true, 0).invoke(new app.media.FirstPage(cell != null ? (app.media.CellConfig) cell.getFirst()
                : RecommendRepository.tabConfigs.get(category), new app.media.FeedPage(items, true, 0L, ""), CollectionsKt.emptyList()));
    }

    public Set<String> getShownIds() {
        // Returns a copy, so callers can iterate it while the list changes.
        return new HashSet<>(cachedStates.keySet());
    }

    public static void reloadHome(MainActivity a, boolean flag, int mask) {
        if ((mask & 1) != 0) {
            flag = false;
        }
        if ("catalog".equals(a.currentScreen)) {
            a.renderTab(flag);
        }
    }

    // ---------------------------------------------------------------- catalog pages

    public void addPlaceholder(LinearLayout page, String text) {
        TextView t = makeText(text, 16f, mutedTextColor);
        t.setPadding(0, dp(24), 0, dp(24));
        t.setGravity(Gravity.CENTER_HORIZONTAL);
        page.addView(t, new LinearLayout.LayoutParams(-1, -2));
    }

    /** Empties the content area and returns it as the page column, with the title on top when given. */
    public LinearLayout buildPageWithTitle(String title) {
        LinearLayout page = (LinearLayout) contentLayout;
        page.removeAllViews();
        // buildPageWithTitle clears contentScroll; newScrollPage or showDetail set a new one.
        contentScroll = null;
        pageTitle = null;
        if (title != null) {
            pageTitle = makeText(title, 22f, textColor);
            pageTitle.setTypeface(null, Typeface.BOLD);
            pageTitle.setPadding(0, 0, 0, dp(8));
            page.addView(pageTitle);
        }
        return page;
    }

    /** The series of the list shown; on 热门 without the ones the user hid. */
    public List<Series> catalogItems() {
        List<Series> items = new ArrayList<>(allItems);
        if (focusIndex == 0) {
            // On 热门, series that the user hid are left out. Other tabs show allItems as it is.
            items.removeIf(s -> library.state().removedIds.contains(s.id));
        }
        return items;
    }

    public void clearFilters() {
        category = null;
        pageNumber = 1;
        focusTag = "";
    }

    public static void openCatalog$default(MainActivity a, boolean resetFocus, int mask) {
        if ((mask & 1) != 0) {
            resetFocus = false;
        }
        a.showCatalog(false);
        a.renderTab(true);
        if (resetFocus) {
            a.focusFirstItem();
        }
    }

    /** Opens a library list: "resume" (history), "hot" (home) or "fresh" (favorites with new episodes). */
    public void openDetail(String category) {
        int tab;
        switch (category) {
            case "resume":
                tab = 4;
                break;
            case "fresh":
                tab = 3;
                // "fresh" opens the favorites "updates" sub-page.
                category = "updates";
                break;
            default:
                tab = 0;
                break;
        }
        switchTab(tab);
        // Set after switchTab, which resets category to null.
        this.category = category;
        if (tab == 3) {
            currentPage = category;
            refreshScreen$default(this, false, 7);
        }
    }

    public static void refreshPage(MainActivity a, boolean flag, int mask) {
        // Bit 1 of the mask turns keepFocus off. 6 is always passed on, so refreshScreen$default
        // keeps that value.
        refreshScreen$default(a, !((mask & 1) != 0) && flag, 6);
    }

    public void releaseViews() {
        adapter = null;
        episodeList = null;
        catalogView = null;
        cachedStates.clear();
        episodeCards.clear();
    }

    /** Loads the shown tab again; a sync that ends while the detail or the player is shown leaves it alone. */
    public void reloadContent() {
        if ("catalog".equals(currentScreen)) {
            isFirstLoad(this, true, 6);
        }
    }

    public static void reloadPage(MainActivity a, boolean flag, int mask) {
        reloadHome(a, flag, mask);
    }

    public static void renderCatalogContent(MainActivity a, LinearLayout content, boolean b1, boolean b2, int mask) {
        a.renderTab(false);
    }

    public void renderContent() {
        refreshScreen$default(this, true, 6);
    }

    /** Shows the error on page with a focused retry button. */
    public void showError(LinearLayout page, Throwable t, Function0 retry) {
        // A null throwable, or one without a message, shows "网络异常".
        String message = t != null && t.getMessage() != null ? t.getMessage() : "网络异常";
        TextView text = makeText("加载失败：" + message, 16f, mutedTextColor);
        text.setPadding(0, dp(16), 0, dp(12));
        page.addView(text, new LinearLayout.LayoutParams(-1, -2));
        TextView button = makeButton("重试", true);
        button.setOnClickListener(v -> retry.invoke());
        page.addView(button, new LinearLayout.LayoutParams(-2, -2));
        // The retry button takes focus unless focus is on the tab bar. On the detail screen it
        // always takes focus.
        if (!focusOrder.contains(rootFrame.findFocus()) || "detail".equals(currentScreen)) {
            button.requestFocus();
        }
    }

    // ---------------------------------------------------------------- search

    public boolean isSearching() {
        return focusIndex == TAB_SEARCH && currentTitle != null;
    }

    public static void performSearch(MainActivity a, String query) {
        // Blank queries are ignored and not added to the history.
        String q = query.trim();
        if (q.isEmpty()) {
            return;
        }
        a.library.addSearch(q);
        // Searching from the detail or player screen releases the player first.
        if (!"catalog".equals(a.currentScreen)) {
            a.leavePlayer();
        }
        a.focusIndex = TAB_SEARCH;
        a.currentTitle = q;
        a.pageNumber = 1;
        a.focusTag = "";
        isFirstLoad(a, true, 6);
    }

    public static void search(MainActivity a, boolean flag, int mask) {
        // This opens tab 2, the ranking, with a reload and focus on its first row.
        a.focusIndex = 2;
        a.showCatalog(false);
        a.renderTab(true);
        a.focusFirstItem();
    }

    // ---------------------------------------------------------------- rank

    public static void renderCatalog(MainActivity a, boolean flag, int mask) {
        if ("catalog".equals(a.currentScreen) && a.focusIndex == 2) {
            a.renderTab(false);
        }
    }

    // ---------------------------------------------------------------- feed

    /** A feed row: cover, title and the card's detail row with preview on focus. */
    public LinearLayout buildFeedRow(VideoCard card, boolean last) {
        Series s = card.series;
        LinearLayout row = cardRow();
        ImageView cover = addCover(row, dp(46), dp(66), dp(14));
        EpisodeRowView info = new EpisodeRowView(this);
        String reason = feedReasons.get(card.id);
        // The feed's own reason text for the card is shown in place of its status text when one
        // exists.
        info.bind(s, reason != null ? reason : card.statusText);
        row.addView(info, new LinearLayout.LayoutParams(0, -2, 1f));
        row.setTag(s.id);
        row.setOnClickListener(new SeriesClickListener(this, s, 0));
        row.setOnLongClickListener(new ItemLongClickListener(this, s, row, -1));
        row.setOnKeyListener(new ItemMenuKeyListener(this, s, row, -1));
        // The flag starts as true and is shared with FeedFocusListener across this row's focus
        // changes.
        Ref.BooleanRef firstFocus = new Ref.BooleanRef();
        firstFocus.element = true;
        FeedFocusListener focus = new FeedFocusListener(row, this, s, cover, info, firstFocus, catalogScroll, feedList);
        row.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                attachPreview();
            }
            focus.onFocusChange(v, hasFocus);
        });
        if (!card.vid.isEmpty()) {
            episodeStates.put(s.id, card.vid);
        }
        cardViews.put(card.id, row);
        cachedStates.put(s.id, row);
        episodeCards.add(row);
        return row;
    }

    public String buildItemSubtitle(Series s) {
        StringBuilder b = new StringBuilder();
        if (s.tags != null && !s.tags.isEmpty()) {
            b.append(s.tags);
        }
        if (s.badge != null && !s.badge.isEmpty()) {
            if (b.length() > 0) {
                b.append("  ·  ");
            }
            b.append(s.badge);
        }
        // The description is shown only when there are neither tags nor badge.
        if (b.length() == 0 && s.description != null) {
            b.append(s.description);
        }
        return b.toString();
    }

    public View cardView(VideoCard card) {
        return cardViews.get(card.id);
    }

    public void updateFocusOrder(LinearLayout list) {
        View previous = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Rows without focus are skipped, so up and down jump over status texts.
            if (!child.isFocusable()) {
                continue;
            }
            if (child.getId() == View.NO_ID) {
                child.setId(View.generateViewId());
            }
            if (previous != null) {
                previous.setNextFocusDownId(child.getId());
                child.setNextFocusUpId(previous.getId());
            }
            previous = child;
        }
        // After more feed rows arrive, focus returns to the child at the index the more button
        // had. The index is used once, then reset.
        if (list == feedList && feedFocusIndex >= 0 && feedFocusIndex < list.getChildCount()) {
            View first = list.getChildAt(feedFocusIndex);
            feedFocusIndex = -1;
            if (first.isFocusable()) {
                first.requestFocus();
            }
        }
    }

    // ---------------------------------------------------------------- detail

    public TextView addControlButton(LinearLayout row, String label, boolean primary, Function0 onClick) {
        TextView b = makeButton(label, primary);
        b.setOnClickListener(v -> onClick.invoke());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.rightMargin = dp(10);
        lp.bottomMargin = dp(6);
        row.addView(b, lp);
        return b;
    }

    public void addSeasonCards(LinearLayout row, String seriesId) {
        List others = pageCache.get(seriesId);
        // Without cached seasons nothing is drawn. showDetail fetches them with FeedTabTask 2.
        if (others == null) {
            return;
        }
        for (Object o : others) {
            Series s = (Series) o;
            TextView card = makeButton(s.title, false);
            card.setOnClickListener(new SeriesClickListener(this, s, 1));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
            lp.rightMargin = dp(10);
            row.addView(card, lp);
        }
    }

    public Integer episodeCount(String seriesId) {
        Integer count = cachedValues.get(seriesId);
        if (count == null && library != null) {
            app.media.Progress p = library.findProgress(seriesId);
            if (p != null) {
                count = p.count;
            }
        }
        return count;
    }

    /** Loads the series detail, then plays at the resume point (play) or shows the detail screen. */
    public void openDetail(Series s, boolean play, boolean fromLibrary) {
        // fromLibrary is kept in active, so reloadDetail can reopen with the same value.
        active = fromLibrary;
        detailSeries = s;
        detailLoading = true;
        // A response for any other series id is ignored, so only the latest requested detail is
        // used.
        loadingSeriesId = s.id;
        currentDetail = null;
        // An episode that is playing is saved and released before the detail screen shows.
        leavePlayer();
        currentScreen = "detail";
        catalogRoot.setVisibility(View.VISIBLE);
        playerRoot.setVisibility(View.GONE);
        LinearLayout page = buildPageWithTitle(s.title);
        LinearLayout actions = verticalLayout();
        page.addView(actions, new LinearLayout.LayoutParams(-1, -2));
        addPlaceholder(actions, "正在读取剧集信息…");
        TextView back = addControlButton(actions, "‹ 返回", false, new MainActivityTask(this, 8));
        // While loading, the back button holds focus.
        back.requestFocus();
        runAsync(new app.ui.LibraryActionTask(this, s, 2), v -> {
            detailLoading = false;
            if (!"detail".equals(currentScreen) || !s.id.equals(loadingSeriesId)) {
                return null;
            }
            SeriesDetail detail = (SeriesDetail) v;
            currentSeries = detail;
            // The episode count is cached, so statusLine can show progress as n/total.
            cachedValues.put(s.id, detail.episodeIds.size());
            try {
                new UiResultHandler(this, s, play, 2).invoke(detail);
            } catch (IllegalArgumentException e) {
                new UiAction(this, s, actions, play, 2).invoke(new IllegalStateException("分集列表为空"));
            }
            return null;
        }, v -> {
            detailLoading = false;
            if ("detail".equals(currentScreen) && s.id.equals(loadingSeriesId)) {
                actions.removeAllViews();
                new UiAction(this, s, actions, play, 2).invoke(v);
            }
            return null;
        });
    }

    public void openSeries(Series s, boolean b1, boolean b2) {
        openDetail(s, b1, b2);
    }

    public void reloadDetail() {
        if (detailSeries != null) {
            openDetail(detailSeries, false, active);
        }
    }

    /** Opens the series: resume plays at once, otherwise the detail screen. */
    public static void selectEpisode$default(MainActivity a, Series s, boolean resume, int mask) {
        selectEpisode(a, s, resume, mask);
    }

    public static void selectEpisode(MainActivity a, Series s, boolean resume, int mask) {
        // Bit 2 of the mask forces the detail screen instead of resuming.
        if ((mask & 2) != 0) {
            resume = false;
        }
        a.focusTag = s.id;
        a.openDetail(s, resume, false);
    }

    /** The detail screen of currentDetail. */
    public void showDetail() {
        SeriesDetail d = currentDetail;
        if (d == null) {
            return;
        }
        Series s = d.series;
        currentSeries = d;
        currentScreen = "detail";
        detailSeries = s;
        fullscreenSwitching = false;
        catalogRoot.setVisibility(View.VISIBLE);
        playerRoot.setVisibility(View.GONE);
        exitFullscreen();
        LinearLayout page = buildPageWithTitle(null);
        ScrollView scroll = new ScrollView(this);
        LinearLayout column = verticalLayout();
        scroll.addView(column);
        page.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1f));
        contentScroll = scroll;

        LinearLayout top = horizontalLayout();
        ImageView cover = addCover(top, dp(123), dp(174), dp(24));
        loadArtwork(cover, s.cover);
        LinearLayout info = verticalLayout();
        TextView title = makeText(s.title, 26f, COLOR_NORMAL);
        title.setTypeface(null, Typeface.BOLD);
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        info.addView(title);
        int total = d.episodeIds.size();
        String meta = "共 " + total + " 集" + (s.tags != null && !s.tags.isEmpty() ? "  ·  " + s.tags : "");
        info.addView(makeText(meta, 14f, colorDim));
        BackupProgress progress = library.progressFor(s.id);
        if (progress != null) {
            info.addView(makeText("上次看到第 " + (progress.episodeIndex + 1) + " 集", 14f, COLOR_SELECTED));
        }
        if (s.description != null && !s.description.isEmpty()) {
            TextView desc = makeText(s.description, 14f, colorDim);
            desc.setMaxLines(5);
            desc.setEllipsize(TextUtils.TruncateAt.END);
            desc.setPadding(0, dp(8), 0, 0);
            info.addView(desc);
        }
        top.addView(info, new LinearLayout.LayoutParams(0, -2, 1f));
        column.addView(top);

        LinearLayout actions = horizontalLayout();
        String playLabel = progress != null ? "继续播放 第 " + (currentEpisodeIndex + 1) + " 集" : "播放 第 " + (currentEpisodeIndex + 1) + " 集";
        // Playback resumes at the saved position only when the progress is not completed and is on
        // this same episode. Otherwise it starts at 0.
        long resumeAt = progress != null && !progress.completed && currentEpisodeIndex == progress.episodeIndex ? progress.position : 0L;
        TextView playButton = addControlButton(actions, playLabel, true, () -> {
            playEpisode(this, currentEpisodeIndex, resumeAt, true, 8);
            return null;
        });
        TextView picker = addMenuButton(actions, "选集", 0);
        boolean favorite = library.isFavorite(s.id);
        TextView fav = addButton(actions, favorite ? "已收藏" : "收藏", null);
        fav.setOnClickListener(v -> {
            new SeriesActionCallback(this, s, -1, fav).invoke(1);
            fav.setText(library.isFavorite(s.id) ? "已收藏" : "收藏");
        });
        addMenuButton(actions, "其他季", 1);
        addControlButton(actions, "‹ 返回", false, new MainActivityTask(this, 8));
        column.addView(actions);
        LinearLayout seasons = horizontalLayout();
        seasons.setTag("seasonCardsHost");
        seasons.setPadding(0, dp(12), 0, 0);
        column.addView(seasons);
        // Seasons come from pageCache. Otherwise FeedTabTask 2 fetches them and ActivityCallback 1
        // fills the row.
        if (pageCache.containsKey(s.id)) {
            addSeasonCards(seasons, s.id);
        } else {
            runAsync(new FeedTabTask(this, s.id, 2), new ActivityCallback(this, s.id, 1), null);
        }
        playButton.requestFocus();
        if (picker != null) {
            // Focus does not move left from the 选集 button.
            picker.setNextFocusLeftId(View.NO_ID);
        }
    }

    /** The other seasons (Series list) as a choice dialog. */
    public void showEpisodePicker(View anchor, List episodes) {
        List<String> labels = new ArrayList<>();
        for (Object o : episodes) {
            labels.add(o instanceof Series ? ((Series) o).title : String.valueOf(o));
        }
        // Read now, so SettingsOptionAction knows whether the picker was opened in the player.
        boolean fromPlayer = "player".equals(currentScreen);
        showOptions("其他季", labels, -1, anchor, (dialog, index) ->
                new SettingsOptionAction(fromPlayer, this, anchor, episodes, index).invoke(dialog));
    }

    public void showSeries(Series s, View anchor) {
        focusTag = s.id;
        showItemMenu(s, anchor);
    }

    // ---------------------------------------------------------------- player

    /** The sleep timer ran out: pause and leave the player's HUD up. */
    public static void applySleepTimerStop(MainActivity a) {
        // The timer is cancelled first so it does not fire again.
        a.focusController.cancel();
        a.userPaused = true;
        a.isActive2 = false;
        if (a.player != null) {
            a.player.setPlayWhenReady(1, false);
        }
        a.savePlaybackProgress(true);
        if (a.playbackText != null) {
            a.playbackText.setText("定时停止：播放已暂停");
        }
        a.showControls(null);
    }

    /** true resumes playback (an ended or failed episode replays), false pauses it. */
    public void changeEpisode(boolean play) {
        // Play, when the player has failed or player.G() returns 4, goes through ActivityAction 8
        // instead of setPlayWhenReady.
        if (play && "player".equals(currentScreen) && (destroyed || player != null && player.G() == 4)) {
            new ActivityAction(this, 8).invoke();
            return;
        }
        if (player == null) {
            return;
        }
        // userPaused records a pause by the user, which onResume respects.
        userPaused = !play;
        isActive2 = play;
        player.setPlayWhenReady(1, play);
        updateMediaSession();
        showHudTemporarily();
    }

    public long currentPlaybackPosition() {
        return player != null ? player.currentPosition() : 0L;
    }

    public long currentPositionMs() {
        return currentPlaybackPosition();
    }

    public void enterFullscreen() {
        fullscreen = true;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void exitFullscreen() {
        if (fullscreen) {
            fullscreen = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void hideControls() {
        controlsShown = false;
        if (controls != null) {
            controls.setVisibility(View.GONE);
        }
        if (hudView != null) {
            hudView.setVisibility(View.GONE);
        }
        if (playerRoot != null) {
            // Focus moves to playerRoot so it does not stay on a hidden button.
            playerRoot.requestFocus();
        }
    }

    public boolean isPlaybackActive() {
        return "player".equals(currentScreen) && player != null && player.isPlaying();
    }

    /** Plays the episode again (ActivityAction 8, 9): from the start once it has ended, else from the last position kept. */
    public static void play$default(MainActivity a, Series s, String episode, String source, int mask) {
        SeriesDetail d = a.currentSeries;
        if (d == null || s == null) {
            return;
        }
        // An unknown episode id, indexOf -1, falls back to the current index.
        int index = episode != null ? d.episodeIds.indexOf(episode) : a.currentEpisodeIndex;
        if (index < 0) {
            index = a.currentEpisodeIndex;
        }
        // Starts at 0 when player.G() returns 4, otherwise at lastPosition2.
        a.playEpisode(index, a.player != null && a.player.G() == 4 ? 0L : a.lastPosition2, false, false);
    }

    /** Starts the episode at posMs: loads its source on the executor, then hands it to the player. */
    public void playEpisode(int index, long posMs, boolean background, boolean recovery) {
        // In the player the series being played wins. Elsewhere currentDetail is used when set.
        SeriesDetail d = "player".equals(currentScreen) && currentSeries != null ? currentSeries
                : currentDetail != null ? currentDetail : currentSeries;
        if (d == null || d.episodeIds.isEmpty()) {
            return;
        }
        // The index is clamped. For example, -1 becomes 0, and 12 in a 10-episode series becomes
        // 9.
        if (index < 0) {
            index = 0;
        }
        if (index >= d.episodeIds.size()) {
            index = d.episodeIds.size() - 1;
        }
        String episodeId = d.episodeIds.get(index);
        int quality = library.getQuality();
        String key = sourceKey(episodeId, quality);
        // A recovery bumps the generation and drops the cached source of this key so it is fetched
        // again. A fresh start resets the retry count and releases the old player.
        if (recovery) {
            new app.ui.ArtworkReleaser(destroyGeneration++, this).invoke();
            sourceCache.remove(key);
        } else {
            recoveryAttempts.v = 0;
            releasePlayer();
        }
        currentSeries = d;
        currentEpisodeIndex = index;
        playingSeries = d.series;
        playingEpisode = episodeId;
        playingSource = String.valueOf(quality);
        lastPosition2 = posMs;
        isBackground = background;
        destroyed = false;
        focusLocked = true;
        userPaused = false;
        autoPlay = true;
        // A background start keeps playback inactive.
        isActive2 = !background;
        lastSavedMs = posMs > 0 ? posMs : null;
        enterPlayer();
        titleView.setText(d.series.title + "  ·  第 " + (index + 1) + " 集");
        playbackText.setText("正在加载…");
        loadingBar.setVisibility(View.VISIBLE);
        showHudTemporarily();
        // Taken after any generation bump above, and passed on to PlaybackSetupCallback.
        int generation = destroyGeneration;
        SourceLoadTask load = new SourceLoadTask(null, this, key, episodeId, quality, recovery, null);
        long started = SystemClock.elapsedRealtime();
        // A copy for the lambdas, which read the start position the call began with.
        long position = posMs;
        runAsync(load, v -> {
            loadingBar.setVisibility(View.GONE);
            PlayerControl before = player;
            Ref.BooleanRef ownerFlag = new Ref.BooleanRef();
            ownerFlag.element = true;
            Ref.BooleanRef retryFlag = new Ref.BooleanRef();
            retryFlag.element = true;
            new PlaybackSetupCallback(this, episodeId, d, position, generation, ownerFlag, null,
                    false, started, retryFlag).invoke(v);
            // The drift listener is added only when setup created a new player.
            if (player != null && player != before) {
                player.sampleListeners.add(new app.ui.AvDriftListener(new app.ui.AvDriftState(), player, this));
            }
            // The next episode's source is prepared after this one has started.
            prefetchNext();
            return null;
        }, v -> {
            loadingBar.setVisibility(View.GONE);
            new MainActivityHandler(this, 0).invoke(v);
            return null;
        });
    }

    /** The sourceCache key of an episode's play source, as SourceLoadTask looks it up. */
    static String sourceKey(String episodeId, Object quality) {
        // For example, episode "e1" at 720 gives "ep:e1:720". Since quality is concatenated as
        // text, the string "720" in playingSource makes the same key.
        return "ep:" + episodeId + ":" + quality;
    }

    /** With auto-next on, prepares the next episode's source in sourceCache (EntryLoader, EpisodePrefetchTask). */
    void prefetchNext() {
        SeriesDetail d = currentSeries;
        int next = currentEpisodeIndex + 1;
        // Nothing is prefetched when auto-next is off or this is the last episode.
        if (d == null || !library.isAutoNext() || next >= d.episodeIds.size()) {
            return;
        }
        String episodeId = d.episodeIds.get(next);
        int quality = library.getQuality();
        sourceCache.prefetch(sourceKey(episodeId, quality), new app.ui.EpisodePrefetchTask(this, episodeId, quality, null, d), httpClient, executor);
    }

    void enterPlayer() {
        currentScreen = "player";
        inPlayer = true;
        // The new index goes with this entry's PlaybackFocusTask.
        playerIndex++;
        if (feedPreview != null) {
            feedPreview.reset();
        }
        catalogRoot.setVisibility(View.GONE);
        playerRoot.setVisibility(View.VISIBLE);
        playerRoot.setFocusable(true);
        playerRoot.setFocusableInTouchMode(true);
        playerRoot.requestFocus();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A resumed activity runs PlaybackFocusTask after the current frame. Otherwise the window
        // goes fullscreen.
        if (resumed) {
            Ref.BooleanRef pending = new Ref.BooleanRef();
            pending.element = true;
            PlaybackFocusTask task = new PlaybackFocusTask(this, pending, playerIndex, playerRoot, true);
            focusTask = task;
            mainHandler.post(() -> task.invoke());
        } else {
            enterFullscreen();
        }
        danmakuView.setActive(library.isDanmakuEnabled());
        mainHandler.removeCallbacks(progressTask);
        // Removed first so only one progress loop runs. It first runs 1 s after entry.
        mainHandler.postDelayed(progressTask, 1000L);
        updateClock();
        updateMediaSession();
    }

    /** Plays episode index from posMs (UiResultHandler: the resume point); autoPlay is the activity's controls flag. */
    public static void playEpisode(MainActivity a, int index, long posMs, boolean autoPlay, int mask) {
        a.playEpisode(index, posMs, false, false);
    }

    public static void playEpisodeWithDefaults(MainActivity a, int index, long posMs, boolean play, int mask) {
        seekToPosition(a, index, posMs, play, mask);
    }

    /** The control bar of the player; focus returns to the button labelled focusedLabel. */
    public void rebuildControls(String focusedLabel) {
        ViewGroup bar = controls;
        if (bar == null) {
            return;
        }
        bar.removeAllViews();
        TextView focus = null;
        // The label is 暂停 while the player wants to play, and 播放 otherwise or after a failure.
        String playLabel = !destroyed && player != null && player.playWhenReady() ? "暂停" : "播放";
        // After a failure, a 720P replay button sits between play and 下一集.
        String[] labels = destroyed ? new String[]{"上一集", playLabel, "720P 重播", "下一集", "选集", "播放设置", "退出"}
                : new String[]{"上一集", playLabel, "下一集", "选集", "播放设置", "退出"};
        for (String label : labels) {
            TextView b;
            switch (label) {
                case "上一集":
                    b = addButton(bar, label, v -> new MainActivityTask(this, 21).invoke());
                    break;
                case "下一集":
                    b = addButton(bar, label, v -> new MainActivityTask(this, 28).invoke());
                    break;
                case "选集":
                    b = addMenuButton(bar, label, 3);
                    break;
                case "720P 重播":
                    b = addButton(bar, label, v -> {
                        new ActivityAction(this, 9).invoke();
                        rebuildControls(null);
                    });
                    break;
                case "播放设置":
                    b = addMenuButton(bar, label, 99);
                    break;
                case "退出":
                    b = addButton(bar, label, v -> new MainActivityTask(this, 8).invoke());
                    break;
                default:
                    b = addButton(bar, label, v -> {
                        new MainActivityTask(this, 19).invoke();
                        // The label to focus is the opposite of the one clicked, so focus stays on
                        // the toggled button.
                        rebuildControls(((TextView) v).getText().toString().equals("暂停") ? "播放" : "暂停");
                    });
                    break;
            }
            if (label.equals(focusedLabel)) {
                focus = b;
            }
        }
        if (controlsShown) {
            if (focus == null) {
                // Child 1 is the play/pause button in both label sets.
                focus = (TextView) bar.getChildAt(1);
            }
            focus.requestFocus();
        }
    }

    public void refreshPlayerControls() {
        // Controls left visible while marked hidden are shown properly again, which restarts their
        // timer.
        if (controls != null && controls.getVisibility() == View.VISIBLE && !controlsShown) {
            showControls(null);
            return;
        }
        View focused = controls != null ? controls.getFocusedChild() : null;
        rebuildControls(focused instanceof TextView ? ((TextView) focused).getText().toString() : null);
        updatePlaybackText();
    }

    /** Releases network sessions and preloads (metered network, no network, destroy). */
    public void releaseResources() {
        releaseNextSource();
        // On the player the current episode's source stays open, and only the next episode's
        // source is dropped.
        if (!"player".equals(currentScreen)) {
            releaseCurrentSource();
        }
    }

    /** Drops the next episode's prepared source from sourceCache (closing it and releasing its client). */
    private void releaseNextSource() {
        SeriesDetail d = currentSeries;
        int next = currentEpisodeIndex + 1;
        if (d != null && next < d.episodeIds.size()) {
            sourceCache.remove(sourceKey(d.episodeIds.get(next), library.getQuality()));
        }
    }

    /** Closes the current episode's session, drops its sourceCache slot and releases its client. */
    private void releaseCurrentSource() {
        DataSourceSession current = prefetchedVideo;
        prefetchedVideo = null;
        if (current != null) {
            // The session is taken out of the field before close, so it is closed once.
            current.close();
        }
        if (playingEpisode != null) {
            sourceCache.remove(sourceKey(playingEpisode, playingSource));
        }
        HttpClient client = playbackClient;
        playbackClient = null;
        runInBackground(client);
    }

    /** Releases the player; the artwork loads of the generation it ends are released with it. */
    void releasePlayer() {
        // Runs with the old generation, then bumps it, so loads of the ending generation are
        // released.
        new app.ui.ArtworkReleaser(destroyGeneration++, this).invoke();
        PlayerControl p = player;
        // The field is cleared before release(), so code reading it during release sees no player.
        player = null;
        playbackListener = null;
        if (p != null) {
            p.release();
        }
        if (playerView != null) {
            playerView.setPlayer(null);
        }
        releaseCurrentSource();
        if (danmakuView != null) {
            danmakuView.setActive(false);
        }
    }

    public void reportPlayback() {
        if (accountManager != null && accountManager.api.isLoggedIn()) {
            accountManager.flushProgressReports();
        }
    }

    public int resizeMode() {
        return library.state().settings.frame.mode;
    }

    /** Stores the watch position of the current episode (at most every 5 s unless forced). */
    public void savePlaybackProgress(boolean force) {
        SeriesDetail d = currentSeries;
        PlayerControl p = player;
        if (d == null || p == null || !"player".equals(currentScreen) || library == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // For example, an unforced call 3 s after the last save returns early. At 5 s it saves.
        if (!force && now - lastUpdateTime < 5000L) {
            return;
        }
        long position = p.currentPosition();
        long duration = p.C();
        // An unforced save skips a zero position, so early ticks do not overwrite a saved resume
        // point with 0.
        if (position <= 0L && !force) {
            return;
        }
        lastUpdateTime = now;
        lastPosition2 = position;
        lastSavedMs = position;
        int index = currentEpisodeIndex;
        // An index outside the episode list is not saved.
        if (index < 0 || index >= d.episodeIds.size()) {
            return;
        }
        // For example, with C() at 600000, a position of 597500 or more counts as completed.
        boolean completed = duration > 0 && position >= duration - 3000L;
        library.saveProgress(new BackupProgress(d.series, d.episodeIds.get(index), index, position,
                duration > 0 ? duration : 0L, completed, System.currentTimeMillis()));
        // The progress goes to the cloud account only when logged in.
        if (accountManager != null && accountManager.api.isLoggedIn()) {
            accountManager.reportProgress(d.series.id, d.episodeIds.get(index), index, position,
                    duration > 0 ? duration : 0L, d.episodeIds.size(), d.series.title, d.series.cover, completed);
        }
    }

    public void schedulePlaybackRetry() {
        // Only one retry can be pending. A new call restarts the 5 s wait.
        mainHandler.removeCallbacks(retryTask);
        mainHandler.postDelayed(retryTask, 5000L);
        if (playbackText != null) {
            playbackText.setText("网络中断，稍后自动重试…");
        }
    }

    final Runnable retryTask = new ReloadTask(this, 4);

    public void seekEpisode(int delta) {
        SeriesDetail d = currentSeries;
        if (d == null || !"player".equals(currentScreen)) {
            return;
        }
        int index = currentEpisodeIndex + delta;
        if (index >= 0 && index < d.episodeIds.size()) {
            // Mask 14 sets bits 2, 4 and 8, so the next or previous episode starts from 0 and
            // plays.
            seekToPosition(this, index, 0L, false, 14);
        }
    }

    /** Seeks 10 s forward or back on the player screen. */
    public void seekStep(boolean forward) {
        if (player == null) {
            return;
        }
        // For example, rewinding at 5000 gives max(0, -5000) = 0. Forward is capped at C() when it
        // is positive.
        long target = Math.max(0L, player.currentPosition() + (forward ? 10_000L : -10_000L));
        long duration = player.C();
        if (duration > 0 && target > duration) {
            target = duration;
        }
        seekTo(target);
    }

    public void seekTo(long posMs) {
        if (player == null) {
            return;
        }
        // Negative positions become 0 before the seek. The danmaku view gets the value as passed.
        player.seekTo(5, Math.max(0L, posMs));
        if (danmakuView != null) {
            danmakuView.seekTo(posMs);
        }
        updatePlaybackText();
        showHudTemporarily();
    }

    public static void seekToPosition$default(MainActivity a, int episodeIndex, long posMs, boolean play, int mask) {
        seekToPosition(a, episodeIndex, posMs, play, mask);
    }

    /** Switches to episodeIndex at posMs; mask bit 2 starts the episode from 0, bit 4 plays it. */
    public static void seekToPosition(MainActivity a, int episodeIndex, long posMs, boolean play, int mask) {
        // Bit 2 starts the episode from 0, and bit 4 forces play.
        if ((mask & 2) != 0) {
            posMs = 0L;
        }
        if ((mask & 4) != 0) {
            play = true;
        }
        // The current position is saved before the episode changes.
        a.savePlaybackProgress(true);
        a.playEpisode(episodeIndex, posMs, !play, false);
    }

    public void showClarityMenu(TextView anchor, boolean fromPlayer) {
        List options = ResolutionOptions.resolutions;
        List<String> labels = new ArrayList<>();
        int selected = -1;
        for (int i = 0; i < options.size(); i++) {
            int value = ((Number) options.get(i)).intValue();
            labels.add(value + "P");
            if (value == library.getQuality()) {
                selected = i;
            }
        }
        // If the stored quality is not an option, no row is marked and the first row gets focus.
        showOptions("清晰度", labels, selected, anchor, (dialog, index) -> {
            new SettingsOptionAction(options, index, this, anchor, fromPlayer).invoke(dialog);
            // On the settings page the anchor's label shows the new quality.
            if (!fromPlayer) {
                anchor.setText("清晰度  ·  " + library.getQuality() + "P");
            }
        });
    }

    public void showControls(View focus) {
        controlsShown = true;
        rebuildControls(null);
        controls.setVisibility(View.VISIBLE);
        hudView.setVisibility(View.VISIBLE);
        if (player != null && player.isPlaying()) {
            updatePlaybackText();
        }
        if (focus != null) {
            focus.requestFocus();
        }
        mainHandler.removeCallbacks(hideControlsTask);
        // The controls hide after 8 s, but only while playing; see hideControlsTask.
        mainHandler.postDelayed(hideControlsTask, 8000L);
    }

    public void showDecodeMenu(TextView anchor, boolean fromPlayer) {
        List<DecodeMode> modes = DecodeMode.entries;
        List<String> labels = new ArrayList<>();
        for (DecodeMode m : modes) {
            labels.add(m.label);
        }
        showOptions("解码方式", labels, modes.indexOf(library.decodeMode()), anchor, (dialog, index) ->
                new UiAction(this, modes.get(index), anchor, fromPlayer, 1).invoke(dialog));
    }

    /** Shows the HUD (title and position) for a few seconds. */
    public void showHudTemporarily() {
        if (hudView == null) {
            return;
        }
        hudView.setVisibility(View.VISIBLE);
        updatePlaybackText();
        mainHandler.removeCallbacks(hideHudTask);
        // A new call restarts the 4 s wait.
        mainHandler.postDelayed(hideHudTask, 4000L);
    }

    final Runnable hideHudTask = new Runnable() {
        @Override
        public void run() {
            // The HUD stays while the controls are open or the player is paused.
            if (!controlsShown && hudView != null && player != null && player.isPlaying()) {
                hudView.setVisibility(View.GONE);
            }
        }
    };

    /** Shows a playback failure on the player screen and leaves recovery to ReloadTask 4. */
    public void showPlaybackError(Throwable t) {
        lastError = t;
        // destroyed is this screen's failure flag. rebuildControls, handleKey and changeEpisode
        // switch to replay while it is set.
        destroyed = true;
        String message = t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
        Log.w(TAG, "playback error: " + message);
        String code = t instanceof q.H_2 ? ((q.H_2) t).a() : "";
        // A decoder failure sets isActive.
        if (code.contains("DECOD") || message.contains("decod") || message.contains("Decoder") || message.contains("解码")) {
            isActive = true;
        }
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
        if (bufferingBar != null) {
            bufferingBar.setVisibility(View.GONE);
        }
        if (playbackText != null) {
            playbackText.setText("播放失败：" + message);
        }
        if ("player".equals(currentScreen)) {
            showControls(null);
            // While recoveryAttempts.v is below 3, retryTask runs in 3 s. Otherwise ActivityAction
            // 11 runs.
            if (recoveryAttempts.v < 3) {
                mainHandler.removeCallbacks(retryTask);
                mainHandler.postDelayed(retryTask, 3000L);
            } else {
                new ActivityAction(this, 11).invoke();
            }
        }
    }

    /** The episode picker of the player. */
    public void showPlayerMenu(TextView anchor) {
        SeriesDetail d = currentSeries;
        if (d == null) {
            return;
        }
        // An open picker is closed, so only one PlayerMenu exists.
        if (activeMenu != null) {
            activeMenu.dismiss();
        }
        activeMenu = new PlayerMenu(this, d.episodeIds.size(), pickerPageSize, new ToolsItemClickHandler(this, d, 0),
                new MainActivityHandler(this, 1), new TaskSupplier(this, currentEpisodeIndex, anchor));
        activeMenu.show();
    }

    public void showScreenModeMenu(TextView anchor, boolean fromPlayer) {
        List<ResizeMode> modes = ResizeMode.entries;
        List<String> labels = new ArrayList<>();
        for (ResizeMode m : modes) {
            labels.add(m.label);
        }
        // The menu is dismissed before UiResultHandler 1 applies the mode.
        showOptions("画面模式", labels, modes.indexOf(library.state().settings.frame), anchor, (dialog, index) -> {
            dialog.dismiss();
            new UiResultHandler(this, anchor, fromPlayer, 1).invoke(index);
        });
    }

    public void showSpeedMenu(TextView anchor, boolean fromPlayer) {
        List options = PlaybackSpeeds.speeds;
        List<String> labels = new ArrayList<>();
        int selected = -1;
        for (int i = 0; i < options.size(); i++) {
            float value = ((Number) options.get(i)).floatValue();
            labels.add(PlaybackSpeeds.formatSpeed(value));
            // Options are matched to the speed setting by exact float equality.
            if (value == library.getPlaybackSpeed()) {
                selected = i;
            }
        }
        showOptions("倍速", labels, selected, anchor, (dialog, index) -> {
            new SettingsOptionAction(this, options, index, fromPlayer, anchor).invoke(dialog);
            if (!fromPlayer) {
                anchor.setText("倍速  ·  " + PlaybackSpeeds.formatSpeed(library.getPlaybackSpeed()));
            }
        });
    }

    interface OptionPick {
        void pick(Dialog dialog, int index);
    }

    /** A dialog with one focusable row per label; the current one is marked and focused. */
    void showOptions(String title, List<String> labels, int selected, View anchor, OptionPick onPick) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = verticalLayout();
        box.setPadding(dp(24), dp(18), dp(24), dp(18));
        box.setBackground(Colors.roundedDrawable(this, Colors.colorSurface, Colors.colorBorder, 12));
        TextView head = makeText(title, 20f, textColor);
        head.setPadding(0, 0, 0, dp(10));
        box.addView(head);
        TextView focus = null;
        for (int i = 0; i < labels.size(); i++) {
            final int index = i;
            TextView row = makeButton((i == selected ? "● " : "") + labels.get(i), i == selected);
            row.setOnClickListener(v -> onPick.pick(dialog, index));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            lp.bottomMargin = dp(6);
            box.addView(row, lp);
            // Focus starts on the first row and moves to the selected one when there is one.
            if (i == selected || focus == null) {
                focus = row;
            }
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(box);
        dialog.setContentView(scroll);
        dialog.setOnDismissListener(d -> {
            // Focus goes back to the anchor after the dialog closes, if the anchor is still
            // attached.
            if (anchor != null && anchor.isAttachedToWindow()) {
                anchor.requestFocus();
            }
        });
        dialog.show();
        if (focus != null) {
            focus.requestFocus();
        }
    }

    /** Runs task off the main thread; its value goes to onResult, a failure to onError. */
    public void startPlayback(Function0 task, Function1 onResult, Function1 onError) {
        runAsync(task, onResult, onError);
    }

    /** Starts the danmaku of episodeId at posMs (danmaku on). */
    public void startPlayback(String episodeId, String seriesId, long posMs) {
        if (danmakuView == null) {
            return;
        }
        danmakuView.setActive(true);
        danmakuView.seekTo(posMs);
        // The generation is passed to ListFetchTask with the danmaku view and start position.
        executor.execute(new ListFetchTask(this, episodeId, seriesId, destroyGeneration, danmakuView, posMs));
    }

    /** Stops the danmaku (danmaku off). */
    public void stopPlayback() {
        if (danmakuView != null) {
            danmakuView.setActive(false);
        }
    }

    /** Leaves the player: progress is saved and the player released. */
    public void leavePlayer() {
        // Returns when there is neither a player nor the player screen, so repeated calls do
        // nothing.
        if (player == null && !"player".equals(currentScreen)) {
            return;
        }
        // Progress is saved before release, while the player is still there.
        savePlaybackProgress(true);
        new MainActivityTask(this, 18).invoke();
        stopRetry();
        releasePlayer();
        controlsShown = false;
        inPlayer = false;
        if (controls != null) {
            controls.setVisibility(View.GONE);
        }
        if (hudView != null) {
            hudView.setVisibility(View.GONE);
        }
        mainHandler.removeCallbacks(progressTask);
        mainHandler.removeCallbacks(hideControlsTask);
        mainHandler.removeCallbacks(hideControlsIfPlayingTask);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (playerClock != null) {
            playerClock.setVisibility(View.GONE);
        }
        updateMediaSession();
    }

    public void stopRetry() {
        // focusLocked is cleared and the pending retry dropped.
        focusLocked = false;
        mainHandler.removeCallbacks(retryTask);
    }

    public void togglePlayPause() {
        // Play after a failure or when player.G() returns 4, or when not playing. Otherwise pause.
        changeEpisode(destroyed || player == null || player.G() == 4 || !player.playWhenReady());
    }

    /** The clock in the catalog header and, when enabled in the settings, over the video; ticks every 30 s while resumed. */
    public void updateClock() {
        if (clockView == null) {
            return;
        }
        String time = new java.text.SimpleDateFormat("HH:mm", java.util.Locale.CHINA).format(new java.util.Date());
        clockView.setText(time);
        // The player clock shows only on the player screen with the clock setting on.
        playerClock.setText(time);
        playerClock.setVisibility("player".equals(currentScreen) && library.isClockEnabled() ? View.VISIBLE : View.GONE);
        mainHandler.removeCallbacks(clockTask);
        // Reposted every 30 s only while resumed. onPause stops the loop.
        if (resumed) {
            mainHandler.postDelayed(clockTask, 30_000L);
        }
    }

    public void updateMediaSession() {
        if (mediaSession == null) {
            return;
        }
        PlayerControl p = player;
        // No player reports stopped. A player that is playing reports playing. Otherwise a G()
        // value of 2 reports buffering, and anything else paused.
        int state = p == null ? PlaybackState.STATE_STOPPED
                : p.isPlaying() ? PlaybackState.STATE_PLAYING
                : p.G() == 2 ? PlaybackState.STATE_BUFFERING : PlaybackState.STATE_PAUSED;
        long position = p != null ? p.currentPosition() : 0L;
        float speed = p != null ? p.getPlaybackParams().speed : 1f;
        mediaSession.setPlaybackState(new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE
                        | PlaybackState.ACTION_SEEK_TO | PlaybackState.ACTION_SKIP_TO_NEXT
                        | PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_STOP)
                .setState(state, position, speed)
                .build());
        SeriesDetail d = currentSeries;
        if (d != null && p != null) {
            long duration = p.C();
            mediaSession.setMetadata(new MediaMetadata.Builder()
                    .putString(MediaMetadata.METADATA_KEY_TITLE, d.series.title)
                    .putString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, "第 " + (currentEpisodeIndex + 1) + " 集")
                    .putLong(MediaMetadata.METADATA_KEY_DURATION, duration > 0 ? duration : -1L)
                    .build());
        }
    }

    public void updatePlaybackText() {
        // The text is left as it is after a failure or when player.G() returns 4.
        if (playbackText == null || player == null || destroyed || player.G() == 4) {
            return;
        }
        long position = currentPlaybackPosition();
        long duration = player.C();
        StringBuilder b = new StringBuilder();
        b.append(formatTime(position));
        if (duration > 0) {
            b.append(" / ").append(formatTime(duration));
        }
        b.append("   ").append(player.playWhenReady() ? "播放中" : "已暂停");
        float speed = player.getPlaybackParams().speed;
        if (speed != 1f) {
            b.append("   ").append(PlaybackSpeeds.formatSpeed(speed));
        }
        String timer = focusController.timerLabel();
        // The timer is shown unless its label is empty or "关闭".
        if (timer != null && !timer.isEmpty() && !"关闭".equals(timer)) {
            b.append("   定时 ").append(timer);
        }
        playbackText.setText(b.append("   ").append(currentTitle2).toString());
    }

    static String formatTime(long ms) {
        long s = Math.max(0L, ms) / 1000L;
        long h = s / 3600L;
        long m = (s % 3600L) / 60L;
        long sec = s % 60L;
        // For example, 3725000 ms is 3725 s, which formats as "1:02:05". 65000 ms formats as
        // "01:05". Negative input counts as 0.
        return h > 0 ? String.format(java.util.Locale.ROOT, "%d:%02d:%02d", h, m, sec)
                : String.format(java.util.Locale.ROOT, "%02d:%02d", m, sec);
    }

    public DanmakuView getPlayerTag() {
        return danmakuView;
    }

    // ---------------------------------------------------------------- keys

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled. A key-up still goes to super, and so does any key
        // handleKey does not consume.
        if (event.getAction() == KeyEvent.ACTION_DOWN && handleKey(event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    boolean handleKey(int keyCode, KeyEvent event) {
        boolean inPlayerScreen = "player".equals(currentScreen);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                handleBack();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_SPACE:
                if (inPlayerScreen) {
                    togglePlayPause();
                    return true;
                }
                return false;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                // Off the player this changes nothing and returns false, so the key goes on to the
                // views.
                changeEpisode(true);
                return inPlayerScreen;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                changeEpisode(false);
                return inPlayerScreen;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                seekEpisode(1);
                return inPlayerScreen;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                seekEpisode(-1);
                return inPlayerScreen;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                seekStep(true);
                return inPlayerScreen;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                seekStep(false);
                return inPlayerScreen;
            case KeyEvent.KEYCODE_MENU:
                if (inPlayerScreen) {
                    MutableRef ref = new MutableRef();
                    ref.value = playbackText;
                    new MenuAction(this, ref, 99).invoke();
                    return true;
                }
                return false;
            case KeyEvent.KEYCODE_PAGE_DOWN:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                return pageKey(true);
            case KeyEvent.KEYCODE_PAGE_UP:
            case KeyEvent.KEYCODE_CHANNEL_UP:
                return pageKey(false);
            default:
                break;
        }
        // On the player, D-pad keys skip or seek only while the controls are hidden. With controls
        // shown, the buttons get them.
        if (!inPlayerScreen || controlsShown) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                new ActivityAction(this, 6).invoke();
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                new ActivityAction(this, 5).invoke();
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                seekEpisode(-1);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                seekEpisode(1);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                // After a failure, OK replays through ActivityAction 8. Otherwise it opens the
                // controls.
                if (destroyed) {
                    new ActivityAction(this, 8).invoke();
                } else {
                    showControls(null);
                }
                return true;
            default:
                return false;
        }
    }

    boolean pageKey(boolean down) {
        if ("player".equals(currentScreen)) {
            seekEpisode(down ? 1 : -1);
            return true;
        }
        if (!"catalog".equals(currentScreen)) {
            return false;
        }
        // On a full ranking list, page down loads more and page up does nothing.
        if (focusIndex == 2 && currentPage != null) {
            if (down) {
                new MainActivityTask(this, 5).invoke();
            }
            return true;
        }
        if (focusIndex == 1) {
            if (down) {
                loadMoreFeed();
            }
            return true;
        }
        if (down) {
            // On server-paged lists, page down past the last page is consumed without doing
            // anything.
            if ((focusIndex == 0 || focusIndex == 2 || isSearching()) && !hasNextPage) {
                return true;
            }
            new MainActivityTask(this, 2).invoke();
        } else {
            new MainActivityTask(this, 3).invoke();
        }
        return true;
    }

    // ---------------------------------------------------------------- images

    public void loadArtwork(ImageView v, String url) {
        if (url == null || url.isEmpty() || artworkLoader == null) {
            return;
        }
        ArtworkLoader.loadCover(artworkLoader, v, url, 0, destroyGeneration, 24);
    }

    public void loadImage(ImageView v, String url) {
        loadArtwork(v, url);
    }

    /** Loads the covers of the rows visible in s. */
    public static void loadVisibleImages(Rect tmp, MainActivity a, ScrollView s) {
        for (Map.Entry<String, View> entry : a.cachedStates.entrySet()) {
            View row = entry.getValue();
            if (!row.getLocalVisibleRect(tmp) || !(row instanceof ViewGroup)) {
                continue;
            }
            View first = ((ViewGroup) row).getChildAt(0);
            // Rows that already show an image, or whose first child is no image, are skipped.
            if (!(first instanceof ImageView) || ((ImageView) first).getDrawable() != null) {
                continue;
            }
            String cover = null;
            // The cover comes from allItems, else from metaMap. With neither, loadArtwork does
            // nothing.
            for (Series series : a.allItems) {
                if (series.id.equals(entry.getKey())) {
                    cover = series.cover;
                    break;
                }
            }
            if (cover == null) {
                cover = a.metaMap.get(entry.getKey());
            }
            a.loadArtwork((ImageView) first, cover);
        }
    }

    // ---------------------------------------------------------------- library

    /** The favorites listed on tab 3. */
    public List collectItems() {
        return new ArrayList<Series>(library.state().items);
    }

    public void confirmUnsubscribe(Series s, View anchor) {
        // Reservations (tab 5, subTab 0) cancel a reservation. Tab 5 with subTab 1 stops
        // following. Other tabs remove a favorite.
        if (focusIndex == 5 && subTab == 0) {
            tvTools.showConfirm("取消预约", "不再预约《" + s.title + "》？上线后不会再收到提醒。", anchor,
                    new app.ui.ReservationCancelAction(this, s, 0));
            return;
        }
        if (focusIndex == 5) {
            tvTools.showConfirm("不再追", "将《" + s.title + "》移出追更？收藏会保留。", anchor, new app.ui.MainActionTask(this, s, false, 0));
            return;
        }
        tvTools.showConfirm("不再追", "将《" + s.title + "》移出收藏？", anchor, () -> {
            library.removeFavorite(s.id);
            if (accountManager.api.isLoggedIn()) {
                // The favorite removal is pushed to the cloud only when logged in.
                accountManager.syncExecutor.execute(new app.ui.FavoritePushTask(accountManager, s.id, false));
            }
            refreshCatalog(s.id, true);
            return null;
        });
    }

    /** Reads the stored library (DispatchTask 12), then shows home. */
    public void loadLibrary() {
        library.load(libraryExecutor, error -> {
            // On error, MainActivityHandler 3 handles it and home is not shown.
            if (error != null) {
                new MainActivityHandler(this, 3).invoke(error);
                return;
            }
            libraryLoaded = true;
            // Cleared so the first renderHome after loading counts its type as new.
            homeContentType = null;
            Log.i(TAG, "Library loaded histories=" + library.state().histories.size() + " favorites=" + library.state().items.size());
            focusIndex = 0;
            isFirstLoad(this, true, 6);
            focusTab();
            // MainActivityTask 12 runs 2 s after home is shown.
            mainHandler.postDelayed(() -> new MainActivityTask(this, 12).invoke(), 2000L);
            accountManager.throttledRefresh();
            accountManager.refresh();
        });
    }

    /** Redraws the list after a library change; remove drops the series row at once. */
    public void refreshCatalog(String seriesId, boolean remove) {
        if (!"catalog".equals(currentScreen)) {
            return;
        }
        if (remove) {
            View row = cachedStates.remove(seriesId);
            boolean focused = row != null && row.hasFocus();
            if (row != null && row.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) row.getParent();
                int index = parent.indexOfChild(row);
                // The focus goes to the row that takes its place, else the one above it.
                View next = parent.getChildAt(index + 1 < parent.getChildCount() ? index + 1 : index - 1);
                // Rows are tagged with their series id, so focusTag can follow the neighbour.
                // Pager and placeholder views carry no tag.
                if (focused && next != null && next.getTag() instanceof String) {
                    focusTag = (String) next.getTag();
                }
                parent.removeView(row);
            }
            episodeCards.remove(row);
            // Favorites, history and reservations are drawn again, keeping focus.
            if (focusIndex == 3 || focusIndex == 4 || focusIndex == 5) {
                refreshScreen$default(this, true, 6);
            }
            if (focused) {
                restoreFocus(true);
            }
        } else {
            refreshFavoriteMark(seriesId);
        }
    }

    public void refreshFavoriteMark(String seriesId) {
        TextView mark = markViews.get(seriesId);
        if (mark != null) {
            mark.setText(favoriteIds2.contains(seriesId) ? "✓" : "");
        }
    }

    /** The item menu of a catalog row (menu key or long press). */
    public void showItemMenu(Series s, View anchor) {
        focusTag = s.id;
        boolean favorite = library.isFavorite(s.id);
        if (focusIndex == 4) {
            List<String> options = new ArrayList<>();
            options.add("继续播放");
            options.add(favorite ? "取消收藏" : "收藏");
            options.add("删除观看记录");
            tvTools.showMenu(s.title, options, anchor, new PlaybackActionHandler(this, s, anchor, 1), null, null);
            return;
        }
        boolean later = library.snapshot().videoIds.contains(s.id);
        List<String> options = new ArrayList<>();
        options.add("选集播放");
        options.add(favorite ? "取消收藏" : "收藏");
        options.add(later ? "移出稍后看" : "稍后看");
        options.add("查看详情");
        int index = menuIndex();
        if (index == 4) {
            options.add(focusIndex == 5 && subTab == 0 ? "取消预约" : "不再追");
        } else {
            options.add("隐藏热门推荐");
        }
        tvTools.showMenu(s.title, options, anchor, new SeriesActionCallback(this, s, index, anchor), null, null);
    }

    public void toggleSelection(String id) {
        // remove returning false means the id was not selected, so it is added.
        if (!favoriteIds2.remove(id)) {
            favoriteIds2.add(id);
        }
        refreshFavoriteMark(id);
        if (errorView != null) {
            errorView.setText("取消收藏(" + favoriteIds2.size() + ")");
        }
        if (nextPageView != null) {
            // 全选 while fewer than all favorites are selected, 全不选 once all are.
            nextPageView.setText(favoriteIds2.size() < collectItems().size() ? "全选" : "全不选");
        }
    }

    // ---------------------------------------------------------------- account

    /** A focusable dialog button; a click runs onClick. */
    public static TextView isFocusedTab(MainActivity a, String label, Function0 onClick) {
        TextView b = a.makeButton(label, false);
        b.setOnClickListener(v -> onClick.invoke());
        return b;
    }

    public void refreshAccount() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::refreshAccount);
            return;
        }
        // Only settings and reservations show account data, so only they are redrawn.
        if ("catalog".equals(currentScreen) && (focusIndex == TAB_SETTINGS || focusIndex == 5)) {
            renderTab(false);
        }
    }

    // ---------------------------------------------------------------- network

    public boolean isNetworkConnected() {
        ConnectivityManager cm = connectivityManager;
        if (cm == null) {
            // Without a ConnectivityManager, the network counts as connected.
            return true;
        }
        Network network = cm.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(network);
        if (caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return true;
        }
        // Without internet capability on the active network, the older NetworkInfo check decides.
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---------------------------------------------------------------- views

    /** Card and button styling: accent frame while focused, accent fill while selected. */
    public static void applyFocusStyle(View v, MainActivity a, boolean selected, boolean focused) {
        // Focus wins over selection. For example, a selected focused tab gets the focus fill and
        // normal text colour.
        int fill = focused ? Colors.FOCUS_FILL : selected ? Colors.colorSurfaceAlt : a.backgroundColor;
        int stroke = focused ? Colors.FOCUS_STROKE : selected ? Colors.colorBorder : 0;
        v.setBackground(Colors.roundedDrawable(a, fill, stroke, 8));
        if (v instanceof TextView) {
            ((TextView) v).setTextColor(selected && !focused ? a.accentColor : a.textColor);
        }
        // A focused view grows by 4 percent.
        v.setScaleX(focused ? 1.04f : 1f);
        v.setScaleY(focused ? 1.04f : 1f);
    }

    public LinearLayout createColumnLayout() {
        return verticalLayout();
    }

    public LinearLayout createRowLayout() {
        LinearLayout row = horizontalLayout();
        row.setPadding(0, dp(4), 0, dp(4));
        return row;
    }

    public TextView createTextView(String text, float sp, int color) {
        return makeText(text, sp, color);
    }

    public int dp(int dp) {
        // Rounded density scaling. For example, dp(46) is 69 px at density 1.5 and 92 at 2.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public int dpToPx(int dp) {
        return dp(dp);
    }

    public LinearLayout horizontalLayout() {
        LinearLayout l = new LinearLayout(this);
        l.setOrientation(LinearLayout.HORIZONTAL);
        return l;
    }

    public TextView makeText(String text, float sp, int color) {
        TextView t = new TextView(this);
        t.setText(text);
        t.setTextSize(sp);
        t.setTextColor(color);
        return t;
    }

    public static void styleSelectableView(View v, MainActivity a, boolean selected, boolean focused) {
        applyFocusStyle(v, a, selected, focused);
    }

    public LinearLayout verticalLayout() {
        LinearLayout l = new LinearLayout(this);
        l.setOrientation(LinearLayout.VERTICAL);
        return l;
    }
}
