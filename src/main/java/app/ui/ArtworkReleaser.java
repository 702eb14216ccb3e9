/*
 * Releases every artwork load tied to one timestamp on the activity's ArtworkLoader. It first
 * clears the image views and detaches their requests. Then, under the loader's lock, it cancels
 * the albums for that timestamp that have no requests left and wakes any waiters. Finally it calls
 * c() on each cancelled album's task outside the lock. It throws if the activity's artwork loader
 * has not been assigned.
 */
package app.ui;

import android.widget.ImageView;

import com.hongguotv.nativeapp.MainActivity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ArtworkReleaser implements Function0 {
    public final MainActivity activity;
    public final long timestamp;

    public ArtworkReleaser(long timestamp, MainActivity activity) {
        this.activity = activity;
        this.timestamp = timestamp;
    }

    @Override
    public final Object invoke() {
        MainActivity mainActivity = this.activity;
        long j = this.timestamp;
        ArtworkLoader artworkLoader = mainActivity.artwork;
        // Lateinit-style check: reading artwork before it is set throws an
        // UninitializedPropertyAccessException instead of going on with null.
        if (artworkLoader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("artwork");
            throw null;
        }
        Iterable iterableValues = artworkLoader.viewRequests.values();
        Intrinsics.checkNotNullExpressionValue(iterableValues, "<get-values>(...)");
        // Matching requests are first copied into their own list, so detachRequest is never called
        // while viewRequests is being iterated.
        ArrayList arrayList = new ArrayList();
        for (Object obj : iterableValues) {
            if (((ImageRequest) obj).timestamp == j) {
                arrayList.add(obj);
            }
        }
        int size = arrayList.size();
        for (int index = 0; index < size; index++) {
            ImageRequest imageRequest = (ImageRequest) arrayList.get(index);
            ImageView imageView = (ImageView) imageRequest.viewRef.get();
            // viewRef can yield null when the view is gone, and then only the request is detached.
            if (imageView != null) {
                imageView.setImageDrawable(null);
            }
            artworkLoader.detachRequest(imageRequest);
        }
        ArrayList idleAlbums;
        synchronized (artworkLoader.lock) {
            Iterable iterableValues2 = artworkLoader.keyedRequests.values();
            idleAlbums = new ArrayList();
            for (Object obj2 : iterableValues2) {
                Album album = (Album) obj2;
                // Albums that still have requests are skipped, so only fetches nobody waits for
                // are cancelled.
                if (album.timestamp == j && album.requests.isEmpty()) {
                    idleAlbums.add(obj2);
                }
            }
            int idleCount = idleAlbums.size();
            for (int index = 0; index < idleCount; index++) {
                artworkLoader.cancelFetch((Album) idleAlbums.get(index));
            }
            // notifyAll is sent only when something was cancelled, waking threads that wait on the
            // same lock object.
            if (!idleAlbums.isEmpty()) {
                artworkLoader.lock.notifyAll();
            }
        }
        // Cancel the running fetches outside the lock.
        int idleCount = idleAlbums.size();
        for (int index = 0; index < idleCount; index++) {
            http.HttpCall task = ((Album) idleAlbums.get(index)).call;
            if (task != null) {
                task.c();
            }
        }
        return Unit.INSTANCE;
    }
}
