/*
 * Pairs two Function0 callbacks, apply and discard, as a value type whose equality and hash cover
 * both.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DeferredUi {
    public final Function0 apply;
    public final Function0 discard;

    public DeferredUi(Function0 apply, Function0 discard) {
        this.apply = apply;
        this.discard = discard;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeferredUi)) {
            return false;
        }
        DeferredUi deferredUi = (DeferredUi) obj;
        return Intrinsics.areEqual(this.apply, deferredUi.apply) && Intrinsics.areEqual(this.discard, deferredUi.discard);
    }

    public final int hashCode() {
        // Both callbacks are dereferenced here, so hashCode needs both fields to be non-null; the
        // result is apply's hash times 31 plus discard's.
        return this.discard.hashCode() + (this.apply.hashCode() * 31);
    }

    public final String toString() {
        return "DeferredUi(apply=" + this.apply + ", discard=" + this.discard + ")";
    }
}
