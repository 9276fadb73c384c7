/*
 * Runs a 2 × 2 command job first so that a grid exists. It then lists the visualization scripts at
 * /viz301, shows contour's defaults at /viz302, and posts values to /viz303. After polling /viz303
 * until it reads Done, it fetches the output file linked from that page. The second test checks
 * the error page for an empty job number or script name.
 */
package jp.ac.gardavan.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** List the visualization scripts, show a script's parameters, run it through the renderer. */
public class VizJobTest {

    @Test
    public void theScriptFilledWithTheValuesAndTheJobsFolderIsLinked() throws Exception {
        WebApp.Browser browser = new WebApp.Browser().signIn();
        String job = browser.runCommand("2", "2");
        assertTrue(browser.get("/viz301").contains("name=\"viz_select\" value=\"contour\""));
        String params = browser.post("/viz302", "job_no", job, "viz_select", "contour");
        // The defaults levels=10 and colormap=rainbow come from the shipped script list.
        assertTrue(params.contains("name=\"levels\" value=\"10\"") && params.contains("name=\"colormap\" value=\"rainbow\""));
        // The page returned here is ignored, because rendering completes later and /viz303 is
        // polled for Done.
        browser.post("/viz303", "levels", "7", "colormap", "gray");
        String link = WebApp.find("<a href=\"([^\"]+)\">Output", browser.until("/viz303", "<h1>Done</h1>"));
        // The link is relative to the site root and points into the job's work folder.
        assertEquals("/work/" + job + "/render.txt", link);
        // The template is filled with the job's grid path and the posted values.
        assertEquals("# contour map of src/main/webapp/work/" + job + "/grid.dat\n"
                + "read_field src/main/webapp/work/" + job + "/grid.dat\n"
                + "contour levels=7 colormap=gray\n", browser.get(link));
        // a field left out of the form is filled in as empty
        browser.post("/viz302", "job_no", job, "viz_select", "contour");
        browser.post("/viz303", "levels", "5");
        browser.until("/viz303", "<h1>Done</h1>");
        // The second run writes over the same render.txt, so the same link now ends with the empty
        // colormap.
        assertTrue(browser.get(link).endsWith("contour levels=5 colormap=\n"));
    }

    @Test
    public void anEmptyJobNumberOrScriptShowsTheErrorPage() throws Exception {
        WebApp.Browser browser = new WebApp.Browser().signIn();
        // As in the normal flow, the list page is visited before a script is chosen.
        browser.get("/viz301");
        assertTrue(browser.post("/viz302", "job_no", "", "viz_select", "contour").contains("<h1>Error</h1>"));
        assertTrue(browser.post("/viz302", "job_no", "1", "viz_select", "").contains("<h1>Error</h1>"));
    }
}
