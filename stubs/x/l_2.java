// Stand-in for the bundled player engine's player builder: context, suppliers and the built flag.
package x;

import android.content.Context;

public class l_2 {
    public final Context context;
    public final Object renderersFactorySupplier;
    public final Object mediaSourceFactorySupplier;
    public Object loadControlSupplier;
    public boolean A;
    public boolean built;

    public l_2(Context context, Object renderersFactorySupplier, Object mediaSourceFactorySupplier) {
        this.context = context;
        this.renderersFactorySupplier = renderersFactorySupplier;
        this.mediaSourceFactorySupplier = mediaSourceFactorySupplier;
    }
}
