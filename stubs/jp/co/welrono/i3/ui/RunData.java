/*
 * Stand-in for the i3 framework's request data (the framework is not served by any registry).
 * Gives a screen the HTTP request and response; the signed-in user is kept in the HTTP session.
 */
package jp.co.welrono.i3.ui;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.welrono.i3.auth.User;

public class RunData {

    private static final String USER = "i3.user";

    private final HttpServletRequest request;
    private final HttpServletResponse response;

    /** The page that the host renders: the screen's own, unless the screen redirected. */
    String page;

    RunData(HttpServletRequest request, HttpServletResponse response, String page) {
        this.request = request;
        this.response = response;
        this.page = page;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public HttpServletResponse getResponse() {
        return response;
    }

    public String getParameter(String name) {
        return request.getParameter(name);
    }

    public User getUser() {
        HttpSession session = request.getSession(false);
        return session == null ? null : (User) session.getAttribute(USER);
    }

    public void setUser(User user) {
        request.getSession().setAttribute(USER, user);
    }

    public void setHeader(String name, String value) {
        response.setHeader(name, value);
    }
}
