/*
 * Signs in through the running web app and checks the settings table that the sign-in stores in
 * the session under system.param. It also checks that a failed sign-in, or a plain visit, shows
 * the sign-in page again. A last test reads the paths that NetlabConfigManager derives once the
 * host has started.
 */
package jp.ac.gardavan.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Map;

import jp.ac.gardavan.astro.ui.NetlabConfigManager;

import org.junit.Test;

/** Sign in and load the system settings. */
public class SignInTest {

    @Test
    public void signInLoadsTheSystemSettingsIntoTheSession() throws Exception {
        // The server-side session is found through the browser's session cookie.
        Map systemParam = (Map) new WebApp.Browser().signIn().session().getAttribute("system.param");
        String conf = new File("src/main/webapp/WEB-INF/conf").getAbsolutePath();
        // The command list path is absolute, under WEB-INF/conf, while system.work.path at the end
        // stays relative.
        assertEquals(conf + "/commandlist.xml", systemParam.get("command.config.file"));
        assertEquals("CmdExec", systemParam.get("cmd.application.name"));
        // The pool size is kept as an Integer, not as text.
        assertEquals(Integer.valueOf(10), systemParam.get("system.max.pooling"));
        assertEquals("src/main/webapp/work", systemParam.get("system.work.path"));
    }

    @Test
    public void aWrongPasswordOrAnUnknownAccountComesBackToLogin() throws Exception {
        WebApp.Browser browser = new WebApp.Browser();
        assertTrue(browser.post("/viz000", "account", "astro", "password", "wrong").contains("<h1>Sign in</h1>"));
        assertTrue(browser.post("/viz000", "account", "nobody", "password", "astro").contains("<h1>Sign in</h1>"));
        assertTrue(browser.get("/viz000").contains("<h1>Sign in</h1>"));
    }

    @Test
    public void pathsComeFromTheWebAppsFolder() throws Exception {
        // The host must be running before the paths are read, since they are taken from the web
        // app's folder.
        WebApp.start();
        NetlabConfigManager paths = NetlabConfigManager.getInstance();
        String webApp = new File("src/main/webapp").getAbsolutePath();
        assertEquals(webApp, paths.getContextPath());
        assertEquals(webApp + "/WEB-INF/conf", paths.getConfigPath());
        assertEquals("webapp/vtemplates", paths.getVTLVTemplatePath());
    }
}
