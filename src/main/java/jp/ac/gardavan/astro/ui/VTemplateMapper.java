/*
 * Renders a Velocity template with string values from a Hashtable and returns the result as text.
 */
package jp.ac.gardavan.astro.ui;

import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.context.AbstractContext;

public class VTemplateMapper {
    public String doMapping(String templateName,Hashtable tmpl) {
        StringWriter sw = new StringWriter();
        try {
        // Velocity is initialised on every call, before the context and template are used.
        Velocity.init();
        AbstractContext vc = new VelocityContext();
        Enumeration en = tmpl.keys();
        while(en.hasMoreElements()) {
            String key = (String)en.nextElement();
            // Each value is cast to String, so the template sees only strings.
            vc.put(key,(String)tmpl.get(key));
        }
        Template r = null;
        r = Velocity.getTemplate(templateName);
        if (r == null) { 
          System.out.println("templates is null");
          return null;
        }
        r.merge(vc,sw);
        sw.flush();
        sw.close();
        } catch (Exception e) {
          System.out.println(e);
        }
        return sw.toString();
    }
}
