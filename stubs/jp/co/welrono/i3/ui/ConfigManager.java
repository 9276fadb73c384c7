/*
 * Stand-in for the i3 framework's settings manager (the framework is not served by any registry).
 * Holds the host's settings: ContextPath, the web app's folder, set by the host at start, and the
 * pairs of the settings file WEB-INF/conf/i3_config.xml, which the sign-in and job manager
 * stand-ins read too.
 */
package jp.co.welrono.i3.ui;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.co.welrono.i3.config.ConfigReader;

import org.xml.sax.SAXException;

public class ConfigManager {

    private static ConfigManager instance = null;

    private final Map<String, String> settings = new HashMap<String, String>();

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /** Reads the settings file of the web app in folder contextPath and takes that folder as ContextPath. */
    synchronized void load(String contextPath) throws IOException, SAXException {
        String file = contextPath + File.separator + "WEB-INF" + File.separator + "conf" + File.separator + "i3_config.xml";
        settings.putAll(new ConfigReader(file).getParameters());
        settings.put("ContextPath", contextPath);
    }

    public synchronized String getString(String key, String defaultValue) {
        String value = settings.get(key);
        return value == null ? defaultValue : value;
    }

    /** A copy of every setting. */
    public synchronized Map<String, String> getParameters() {
        return new HashMap<String, String>(settings);
    }
}
