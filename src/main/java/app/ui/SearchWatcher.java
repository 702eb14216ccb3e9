/*
 * Text watcher for login input fields. After each edit it calls
 * CloudSyncManager.updateLoginButtons with both inputs, both text views, the manager and the
 * shared references it was built with. The before-change and during-change hooks do no work, so
 * all reaction happens once the text has changed.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.jvm.internal.Ref;
import runtime.MutableRef;

public final class SearchWatcher implements TextWatcher {
    public final int mode;
    public final EditText input;
    public final Ref.BooleanRef flagRef;
    /**
     * busy is an AtomicBoolean passed unchanged to every updateLoginButtons call, so all watchers
     * built with the same instance see the same flag.
     */
    public final AtomicBoolean busy;
    public final TextView primaryView;
    public final TextView secondaryView;
    public final EditText otherInput;
    public final Ref.LongRef extraRef;
    public final MutableRef valueRef;
    public final CloudSyncManager manager;

    public SearchWatcher(EditText editText, Ref.BooleanRef flagRef, AtomicBoolean atomicBoolean, TextView textView, TextView textView2, EditText editText2, Ref.LongRef extraRef, MutableRef valueRef, CloudSyncManager cloudSyncManager, int mode) {
        this.mode = mode;
        this.input = editText;
        this.flagRef = flagRef;
        this.busy = atomicBoolean;
        this.primaryView = textView;
        this.secondaryView = textView2;
        this.otherInput = editText2;
        this.extraRef = extraRef;
        this.valueRef = valueRef;
        this.manager = cloudSyncManager;
    }

    private final void beforeChangedPlain(CharSequence charSequence, int i, int i2, int i3) {
    }

    private final void beforeChangedAlt(CharSequence charSequence, int i, int i2, int i3) {
    }

    private final void onChangedPlain(CharSequence charSequence, int i, int i2, int i3) {
    }

    private final void onChangedAlt(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        // Both modes make the identical call, so the mode chosen changes nothing in this method.
        switch (this.mode) {
            case 0:
                // Runs on every edit of the watched field, including programmatic setText calls.
                CloudSyncManager.updateLoginButtons(this.input, this.primaryView, this.secondaryView, this.manager, this.flagRef, this.busy, this.otherInput, this.extraRef, this.valueRef);
                break;
            default:
                CloudSyncManager.updateLoginButtons(this.input, this.primaryView, this.secondaryView, this.manager, this.flagRef, this.busy, this.otherInput, this.extraRef, this.valueRef);
                break;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Reads mode but acts on nothing; onTextChanged behaves the same way.
        int mode = this.mode;
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int mode = this.mode;
    }
}
