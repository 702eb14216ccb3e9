/*
 * Handles the search box's editor action by trimming the text with StringsKt.trim. When
 * the result is blank, focus stays on the box and no search runs; otherwise the result is passed
 * to MainActivity.performSearch.
 */
package app.ui;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.hongguotv.nativeapp.MainActivity;
import kotlin.text.StringsKt;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    public final EditText editor;
    public final MainActivity activity;

    public SearchEditorActionListener(EditText editor, MainActivity activity) {
        this.editor = editor;
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        int i = MainActivity.defaultColumns;
        MainActivity activity = this.activity;
        String query = StringsKt.trim((CharSequence) editor.getText().toString()).toString();
        if (StringsKt.isBlank(query)) {
            editor.requestFocus();
        } else {
            MainActivity.performSearch(activity, query);
        }
        // Returning true for every action marks the event consumed, so no default editor handling
        // follows.
        return true;
    }
}
