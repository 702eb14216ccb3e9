// Stand-in for the bundled player engine's player builder under its readable name (see x.l_2).
package player;

import android.content.Context;

public class PlayerBuilder extends x.l_2 {
    public PlayerBuilder(Context context, source.FactoryLambda renderersFactorySupplier, Object mediaSourceFactorySupplier) {
        super(context, renderersFactorySupplier, mediaSourceFactorySupplier);
    }
}
