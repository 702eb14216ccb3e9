/*
 * Adapts one bound reference to two call shapes. The three-argument invokeMode casts its arguments
 * to a URL, a width and a height and hands them to ArtworkLoader.load. The two-argument
 * bindAndOpen casts its pair, rejects nulls and forwards the call to the MainActivity held as
 * receiver. The mode field picks the branch inside each method, and the five reference descriptors
 * go to BoundReference unchanged.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import kotlin.Unit;
import app.media.Series;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import com.hongguotv.nativeapp.MainActivity;
import runtime.Checks;

// 按 mode 分派的函数引用：三参形式加载封面位图，两参形式转发给 MainActivity。
public final class ViewBindingAction extends FunctionReferenceImpl implements Function3, Function2 {
    public final int mode;

    public ViewBindingAction(int arity, Object receiver, Class owner, String name, String signature, int mode) {
        super(arity, receiver, owner, name, signature, 0);
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object mode, Object bounds, Object onSuccess) {
        // Every mode value, including unknown ones, reaches the same load call, so mode does not
        // change the outcome of this method. The first argument is the URL, yet ArtworkLoader.load
        // takes width, height, url in that order.
        switch (this.mode) {
            case 0: {
                String url = (String) mode;
                int width = ((Number) bounds).intValue();
                int height = ((Number) onSuccess).intValue();
                return CodecSupport.isVideoSizeSupported(width, height, url);
            }
            case 1: {
                String url = (String) mode;
                int width = ((Number) bounds).intValue();
                int height = ((Number) onSuccess).intValue();
                return CodecSupport.isVideoSizeSupported(width, height, url);
            }
            default: {
                String url = (String) mode;
                int width = ((Number) bounds).intValue();
                int height = ((Number) onSuccess).intValue();
                return CodecSupport.isVideoSizeSupported(width, height, url);
            }
        }
    }

    @Override
    public final Object invoke(Object first, Object trigger) {
        switch (this.mode) {
            // Mode 3 treats the pair as an ImageView and a cover URL. Any other mode treats it as
            // a Series and the View it was opened from. If the mode and the argument types do not
            // match, the casts throw ClassCastException before any null check runs.
            case 3: {
                ImageView view = (ImageView) first;
                String url = (String) trigger;
                Checks.notNullParam(view, "p0");
                Checks.notNullParam(url, "p1");
                // Both branches need the receiver to be a MainActivity. It is cast on every call
                // because it is not stored as a typed field.
                MainActivity activity = (MainActivity) this.receiver;
                activity.loadArtwork(view, url);
                // Done.INSTANCE is the unit result, since the interface returns Object.
                return Unit.INSTANCE;
            }
            default: {
                Series series = (Series) first;
                View view = (View) trigger;
                Checks.notNullParam(series, "p0");
                Checks.notNullParam(view, "p1");
                MainActivity activity = (MainActivity) this.receiver;
                activity.showSeries(series, view);
                return Unit.INSTANCE;
            }
        }
    }
}
