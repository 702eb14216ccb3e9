package app.ui;

public final class SyncWindow {
    public final long averageUs;
    public final boolean resync;

    public SyncWindow(long averageUs, boolean resync) {
        this.averageUs = averageUs;
        this.resync = resync;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SyncWindow)) {
            return false;
        }
        SyncWindow syncWindow = (SyncWindow) obj;
        if (this.averageUs != syncWindow.averageUs) {
            return false;
        }
        return this.resync == syncWindow.resync;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.resync) + (Long.hashCode(this.averageUs) * 31);
    }

    @Override
    public final String toString() {
        return "Window(averageUs=" + this.averageUs + ", resync=" + this.resync + ")";
    }
}
