/*
 * Stand-in for the i3 framework's base exception (the framework is not served by any registry).
 */
package jp.co.welrono.i3.exception;

public class I3Exception extends Exception {

    public I3Exception(String message) {
        super(message);
    }
}
