package com.hongguotv.nativeapp;

import android.app.Activity;
import android.graphics.Rect;
import android.media.session.MediaSession;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import app.media.AppState;
import app.media.CategoryTab;
import app.media.ComicRanking;
import app.media.ContentType;
import app.media.DataSourceSession;
import app.media.IntHolder;
import app.media.RecommendRepository;
import app.media.Series;
import app.media.SeriesDetail;
import app.media.SourceFactory;
import app.media.VideoCard;
import app.playback.PlaybackTimer;
import app.support.ImageCache;
import app.ui.ActivityCallback;
import app.ui.AppDialogs;
import app.ui.ArtworkLoader;
import app.ui.CardSelector;
import app.ui.CatalogView;
import app.ui.CloudSyncManager;
import app.ui.DanmakuView;
import app.ui.DeferredUi;
import app.ui.FeedTabTask;
import app.ui.FocusLinker;
import app.ui.HomeHeader;
import app.ui.Library;
import app.ui.PageLoader2;
import app.ui.PlaybackActionHandler;
import app.ui.PlaybackFocusTask;
import app.ui.PlaybackListener;
import app.ui.PlayerMenu;
import app.ui.UpdateManager;
import app.ui.VideoPlayerController;
import functions.Clock;
import http.HttpClient;
import player.PlayerControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/** The app's only activity: catalog, detail and player screens, built in code. */
public class MainActivity extends Activity {
    public static int defaultColumns = 6;
    public static int DEFAULT_SPEED_MAX = 3;
    public static int initTrigger = 0;
    public static int initMarker = 0;

    // Core
    public AppState appState;
    public SourceFactory sourceFactory;
    public ImageCache sourceCache;
    public ConnectivityManager connectivityManager;
    public ViewGroup contentLayout;
    public ScrollView contentScroll;
    public boolean destroyed;
    public int destroyGeneration;
    public View excludedChild;
    public ExecutorService executor;
    public boolean isDarkTheme;
    public Handler mainHandler;
    public boolean resumed;
    public View root;
    public long startTime;
    public Runnable visibleImagesRunnable;
    public MediaSession mediaSession;

    // Navigation
    public int catalogTab;
    public String currentScreen = "catalog";
    public int focusIndex;
    public FocusLinker focusLinker;
    public ArrayList<View> focusOrder = new ArrayList<>();
    public String focusTag = "";
    public String screen = "catalog";
    public int subTab;

    // Home
    public List<Series> allItems = new ArrayList<>();
    public Map<String, View> cachedStates = new LinkedHashMap<>();
    public HomeHeader catalogList;
    public ContentType categoryStore;
    public ArrayList<View> episodeCards = new ArrayList<>();
    public LinkedHashMap<String, Object> episodeLists = new LinkedHashMap<>();
    public boolean hasNextPage;
    public ComicRanking listAdapter;

    // Catalog paging and pages
    public Object adapter;
    public LinearLayout catalogContent;
    public boolean catalogHasMore;
    public ScrollView catalogScroll;
    public CatalogView catalogView;
    public List<CategoryTab> categories = new ArrayList<>();
    public String category;
    public String categoryTitle;
    public View countView2;
    public String currentPage;
    public String currentTitle;
    public TextView emptyView2;
    public View episodeList;
    public Map<String, View> episodeViews = new HashMap<>();
    public TextView errorView;
    public boolean hasMorePages;
    public boolean isRefreshing;
    public TextView nextPageView;
    public int page = 1;
    public int pageNumber = 1;
    public String subtitleText = "";
    public TextView titleView2;

    // Search
    public EditText searchInput;

    // Rank
    public Object cachedData = new ArrayList<>();
    public String catalogKey;
    public TextView infoView;
    public boolean isFullscreen;
    public boolean isLocked;
    public Set<String> loadingKeys = new HashSet<>();
    public int maxItems = 10;
    public N0.b_2 rankFilter;
    public boolean rankHasMore;
    public Object rankItems = new ArrayList<>();
    public String rankLabel;
    public List<TextView> rankViews = new ArrayList<>();
    public RecommendRepository repository;

    // Feed
    public Map<String, View> cardViews = new HashMap<>();
    public LinkedHashMap<String, String> episodeStates = new LinkedHashMap<>();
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
    public String feedTab;
    public boolean hasArtwork;
    public long lastPositionMs;
    public DeferredUi loaderTask;
    public CardSelector loadingView;
    public LinkedHashMap<String, Object> posterSlots = new LinkedHashMap<>();
    public RecommendRepository recommendFeed;
    public RecommendRepository recommendRepository;
    public String reportId = "";
    public Set<String> seenFeedIds = new HashSet<>();

    // Detail
    public boolean active;
    public Set<String> blockedIds = new HashSet<>();
    public Map<String, Integer> cachedValues = new HashMap<>();
    public SeriesDetail currentDetail;
    public int currentEpisode;
    public SeriesDetail currentSeries;
    public boolean detailLoading;
    public Series detailSeries;
    public Map<String, String> indexMap = new HashMap<>();
    public Map<String, String> metaMap = new HashMap<>();
    public Map<String, List> pageCache = new HashMap<>();
    public String pendingSeriesId;
    public int pickerPageSize = 50;
    public Map<String, List> seasonCache = new HashMap<>();

