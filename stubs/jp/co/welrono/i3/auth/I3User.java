/*
 * Stand-in for the i3 framework's sign-in service (the framework is not served by any registry).
 * Checks an account against the setting user.<account>.password of WEB-INF/conf/i3_config.xml.
 */
package jp.co.welrono.i3.auth;

import jp.co.welrono.i3.exception.I3Exception;
import jp.co.welrono.i3.exception.InvalidPasswordException;
import jp.co.welrono.i3.exception.NoSuchUserException;
import jp.co.welrono.i3.ui.ConfigManager;

public class I3User implements User {

    private final String id;

    private I3User(String id) {
        this.id = id;
    }

    public static User getUser(String id, String password) throws I3Exception {
        String known = ConfigManager.getInstance().getString("user." + id + ".password", null);
        if (known == null) {
            throw new NoSuchUserException(id);
        }
        if (!known.equals(password)) {
            throw new InvalidPasswordException(id);
        }
        return new I3User(id);
    }

    public String toString() {
        return id;
    }
}
