/*
 * Stand-in for the i3 framework's job status (the framework is not served by any registry).
 */
package jp.co.welrono.i3.task.job;

public class JobStatus {

    static final String CREATED = "CREATED";
    static final String RUNNING = "RUNNING";
    static final String FINISHED = "FINISHED";
    static final String ABORTED = "ABORTED";

    private final String message;

    JobStatus(String message) {
        this.message = message;
    }

    public String getStatusMessage() {
        return message;
    }
}
