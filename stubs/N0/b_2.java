// Stand-in for the bundled Kotlin runtime's Pair under its renamed name: d = first, e = second.
package N0;

import java.io.Serializable;
import java.util.Objects;

public final class b_2 implements Serializable {
    public final Object d;
    public final Object e;

    public b_2(Object d, Object e) {
        this.d = d;
        this.e = e;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof b_2)) {
            return false;
        }
        b_2 pair = (b_2) other;
        return Objects.equals(d, pair.d) && Objects.equals(e, pair.e);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(d) * 31 + Objects.hashCode(e);
    }

    @Override
    public String toString() {
        return "(" + d + ", " + e + ")";
    }
}
