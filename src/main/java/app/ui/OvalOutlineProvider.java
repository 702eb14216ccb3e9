/*
 * Gives a view an oval outline spanning its full width and height. The outline is recomputed from
 * the current size on every call.
 */
package app.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import runtime.Checks;


public final class OvalOutlineProvider extends ViewOutlineProvider {
    @Override // android.view.ViewOutlineProvider
    public final void getOutline(View view, Outline outline) {
        Checks.checkNotNullParameter(view, "view");
        Checks.checkNotNullParameter(outline, "outline");
        outline.setOval(0, 0, view.getWidth(), view.getHeight());
    }
}
