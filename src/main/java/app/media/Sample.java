package app.media;

/** A timed sample, ordered by its start time. */
public final class Sample {
    public final long start;

    public Sample(long start) {
        this.start = start;
    }
}
