/*
 * Loads one page of a recommendation feed from the activity's repository on a background thread.
 * It then posts the result, either the loaded value or a Failure, to the main thread as a MainTask
 * with code 9 keyed by feedId. A post happens on both success and failure, so the main-thread
 * handler must accept both.
 */
package app.ui;

import com.hongguotv.nativeapp.MainActivity;

import app.media.RecommendRepository;
import app.player.MainTask;

import java.util.List;
import kotlin.ResultKt;
import runtime.Checks;

public final class FeedRecommendTask implements Runnable {

    public final MainActivity activity;
    public final String feedId;
    public final String category;
    public final long since;
    public final List items;

    public FeedRecommendTask(MainActivity activity, String feedId, String category, long since, List items) {
        this.activity = activity;
        this.feedId = feedId;
        this.category = category;
        this.since = since;
        this.items = items;
    }

    @Override
    public void run() {
        MainActivity activity = this.activity;
        String feedId = this.feedId;
        String category = this.category;
        long since = this.since;
        List items = this.items;
        int i = MainActivity.DEFAULT_SPEED_MAX;
        Object obj;
        try {
            RecommendRepository recommendRepository = activity.recommendRepository;
            // Whatever is thrown for a null repository is caught below, including the
            // NullPointerException from throw null. The main thread still gets a post, carrying a
            // Failure.
            if (recommendRepository == null) {
                Checks.throwUninitialized("recommendFeed");
                throw null;
            }
            obj = recommendRepository.loadFeed(feedId, category, since, items);
        } catch (Throwable th) {
            obj = ResultKt.createFailure(th);
        }
        activity.mainHandler.post(new MainTask(activity, feedId, obj, 9));
    }
}
