/*
 * Runnable whose dimension0 selects one of four jobs, with dimension1 as the target object and
 * dimension2 as an int argument. Kind 0 builds and shows the SMS login dialog for a
 * CloudSyncManager, works out a local address and starts an SmsPanelWorker on its own
 * single-thread executor. Kind 1 shows the page after index dimension2. Kind 2 reports an event
 * through a player's collector. Any other kind dispatches an int event to a listener set. The
 * second constructor always makes a kind 2 task and does not store its boolean.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.dispatch.Dispatcher;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class SmsPanelTask implements Runnable {
    public final int dimension0;
    public final Object dimension1;
    public final int dimension2;

    /**
     * Argument order differs from field order: kind goes to dimension0, target to dimension1 and
     * value to dimension2.
     */
    public SmsPanelTask(int value, int kind, Object target) {
        this.dimension0 = kind;
        this.dimension1 = target;
        this.dimension2 = value;
    }

    public SmsPanelTask(x.G_2 player, int index, boolean flag) {
        this.dimension0 = 2;
        this.dimension1 = player;
        this.dimension2 = index;
    }

    @Override
    public final void run() {
        switch (this.dimension0) {
            case 0:
                CloudSyncManager cloudSyncManager = (CloudSyncManager) this.dimension1;
                Context context = cloudSyncManager.activity;
                Dialog dialog = new Dialog(context);
                // Feature 1 is Window.FEATURE_NO_TITLE. With the window background set to colour 0
                // (transparent), only the rounded ScrollView background is visible.
                dialog.requestWindowFeature(1);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(0));
                }
                cloudSyncManager.loginDialog = dialog;
                TextView textView = new TextView(context);
                textView.setText("正在生成本机地址…");
                textView.setTextSize(15.0f);
                // -1 is opaque white, and orientation 1 on the next layout is vertical.
                textView.setTextColor(-1);
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(1);
                linearLayout.setPadding(cloudSyncManager.dpToPx(18), cloudSyncManager.dpToPx(10), cloudSyncManager.dpToPx(18), cloudSyncManager.dpToPx(12));
                linearLayout.addView(textView);
                // The same booleanRef object is shared by both BooleanSupplier instances and the
                // dismiss listener below.
                Ref.BooleanRef booleanRef = new Ref.BooleanRef();
                LinearLayout linearLayout2 = new LinearLayout(context);
                linearLayout2.setOrientation(0);
                // Orientation 0 lays the columns side by side, and gravity 16 centres them
                // vertically.
                linearLayout2.setGravity(16);
                linearLayout.addView(linearLayout2);
                LinearLayout linearLayout3 = new LinearLayout(context);
                linearLayout3.setOrientation(1);
                linearLayout3.setGravity(1);
                // Left column, 170dp wide and wrap_content (-2) high. It is emptied before the
                // address lookup and handed to the worker as its panel.
                linearLayout2.addView(linearLayout3, new LinearLayout.LayoutParams(cloudSyncManager.dpToPx(170), -2));
                View view = new View(context);
                int borderColor = Colors.colorBorder;
                view.setBackgroundColor(borderColor);
                // A 1dp-wide divider between the two columns, with 16dp side margins and 4dp top
                // and bottom margins.
                ViewGroup.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(cloudSyncManager.dpToPx(1), -2);
                marginLayoutParams.setMargins(cloudSyncManager.dpToPx(16), cloudSyncManager.dpToPx(4), cloudSyncManager.dpToPx(16), cloudSyncManager.dpToPx(4));
                linearLayout2.addView(view, marginLayoutParams);
                LinearLayout linearLayoutBuildPhoneLoginView = cloudSyncManager.buildPhoneLoginView(dialog, textView, new BooleanSupplier(booleanRef, 2));
                // Width 0 with weight 1 makes the phone-login view fill the rest of the row after
                // the fixed column and divider.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2);
                layoutParams.weight = 1.0f;
                linearLayout2.addView(linearLayoutBuildPhoneLoginView, layoutParams);
                ScrollView scrollView = new ScrollView(context);
                scrollView.setBackground(Colors.roundedDrawable(context, Colors.colorSurface, borderColor, 12));
                LinearLayout linearLayout4 = new LinearLayout(context);
                linearLayout4.setOrientation(1);
                TextView textView2 = new TextView(context);
                textView2.setText("手机验证码登录");
                textView2.setTextSize(20.0f);
                textView2.setTextColor(Colors.colorAccent);
                String localAddress = null;
                textView2.setTypeface(null, 1);
                textView2.setPadding(cloudSyncManager.dpToPx(18), cloudSyncManager.dpToPx(14), cloudSyncManager.dpToPx(18), cloudSyncManager.dpToPx(2));
                linearLayout4.addView(textView2);
                linearLayout4.addView(linearLayout);
                scrollView.addView(linearLayout4);
                dialog.setContentView(scrollView);
                dialog.setOnDismissListener(new LoginDialogDismissListener(booleanRef, cloudSyncManager, 1));
                dialog.show();
                Window window2 = dialog.getWindow();
                if (window2 != null) {
                    // Sized after show(). The width is 56% of dimension2 but never below
                    // dpToPx(640). For example, if dpToPx(640) is 960, 1920 gives 1075 and is
                    // kept, while 1280 gives 716 and is raised to 960. Height wraps content.
                    int i2 = (int) (this.dimension2 * 0.56f);
                    int iDpToPx = cloudSyncManager.dpToPx(640);
                    if (i2 < iDpToPx) {
                        i2 = iDpToPx;
                    }
                    window2.setLayout(i2, -2);
                }
                // This supplier is the stop check given to the worker, and through it to every UI
                // task the worker posts.
                BooleanSupplier stopped = new BooleanSupplier(booleanRef, 3);
                Log.i("HongguoAccount", "showSmsPanel enter");
                // Resets the status text and clears the address column before the lookup starts.
                textView.setText("正在生成本机地址…");
                linearLayout3.removeAllViews();
                // A non-blank hongguotv.sms.host system property overrides the detected address. A
                // blank value counts as unset.
                String systemProperty = CloudSyncManager.getSystemProperty("hongguotv.sms.host");
                String str2 = systemProperty;
                if (StringsKt.isBlank(str2)) {
                    str2 = null;
                }
                if (str2 == null) {
                    // Use the first site-local IPv4 address of an active Wi-Fi or Ethernet network.
                    ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
                    Network network = connectivityManager.getActiveNetwork();
                    if (network != null) {
                        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                        // Transports 1 and 3 are TRANSPORT_WIFI and TRANSPORT_ETHERNET. On any
                        // other network, or with no active one, the lookup is skipped.
                        if (networkCapabilities != null && (networkCapabilities.hasTransport(1) || networkCapabilities.hasTransport(3))) {
                            LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                            if (linkProperties != null) {
                                List<LinkAddress> iterableLinkAddresses = linkProperties.getLinkAddresses();
                                if (iterableLinkAddresses != null) {
                                    ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterableLinkAddresses, 10));
                                    for (LinkAddress linkAddress : iterableLinkAddresses) {
                                        arrayList.add(linkAddress.getAddress());
                                    }
                                    InetAddress siteLocalAddress = null;
                                    int size = arrayList.size();
                                    for (int index = 0; index < size; index++) {
                                        InetAddress inetAddress = (InetAddress) arrayList.get(index);
                                        // IPv6 and non-site-local addresses are skipped, and the
                                        // loop stops at the first IPv4 address in the 10/8,
                                        // 172.16/12 or 192.168/16 ranges, in link order.
                                        if ((inetAddress instanceof Inet4Address) && ((Inet4Address) inetAddress).isSiteLocalAddress()) {
                                            siteLocalAddress = inetAddress;
                                            break;
                                        }
                                    }
                                    if (siteLocalAddress != null) {
                                        localAddress = siteLocalAddress.getHostAddress();
                                    }
                                }
                            }
                        }
                    }
                    // With no suitable address the loopback address is used, so the worker always
                    // gets a non-null string.
                    if (localAddress == null) {
                        str2 = "127.0.0.1";
                    } else {
                        str2 = localAddress;
                    }
                }
                // Each panel opening gets its own single-thread executor, and the worker shuts it
                // down in its finally block once the server has been set up or has failed.
                ExecutorService executorServiceNewSingleThreadExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(1));
                executorServiceNewSingleThreadExecutor.execute(new SmsPanelWorker(cloudSyncManager, str2, executorServiceNewSingleThreadExecutor, stopped, dialog, linearLayout3, textView));
                return;
            case 1:
                ((PageController) this.dimension1).showPage(this.dimension2 + 1);
                return;
            case 2:
                // The index selects an entry of player.d, and 1033 is the event code passed to the
                // collector.
                x.G_2 player = (x.G_2) this.dimension1;
                y.g_2 collector = player.z;
                int trackValue = player.d[this.dimension2].a.e;
                collector.M(collector.L(), 1033, new y.c_2(8));
                return;
            default:
                z.r_2 owner = (z.r_2) ((z.K_2) this.dimension1).b;
                String tag = t.K_2.a;
                m1.o_2 listeners = ((x.u_2) owner).a.B;
                C.d_2 event = new C.d_2(this.dimension2, 4);
                listeners.getClass();
                // The assertion requires the caller to be on the looper of the handler held in
                // listeners.d, before the event is queued and f is called with the value.
                r.g_2.A(Looper.myLooper() == ((t.H_2) listeners.d).a.getLooper());
                listeners.b++;
                listeners.d(new Dispatcher(listeners, event, 18));
                Integer current = (Integer) listeners.a;
                listeners.f(this.dimension2);
                return;
        }
    }
}
