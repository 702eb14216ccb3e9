/*
 * Immutable value for one list row: a label, a kind number, a click mapper and an optional image
 * URL. equals and hashCode cover all four fields, so two rows match only when every field matches.
 */
package app.ui;

import kotlin.jvm.functions.Function1;
import runtime.Checks;

public final class ListRow {
    public final String label;
    public final int kind;
    public final Function1 action;
    public final String imageUrl;

    public ListRow(String label, int i, Function1 mapper, String imageUrl) {
        // Only label is checked for null here. imageUrl is explicitly allowed to be null by
        // hashCode.
        Checks.checkNotNullParameter(label, "label");
        this.label = label;
        this.kind = i;
        this.action = mapper;
        this.imageUrl = imageUrl;
    }

    @Override
    public boolean equals(Object obj) {
        // An identical reference returns true at once. Otherwise the fields are compared in the
        // order label, kind, action, imageUrl, and the first mismatch or a non-ListRow argument
        // gives false.
        if (this != obj) {
            ListRow other = (obj instanceof ListRow) ? (ListRow) obj : null;
            if (other != null && Checks.areEqual(this.label, other.label)) {
                int kind = this.kind;
                int kind2 = other.kind;
                if (kind == kind2) {
                    Function1 mapper1 = other.action;
                    Function1 mapper2 = this.action;
                    if (Checks.areEqual(mapper2, mapper1)) {
                        String imageUrl1 = other.imageUrl;
                        String imageUrl2 = this.imageUrl;
                        if (Checks.areEqual(imageUrl2, imageUrl1)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.label;
        // This is the usual 31-multiplier fold, ((label*31 + kind)*31 + action)*31 + imageUrl,
        // with a null imageUrl contributing 0. It agrees with equals because it uses the same four
        // fields.
        int hsp = str.hashCode() * 31;
        int hk = (Integer.hashCode(this.kind) + hsp) * 31;

        Object mapper = this.action;
        int hma = (mapper.hashCode() + hk) * 31;
        Object obj = this.imageUrl;
        int hi;
        if (obj != null) {
            hi = obj.hashCode();
        } else {
            hi = 0;
        }
        return hma + hi;
    }

    @Override
    public String toString() {
    	return "Row(label=" + label + ", kind=" + kind + ", action=" + action + ", imageUrl=" + imageUrl + ')';
    }
}
