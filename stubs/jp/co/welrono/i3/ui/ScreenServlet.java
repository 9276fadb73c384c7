/*
 * Stand-in for the i3 framework's web layer, the host of the screens (the framework is not served
 * by any registry). A request to /<name> runs screen class jp.ac.gardavan.astro.ui.screens.<Name>
 * where it exists, then renders templates/<name>.vm, or the page that the screen redirected to.
 * Paths with no page are handed to the container's default servlet, which serves them as files.
 */
package jp.co.welrono.i3.ui;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Category;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.xml.sax.SAXException;

public class ScreenServlet extends HttpServlet {

    static Category log = Category.getInstance(ScreenServlet.class.getName());

    private static final String SCREENS = "jp.ac.gardavan.astro.ui.screens.";

    public void init() throws ServletException {
        File webApp = new File(getServletContext().getRealPath("/"));
        try {
            ConfigManager.getInstance().load(webApp.getPath());
        } catch (IOException | SAXException e) {
            throw new ServletException(e);
        }
        // Pages are named from the web app's folder, script templates from its parent folder.
        Velocity.setProperty("file.resource.loader.path", webApp.getPath() + "," + webApp.getParent());
        Velocity.setProperty("input.encoding", "UTF-8");
        Velocity.setProperty("runtime.log.logsystem.log4j.logger", "org.apache.velocity");
        try {
            Velocity.init();
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }

    protected void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        String name = request.getServletPath().substring(1);
        if (!Velocity.resourceExists(page(name))) {
            getServletContext().getNamedDispatcher("default").forward(request, response);
            return;
        }
        request.setCharacterEncoding("UTF-8");
        RunData data = new RunData(request, response, name);
        VelocityContext context = new VelocityContext();
        try {
            Class<?> screen = Class.forName(SCREENS + Character.toUpperCase(name.charAt(0)) + name.substring(1));
            ((VelocityScreen) screen.getDeclaredConstructor().newInstance()).doBuildTemplate(data, context);
        } catch (ClassNotFoundException e) {
            // a page without a screen is only rendered
        } catch (Exception e) {
            log.error("screen " + name + " failed", e);
            data.page = "error";
        }
        response.setContentType("text/html; charset=UTF-8");
        try {
            Velocity.mergeTemplate(page(data.page), "UTF-8", context, response.getWriter());
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }

    private static String page(String name) {
        return "templates/" + name + ".vm";
    }
}
