// Stand-in for the bundled Kotlin runtime's Triple (renamed), with public fields first, second and
// third.
package core;

import java.io.Serializable;
import java.util.Objects;

public final class RanklistPage<A, B, C> implements Serializable {
    public final A first;
    public final B second;
    public final C third;

    public RanklistPage(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof RanklistPage)) {
            return false;
        }
        RanklistPage<?, ?, ?> triple = (RanklistPage<?, ?, ?>) other;
        return Objects.equals(first, triple.first) && Objects.equals(second, triple.second) && Objects.equals(third, triple.third);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second, third);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ", " + third + ")";
    }
}
