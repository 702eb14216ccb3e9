// Stand-in for the bundled HTTP client's task-runner job (compile-level).
package app.jobs;

public class Job {
    public JobKey key;
    public Runnable body;
}
