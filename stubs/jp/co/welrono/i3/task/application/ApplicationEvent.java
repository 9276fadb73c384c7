/*
 * Stand-in for the i3 framework's application event (the framework is not served by any registry):
 * an application's exit status.
 */
package jp.co.welrono.i3.task.application;

import java.util.EventObject;

public class ApplicationEvent extends EventObject {

    private final int status;

    public ApplicationEvent(Object source, int status) {
        super(source);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
