/*
 * Dispatches one of several unrelated UI and background chores from a single Runnable, chosen by
 * taskType and applied to the object in payload, so each instance is bound to one chore when it is
 * built. Some chores repost the same instance on a handler and so form polling loops: the update
 * check every 15,000 ms while its manager is running, and the danmaku ticker every 32 ms. The job
 * chore drains a shared queue and, when a job throws, resubmits itself to the queue's executor.
 * The rest run once: tearing down a session, fading out an animator, starting pending RecyclerView
 * item animations, and a call on a layout manager.
 */
package app.ui.tasks;

import app.session.Request;
import app.session.Session;

import app.output.OutputHandle;

import cache.DiskCache;

import app.audio.AudioOutput;

import app.media.AppUpdate;
import app.media.Danmaku;
import app.media.UiAction;

import app.ui.CachedFrame;
import app.ui.DanmakuRow;
import app.ui.DanmakuView;
import app.ui.UpdateManager;




import kotlin.jvm.functions.Function0;
import kotlin.sequences.SequencesKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import app.compat.ViewCompat;

import app.jobs.Job;
import app.jobs.JobKey;
import app.jobs.JobQueue;


import app.math.DanmakuText;

import app.log.RegexUtils;

import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

import app.recycler.BatchRunnable;
import app.recycler.ChangeInfo;
import app.recycler.Fader;
import app.recycler.FadeItemAnimator;
import app.recycler.ItemAnimatorBase;
import app.recycler.ItemHolder;
import app.recycler.MoveInfo;
import app.recycler.RemoveListener;
import runtime.Checks;

/**
 * Execute a callback task on demand
 */
public final class TaskRunnable implements Runnable {

    /**
     * Selects the branch of run: 0 session teardown, 1 update polling, 2 danmaku tick, 3 job
     * draining, 4 fade out, 5 item animations, and any other value the layout manager call.
     */
    public final int taskType;
    /**
     * Target of the chore; run casts it to the type its taskType expects, so a mismatched pair
     * fails with ClassCastException only when run.
     */
    public final Object payload;

    public TaskRunnable(final int taskType, final Object payload) {
        super();
        this.taskType = taskType;
        this.payload = payload;
    }

