/*
 * Stand-in for the i3 framework's signed-in user (the framework is not served by any registry).
 */
package jp.co.welrono.i3.auth;

public interface User extends java.io.Serializable {
}
