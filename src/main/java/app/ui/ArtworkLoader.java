/*
 * Loads remote cover images into ImageViews. Each view gets a Track, and tracks that ask for the
 * same URL at the same capped size share one queued Album job; finished bitmaps go into a
 * size-limited memory cache. On the view's thread, loadInto and dispatchRequest work out the
 * target size and answer from bitmapCache when they can; otherwise they add or join a job in
 * pendingQueue under lock. fetchAndDecode then gets the bytes from the disk cache or the network
 * and decodes them, falling back to ImageDecoder or MediaCodec for HEIF data that BitmapFactory
 * cannot bound. Cancelling only sets album.cancelled, which fetchAndDecode checks between costly
 * steps, and c() is invoked on the job's call outside the lock. generation and each track's
 * timestamp tie requests to a load round.
 */
package app.ui;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.media.OrderingComparator;
import app.storage.DiskCache;
import com.hongguotv.nativeapp.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.PriorityQueue;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class ArtworkLoader {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final boolean lowRamDevice;
    public final int memoryCacheSize;
    public final BitmapLruCache bitmapCache;
    public final DiskCache diskCache;
    public final http.HttpClient httpClient;
    public final ExecutorService executor;
    /**
     * Guards pendingQueue, keyedRequests and sequence, and is the monitor whose notifyAll wakes
     * waiting threads after jobs are added or cancelled; cancelFetch relies on its callers already
     * holding it.
     */
    public final Object lock = new Object();
    /**
     * Jobs waiting to be fetched, ordered by OrderingComparator; dispatchRequest never lets it
     * grow past 24 entries.
     */
    public final PriorityQueue<Album> pendingQueue;
    /**
     * Maps each CacheKey to its live Album, so every track wanting the same URL at the same capped
     * size joins one job instead of fetching twice.
     */
    public final LinkedHashMap keyedRequests;
    /**
     * Maps each ImageView to its current Track; as a WeakHashMap it drops an entry once the view
     * key is otherwise unreachable. It is used without lock, so only the thread that touches the
     * views may use it.
     */
    public final WeakHashMap viewRequests;
    /**
     * Incremented for every new Album, giving each job a queue order that breaks priority ties in
     * the eviction scan.
     */
    public long sequence;
    /**
     * Volatile so a change made on any thread is seen at once; while true, loadInto and
     * dispatchRequest do nothing.
     */
    public volatile boolean closed;
    /**
     * Current load round: loadCover can use it as the request timestamp, and invalidateAll
     * increments it so later requests carry a new value.
     */
    public long generation;

    /**
     * Sizes everything from the low-RAM flag: 4 MiB of bitmap cache and one pool thread on low-RAM
     * devices, 8 MiB and two threads otherwise.
     */
    public ArtworkLoader(MainActivity activity) {
        ActivityManager systemService = activity.getApplicationContext().getSystemService(ActivityManager.class);
        boolean isLowRamDevice = systemService != null && systemService.isLowRamDevice();
        this.lowRamDevice = isLowRamDevice;
        int i = isLowRamDevice ? 4 : 8;
        this.memoryCacheSize = i * 1048576;
        this.bitmapCache = new BitmapLruCache(i * 1048576);
        File cacheDir = activity.getApplicationContext().getCacheDir();
        // Downloaded bytes are kept in the artwork-v1 folder under the app cache directory, and
        // fetchAndDecode reads them back before going to the network.
        this.diskCache = new DiskCache(new File(cacheDir, "artwork-v1"));
        http.HttpClientBuilder builder = new http.HttpClientBuilder();
        builder.b(5L);
        builder.c(8L);
        builder.a(12L, TimeUnit.SECONDS);
        // RetryInterceptor joins builder's c list before http.HttpClient is built from the builder, so the
        // client is created with it.
        builder.c.add(new RetryInterceptor(0));
        this.httpClient = new http.HttpClient(builder);
        this.executor = Executors.newFixedThreadPool(isLowRamDevice ? 1 : 2, new NamedThreadFactory(5));
        this.pendingQueue = new PriorityQueue<>(new OrderingComparator(2, new KeyFunction(4)));
        this.keyedRequests = new LinkedHashMap();
        this.viewRequests = new WeakHashMap();
        int i2 = isLowRamDevice ? 1 : 2;
        // Submits exactly as many CoverLoaderTask instances as the pool has threads, one or two.
        for (int i3 = 0; i3 < i2; i3++) {
            this.executor.execute(new CoverLoaderTask(this, 0));
        }
    }

    /**
     * Binds url to view at a fixed size, or at the view's padded content size when width or height
     * is 0. A repeat call for the same view, timestamp, url and size keeps the existing Track and
     * only refreshes its retry count, so the shown image is not cleared and the job is not
     * restarted.
     */
    public final void loadInto(int retryCount, int width, int height, long timestamp, ImageView view, String url) {
        if (this.closed) {
            return;
        }
        ImageRequest track = (ImageRequest) this.viewRequests.get(view);
        if (track != null && track.timestamp == timestamp && Intrinsics.areEqual(track.url, url) && track.width == width && track.height == height) {
            // Clearing fallbackImage lets dispatchRequest go on even if this key was recorded
            // there earlier.
            track.retryCount = RangesKt.coerceIn(retryCount, 0, 2);
            track.fallbackImage = null;
            dispatchRequest(track, timestamp);
        } else {
            if (track != null) {
                // A different request replaces the old one: its listeners are removed and its job
                // released before the new binding is made.
                detachRequest(track);
            }
            // The view is blanked at once, so the previous binding's cover never stays visible
            // while the new one loads.
            view.setImageDrawable(null);
            // When StringsKt.isBlank(url) is true the view stays empty and no Track is created, leaving
            // viewRequests without an entry for it.
            if (StringsKt.isBlank(url)) {
                return;
            }
            ImageRequest track2 = new ImageRequest(RangesKt.coerceIn(retryCount, 0, 2), width, height, timestamp, view, url);
            // Both listeners get this track and timestamp, and they are stored on the Track so
            // detachRequest can later remove exactly these instances.
            track2.listener = new LayoutChangeListener(this, track2, timestamp);
            track2.decodeTarget = new AttachStateListener(this, track2, timestamp);
            // The map entry must exist before dispatchRequest runs, because it refuses any track
            // that is not the view's current one.
            this.viewRequests.put(view, track2);
            View.OnLayoutChangeListener onLayoutChangeListener = track2.listener;
            view.addOnLayoutChangeListener(onLayoutChangeListener);
            View.OnAttachStateChangeListener onAttachStateChangeListener = track2.decodeTarget;
            view.addOnAttachStateChangeListener(onAttachStateChangeListener);
            dispatchRequest(track2, timestamp);
        }
    }

    /**
     * Undoes loadInto's binding. The view's map entry is dropped only if it still points at this
     * track, so a newer binding is left alone. The job is then released, and viewRef is cleared so
     * any later dispatch for this track finds no view and stops.
     */
    public final void detachRequest(ImageRequest track) {
        Reference reference = track.viewRef;
        ImageView imageView = (ImageView) reference.get();
        if (imageView != null) {
            View.OnLayoutChangeListener onLayoutChangeListener = track.listener;
            imageView.removeOnLayoutChangeListener(onLayoutChangeListener);
            View.OnAttachStateChangeListener onAttachStateChangeListener = track.decodeTarget;
            imageView.removeOnAttachStateChangeListener(onAttachStateChangeListener);
            WeakHashMap weakHashMap = this.viewRequests;
            if (weakHashMap.get(imageView) == track) {
                weakHashMap.remove(imageView);
            }
        }
        releaseRequest(track);
        reference.clear();
    }

    /**
     * Turns a track into either a shown bitmap or a queued job. It stops when the view is gone,
     * the loader is closed, timestamp is stale, or the view now belongs to another track.
     */
    public final void dispatchRequest(ImageRequest track, long timestamp) {
        ImageView imageView = (ImageView) track.viewRef.get();
        if (imageView == null || this.closed || track.timestamp != timestamp || this.viewRequests.get(imageView) != track) {
            return;
        }
        int i = track.width;
        if (i <= 0) {
            i = (imageView.getWidth() - imageView.getPaddingLeft()) - imageView.getPaddingRight();
        }
        int i2 = track.height;
        if (i2 <= 0) {
            i2 = (imageView.getHeight() - imageView.getPaddingTop()) - imageView.getPaddingBottom();
        }
        // Nothing is queued while neither the track nor the laid-out view gives a positive width
        // and height.
        if (i <= 0 || i2 <= 0) {
            return;
        }
        String str = track.url;
        // Requested sizes are capped at 1024 px on the longer side.
        double ratio = Math.min(1.0d, 1024.0d / Math.max(i, i2));
        // Example: a 2048x1536 target gives ratio 1024/2048 = 0.5 and a key size of 1024x768,
        // while a 300x300 target keeps ratio 1.0; each side is at least 1 after truncation.
        CacheKey cacheKey = new CacheKey(Math.max(1, (int) (i * ratio)), Math.max(1, (int) (i2 * ratio)), str);
        // A changed key (new size or url) means the track's old job no longer fits, so it is
        // released before the new key is stored.
        if (!Intrinsics.areEqual(track.placeholder, cacheKey)) {
            releaseRequest(track);
            track.placeholder = cacheKey;
            track.fallbackImage = null;
        }
        // The same key already recorded in errorImage or fallbackImage leaves nothing more to do
        // for this key.
        if (Intrinsics.areEqual(track.errorImage, cacheKey) || Intrinsics.areEqual(track.fallbackImage, cacheKey)) {
            return;
        }
        // Memory-cache hit: the bitmap is shown at once and recorded in errorImage, so a later
        // dispatch with the same key returns early.
        Bitmap bitmap = (Bitmap) this.bitmapCache.get(cacheKey);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            track.errorImage = cacheKey;
            return;
        }
        Album album2 = null;
        // Looking up an existing job and inserting a new one happen in one locked step, so two
        // callers cannot both create a job for the same key.
        synchronized (this.lock) {
            Album album3 = (Album) this.keyedRequests.get(cacheKey);
            if (album3 == null) {
                // With 24 jobs queued, the new job may enter only by evicting the least urgent
                // one.
                if (this.pendingQueue.size() >= 24) {
                    // Pick the job with the highest priority value; ties go to the earliest-queued one.
                    Iterator<Album> iterator = this.pendingQueue.iterator();
                    Album album4 = null;
                    if (iterator.hasNext()) {
                        album4 = iterator.next();
                        while (iterator.hasNext()) {
                            Album next = iterator.next();
                            int order = Integer.compare(album4.priority, next.priority);
                            if (order == 0) {
                                order = Long.compare(-album4.sequence, -next.sequence);
                            }
                            if (order < 0) {
                                album4 = next;
                            }
                        }
                    }
                    album2 = album4;
                    // The queued job wins when its priority value is below the new track's
                    // retryCount, and the new request is dropped without queueing. For example, a
                    // full queue of priority-0 jobs rejects a track with retryCount 1, while a
                    // queued job with priority 2 is evicted for a track with retryCount 0.
                    if (album4.priority < track.retryCount) {
                        return;
                    }
                    // The evicted job is unlinked under lock, but c() on its call waits until
                    // after the lock is released, at the end of this method.
                    cancelFetch(album4);
                }
                int i3 = track.retryCount;
                long j = this.sequence + 1;
                this.sequence = j;
                // The track's retryCount becomes the job's priority, and the next sequence number
                // becomes its queue order.
                album3 = new Album(cacheKey, timestamp, i3, j);
                album3.tracks.add(track);
                this.keyedRequests.put(cacheKey, album3);
                this.pendingQueue.add(album3);
                // Wakes threads waiting on lock now that a job is available.
                this.lock.notifyAll();
            } else {
                // Existing job: this track joins it, and the job's priority drops to the track's
                // retryCount when that is smaller.
                album3.tracks.add(track);
                if (track.retryCount < album3.priority) {
                    // PriorityQueue does not reorder an element whose fields change, so the job is
                    // removed, updated and added back; it is added back only if it was still in
                    // the queue.
                    boolean remove = this.pendingQueue.remove(album3);
                    album3.priority = track.retryCount;
                    if (remove) {
                        this.pendingQueue.add(album3);
                    }
                }
            }
        }
        // Invoked outside lock, so whatever c() does cannot hold up other users of lock.
        if (album2 != null) {
            http.HttpCall call = album2.call;
            if (call != null) {
                call.c();
            }
        }
    }

    /**
     * Marks a job dead and unlinks it; callers hold lock. The keyedRequests entry is removed only
     * if it still maps to this job, since a newer job for the same key may have taken its place.
     * Clearing tracks leaves no track attached.
     */
    public final void cancelFetch(Album album) {
        album.cancelled = true;
        this.pendingQueue.remove(album);
        if (this.keyedRequests.get(album.key) == album) {
            this.keyedRequests.remove(album.key);
        }
        album.tracks.clear();
    }

    /**
     * Detaches a track from its job; when the last track leaves, the job is cancelled and c() is
     * invoked on its call outside lock. A job whose timestamp differs from the track's belongs to
     * another round and is left untouched.
     */
    public final void releaseRequest(ImageRequest track) {
        CacheKey cacheKey = track.placeholder;
        if (cacheKey == null) {
            return;
        }
        Album album = null;
        synchronized (this.lock) {
            Album album2 = (Album) this.keyedRequests.get(cacheKey);
            if (album2 != null && album2.timestamp == track.timestamp) {
                album2.tracks.remove(track);
                if (album2.tracks.isEmpty()) {
                    cancelFetch(album2);
                    album = album2;
                }
            }
        }
        http.HttpCall call = album != null ? album.call : null;
        if (call != null) {
            call.c();
        }
    }

    /**
     * Starts a new round: generation moves on, every bound view is blanked and detached, every job
     * is cancelled, and with releaseBitmaps the memory cache is emptied too.
     */
    public final void invalidateAll(boolean releaseBitmaps) {
        this.generation++;
        // detachRequest removes entries from viewRequests, so the loop runs over CollectionsKt.toMutableList of the
        // values rather than over the live collection.
        Iterator it = CollectionsKt.toMutableList(this.viewRequests.values()).iterator();
        while (it.hasNext()) {
            ImageRequest track = (ImageRequest) it.next();
            ImageView imageView = (ImageView) track.viewRef.get();
            if (imageView != null) {
                imageView.setImageDrawable(null);
            }
            detachRequest(track);
        }
        Iterable iterableD0;
        synchronized (this.lock) {
            // Jobs are cancelled while lock is held, and c() is invoked for each only after it is
            // released.
            iterableD0 = CollectionsKt.toMutableList(this.keyedRequests.values());
            Iterator it2 = iterableD0.iterator();
            while (it2.hasNext()) {
                cancelFetch((Album) it2.next());
            }
            // Wakes threads waiting on lock once every job has been cancelled.
            this.lock.notifyAll();
        }
        for (Object item : iterableD0) {
            http.HttpCall call = ((Album) item).call;
            if (call != null) {
                call.c();
            }
        }
        if (releaseBitmaps) {
            this.bitmapCache.evictAll();
        }
    }

    /**
     * Produces the scaled bitmap for one job, or null when the job is cancelled, the bytes cannot
     * be had, or decoding fails. It blocks on disk, network and decoder, so it belongs off the
     * main thread. Fresh disk-cache bytes are used first; otherwise the network is used and the
     * result is written to disk.
     */
    public final Bitmap fetchAndDecode(Album album) throws IOException {
        byte[] bytesE0;
        DiskCache diskCache = this.diskCache;
        String str = album.key.url;
        // Disk reads are done while holding the diskCache monitor.
        synchronized (diskCache) {
            bytesE0 = null;
            try {
                File fileZ = diskCache.fileFor(str);
                if (fileZ.isFile()) {
                    long length = fileZ.length();
                    // A cached file counts only if it holds 1 to 4,194,304 bytes and was modified
                    // at most 604,800,000 ms (seven days) ago; a modification time in the future
                    // also counts as a miss.
                    if (1 <= length && length < 4194305) {
                        long time = System.currentTimeMillis() - fileZ.lastModified();
                        if (0 <= time && time < 604800001) {
                            bytesE0 = FilesKt.readBytes(fileZ);
                        }
                    }
                }
            } catch (Throwable th) {
                // An unreadable cache entry counts as a miss.
            }
        }
        if (bytesE0 == null) {
            // Checked before any call is built, so a job cancelled during the disk read never
            // reaches the network.
            if (album.cancelled) {
                return null;
            }
            http.HttpClient okHttpClient = this.httpClient;
            AppDialogs appDialogs = new AppDialogs();
            appDialogs.setUrl(album.key.url);
            http.HttpCall callA = new http.HttpCall(okHttpClient, appDialogs.buildRequest());
            // call is stored on the job before cancelled is read again. A cancel that lands before
            // this line is caught by the check below, and one that lands after it finds call
            // already set.
            album.call = callA;
            if (album.cancelled) {
                callA.c();
                return null;
            }
            http.HttpResponse responseD = callA.d();
            try {
                http.HttpBody responseBody = responseD.j;
                if (responseBody != null) {
                    // A response refused by s(), or one whose r() exceeds 4,194,304, is only
                    // logged with the url passed through StringsKt.take and 140; bytes stay null, so
                    // null is returned after the response is closed.
                    if (!responseD.s() || responseBody.r() > 4194304) {
                        StringBuilder sb = new StringBuilder("cover http=");
                        sb.append(responseD.g);
                        sb.append(" len=");
                        sb.append(responseBody.r());
                        sb.append(" url=");
                        sb.append(StringsKt.take(album.key.url, 140));
                        ComparatorKeyExtractor.log(sb.toString());
                    } else {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        byte[] bArr = new byte[8192];
                        InputStream inputStreamQ = responseBody.t().q();
                        boolean tooLarge = false;
                        try {
                            // Reads 8 KiB chunks until end of stream, cancellation, or a total
                            // that would pass 4,194,304 bytes. The cap is checked on the bytes
                            // actually streamed, not only on the reported length.
                            while (!album.cancelled) {
                                int i = inputStreamQ.read(bArr);
                                if (i < 0) {
                                    break;
                                }
                                if (byteArrayOutputStream.size() + i > 4194304) {
                                    tooLarge = true;
                                    break;
                                }
                                byteArrayOutputStream.write(bArr, 0, i);
                            }
                        } catch (Throwable th2) {
                            CloseableKt.closeFinally(inputStreamQ, th2);
                            throw th2;
                        }
                        inputStreamQ.close();
                        // Only a complete, uncancelled body is written to disk and decoded; a
                        // capped or cancelled one is dropped.
                        if (!tooLarge && !album.cancelled) {
                            bytesE0 = byteArrayOutputStream.toByteArray();
                            this.diskCache.write(album.key.url, bytesE0);
                        }
                    }
                }
            } catch (Throwable th3) {
                CloseableKt.closeFinally(responseD, th3);
                throw th3;
            }
            responseD.close();
            if (bytesE0 == null) {
                return null;
            }
        }
        if (album.cancelled) {
            return null;
        }
        // "ftyp" box at offset 4 marks an ISO-BMFF (HEIF/HEIC) file.
        boolean z = bytesE0.length > 12 && bytesE0[4] == 102 && bytesE0[5] == 116 && bytesE0[6] == 121 && bytesE0[7] == 112;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the bounds; both sides must be 1 to 32768 for the
        // BitmapFactory path.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytesE0, 0, bytesE0.length, options);
        int i2 = options.outWidth;
        if (1 <= i2 && i2 < 32769) {
            int i3 = options.outHeight;
            if (1 <= i3 && i3 < 32769) {
                CacheKey cacheKey = album.key;
                // Example: a 4000x3000 image for a 1024x768 key gives ratio 0.256 and a final size
                // of 1024x768. The loop doubles inSampleSize while one more halving still stays at
                // or above that size: 2000x1500 passes but 1000x750 does not, so inSampleSize ends
                // at 2.
                double ratio = Math.min(1.0d, Math.min((double) cacheKey.width / i2, (double) cacheKey.height / i3));
                int iMax = Math.max(1, (int) (options.outWidth * ratio));
                int iMax2 = Math.max(1, (int) (options.outHeight * ratio));
                int i4 = 1;
                while (options.outWidth / (i4 * 2) >= iMax && options.outHeight / (i4 * 2) >= iMax2) {
                    i4 *= 2;
                }
                // The subsampled pixel count is capped at 4,194,304 (2,097,152 on low-RAM
                // devices); the 2000x1500 decode above is 3,000,000 pixels, allowed normally but
                // rejected on a low-RAM device.
                if ((long) (options.outWidth / i4) * (options.outHeight / i4) > (this.lowRamDevice ? 2 : 4) * 1048576) {
                    int i5 = options.outWidth;
                    int i6 = options.outHeight;
                    StringBuilder sb2 = new StringBuilder("cover too large ");
                    sb2.append(i5);
                    sb2.append("x");
                    sb2.append(i6);
                    sb2.append(" url=");
                    sb2.append(StringsKt.take(album.key.url, 140));
                    ComparatorKeyExtractor.log(sb2.toString());
                    return null;
                }
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inSampleSize = i4;
                options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmapDecodeByteArray = BitmapFactory.decodeByteArray(bytesE0, 0, bytesE0.length, options2);
                if (bitmapDecodeByteArray == null) {
                    int i7 = options.outWidth;
                    int i8 = options.outHeight;
                    StringBuilder sb3 = new StringBuilder("cover decode null ");
                    sb3.append(i7);
                    sb3.append("x");
                    sb3.append(i8);
                    sb3.append(" url=");
                    sb3.append(StringsKt.take(album.key.url, 140));
                    ComparatorKeyExtractor.log(sb3.toString());
                    return null;
                }
                // Every costly step is followed by a cancel check, and any bitmap made so far is
                // recycled before null is returned.
                if (album.cancelled) {
                    bitmapDecodeByteArray.recycle();
                    return null;
                }
                Bitmap bitmapCreateScaledBitmap;
                try {
                    bitmapCreateScaledBitmap = Bitmap.createScaledBitmap(bitmapDecodeByteArray, iMax, iMax2, true);
                } catch (Throwable th4) {
                    bitmapDecodeByteArray.recycle();
                    throw th4;
                }
                // createScaledBitmap can return its input when the size already matches, so the
                // source is recycled only if a new bitmap was made.
                if (bitmapCreateScaledBitmap != bitmapDecodeByteArray) {
                    bitmapDecodeByteArray.recycle();
                }
                if (album.cancelled) {
                    bitmapCreateScaledBitmap.recycle();
                    return null;
                }
                return bitmapCreateScaledBitmap;
            }
        }
        // When the bounds check fails, data without the ftyp marker is logged and rejected; ftyp
        // data goes on to the HEIF paths.
        if (!z) {
            int i9 = options.outHeight;
            StringBuilder sb4 = new StringBuilder("cover decode bounds=");
            sb4.append(i2);
            sb4.append("x");
            sb4.append(i9);
            sb4.append(" url=");
            sb4.append(StringsKt.take(album.key.url, 140));
            ComparatorKeyExtractor.log(sb4.toString());
            return null;
        }
        Bitmap bitmapS = null;
        // ImageDecoder is tried first on API 31 and above; any failure is logged and the
        // MediaCodec path follows.
        if (Build.VERSION.SDK_INT >= 31) {
            try {
                bitmapS = ImageDecoder.decodeBitmap(ImageDecoder.createSource(bytesE0), new HeaderDecodedListener());
            } catch (Throwable th5) {
                Log.w("ArtworkApp", "HEIC ImageDecoder failed, falling to MediaCodec: " + th5.getMessage());
            }
        }
        if (bitmapS == null) {
            try {
                // The MediaCodec path rebuilds an Annex B HEVC stream: first the parameter sets
                // from hvcC, then the samples from mdat, each NAL unit preceded by a 00 00 00 01
                // start code.
                byte[] bArrA = findBox(bytesE0, "hvcC".getBytes(Charsets.UTF_8));
                // hvcC: the number of parameter-set arrays is in the low 5 bits of byte 22, arrays start at 23.
                if (bArrA != null && 22 < bArrA.length) {
                    int i10 = bArrA[22] & 31;
                    ArrayList arrayList = new ArrayList();
                    int i11 = 23;
                    boolean truncated = false;
                    // Each array holds one header byte and a 2-byte NAL count, then for each NAL a
                    // 2-byte length and its bytes. Example: with i11 = 23 and a count of 1, the
                    // length sits at bytes 26 and 27, so a length of 24 yields bytes 28 to 51 and
                    // the next array starts at 52. Any length running past the box marks the
                    // record truncated, and no codec is started.
                    for (int i12 = 0; i12 < i10 && !truncated; i12++) {
                        int i13 = i11 + 3;
                        if (i13 > bArrA.length) {
                            truncated = true;
                            break;
                        }
                        int naluCount = ((bArrA[i11 + 1] & 255) << 8) | (bArrA[i11 + 2] & 255);
                        for (int i14 = 0; i14 < naluCount; i14++) {
                            int start = i13 + 2;
                            if (start > bArrA.length) {
                                truncated = true;
                                break;
                            }
                            int end = (((bArrA[i13] & 255) << 8) | (bArrA[i13 + 1] & 255)) + start;
                            if (end > bArrA.length) {
                                truncated = true;
                                break;
                            }
                            arrayList.add(ArraysKt.copyOfRange(bArrA, start, end));
                            i13 = end;
                        }
                        i11 = i13;
                    }
                    if (!truncated && !arrayList.isEmpty()) {
                        // Decoding needs both a complete set of parameter sets and the start of
                        // the mdat payload.
                        Integer numA = findMdatOffset(bytesE0);
                        if (numA != null) {
                            int iIntValue = numA.intValue();
                            // Size of each NAL length prefix (lengthSizeMinusOne + 1).
                            int i15 = (bArrA[21] & 3) + 1;
                            ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
                            byte[] bArr2 = {0, 0, 0, 1};
                            Iterator it = arrayList.iterator();
                            while (it.hasNext()) {
                                byteArrayOutputStream2.write(bArr2);
                                byteArrayOutputStream2.write((byte[]) it.next());
                            }
                            // Walks the mdat payload as length-prefixed samples: it reads an
                            // i15-byte big-endian length and copies that many bytes after a start
                            // code, then repeats. It stops at the end of the data, at a zero
                            // length, or at a sample that would run past the data. Example: with
                            // 4-byte lengths, 00 00 01 00 at the payload start copies the next 256
                            // bytes.
                            while (true) {
                                int i16 = iIntValue + i15;
                                if (i16 > bytesE0.length) {
                                    break;
                                }
                                int i17 = 0;
                                for (int i18 = 0; i18 < i15; i18++) {
                                    i17 = (i17 << 8) | (bytesE0[iIntValue + i18] & 255);
                                }
                                if (i17 <= 0 || (iIntValue = i16 + i17) > bytesE0.length) {
                                    break;
                                }
                                byteArrayOutputStream2.write(bArr2);
                                byteArrayOutputStream2.write(bytesE0, i16, i17);
                            }
                            MediaFormat mediaFormatCreateVideoFormat = MediaFormat.createVideoFormat("video/hevc", 0, 0);
                            // The whole stream goes into a single input buffer, so max-input-size
                            // is set to its full size.
                            mediaFormatCreateVideoFormat.setInteger("max-input-size", byteArrayOutputStream2.size());
                            MediaCodec mediaCodecCreateDecoderByType = MediaCodec.createDecoderByType("video/hevc");
                            try {
                                mediaCodecCreateDecoderByType.configure(mediaFormatCreateVideoFormat, null, null, 0);
                                mediaCodecCreateDecoderByType.start();
                                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                                boolean inputQueued = false;
                                boolean endOfStream = false;
                                int i20 = 0;
                                // Attempt budget of 100 (MediaCodec timeouts are in microseconds,
                                // so 10 ms for input and 50 ms for output). An empty output poll
                                // after input is queued costs 11 and any other pass costs 1, so at
                                // most ten empty 50 ms polls happen after queueing: 0, 11, and so
                                // on up to 99, then 110 ends the loop.
                                while (!endOfStream && i20 < 100) {
                                    int nextAttempt = i20 + 1;
                                    if (!inputQueued) {
                                        int iDequeueInputBuffer = mediaCodecCreateDecoderByType.dequeueInputBuffer(10000L);
                                        if (iDequeueInputBuffer >= 0) {
                                            ByteBuffer inputBuffer = mediaCodecCreateDecoderByType.getInputBuffer(iDequeueInputBuffer);
                                            if (inputBuffer == null) {
                                                i20 = nextAttempt;
                                                continue;
                                            }
                                            inputBuffer.clear();
                                            inputBuffer.put(byteArrayOutputStream2.toByteArray());
                                            // The whole stream goes in one buffer flagged as end of stream (4).
                                            mediaCodecCreateDecoderByType.queueInputBuffer(iDequeueInputBuffer, 0, byteArrayOutputStream2.size(), 0L, 4);
                                            inputQueued = true;
                                        }
                                    }
                                    int iDequeueOutputBuffer = mediaCodecCreateDecoderByType.dequeueOutputBuffer(bufferInfo, 50000L);
                                    if (iDequeueOutputBuffer < 0) {
                                        // -1: no output yet; waiting after input was queued counts extra.
                                        if (iDequeueOutputBuffer == -1 && inputQueued) {
                                            i20 += 11;
                                        } else {
                                            i20 = nextAttempt;
                                        }
                                        continue;
                                    }
                                    Image outputImage = mediaCodecCreateDecoderByType.getOutputImage(iDequeueOutputBuffer);
                                    // A missing or zero-width image yields no bitmap, and polling
                                    // goes on until a frame arrives, the end-of-stream flag
                                    // appears, or the budget runs out.
                                    if (outputImage == null || outputImage.getWidth() <= 0) {
                                        bitmapS = null;
                                    } else {
                                        bitmapS = Bitmap.createBitmap(outputImage.getWidth(), outputImage.getHeight(), Bitmap.Config.ARGB_8888);
                                        yuvToBitmap(outputImage, bitmapS);
                                    }
                                    // The output buffer goes back to the codec before the loop can
                                    // exit, and finally then stops and releases the codec on every
                                    // path, including exceptions.
                                    mediaCodecCreateDecoderByType.releaseOutputBuffer(iDequeueOutputBuffer, false);
                                    if (bitmapS != null) {
                                        break;
                                    }
                                    endOfStream = (bufferInfo.flags & 4) != 0;
                                    i20 = nextAttempt;
                                }
                            } finally {
                                mediaCodecCreateDecoderByType.stop();
                                mediaCodecCreateDecoderByType.release();
                            }
                        }
                    }
                }
            } catch (Throwable th6) {
                Log.w("ArtworkApp", "MediaCodec HEIC path failed: " + th6.getMessage());
                bitmapS = null;
            }
        }
        if (bitmapS == null) {
            ComparatorKeyExtractor.log("HEIC decode failed entirely (url=" + StringsKt.take(album.key.url, 60) + ")");
        }
        if (bitmapS == null) {
            return null;
        }
        if (album.cancelled) {
            bitmapS.recycle();
            return null;
        }
        // A key size of 0 or less falls back to the bitmap's own size, which makes the ratio 1 on
        // that side.
        int width = album.key.width;
        if (width <= 0) {
            width = bitmapS.getWidth();
        }
        int height = album.key.height;
        if (height <= 0) {
            height = bitmapS.getHeight();
        }
        // Scales down only and keeps the aspect ratio: a 4096x3072 frame for a 1024x768 key gives
        // ratio 0.25 and 1024x768, while a smaller frame keeps its size.
        double ratio2 = Math.min(1.0d, Math.min((double) width / bitmapS.getWidth(), (double) height / bitmapS.getHeight()));
        int iMax3 = Math.max(1, (int) (bitmapS.getWidth() * ratio2));
        int iMax4 = Math.max(1, (int) (bitmapS.getHeight() * ratio2));
        Bitmap bitmapCreateScaledBitmap2;
        try {
            bitmapCreateScaledBitmap2 = Bitmap.createScaledBitmap(bitmapS, iMax3, iMax4, true);
        } catch (Throwable th7) {
            bitmapS.recycle();
            throw th7;
        }
        if (bitmapCreateScaledBitmap2 != bitmapS) {
            bitmapS.recycle();
        }
        if (album.cancelled) {
            bitmapCreateScaledBitmap2.recycle();
            return null;
        }
        return bitmapCreateScaledBitmap2;
    }

    /**
     * Entry point that lets the view size decide the target, since width and height are passed as
     * 0. When bit 32 of i2 is set, j is replaced by the current generation, so the request belongs
     * to the present round.
     */
    public static final void loadCover(ArtworkLoader artworkLoader, ImageView imageView, String str, int i, long j, int i2) {
        if ((i2 & 32) != 0) {
            j = artworkLoader.generation;
        }
        artworkLoader.loadInto(i, 0, 0, j, imageView, str);
    }

    /**
     * Returns the contents of the first box of type bArr2: the bytes after its 8-byte header, up
     * to its declared end clipped to the data, or null if there is none. Every byte offset is
     * tested rather than hopping from box to box, so boxes nested inside others are found too. A
     * match with no content is skipped and the scan goes on. bArr2 needs at least 4 bytes.
     */
    public static byte[] findBox(byte[] bArr, byte[] bArr2) {
        int i = 0;
        while (true) {
            int i2 = i + 8;
            if (i2 > bArr.length) {
                return null;
            }
            if (bArr[i + 4] == bArr2[0] && bArr[i + 5] == bArr2[1] && bArr[i + 6] == bArr2[2] && bArr[i + 7] == bArr2[3]) {
                // Big-endian 32-bit box size, counted from the start of the box including its
                // header.
                int i3 = ((bArr[i + 3] & 255) | (((bArr[i] & 255) << 24) | ((bArr[i + 1] & 255) << 16) | ((bArr[i + 2] & 255) << 8)));
                // A box size of 0 means the box runs to the end of the data.
                if (i3 == 0) {
                    i3 = bArr.length;
                }
                int iMin = Math.min(bArr.length, i + i3);
                if (iMin > i2) {
                    return ArraysKt.copyOfRange(bArr, i2, iMin);
                }
            }
            i++;
        }
    }

    /**
     * Finds the first occurrence of the bytes mdat and returns where that box's payload starts: 4
     * bytes past the type for a 32-bit size, or 12 when the size field is 1. Example: mdat found
     * at 100 with size bytes at 96 to 99 gives 104, or 112 with a 64-bit size. Returns null when
     * mdat is absent or sits before offset 4.
     */
    public static Integer findMdatOffset(byte[] bArr) {
        byte[] bytes = "mdat".getBytes(Charsets.UTF_8);
        int length = bArr.length - bytes.length;
        Integer num = null;
        if (length >= 0) {
            search:
            for (int i = 0; i <= length; i++) {
                for (int i2 = 0; i2 < bytes.length; i2++) {
                    if (bArr[i + i2] != bytes[i2]) {
                        continue search;
                    }
                }
                num = Integer.valueOf(i);
                break;
            }
        }
        if (num != null) {
            int iIntValue = num.intValue();
            int sizeIndex = iIntValue - 4;
            if (sizeIndex >= 0) {
                int size = ((bArr[sizeIndex] & 255) << 24) | ((bArr[iIntValue - 3] & 255) << 16) | ((bArr[iIntValue - 2] & 255) << 8) | (bArr[iIntValue - 1] & 255);
                // A box size of 1 means a 64-bit size follows the type.
                if (size == 1) {
                    return Integer.valueOf(iIntValue + 12);
                }
                return Integer.valueOf(iIntValue + 4);
            }
        }
        return null;
    }

    /**
     * Converts a 4:2:0 YUV frame to opaque ARGB pixels and writes them into bitmap, which must be
     * at least the image's size. Luma is read with its row stride only; both chroma planes are
     * read with row and pixel stride, so planar or interleaved chroma layouts are addressed
     * correctly.
     */
    public static void yuvToBitmap(Image image, Bitmap bitmap) {
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer buffer = planes[0].getBuffer();
        ByteBuffer buffer2 = planes[1].getBuffer();
        ByteBuffer buffer3 = planes[2].getBuffer();
        int rowStride = planes[0].getRowStride();
        int rowStride2 = planes[1].getRowStride();
        int rowStride3 = planes[2].getRowStride();
        int pixelStride = planes[1].getPixelStride();
        int pixelStride2 = planes[2].getPixelStride();
        int width = image.getWidth();
        int height = image.getHeight();
        int[] iArr = new int[width * height];
        int i = 0;
        while (i < height) {
            for (int i2 = 0; i2 < width; i2++) {
                // Each 2x2 block of luma pixels shares one chroma sample: row 5, column 7 reads
                // chroma at row 2, column 3.
                int i3 = (i & (-2)) / 2;
                int i4 = (i2 & (-2)) / 2;
                byte luma = buffer.get((i * rowStride) + i2);
                int i6 = (buffer2.get((i4 * pixelStride) + (i3 * rowStride2)) & 255) - 128;
                int i7 = (buffer3.get((i4 * pixelStride2) + (i3 * rowStride3)) & 255) - 128;
                // Fixed-point math with 10 fractional bits: luma is offset by 16 and scaled by
                // 1191, plane 2 chroma feeds red and green, and plane 1 chroma feeds green and
                // blue. Example: Y 235 with both chroma at 128 gives 219 * 1191 = 260,829, and
                // 260,829 >> 10 = 254 in every channel. The top byte is always 0xFF, so every
                // pixel is opaque.
                int y = RangesKt.coerceIn((luma & 255) - 16, 0, 255);
                int i5 = y * 1191;
                iArr[(i * width) + i2] = (-16777216)
                        | (RangesKt.coerceIn((i5 + (i7 * 1634)) >> 10, 0, 255) << 16)
                        | (RangesKt.coerceIn(((i5 - (i7 * 833)) - (i6 * 400)) >> 10, 0, 255) << 8)
                        | RangesKt.coerceIn((i5 + (i6 * 2066)) >> 10, 0, 255);
            }
            i++;
        }
        bitmap.setPixels(iArr, 0, width, 0, 0, width, height);
    }
}
