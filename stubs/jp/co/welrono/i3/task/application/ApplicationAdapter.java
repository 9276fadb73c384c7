/*
 * Stand-in for the i3 framework's application adapter (the framework is not served by any
 * registry): one application of a job, which the job manager starts and which reports its exit.
 */
package jp.co.welrono.i3.task.application;

import java.io.IOException;

public interface ApplicationAdapter {

    void addApplicationEventListener(ApplicationEventListener l);

    void start() throws IOException;
}
