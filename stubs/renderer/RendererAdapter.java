/*
 * Plain stand-in for the visualization program (the renderer), which is not rebuilt here: an
 * application adapter whose output is the script that it was given. It exits with status 0.
 */
package renderer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import jp.co.welrono.i3.task.application.ApplicationAdapter;
import jp.co.welrono.i3.task.application.ApplicationEvent;
import jp.co.welrono.i3.task.application.ApplicationEventListener;

public class RendererAdapter implements ApplicationAdapter {

    private final Vector<ApplicationEventListener> listeners = new Vector<ApplicationEventListener>();
    private String code = "";

    public void addApplicationEventListener(ApplicationEventListener l) {
        listeners.add(l);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public InputStream getOutputStream() {
        return new ByteArrayInputStream(code.getBytes(StandardCharsets.UTF_8));
    }

    public void start() {
        for (ApplicationEventListener l : listeners) {
            l.applicationExited(new ApplicationEvent(this, 0));
        }
    }
}
