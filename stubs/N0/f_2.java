// Stand-in for the bundled Kotlin runtime's Triple under its renamed name: d, e, f.
package N0;

import java.io.Serializable;
import java.util.Objects;

public final class f_2 implements Serializable {
    public final Object d;
    public final Object e;
    public final Object f;

    public f_2(Object d, Object e, Object f) {
        this.d = d;
        this.e = e;
        this.f = f;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof f_2)) {
            return false;
        }
        f_2 triple = (f_2) other;
        return Objects.equals(d, triple.d) && Objects.equals(e, triple.e) && Objects.equals(f, triple.f);
    }

    @Override
    public int hashCode() {
        return Objects.hash(d, e, f);
    }

    @Override
    public String toString() {
        return "(" + d + ", " + e + ", " + f + ")";
    }
}
