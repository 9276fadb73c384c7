/*
 * Stand-in for the i3 framework's job manager (a plain stand-in for a server that runs jobs on
 * other machines; the framework is not served by any registry). Keeps every job of this process,
 * sets and reads the bean properties of their adapters and runs each submitted job in a thread.
 */
package jp.co.welrono.i3.task.job;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.welrono.i3.auth.User;

public class JobManager {

    private static JobManager instance = null;

    private final Map<Integer, Job> jobs = new ConcurrentHashMap<Integer, Job>();

    public static synchronized JobManager getInstance() {
        if (instance == null) {
            instance = new JobManager();
        }
        return instance;
    }

    void add(Job job) {
        jobs.put(job.getId(), job);
    }

    public void setParameter(int jobId, String application, String name, Object value) {
        access(adapter(jobId, application), name, true, value);
    }

    public Object getParameter(int jobId, String application, String name) {
        return access(adapter(jobId, application), name, false);
    }

    public void submitJob(User user, Job job) {
        job.status = JobStatus.RUNNING;
        Thread thread = new Thread(job::run, "job-" + job.getId());
        thread.setDaemon(true);
        thread.start();
    }

    public JobStatus getJobStatus(int jobId) {
        return new JobStatus(job(jobId).status);
    }

    private Job job(int jobId) {
        Job job = jobs.get(jobId);
        if (job == null) {
            throw new IllegalArgumentException("no job " + jobId);
        }
        return job;
    }

    private Object adapter(int jobId, String application) {
        Object adapter = job(jobId).adapters.get(application);
        if (adapter == null) {
            throw new IllegalArgumentException("job " + jobId + " has no application " + application);
        }
        return adapter;
    }

    private static Object access(Object bean, String name, boolean write, Object... value) {
        try {
            for (PropertyDescriptor p : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
                Method method = write ? p.getWriteMethod() : p.getReadMethod();
                if (p.getName().equals(name) && method != null) {
                    return method.invoke(bean, value);
                }
            }
        } catch (IntrospectionException | ReflectiveOperationException e) {
            throw new IllegalStateException("property " + name + " of " + bean.getClass().getName(), e);
        }
        throw new IllegalArgumentException("no property " + name + " in " + bean.getClass().getName());
    }
}