    // Player
    public PlayerMenu activeMenu;
    public boolean autoPlay = true;
    public boolean autoPlay2;
    public boolean buffering;
    public View bufferingBar;
    public DataSourceSession cacheStore3;
    public ViewGroup controls;
    public boolean controlsShown;
    public String coverUrl;
    public int currentEpisodeIndex;
    public String currentTitle2;
    public View detailLayout;
    public PlaybackListener feedAdapter;
    public PlaybackTimer focusController;
    public boolean focusLocked;
    public PlaybackFocusTask focusTask;
    public boolean fullscreenSwitching;
    public Runnable hideControlsTask;
    public View hudView;
    public HttpClient imageCache;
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
    public long lastPosition2;
    public Long lastSavedMs;
    public long lastUpdateTime;
    public View loadingBar;
    public Long pendingSeekPosition;
    public TextView playbackText;
    public PlayerControl player;
    public View playerControlsView;
    public int playerIndex;
    public PlayerMenu playerMenu;
    public PlayerView playerView;
    public String playingEpisode;
    public Series playingSeries;
    public String playingSource;
    public boolean playWhenReady = true;
    public DataSourceSession prefetchedVideo;
    public boolean resumeOnFocus;
    public int retryCount;
    public PlaybackTimer sleepTimer;
    public Runnable tabClickListener;
    public TextView titleView;
    public boolean userPaused;
    public DanmakuView danmakuView;

    // Images
    public ArtworkLoader artworkLoader;
    public ArtworkLoader artwork;
    public Map<String, Object> coverCache = new HashMap<>();

    // Library
    public Set<String> favoriteIds = new LinkedHashSet<>();
    public Set<String> favoriteIds2 = new LinkedHashSet<>();
    public PageLoader2 favoriteMonitor;
    public IntHolder historyStore;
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
    public int accentColor;
    public int backgroundColor;
    public int COLOR_DIM;
    public int COLOR_NORMAL;
    public int COLOR_SELECTED;
    public int colorDim;
    public int mutedTextColor;
    public int textColor;

    // ---------------------------------------------------------------- lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // ---------------------------------------------------------------- core

    public void runInBackground(HttpClient client) {
    }

    // ---------------------------------------------------------------- navigation

    public static void access$isFirstLoad(MainActivity a, boolean flag, int mask) {
        isFirstLoad(a, flag, mask);
    }

    public void handleBack() {
    }

    public static void isFirstLoad(MainActivity a, boolean reload, int mask) {
    }

    public static void rebuildScreen(MainActivity a, boolean flag, int mask) {
    }

    public static void refreshScreen$default(MainActivity a, boolean keepFocus, int mask) {
    }

    public void restoreSavedState() {
    }

    public static void scrollIntoView(HorizontalScrollView s, LinearLayout child) {
    }

    public void switchTab(int index) {
    }

    // ---------------------------------------------------------------- home

    public static void addItemRow(MainActivity a, LinearLayout parent, boolean focus, boolean show, int mask) {
    }

    public Set<String> getShownIds() {
        return new HashSet<>();
    }

    public static void reloadHome(MainActivity a, boolean flag, int mask) {
    }

    // ---------------------------------------------------------------- catalog pages

    public void addPlaceholder(LinearLayout page, String text) {
    }

    public LinearLayout buildPageWithTitle(String title) {
        return null;
    }

    public List<Series> catalogItems() {
        return new ArrayList<>();
    }

    public void clearFilters() {
    }

    public static void openCatalog$default(MainActivity a, boolean resetFocus, int mask) {
    }

    public void openDetail(String category) {
    }

    public static void refreshPage(MainActivity a, boolean flag, int mask) {
    }

    public void releaseViews() {
    }

    public void reloadContent() {
    }

    public static void reloadPage(MainActivity a, boolean flag, int mask) {
    }

    public static void renderCatalogContent(MainActivity a, LinearLayout content, boolean b1, boolean b2, int mask) {
    }

    public void renderContent() {
    }

    public void showError(LinearLayout page, Throwable t, Clock retry) {
    }

    // ---------------------------------------------------------------- search

    public boolean isSearching() {
        return false;
    }

    public static void performSearch(MainActivity a, String query) {
    }

    public static void search(MainActivity a, boolean flag, int mask) {
    }

    // ---------------------------------------------------------------- rank

    public void buildRankScroll(LinearLayout container) {
    }

    public static void renderCatalog(MainActivity a, boolean flag, int mask) {
    }

    // ---------------------------------------------------------------- feed

    public LinearLayout buildFeedRow(VideoCard card, boolean last) {
        return null;
    }

    public String buildItemSubtitle(Series s) {
        return "";
    }

    public View cardView(VideoCard card) {
        return cardViews.get(card.id);
    }

    public void updateFocusOrder(LinearLayout list) {
    }

