/*
 * Immutable resume point of a series, compared by value. Two targets are equal exactly when both
 * the episode index and the position match, and hashCode hashes the same two fields, so equal
 * targets always give equal hashes.
 */
package app.media;

import java.util.Objects;

/** Where playback of a series resumes: episode index and position. */
public final class ResumeTarget {
    public final int index;
    public final long position;

    public ResumeTarget(int index, long position) {
        this.index = index;
        this.position = position;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ResumeTarget)) {
            return false;
        }
        ResumeTarget o = (ResumeTarget) other;
        return index == o.index
                && position == o.position;
    }

    @Override
    public int hashCode() {
        return Objects.hash(index, position);
    }

    @Override
    public String toString() {
        return "ResumeTarget(" + "index=" + index + ", " + "position=" + position + ")";
    }
}
