/*
 * Listener of the feed preview player: hides the spinner once the preview plays, moves focus on to
 * the next card with a preview when the playing preview ends (MainActivityHandler 9), and tells the
 * controller when the preview of the still requested vid fails.
 */
package app.ui;

import android.view.View;

public final class FeedPreviewListener implements q.M_2 {
    public final VideoPlayerController controller;
    public final String vid;

    public FeedPreviewListener(VideoPlayerController controller, String vid) {
        this.controller = controller;
        this.vid = vid;
    }

    @Override
    public final void u(int playbackState) {
        if (playbackState == 3 && this.controller.getProgressBar() != null) {
            this.controller.getProgressBar().setVisibility(View.GONE);
        }
        String ended = this.controller.preparedUrl;
        if (playbackState == 4 && ended != null) {
            new MainActivityHandler(this.controller.activity, 9).invoke(ended);
        }
    }

    @Override
    public final void b(q.H_2 error) {
        if (java.util.Objects.equals(this.controller.currentUrl, this.vid)) {
            this.controller.onPreviewFailed();
        }
    }
}
