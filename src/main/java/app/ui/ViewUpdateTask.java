/*
 * Carries out one of several UI or fetch steps chosen by kind, with arguments stored in untyped
 * fields that each kind casts differently. Kinds 0 to 2 update login-dialog views. Kind 3 fetches
 * a rank page and posts the result to the main handler. Every other kind restores the content
 * ScrollView position and keeps the focused row visible. The typed constructors fix kinds 1 and 2;
 * all other kinds come through the generic constructor.
 */
package app.ui;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import collections.EmptyList;
import com.hongguotv.nativeapp.MainActivity;

import format.StringFormat;
import java.util.ArrayList;
import java.util.Iterator;

import app.media.HongguoAccount;
import app.media.QrImage;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Triple;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntRange;
import runtime.Checks;
import runtime.Results;
import text.StringUtils;

public final class ViewUpdateTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object view;
    public final Object helper;
    public final Object text;
    public final Object dialog;

    /**
     * Arguments arrive as owner, text, view, dialog, helper, which is not field order. Callers
     * must follow this order for the casts in run to succeed.
     */
    public ViewUpdateTask(Object owner, Object text, Object view, Object dialog, Object helper, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.text = text;
        this.view = view;
        this.dialog = dialog;
        this.helper = helper;
    }

    public ViewUpdateTask(BooleanSupplier owner, TextView view, CloudSyncManager helper, String text, Dialog dialog) {
        this.kind = 1;
        this.owner = owner;
        this.view = view;
        this.helper = helper;
        this.text = text;
        this.dialog = dialog;
    }

    public ViewUpdateTask(TextView view, CloudSyncManager helper, String owner, String text, String dialog) {
        this.kind = 2;
        this.view = view;
        this.helper = helper;
        this.owner = owner;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        ViewParent parent;
        View target;
        int top;
        int kind = this.kind;
        View focusRow = null;
        Object helperArg = this.helper;
        Object dialogArg = this.dialog;
        Object viewArg = this.view;
        Object textArg = this.text;
        Object ownerArg = this.owner;
        switch (kind) {
            case 0:
                BooleanSupplier cancelled = (BooleanSupplier) ownerArg;
                QrImage qrImage = (QrImage) textArg;
                TextView textView = (TextView) viewArg;
                FrameLayout frameLayout = (FrameLayout) dialogArg;
                CloudSyncManager manager = (CloudSyncManager) helperArg;
                // Same as UiTask kind 0, except that no button is revealed.
                if (!((Boolean) cancelled.invoke()).booleanValue()) {
                    CloudSyncManager.showQrCode(frameLayout, manager, qrImage.content);
                    textView.setText("请用手机红果 App 扫一扫");
                    return;
                }
                return;
            case 1:
                BooleanSupplier loginCancelled = (BooleanSupplier) ownerArg;
                TextView textView2 = (TextView) viewArg;
                CloudSyncManager manager2 = (CloudSyncManager) helperArg;
                String string = (String) textArg;
                Dialog dialog = (Dialog) dialogArg;
                // Cookies are applied only if login was not cancelled. A missing session throws
                // IllegalArgumentException out of run, leaving the dialog open and the inputs
                // uncleared.
                if (!((Boolean) loginCancelled.invoke()).booleanValue()) {
                    textView2.setText("扫码已确认，正在保存登录状态");
                    HongguoAccount account = manager2.api;
                    account.getClass();
                    Checks.notNullParameter(string, "cookieString");
                    account.applyCookies(string);
                    if (!account.hasSession()) {
                        throw new IllegalArgumentException("官网会话缺少 sessionid");
                    }
                    // Pending phone, code and ticket inputs are cleared before account info and
                    // views refresh, and only then does the dialog close.
                    manager2.phoneInput = "";
                    manager2.codeInput = "";
                    manager2.verifyTicket = "";
                    manager2.updateAccountInfo();
                    manager2.refreshViews();
                    dialog.dismiss();
                    return;
                }
                return;
            case 2:
                TextView textView3 = (TextView) viewArg;
                CloudSyncManager manager3 = (CloudSyncManager) helperArg;
                String phone = (String) ownerArg;
                String recipient = (String) textArg;
                String code = (String) dialogArg;
                manager3.getClass();
                // Mask the middle digits of an 11-digit phone number.
                if (phone.length() == 11) {
                    // The slices at ranges 0–2 and 7–10 surround four asterisks. Numbers of any
                    // other length are shown as given.
                    String head = StringUtils.slice(phone, new IntRange(0, 2));
                    String tail = StringUtils.slice(phone, new IntRange(7, 10));
                    phone = StringFormat.concat(head, "****", tail);
                }
                textView3.setText(StringFormat.builderOf("安全验证：用 ", phone, " 的手机向 ", recipient, " 发送短信「").append(code).append("」，发完稍候自动登录").toString());
                return;
            case 3:
                MainActivity mainActivity = (MainActivity) ownerArg;
                String keyword = (String) textArg;
                String category = (String) viewArg;
                ArrayList list = (ArrayList) dialogArg;
                String rankKey = (String) helperArg;
                int defaultColumns = MainActivity.defaultColumns;
                Object page;
                try {
                    // list.size() goes in as the first argument; the list itself is not modified
                    // here. The fetch runs on whichever thread runs this task.
                    page = mainActivity.appState.fetchRankPage(list.size(), keyword, category);
                } catch (Throwable e) {
                    page = ResultKt.createFailure(e);
                }
                // Errors are logged with rankKey. A Failure becomes an empty RankPageData with
                // Boolean.FALSE and null, so the posted DispatchRunnable always gets a page.
                Throwable error = Results.exceptionOrNull(page);
                if (error != null) {
                    Log.w("HongguoTV", "rankFill " + rankKey + " FAIL: " + error.getMessage());
                }
                Triple fallback = new Triple(EmptyList.INSTANCE, Boolean.FALSE, null);
                Triple result = (Triple) (page instanceof Result.Failure ? fallback : page);
                mainActivity.mainHandler.post(new DispatchRunnable(mainActivity, rankKey, category, result, 3));
                return;
            default:
                MainActivity mainActivity2 = (MainActivity) ownerArg;
                ScrollView scrollView = (ScrollView) textArg;
                Number number = (Integer) viewArg;
                ArrayList<View> arrayList = (ArrayList) dialogArg;
                Ref.BooleanRef booleanRef = (Ref.BooleanRef) helperArg;
                // If the scroll view was replaced since the post, this restore is stale. Returning
                // here also leaves booleanRef.value unchanged.
                if (mainActivity2.contentScroll != scrollView) {
                    return;
                }
                // A null saved offset skips the restore, but the focus adjustment still runs.
                if (number != null) {
                    scrollView.scrollTo(0, number.intValue());
                }
                Iterator<View> it = arrayList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        target = null;
                        break;
                    } else {
                        target = it.next();
                        if (target.hasFocus()) {
                            break;
                        }
                    }
                }
                View view2 = target;
                if (view2 == null) {
                    parent = null;
                } else {
                    parent = view2.getParent();
                }
                // The focused view's parent is treated as its row. A parent that is not a View
                // leaves focusRow null and skips the adjustment.
                if (parent instanceof View) {
                    focusRow = (View) parent;
                }
                // Scroll just enough to keep the focused row visible.
                if (focusRow != null) {
                    // Example: with scrollY 500, height 400 and a row spanning 850–950, the bottom
                    // passes 900 and the row is shorter than the view, so top becomes 550. A row
                    // taller than the view aligns its top instead.
                    if (focusRow.getTop() < scrollView.getScrollY()) {
                        top = focusRow.getTop();
                    } else if (focusRow.getBottom() > scrollView.getScrollY() + scrollView.getHeight()) {
                        if (focusRow.getHeight() >= scrollView.getHeight()) {
                            top = focusRow.getTop();
                        } else {
                            top = focusRow.getBottom() - scrollView.getHeight();
                        }
                    } else {
                        top = scrollView.getScrollY();
                    }
                    // Clamped at 0 so scrollTo never gets a negative offset.
                    if (top < 0) {
                        top = 0;
                    }
                    scrollView.scrollTo(0, top);
                }
                // The flag is cleared only after a restore that reached this point.
                booleanRef.element = false;
                return;
        }
    }
}