    /**
     * Each case ends with break except 3, whose loop leaves only by return or by rethrowing a job
     * failure, so it never falls through into case 4.
     */
    @Override
    public final void run() {
        switch (this.taskType) {
            case 0: {
                final var session = (Session) this.payload;
                // Every request is marked cancelled first; those still holding a cache also have
                // their key evicted and lose both cache and source references.
                for (final Request request : session.requests) {
                    request.setCancelled(true);
                    final DiskCache cache = request.cache;
                    if (cache != null) {
                        cache.remove(request.key);
                        request.cache = null;
                        request.source = null;
                    }
                }
                final AudioOutput output = session.output;
                // The output handle is closed and cleared only when present, while the callback is
                // dropped either way, leaving the output with no handle and no listener.
                final var oldHandle = output.handle;
                if (oldHandle != null) {
                    ((OutputHandle) oldHandle).close();
                    output.handle = null;
                }
                output.callback = null;
                break;
            }
            case 1: {
                final var manager = (UpdateManager) this.payload;
                final SharedPreferences prefs = manager.prefs;
                // When running is false nothing is posted, which is how the polling loop stops.
                if (manager.running) {
                    // All gates must hold: the autoCheck flag, no pending update, not busy, and
                    // the automatic preference, which reads as true when never set.
                    if ((Boolean) manager.autoCheck.invoke() && manager.pendingUpdate == null && !manager.busy && prefs.getBoolean("automatic", true)) {
                        final long now = System.currentTimeMillis();
                        final long lastAttempt = prefs.getLong("last_attempt", 0L);
                        final AppUpdate latest = manager.latest;
                        // Branches are tried in order, so at most one action runs per tick.
                        // Recording lastSeenVersion means a prompt is shown only once per
                        // versionCode.
                        if (manager.visible && latest != null && latest.versionCode != manager.lastSeenVersion && !manager.isIgnored(latest)) {
                            manager.lastSeenVersion = latest.versionCode;
                            manager.showPrompt(manager.activity.getCurrentFocus());
                        } else if (latest != null && !manager.visible && now >= manager.nextCheckAt) {
                            manager.showUpdate(false);
                        } else if (now < lastAttempt || now - lastAttempt >= 21_600_000L) {
                            manager.checkForUpdate(false);
                        }
                    }
                    // Reposted even when the gates fail, so polling continues every 15 seconds
                    // until running goes false.
                    manager.handler.postDelayed(this, 15_000L);
                }
                break;
            }
            case 2: {
                final var view = (DanmakuView) this.payload;
                // Per-lane width of the last item placed, read alongside laneEnds during lane
                // selection.
                final var queue = view.laneOffsets;
                if (view.getVisibility() == View.VISIBLE) {
                    final Function0 clock = view.clock;
                    if (clock != null) {
                        final long now = ((Number) clock.invoke()).longValue();
                        // A negative time skips the whole frame, leaving frameTime unchanged.
                        if (now >= 0L) {
                            final long previous = view.frameTime;
                            // Time moving backwards makes the view seek to the new time before any
                            // items are consumed.
                            if (previous >= 0L && now < previous) {
                                view.seekTo(now);
                            }
                            view.frameTime = now;
                            final List source = view.pendingItems;
                            if (source != null) {
                                // visibleCount is a cursor into pendingItems, which must be
                                // ordered by offsetMs; every item whose offset has been reached is
                                // consumed exactly once, whether shown or not.
                                while (view.visibleCount < source.size() && ((Danmaku) source.get(view.visibleCount)).offsetMs <= now) {
                                    final var item = (Danmaku) source.get(view.visibleCount++);
                                    // Items more than 2,500 ms behind the clock are passed over,
                                    // so a jump forward does not flood the screen with stale
                                    // entries.
                                    if (now - item.offsetMs <= 2_500L) {
                                        final String text = DanmakuText.normalize(item.text);
                                        final ArrayList frames = new ArrayList<>();
                                        final Regex pattern = DanmakuView.emojiTextPattern;
                                        Checks.checkNotNullParameter(text, "input");
                                        if (text.length() < 0) {
                                            throw new IndexOutOfBoundsException("Start index out of bounds: 0, input length: "
                                                    + text.length());
                                        }
                                        final var matches = SequencesKt.<MatchResult>generateSequence(new UiAction(pattern, text, 16), MatchResult::next).iterator();
                                        // split the text into plain segments and emoji bitmaps
                                        int start = 0;
                                        while (matches.hasNext()) {
                                            final var match = (MatchResult) matches.next();
                                            // Text before each match becomes plain segments;
                                            // getRange().getLast() is inclusive, hence start moves to last
                                            // + 1.
                                            if (match.getRange().getFirst() > start) {
                                                DanmakuView.splitSegments(frames, view, StringsKt.substring(text, DanmakuText.between(start, match.getRange().getFirst())));
                                            }
                                            // A match with a mapped path and a loadable bitmap
                                            // becomes one image frame sized at 1.3 times textSize;
                                            // otherwise the matched text is kept as text.
                                            final var path = (String) ((Map) DanmakuView.emojiTextMap).get(match.getValue());
                                            final Bitmap bitmap = (path != null) ? view.loadEmojiBitmap(path) : null;
                                            if (bitmap != null) {
                                                frames.add(new CachedFrame("", false, 1.3f * view.textSize, bitmap));
                                            } else {
                                                DanmakuView.splitSegments(frames, view, match.getValue());
                                            }
                                            start = match.getRange().getLast() + 1;
                                        }
                                        // Adds the text after the last match, or the whole text
                                        // when nothing matched.
                                        if (start < text.length()) {
                                            DanmakuView.splitSegments(frames, view, StringsKt.substring(text, DanmakuText.between(start, text.length())));
                                        }
                                        // The item's width is the sum of every frame's scale.
                                        double total = 0.0;
                                        int w = 0;
                                        while (w < frames.size()) {
                                            total += (double) ((CachedFrame) frames.get(w++)).other;
                                        }
                                        final float width = (float) total;
                                        final var laneEnds = view.laneEnds;
                                        // take the first lane whose previous entry has moved far enough
                                        int lane = 0;
                                        boolean placed = false;
                                        while (lane < laneEnds.length) {
                                            final float lastExit = laneEnds[lane];
                                            // A negative entry marks a lane never used, which is
                                            // taken at once.
                                            if (lastExit >= 0.0f) {
                                                float span = queue[lane];
                                                if (span < width) {
                                                    span = width;
                                                }
                                                // The lane stays blocked until a wait derived from
                                                // the wider of its last item and this one has
                                                // elapsed. Example: span 100, density 2 and a view
                                                // 1,000 wide give (50 × 22 + 900) × 115 = 230,000,
                                                // so the lane frees only once now is that far past
                                                // its recorded time.
                                                if (now - lastExit < (long) ((span / view.density * 22.0f + 900.0f) * (view.getWidth() * 0.115f))) {
                                                    ++lane;
                                                    continue;
                                                }
                                            }
                                            // The time and width recorded here are what later
                                            // items compare against for this lane.
                                            laneEnds[lane] = now;
                                            queue[lane] = width;
                                            placed = true;
                                            break;
                                        }
                                        // When every lane is blocked the item is not shown; the
                                        // cursor has already moved past it, so it is never
                                        // retried.
                                        if (placed) {
                                            view.rows.add(new DanmakuRow(frames, width, item.offsetMs, lane));
                                            queue[lane] = width;
                                        }
                                    }
                                }
                                // Redraws on every tick with a usable clock and item list, even
                                // when nothing new was added.
                                view.invalidate();
                            }
                        }
                    }
                }
                // Posted unconditionally, including while hidden or without a clock, so the ticker
                // keeps running.
                view.handler.postDelayed(this, 32L);
                break;
            }
            case 3: {
                // drain the queue; on failure hand the rest to another executor thread
                while (true) {
                    final var queue = (JobQueue) this.payload;
                    Job job;
                    synchronized (queue) {
                        // Polling under the queue's monitor lets several threads drain one queue
                        // without taking the same job twice; the job itself then runs outside the
                        // lock.
                        job = queue.pollJob();
                    }
                    if (job == null) {
                        return;
                    }
                    final JobKey key = job.key;
                    Checks.checkNotNull(key);
                    // Timing and log lines are produced only when FINE logging is enabled;
                    // otherwise startTime stays -1 and is never read.
                    final boolean loggable = JobQueue.LOG.isLoggable(Level.FINE);
                    final long startTime;
                    if (loggable) {
                        startTime = System.nanoTime();
                        RegexUtils.log(job, key, "starting");
                    } else {
                        startTime = -1L;
                    }
                    try {
                        JobQueue.runJob(queue, job);
                    } catch (Throwable failure) {
                        try {
                            ((ThreadPoolExecutor) queue.holder.executor).execute(this);
                            throw failure;
                        } finally {
                            if (loggable) {
                                RegexUtils.log(job, key, "failed a run in ".concat(RegexUtils.formatDuration(System.nanoTime() - startTime)));
                            }
                        }
                    }
                    if (loggable) {
                        RegexUtils.log(job, key, "finished run in ".concat(RegexUtils.formatDuration(System.nanoTime() - startTime)));
                    }
                }
            }
            case 4: {
                final var fader = (Fader) this.payload;
                final ValueAnimator animator = fader.animator;
                final int phase = fader.phase;
                // Phase 1 cancels the running animation before reversing it; phase 2 reverses
                // without cancelling; any other phase leaves the animator untouched.
                if (phase != 1) {
                    if (phase != 2) {
                        break;
                    }
                } else {
                    animator.cancel();
                }
                // Phase 3 marks the fade out as started, so a repeat run finds neither 1 nor 2 and
                // does nothing.
                fader.phase = 3;
                // Fades from the value showing now down to 0 over 500 ms, so a partly faded view
                // does not jump; the animated value must be a Float.
                animator.setFloatValues((Float) animator.getAnimatedValue(), 0.0f);
                animator.setDuration(500L);
                animator.start();
                break;
            }
            case 5: {
                final var view = (RecyclerView) this.payload;
                final ItemAnimatorBase oldAnimator = view.J;
                if (oldAnimator != null) {
                    final var animator = (FadeItemAnimator) oldAnimator;
                    final var trackedDuration = animator.duration;
                    final var removals = animator.pendingRemovals;
                    // Emptiness is captured before the lists are cleared below, because the delays
                    // of later batches depend on which kinds were pending.
                    final boolean noRemovals = removals.isEmpty();
                    final var changes = animator.pendingChanges;
                    final boolean noChanges = changes.isEmpty();
                    final var moves = animator.pendingMoves;
                    final boolean noMoves = moves.isEmpty();
                    final var additions = animator.pendingAdditions;
                    final boolean hasAdditions = !additions.isEmpty();
                    // Nothing is started when all four lists are empty.
                    if (!noRemovals || !noChanges || hasAdditions || !noMoves) {
                        for (final Object entry : removals) {
                            final var item = (ItemHolder) entry;
                            final View itemView = item.itemView;
                            final ViewPropertyAnimator holderAnimation = itemView.animate();
                            // Removals start at once, each fading alpha to 0 over duration and
                            // tracked in animatingRemovals until its listener is called.
                            animator.animatingRemovals.add(item);
                            holderAnimation.setDuration(trackedDuration).alpha(0.0f).setListener(new RemoveListener(animator, item, holderAnimation, itemView)).start();
                        }
                        removals.clear();
                        if (!noChanges) {
                            final var batch = new ArrayList<ChangeInfo>();
                            // Pending changes are copied into their own batch, recorded in
                            // changesBatches, and the list cleared, so changes arriving later form
                            // a new batch.
                            batch.addAll(changes);
                            animator.changesBatches.add(batch);
                            changes.clear();
                            final var dispatcher = new BatchRunnable(animator, batch, 0);
                            // Changes wait one removal duration when removals are running and
                            // otherwise start immediately; moves below follow the same rule.
                            if (!noRemovals) {
                                ViewCompat.postOnAnimationDelayed(batch.get(0).oldHolder.itemView, dispatcher, trackedDuration);
                            } else {
                                dispatcher.run();
                            }
                        }
                        if (!noMoves) {
                            final var batch = new ArrayList<MoveInfo>();
                            batch.addAll(moves);
                            animator.movesBatches.add(batch);
                            moves.clear();
                            final var dispatcher = new BatchRunnable(animator, batch, 1);
                            if (!noRemovals) {
                                ViewCompat.postOnAnimationDelayed(batch.get(0).holder.itemView, dispatcher, trackedDuration);
                            } else {
                                dispatcher.run();
                            }
                        }
                        if (hasAdditions) {
                            final var batch = new ArrayList<ItemHolder>();
                            batch.addAll(additions);
                            animator.additionsBatches.add(batch);
                            additions.clear();
                            final var dispatcher = new BatchRunnable(animator, batch, 2);
                            // Additions start at once only when nothing else was pending.
                            // Otherwise they wait for removals plus the longer of changes and
                            // moves: with duration 120, changeDuration 250 and no moves, they are
                            // posted 370 ms later.
                            if (noRemovals && noChanges && noMoves) {
                                dispatcher.run();
                            } else {
                                final long removalDelay = noRemovals ? 0L : trackedDuration;
                                final long changeDelay = noChanges ? 0L : animator.changeDuration;
                                final long moveDelay = noMoves ? 0L : animator.moveDuration;
                                ViewCompat.postOnAnimationDelayed(batch.get(0).itemView, dispatcher, removalDelay + Math.max(changeDelay, moveDelay));
                            }
                        }
                    }
                }
                view.j0 = false;
                break;
            }
            default: {
                ((StaggeredGridLayoutManager) this.payload).t0();
                break;
            }
        }
    }
}
