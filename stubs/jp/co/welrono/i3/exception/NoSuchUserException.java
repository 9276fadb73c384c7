/*
 * Stand-in for the i3 framework's exception for an unknown account (the framework is not served by any registry).
 */
package jp.co.welrono.i3.exception;

public class NoSuchUserException extends I3Exception {

    public NoSuchUserException(String id) {
        super("no such user: " + id);
    }
}
