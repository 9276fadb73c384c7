/*
 * Stand-in for the i3 framework's exception for a wrong password (the framework is not served by any registry).
 */
package jp.co.welrono.i3.exception;

public class InvalidPasswordException extends I3Exception {

    public InvalidPasswordException(String id) {
        super("wrong password for " + id);
    }
}