    // ---------------------------------------------------------------- detail

    public TextView addControlButton(LinearLayout row, String label, boolean primary, Clock onClick) {
        return null;
    }

    public void addSeasonCards(LinearLayout row, String seriesId) {
    }

    public Integer episodeCount(String seriesId) {
        return cachedValues.get(seriesId);
    }

    public void openDetail(Series s, boolean selected, boolean active) {
    }

    public void openSeries(Series s, boolean b1, boolean b2) {
    }

    public void reloadDetail() {
    }

    public static void selectEpisode$default(MainActivity a, Series s, boolean resume, int mask) {
        selectEpisode(a, s, resume, mask);
    }

    public static void selectEpisode(MainActivity a, Series s, boolean resume, int mask) {
    }

    public void showDetail() {
    }

    public void showEpisodePicker(View anchor, List episodes) {
    }

    public void showSeries(Series s, View anchor) {
    }

    // ---------------------------------------------------------------- player

    public static void applySleepTimerStop(MainActivity a) {
    }

    public void changeEpisode(boolean play) {
    }

    public long currentPlaybackPosition() {
        return 0L;
    }

    public long currentPositionMs() {
        return currentPlaybackPosition();
    }

    public void enterFullscreen() {
    }

    public void exitFullscreen() {
    }

    public void hideControls() {
    }

    public boolean isPlaybackActive() {
        return false;
    }

    public static void play$default(MainActivity a, Series s, String episode, String source, int mask) {
    }

    public void playEpisode(int index, long posMs, boolean background, boolean recovery) {
    }

    public static void playEpisode(MainActivity a, int index, long posMs, boolean autoPlay, int mask) {
    }

    public static void playEpisodeWithDefaults(MainActivity a, int index, long posMs, boolean play, int mask) {
    }

    public void rebuildControls(String focusedLabel) {
    }

    public void refreshPlayerControls() {
    }

    public void releaseResources() {
    }

    public void reportPlayback() {
    }

    public int resizeMode() {
        return 0;
    }

    public void savePlaybackProgress(boolean force) {
    }

    public void schedulePlaybackRetry() {
    }

    public void seekEpisode(int delta) {
    }

    public void seekStep(boolean forward) {
    }

    public void seekTo(long posMs) {
    }

    public static void seekToPosition$default(MainActivity a, int episodeIndex, long posMs, boolean play, int mask) {
        seekToPosition(a, episodeIndex, posMs, play, mask);
    }

    public static void seekToPosition(MainActivity a, int episodeIndex, long posMs, boolean play, int mask) {
    }

    public void showClarityMenu(TextView anchor, boolean fromPlayer) {
    }

    public void showControls(View focus) {
    }

    public void showDecodeMenu(TextView anchor, boolean fromPlayer) {
    }

    public void showHudTemporarily() {
    }

    public void showPlaybackError(Throwable t) {
    }

    public void showPlayerMenu(TextView anchor) {
    }

    public void showScreenModeMenu(TextView anchor, boolean fromPlayer) {
    }

    public void showSpeedMenu(TextView anchor, boolean fromPlayer) {
    }

    public void startPlayback(FeedTabTask loader, PlaybackActionHandler onResult, ActivityCallback onError) {
    }

    public void startPlayback(String episodeId, String seriesId, long posMs) {
    }

    public void stopPlayback() {
    }

    public void stopRetry() {
    }

    public void togglePlayPause() {
    }

    public void updateClock() {
    }

    public void updateMediaSession() {
    }

    public void updatePlaybackText() {
    }

    public DanmakuView getPlayerTag() {
        return danmakuView;
    }

    // ---------------------------------------------------------------- images

    public void loadArtwork(ImageView v, String url) {
    }

    public void loadImage(ImageView v, String url) {
        loadArtwork(v, url);
    }

    public static void loadVisibleImages(Rect tmp, MainActivity a, ScrollView s) {
    }

    // ---------------------------------------------------------------- library

    public List collectItems() {
        return new ArrayList<>();
    }

    public void confirmUnsubscribe(Series s, View anchor) {
    }

    public void loadLibrary() {
    }

    public void refreshCatalog(String seriesId, boolean remove) {
    }

    public void refreshFavoriteMark(String seriesId) {
    }

    public void showItemMenu(Series s, View anchor) {
    }

    public void toggleSelection(String id) {
    }

    // ---------------------------------------------------------------- account

    public static TextView isFocusedTab(MainActivity a, String label, Clock onClick) {
        return null;
    }

    public void refreshAccount() {
    }

    // ---------------------------------------------------------------- network

    public boolean isNetworkConnected() {
        return true;
    }

    // ---------------------------------------------------------------- views

    public static void applyFocusStyle(View v, MainActivity a, boolean selected, boolean focused) {
    }

    public LinearLayout createColumnLayout() {
        return verticalLayout();
    }

    public LinearLayout createRowLayout() {
        return horizontalLayout();
    }

    public TextView createTextView(String text, float sp, int color) {
        return makeText(text, sp, color);
    }

    public int dp(int dp) {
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
