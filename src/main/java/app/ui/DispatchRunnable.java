/*
 * Runs one of several UI jobs chosen by kind, with up to four untyped arguments cast back in each
 * case. Kind 0 shows an SMS-login setup failure in a dialog, and kind 1 applies a decoded artwork
 * bitmap and re-dispatches pending visible image requests. Kind 2 restores and adjusts a scroll
 * position, kind 3 finishes loading a rank list page, and kind 4 fills the QR dialog. Any other
 * kind completes the SMS dialog. Each case first checks that the screen, dialog or loader it
 * targets is still current, so stale results are dropped.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.media.PhoneSearchServer;

import com.hongguotv.nativeapp.MainActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run. The meaning of target, view, data and extra depends on it, so
     * callers must pass the types that case casts to, or run throws ClassCastException.
     */
    public final int kind;
    public final Object target;
    public final Object view;
    public final Object data;
    public final Object extra;

    public DispatchRunnable(Object target, Object view, Object data, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.view = view;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BooleanSupplier t = (BooleanSupplier) this.target;
                Dialog status = (Dialog) this.view;
                TextView textView = (TextView) this.data;
                Exception exception = (Exception) this.extra;
                // The text appears only if the supplier returns false and the dialog is still
                // showing. A null exception message falls back to a generic network-error text.
                if (!((Boolean) t.invoke()).booleanValue() && status.isShowing()) {
                    String message = exception.getMessage();
                    textView.setText("短信登录初始化失败：" + (message == null ? "网络异常" : message));
                }
                return;
            case 1:
                ArtworkLoader loader = (ArtworkLoader) this.target;
                List completedRequests = (List) this.view;
                Album result = (Album) this.data;
                Bitmap bitmap = (Bitmap) this.extra;
                // The bitmap is used only if some completed request carries this token as its
                // payload.
                long generation = result.token;
                // An empty request list makes this case a no-op.
                if (!completedRequests.isEmpty()) {
                    boolean generationMatches = false;
                    for (Object obj : completedRequests) {
                        if (((ImageRequest) obj).timestamp == generation) {
                            generationMatches = true;
                            break;
                        }
                    }
                    if (!generationMatches) {
                        return;
                    }
                    // Once the loader is closed, the bitmap is not applied and no further requests
                    // are dispatched.
                    if (!loader.closed) {
                        for (Object obj : completedRequests) {
                            ImageRequest request = (ImageRequest) obj;

                            ImageView imageView = (ImageView) request.viewRef.get();
                            // A request is applied only if its view still exists, the loader still
                            // maps that view to this exact request, and its placeholder matches
                            // the loaded url. A newer request for the same view therefore wins.
                            if (imageView != null && loader.viewRequests.get(imageView) == request && Intrinsics.areEqual(request.placeholder, result.url)) {
                                if (bitmap != null) {
                                    imageView.setImageBitmap(bitmap);
                                    // Storing the url in errorImage on success, or in
                                    // fallbackImage on failure, marks the request as settled, and
                                    // the filter below relies on that.
                                    request.errorImage = result.url;
                                } else {
                                    request.fallbackImage = result.url;
                                }
                            }
                        }
                        Rect visibleBounds = new Rect();
                        Collection collection = loader.viewRequests.values();
                        Intrinsics.checkNotNullExpressionValue(collection, "<get-values>(...)");
                        Iterable iterable = CollectionsKt.toMutableList(collection);

                        List filteredRequests = new ArrayList();
                        for (Object obj2 : iterable) {
                            ImageRequest request = (ImageRequest) obj2;

                            // Requests whose placeholder already equals either stored url are
                            // skipped. The rest are kept only when their view exists and is at
                            // least partly on screen, since getGlobalVisibleRect returns false
                            // otherwise.
                            boolean contains = Intrinsics.areEqual(request.errorImage, request.placeholder);
                            boolean contains2 = Intrinsics.areEqual(request.fallbackImage, request.placeholder);
                            if (!contains && !contains2) {
                                ImageView imageView = (ImageView) request.viewRef.get();
                                if (imageView != null && imageView.getGlobalVisibleRect(visibleBounds)) {
                                    filteredRequests.add(obj2);
                                }
                            }
                        }

                        // only the first 24 visible requests, in comparator order
                        Iterator it2 = CollectionsKt.take(CollectionsKt.sortedWith(filteredRequests, new ItemComparator(3)), 24).iterator();
                        while (it2.hasNext()) {
                            // Each request is sent with the loader's current generation, not the
                            // token of the result just handled.
                            loader.dispatchRequest((ImageRequest) it2.next(), loader.generation);
                        }
                    }
                }
                return;
            case 2:
                MainActivity activity = (MainActivity) this.target;
                ScrollView targetScroll = (ScrollView) this.view;
                Integer position = (Integer) this.data;
                LinearLayout linearLayout = (LinearLayout) this.extra;
                // If another scroll view has replaced this one as the content scroll, the job is
                // dropped.
                if (activity.contentScroll == targetScroll) {
                    // A null position skips the restore, but the focused child is still brought
                    // into view.
                    if (position != null) {
                        targetScroll.scrollTo(0, position.intValue());
                    }
                    // Walks child indices from 0 up to the child count to collect the children, so
                    // the focused one can be found.
                    IntRange indices = RangesKt.until(0, linearLayout.getChildCount());
                    ArrayList collection2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(indices, 10));
                    Iterator it3 = indices.iterator();
                    while (((IntIterator) it3).hasNext()) {
                        collection2.add(linearLayout.getChildAt(((IntIterator) it3).nextInt()));
                    }
                    Object focused = null;
                    for (Object child : collection2) {
                        if (((View) child).hasFocus()) {
                            focused = child;
                            break;
                        }
                    }
                    View view2 = (View) focused;
                    if (view2 != null) {
                        // Picks the smallest scroll that shows the focused child. With scrollY 400
                        // and height 600, a child spanning 900 to 1100 gives 1100 - 600 = 500, a
                        // child starting at 300 gives 300, and a child inside 400 to 1000 keeps
                        // 400.
                        int i = view2.getTop() < targetScroll.getScrollY() ? view2.getTop() : view2.getBottom() > targetScroll.getScrollY() + targetScroll.getHeight() ? view2.getBottom() - targetScroll.getHeight() : targetScroll.getScrollY();
                        // A negative target is clamped to 0.
                        targetScroll.scrollTo(0, i >= 0 ? i : 0);
                    }
                }
                return;
            case 3:
                MainActivity activity2 = (MainActivity) this.target;
                String rankId = (String) this.view;
                String requestToken = (String) this.data;
                Triple ranklistPage = (Triple) this.extra;
                // The rank id leaves loadingKeys whatever happens next, so a later request for it
                // is not blocked.
                activity2.loadingKeys.remove(rankId);
                // The page is shown only while the catalog screen is still on "rank:" plus this
                // token; otherwise the result is discarded.
                if (Intrinsics.areEqual(activity2.currentScreen, "catalog") && Intrinsics.areEqual(activity2.currentPage, "rank:" + requestToken)) {
                    boolean hasItems = !((Collection) ranklistPage.getFirst()).isEmpty();
                    if (hasItems) {
                        MainActivity.renderCatalog(activity2, false, 7);
                    } else {
                        // An empty page turns fullscreen off and disables the info view, dimming
                        // it to 0.4 alpha and making it unfocusable.
                        activity2.isFullscreen = false;
                        TextView infoView = activity2.infoView;
                        if (infoView != null) {
                            infoView.setEnabled(false);
                            infoView.setFocusable(infoView.isEnabled());
                            infoView.setAlpha(infoView.isEnabled() ? 1.0f : 0.4f);
                        }
                    }
                }
                return;
            case 4:
                AppDialogs t2 = (AppDialogs) this.target;
                Dialog qrDialog = (Dialog) this.view;
                PhoneSearchServer session = (PhoneSearchServer) this.data;
                String url = session.url;
                LinearLayout container = (LinearLayout) this.extra;
                MainActivity owner = (MainActivity) t2.context;
                // If the QR dialog was closed or replaced before the session arrived, the session
                // is closed instead of shown, so it does not outlive its dialog.
                if (t2.items != qrDialog) {
                    session.close();
                } else {
                    // Keeping the session on the dialogs object leaves it reachable after this job
                    // ends.
                    t2.extra = session;
                    container.removeAllViews();
                    LinearLayout qrRow = new LinearLayout(owner);
                    // 16 is Gravity.CENTER_VERTICAL, which lines the image and the text up
                    // vertically.
                    qrRow.setGravity(16);
                    ImageView qrImage = new ImageView(owner);

                    G0.b_2 matrix = q1.d_2.u(url);
                    int[] qrPixels = new int[360 * 360];
                    for (int i = 0; i < 129600; i++) {
                        // Pixel i lies at column i % 360 and row i / 360, so i = 361 is column 1,
                        // row 1. Set cells become opaque black and the others white. 129600 is 360
                        // * 360.
                        qrPixels[i] = matrix.a(i % 360, i / 360) ? -16777216 : -1;
                    }

                    qrImage.setImageBitmap(Bitmap.createBitmap(qrPixels, 360, 360, Bitmap.Config.ARGB_8888));
                    qrImage.setContentDescription("二维码");
                    // The 360-pixel bitmap is shown as a square of 185 dp.
                    qrRow.addView(qrImage, new LinearLayout.LayoutParams(t2.dp(185), t2.dp(185)));

                    ViewGroup qrInfoLayout = t2.createLayout();
                    qrInfoLayout.addView(t2.createTextView("手机扫码后用浏览器打开，输入剧名发送到电视。\n需连接同一局域网；关闭窗口即失效，最长 5 分钟。", 16.0f));
                    qrInfoLayout.addView(t2.createTextView(url, 12.0f));
                    // Width 0 with weight 1 gives the text column the row's remaining width, and
                    // -2 is WRAP_CONTENT.
                    qrRow.addView(qrInfoLayout, new LinearLayout.LayoutParams(0, -2, 1.0f));
                    container.addView(qrRow);
                }
                return;
            default:
                AppDialogs t5 = (AppDialogs) this.target;
                Dialog smsDialog = (Dialog) this.view;
                MainActivityHandler handler = (MainActivityHandler) this.data;
                String phone = (String) this.extra;
                // The handler is called only while this dialog is still the current one, so a late
                // callback for a replaced dialog does nothing.
                if ((Dialog) t5.items == smsDialog) {
                    smsDialog.dismiss();
                    handler.invoke(phone);
                }
                return;
        }
    }
}
