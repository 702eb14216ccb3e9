// Stand-in for the bundled HTTP client's task-runner queue: jobs run in order on its executor.
package app.jobs;

import java.util.ArrayDeque;
import java.util.logging.Logger;

public class JobQueue {
    public static final Logger LOG = Logger.getLogger(JobQueue.class.getName());

    public final Holder holder = new Holder();
    private final ArrayDeque<Job> jobs = new ArrayDeque<>();

    public static final class Holder {
        public Object executor;
    }

    public Job pollJob() {
        return jobs.poll();
    }

    public static void runJob(JobQueue queue, Job job) {
        if (job.body != null) {
            job.body.run();
        }
    }
}
