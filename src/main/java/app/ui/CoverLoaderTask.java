/*
 * Runs one of two jobs for an ArtworkLoader. Kind 0 is a worker loop that takes queued album
 * requests, serves them from the bitmap cache or by fetching and decoding, caches the result and
 * posts it to the waiters through the main handler. Any other kind shuts down the loader's HTTP
 * client. The worker shares lock, pendingQueue, keyedRequests and each album's waiters with the
 * loader and touches them only inside synchronized(lock). It stops once closed is set or the
 * thread is interrupted.
 */
package app.ui;

import android.graphics.Bitmap;

import app.audio.Logger;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class CoverLoaderTask implements Runnable {
    public final int kind;
    public final ArtworkLoader loader;

    public CoverLoaderTask(ArtworkLoader artworkLoader, int kind) {
        this.kind = kind;
        this.loader = artworkLoader;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ArtworkLoader artworkLoader = this.loader;
                while (!artworkLoader.closed) {
                    Album album;
                    try {
                        Object obj = artworkLoader.lock;
                        synchronized (obj) {
                            // Waits on lock until work arrives or the loader closes; code that
                            // enqueues or closes must notify on this same lock to wake the worker.
                            while (artworkLoader.pendingQueue.isEmpty() && !artworkLoader.closed) {
                                obj.wait();
                            }
                            // Closing wins over pending work: queued albums are left in the queue,
                            // and the null ends the loop.
                            album = artworkLoader.closed ? null : (Album) artworkLoader.pendingQueue.poll();
                        }
                    } catch (InterruptedException interrupted) {
                        return;
                    }
                    Album album2 = album;
                    if (album2 == null) {
                        return;
                    }
                    Bitmap bitmap = null;
                    try {
                        if (!album2.cancelled) {
                            bitmap = (Bitmap) artworkLoader.bitmapCache.get(album2.key);
                            if (bitmap == null) {
                                bitmap = artworkLoader.fetchAndDecode(album2);
                            }
                        }
                    } catch (Exception e) {
                        // A failed fetch is logged and bitmap stays null, yet the waiters are
                        // still posted to below, receiving null.
                        Logger.error("cover error url=" + StringsKt.take(album2.key.url, 120) + ": " + e.getMessage());
                    } catch (OutOfMemoryError oom) {
                        // Running out of memory clears the whole bitmap cache and leaves this
                        // album with a null bitmap rather than ending the worker.
                        artworkLoader.bitmapCache.evictAll();
                    }
                    Bitmap bitmap2 = bitmap;
                    List copyList;
                    synchronized (artworkLoader.lock) {
                        // The entry is removed only if it still points at this album, so a newer
                        // request stored under the same key survives.
                        if (artworkLoader.keyedRequests.get(album2.key) == album2) {
                            artworkLoader.keyedRequests.remove(album2.key);
                        }
                        if (!album2.cancelled && !artworkLoader.closed && bitmap2 != null) {
                            artworkLoader.bitmapCache.put(album2.key, bitmap2);
                        }
                        // The waiters are copied and cleared under the lock, so the main thread
                        // iterates a private list while new waiters can attach to later requests.
                        copyList = CollectionsKt.toMutableList(album2.waiters);
                        album2.waiters.clear();
                    }
                    if (!album2.cancelled && !artworkLoader.closed) {
                        // Cancelled albums and a closed loader get no callback at all; otherwise
                        // DispatchRunnable kind 1 receives the copied waiters, the album and the
                        // possibly null bitmap.
                        artworkLoader.mainHandler.post(new DispatchRunnable(artworkLoader, copyList, album2, bitmap2, 1));
                    }
                }
                return;
            default:
                ArtworkLoader loader = this.loader;
                http.HttpClient httpClient = loader.httpClient;
                httpClient.d.b();
                httpClient.e.y();
                ((ThreadPoolExecutor) httpClient.d.f()).shutdown();
                return;
        }
    }
}
