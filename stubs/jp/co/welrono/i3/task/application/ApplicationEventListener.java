/*
 * Stand-in for the i3 framework's application listener (the framework is not served by any registry).
 */
package jp.co.welrono.i3.task.application;

import java.util.EventListener;

public interface ApplicationEventListener extends EventListener {

    void applicationExited(ApplicationEvent event);
}
