/*
 * Tests the command pages by driving the running web app through WebApp.Browser. The flow is to
 * list commands at /viz101, pick one at /viz102 to get its default values, post values to /viz103
 * to start a job, and poll /viz202 until the job's output shows. It then reads the files the job
 * left under src/main/webapp/work/<job>. Two further tests call CommandConfigParser and
 * CmdExecAdapter directly, on a temporary command list and a temporary script.
 */
package jp.ac.gardavan.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import jp.ac.gardavan.astro.adapter.CmdExecAdapter;
import jp.ac.gardavan.astro.xml.CommandConfigParser;

import org.junit.Test;

/** List the commands, show a command's parameters, run it as a job, check the job. */
public class CommandJobTest {

    @Test
    public void aCommandRunsAsAJobWithThePostedValues() throws Exception {
        WebApp.Browser browser = new WebApp.Browser().signIn();
        // The command list offers each command with its path as the option value.
        assertTrue(browser.get("/viz101").contains("value=\"src/main/webapp/WEB-INF/commands/mkgrid.sh\""));
        String params = browser.post("/viz102", "command_select", "src/main/webapp/WEB-INF/commands/mkgrid.sh");
        // The defaults nx=8 and ny=6 come from the shipped command list, not from this test.
        assertTrue(params.contains("name=\"nx\" value=\"8\"") && params.contains("name=\"ny\" value=\"6\""));
        // The job number is taken from the heading of the page that /viz103 returns.
        String job = WebApp.find("<h1>Job (\\d+)</h1>", browser.post("/viz103", "nx", "3", "ny", "2"));
        // The job finishes after /viz103 has answered, so the page is polled until the output
        // text, which names the job's folder, appears.
        browser.until("/viz202?job_id=" + job, "wrote 3 x 2 points to src/main/webapp/work/" + job + "/grid.dat");
        File folder = new File("src/main/webapp/work", job);
        // For nx=3 and ny=2, grid.dat is expected to hold 3 × 2 = 6 lines.
        assertEquals(6, Files.readAllLines(new File(folder, "grid.dat").toPath()).size());
        assertTrue(Files.readString(new File(folder, "stdout.txt").toPath()).startsWith("wrote 3 x 2 points"));
        // a field left out of the form is run as an empty value
        job = WebApp.find("<h1>Job (\\d+)</h1>", browser.post("/viz103", "nx", "4"));
        // The double space in "4 x  points" is where the empty ny value lands.
        browser.until("/viz202?job_id=" + job, "wrote 4 x  points");
    }

    @Test
    public void anEmptyOrUnknownJobIdShowsTheErrorPage() throws Exception {
        WebApp.Browser browser = new WebApp.Browser().signIn();
        assertTrue(browser.get("/viz202?job_id=").contains("<h1>Error</h1>"));
        // 9999 is taken as an id that no job of this run has.
        assertTrue(browser.get("/viz202?job_id=9999").contains("<h1>Error</h1>"));
    }

    @Test
    public void theCommandListKeepsEachCommandsParametersInOrder() throws Exception {
        Path file = Files.createTempFile("commands", ".xml");
        Files.writeString(file, "<list><command>a.sh</command><param>p</param><value>1</value>"
                + "<param>q</param><value>2</value><command>b.sh -v</command><param>r</param><value>3</value></list>");
        // getConfig gives "<command>.list" as the parameter names in file order, "<command>" as a
        // name-to-value table, and "name.list" as the commands in file order. Each param/value
        // pair belongs to the command that precedes it.
        Hashtable config = new CommandConfigParser(file.toString()).getConfig();
        assertEquals(Arrays.asList("p", "q"), config.get("a.sh.list"));
        assertEquals("2", ((Hashtable) config.get("a.sh")).get("q"));
        // A command with arguments, such as "b.sh -v", is used whole as its key.
        assertEquals(Arrays.asList("r"), config.get("b.sh -v.list"));
        assertEquals("3", ((Hashtable) config.get("b.sh -v")).get("r"));
        assertEquals(Arrays.asList("a.sh", "b.sh -v"), config.get("name.list"));
    }

    /**
     * The script writes 200000 bytes to stderr, and the timeout turns any stall while that output
     * waits to be read into a failure instead of a hang.
     */
    @Test(timeout = 20000)
    public void theAdapterRunsShWithTheFolderAndValuesAndReportsTheExitStatus() throws Exception {
        Path dir = Files.createTempDirectory("work");
        Path script = dir.resolve("args.sh");
        // The script echoes each argument in brackets and exits with status 3.
        Files.writeString(script, "head -c 200000 /dev/zero >&2; for a in \"$@\"; do echo \"[$a]\"; done; exit 3\n");
        Hashtable param = new Hashtable();
        param.put("p", "two words");
        param.put("q", "x");
        Hashtable commandParam = new Hashtable();
        commandParam.put("command.name", script + " -v");
        // The order in param.list, q then p, sets the argument order, not the Hashtable's.
        commandParam.put("param.list", new Vector(Arrays.asList("q", "p")));
        commandParam.put("param", param);
        CmdExecAdapter adapter = new CmdExecAdapter();
        adapter.setCommandParam(commandParam);
        adapter.setWorkDir(dir.toString());
        // Job id 7 makes the adapter pass <dir>/7 as an argument and write out.txt into that
        // folder.
        adapter.setJobId(Integer.valueOf(7));
        adapter.setStdoutFile("out.txt");
        // The status is held in an array so that the lambda can set it.
        int[] status = {-1};
        adapter.addApplicationEventListener(event -> status[0] = event.getStatus());
        adapter.start();
        // start is expected to return only after the script has exited and the listener has been
        // told its status.
        assertEquals(3, status[0]);
        // The fixed argument "-v" comes first, then the job folder, then q's and p's values; "two
        // words" stays a single argument.
        String expected = "[-v]\n[" + dir + "/7]\n[x]\n[two words]\n";
        // Only stdout is reported; the stderr bytes appear neither here nor in out.txt.
        assertEquals(expected, adapter.getCmdStatus());
        assertEquals(expected, Files.readString(dir.resolve("7/out.txt")));
    }
}
