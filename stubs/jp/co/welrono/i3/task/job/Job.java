/*
 * Stand-in for the i3 framework's job (a plain stand-in for a server that runs jobs on other
 * machines; the framework is not served by any registry). A job of task T has one adapter for
 * each application A that WEB-INF/conf/i3_config.xml declares as task.T.A.class, given the fixed
 * bean properties task.T.A.<property>. Its applications run in this process, one after another.
 */
package jp.co.welrono.i3.task.job;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.welrono.i3.auth.User;
import jp.co.welrono.i3.exception.I3Exception;
import jp.co.welrono.i3.task.application.ApplicationAdapter;
import jp.co.welrono.i3.ui.ConfigManager;

import org.apache.log4j.Category;

public class Job {

    static Category log = Category.getInstance(Job.class.getName());

    private static final String CLASS = ".class";
    private static final AtomicInteger lastId = new AtomicInteger();

    private final int id = lastId.incrementAndGet();
    final Map<String, ApplicationAdapter> adapters = new LinkedHashMap<String, ApplicationAdapter>();
    volatile String status = JobStatus.CREATED;

    public Job(User user, String taskName) throws I3Exception {
        String prefix = "task." + taskName + ".";
        Map<String, String> settings = ConfigManager.getInstance().getParameters();
        for (Map.Entry<String, String> e : settings.entrySet()) {
            String key = e.getKey();
            if (key.startsWith(prefix) && key.endsWith(CLASS)) {
                String application = key.substring(prefix.length(), key.length() - CLASS.length());
                try {
                    adapters.put(application, (ApplicationAdapter) Class.forName(e.getValue().trim())
                            .getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException ex) {
                    throw new I3Exception("cannot create the adapter of " + application + ": " + ex);
                }
            }
        }
        if (adapters.isEmpty()) {
            throw new I3Exception("no such task: " + taskName);
        }
        JobManager jobManager = JobManager.getInstance();
        jobManager.add(this);
        for (Map.Entry<String, String> e : settings.entrySet()) {
            String key = e.getKey();
            if (key.startsWith(prefix) && !key.endsWith(CLASS)) {
                String property = key.substring(prefix.length());
                int dot = property.indexOf('.');
                jobManager.setParameter(id, property.substring(0, dot), property.substring(dot + 1), e.getValue());
            }
        }
    }

    public int getId() {
        return id;
    }

    /** Runs the applications; the job is ABORTED at the first that fails or exits with a status other than 0. */
    void run() {
        for (Map.Entry<String, ApplicationAdapter> e : adapters.entrySet()) {
            final int[] exit = {-1};
            e.getValue().addApplicationEventListener(event -> exit[0] = event.getStatus());
            try {
                e.getValue().start();
            } catch (Exception ex) {
                log.error("job " + id + ": " + e.getKey() + " failed", ex);
            }
            if (exit[0] != 0) {
                log.error("job " + id + ": " + e.getKey() + " exited with status " + exit[0]);
                status = JobStatus.ABORTED;
                return;
            }
        }
        status = JobStatus.FINISHED;
    }
}
