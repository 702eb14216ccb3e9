/*
 * Immutable value pairing an average in microseconds with a resync flag; equality, hashing and the
 * text form all use both fields.
 */
package app.ui;

public final class DriftWindow {
    public final long averageUs;
    public final boolean resync;

    public DriftWindow(long averageUs, boolean resync) {
        this.averageUs = averageUs;
        this.resync = resync;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false.
        if (!(obj instanceof DriftWindow)) {
            return false;
        }
        DriftWindow driftWindow = (DriftWindow) obj;
        if (this.averageUs != driftWindow.averageUs) {
            return false;
        }
        return this.resync == driftWindow.resync;
    }

    @Override
    public final int hashCode() {
        // Example: averageUs 2 and resync false give 1237 + 2 * 31 = 1299, since
        // Boolean.hashCode(false) is 1237.
        return Boolean.hashCode(this.resync) + (Long.hashCode(this.averageUs) * 31);
    }

    @Override
    public final String toString() {
        return "Window(averageUs=" + this.averageUs + ", resync=" + this.resync + ")";
    }
}
