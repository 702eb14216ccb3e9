/*
 * Handles the search box's editor action by passing the text through h1.h_2.N0. When h1.h_2.w0
 * holds for the result, focus stays on the box and no search runs; otherwise the result is passed
 * to MainActivity.performSearch.
 */
package app.ui;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.hongguotv.nativeapp.MainActivity;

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
        String query = h1.h_2.N0(editor.getText().toString()).toString();
        if (h1.h_2.w0(query)) {
            editor.requestFocus();
        } else {
            MainActivity.performSearch(activity, query);
        }
        // Returning true for every action marks the event consumed, so no default editor handling
        // follows.
        return true;
    }
}
