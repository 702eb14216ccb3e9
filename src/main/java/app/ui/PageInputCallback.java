/*
 * Validates a typed episode number when the page-input dialog confirms. The text held in the
 * MutableRef is trimmed, checked, turned into a zero-based index and passed to the callback, and
 * the dialog is dismissed first. Invalid input only shows a range message in errorView and leaves
 * the dialog open.
 */
package app.ui;

import android.app.Dialog;
import android.widget.TextView;

import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import runtime.Checks;
import runtime.MutableRef;
import text.NumberParsing;
import text.StringUtils;

public final class PageInputCallback implements Function0 {
    public final MutableRef input;
    public final int maxPage;
    public final TextView errorView;
    public final AppDialogs dialogHolder;
    public final Function1 callback;

    public PageInputCallback(MutableRef input, int maxPage, TextView errorView, AppDialogs dialogHolder, Function1 callback) {
        this.input = input;
        this.maxPage = maxPage;
        this.errorView = errorView;
        this.dialogHolder = dialogHolder;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        String input = (String) this.input.value;
        Checks.notNullParameter(input, "input");
        String string = StringUtils.trim(input).toString();
        // At most six digits are accepted, so the parse cannot overflow an int, and signs, inner
        // spaces or letters are rejected.
        Pattern compile = Pattern.compile("[0-9]{1,6}");
        Checks.notNullValue(compile, "compile(...)");
        Checks.notNullParameter(string, "input");
        boolean matches = compile.matcher(string).matches();
        int maxPage = this.maxPage;
        Integer page = null;
        if (matches) {
            Integer parsed = NumberParsing.toIntOrNull(string);
            if (parsed != null) {
                int intValue = parsed.intValue();
                // Numbers are 1-based for the user. With maxPage 40, "12" yields index 11, while
                // "0" or "41" set parsed to null and show the message.
                if (1 > intValue || intValue > maxPage) {
                    parsed = null;
                }
                if (parsed != null) {
                    page = Integer.valueOf(parsed.intValue() - 1);
                }
            }
        }
        if (page == null) {
            this.errorView.setText("请输入 1—" + maxPage + " 之间的集数");
        } else {
            Dialog dialog = (Dialog) this.dialogHolder.items;
            if (dialog != null) {
                dialog.dismiss();
            }
            this.callback.invoke(page);
        }
        return Unit.INSTANCE;
    }
}
