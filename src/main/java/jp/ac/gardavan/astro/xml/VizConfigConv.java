/*
 * Works like the command converter but keys entries on "viz_script". It also stores "v_template"
 * text under that same key in the entry's table, and Viz303 reads it from there to find the
 * template file.
 */
package jp.ac.gardavan.astro.xml;

import java.util.Hashtable;
import java.util.Vector;

public class VizConfigConv extends ConfigConv {
	
    public VizConfigConv(Vector cont) {
		super(cont);
    }
    
    public void ConvLoop(SAXElement elm) {
		String elm_name = elm.getElement();
		String elm_content = elm.getContent();

		if (elm_name.equals("viz_script")) {
			names.add(elm_content);
			pt = new Hashtable();
			list = new Vector();
			config.put(elm_content, pt);
			config.put(elm_content + ".list", list);
		}
		if (elm_name.equals("v_template")) {
			pt.put(elm_name, elm_content);
		}
		if (elm_name.equals("param")) {
			param_name=elm_content;
			list.add(elm_content);
		}
		if (elm_name.equals("value")) {
			pt.put(param_name, elm_content);
		}

    }
}
