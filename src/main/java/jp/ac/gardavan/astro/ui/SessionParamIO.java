/*
 * Reads and writes HashMap attributes of the HTTP session belonging to a RunData's request.
 */
package jp.ac.gardavan.astro.ui;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import jp.co.welrono.i3.ui.RunData;

import org.apache.log4j.Category;

public class SessionParamIO {
    static Category log =
        Category.getInstance(SessionParamIO.class.getName()); 
    private RunData data = null;
    private HashMap hm = null;
    private  HttpServletRequest request  = null;
    private HttpSession session = null;
    public SessionParamIO(RunData data) {
        this.data = data;
        request =  data.getRequest();
    }
    public HashMap getSessionParam(String name) {
            hm = null;
            // getSession(false) does not create a session, so reading leaves a visitor without one
            // unchanged.
            session = request.getSession(false);
            if (session != null) {
                hm = (HashMap)session.getAttribute(name);
            }
            // A fresh empty map is returned but not stored; callers must pass it to
            // setSessionParam for changes to persist.
            if (hm == null) {
                hm = new HashMap();
            }
       return hm;
    }
    public void setSessionParam(String name,HashMap hm) {
        // Creates the session if none exists yet.
        session = request.getSession();
        session.setAttribute(name,hm);
    }
}
