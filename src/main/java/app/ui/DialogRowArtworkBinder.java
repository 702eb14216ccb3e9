/*
 * Three-argument callback that binds an ImageView to one artwork. It tags the view with artworkId,
 * then asks the activity's artwork loader to load the URL into it at 46 by 66 dp. The first
 * argument must be the ImageView and the third the URL string; the second is ignored.
 */
package app.ui;

import android.widget.ImageView;

import com.hongguotv.nativeapp.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class DialogRowArtworkBinder implements Function3 {
    public final long artworkId;
    public final MainActivity activity;
    public DialogRowArtworkBinder(long artworkId, MainActivity activity) {
        this.artworkId = artworkId;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object v, Object dw, Object id) {
        ImageView view = (ImageView)v;

        // The tag is set before the load starts, so the view already carries this artworkId when
        // loadInto runs.
        view.setTag(this.artworkId);
        MainActivity activity = this.activity;
        int i = MainActivity.DEFAULT_SPEED_MAX;
        String imgUrl = (String)id;
        ArtworkLoader artwork = activity.artworkLoader;
        // Unlike FeedRecommendTask, nothing here catches the error for a missing loader, so it
        // propagates to whoever calls combine.
        if (artwork == null) {
            Intrinsics.throwUninitializedPropertyAccessException("artwork");
            throw null;
        }
        artwork.loadInto(1, this.activity.dpToPx(46), this.activity.dpToPx(66), this.artworkId, view, imgUrl);
        return Unit.INSTANCE;
    }

}
