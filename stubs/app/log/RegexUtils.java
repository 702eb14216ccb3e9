// Stand-in for the bundled HTTP client's task logger (renamed): FINE log lines for a job run and
// the duration text used in them.
package app.log;

import java.util.logging.Level;

public final class RegexUtils {
    private RegexUtils() {
    }

    public static void log(Object job, Object queue, String message) {
        app.jobs.JobQueue.LOG.log(Level.FINE, queue + " " + message + ": " + job);
    }

    /** Nanoseconds as text in µs, ms or s, whichever keeps the number below 1000. */
    public static String formatDuration(long nanos) {
        long abs = Math.abs(nanos);
        if (abs < 1_000_000L) {
            return nanos / 1_000L + " µs";
        }
        if (abs < 1_000_000_000L) {
            return nanos / 1_000_000L + " ms";
        }
        return nanos / 1_000_000_000L + " s";
    }
}
