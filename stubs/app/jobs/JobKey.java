// Stand-in for the bundled HTTP client's task-runner key (compile-level).
package app.jobs;

public class JobKey {
}
