/*
 * Tests three readers on temporary files, without the web host. NetlabConfigReader reads
 * name/value settings, and VizConfigParser reads a script list with its template name and
 * parameters. VTemplateMapper fills a Velocity template with a table of values.
 */
package jp.ac.gardavan.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Hashtable;

import jp.ac.gardavan.astro.ui.NetlabConfigReader;
import jp.ac.gardavan.astro.ui.VTemplateMapper;
import jp.ac.gardavan.astro.xml.VizConfigParser;

import org.junit.Test;

/** The settings, script list and script template readers, on files of the test's own. */
public class ConfigFilesTest {

    @Test
    public void blankAndMissingSettingsAreNull() throws Exception {
        Path file = Files.createTempFile("netlab", ".xml");
        Files.writeString(file, "<config><param name=\"set\"> v </param><param name=\"blank\">  </param></config>");
        // The settings file and the reload flag are set through the shared instance before a fresh
        // reader is built.
        NetlabConfigReader reader = NetlabConfigReader.getInstance();
        reader.setConfigFile(file.toString());
        reader.setReload(true);
        reader = new NetlabConfigReader(); // reads the file again
        // Values are trimmed, so " v " reads as "v", while a value of only spaces reads as null,
        // just as a missing name does.
        assertEquals("v", reader.getConfigParameter("set"));
        assertNull(reader.getConfigParameter("blank"));
        assertNull(reader.getConfigParameter("missing"));
    }

    @Test
    public void aScriptsTemplateIsFilledWithItsValues() throws Exception {
        Path file = Files.createTempFile("viz", ".xml");
        Files.writeString(file, "<list><viz_script>s</viz_script><v_template>t.vtl</v_template>"
                + "<param>a</param><value>1</value><param>b</param><value>2</value></list>");
        Hashtable config = new VizConfigParser(file.toString()).getConfig();
        // v_template is kept in the script's value table but left out of its parameter list.
        assertEquals(Arrays.asList("a", "b"), config.get("s.list"));
        assertEquals(Arrays.asList("s"), config.get("name.list"));
        Hashtable values = (Hashtable) config.get("s");
        assertEquals("t.vtl", values.get("v_template"));
        // Velocity finds templates from the working folder here, as the host is not started
        Path template = Paths.get("target", "vt-test", "t.vtl");
        Files.createDirectories(template.getParent());
        // The "##" line is a Velocity comment, so the output starts at "read".
        Files.writeString(template, "## comment\nread $filename a=$a b=$b\n");
        Hashtable filled = new Hashtable();
        filled.put("a", values.get("a"));
        filled.put("b", values.get("b"));
        filled.put("filename", "work/3");
        // $filename, $a and $b are replaced from the table, giving "read work/3 a=1 b=2".
        assertEquals("read work/3 a=1 b=2\n", new VTemplateMapper().doMapping("target/vt-test/t.vtl", filled));
    }
}
