/*
 * Base converter whose constructor calls doConv. That method resets the shared fields, passes each
 * element to ConvLoop in document order, and then stores the collected names under "name.list".
 * Subclasses override ConvLoop, which runs during super construction.
 */
package jp.ac.gardavan.astro.xml;

import java.util.Hashtable;
import java.util.Vector;

public class ConfigConv {

	protected Hashtable config=null;
	protected Vector list = null;
	protected Vector names = null;
	protected Hashtable pt=null;
	protected SAXElement elm=null;
	protected String param_name =null;
	
    public ConfigConv(Vector cont) {
		doConv(cont);
    }

    public void doConv(Vector cont) {

		config = new Hashtable();
		list = new Vector();
		names = new Vector();

		for (int i = 0; i < cont.size(); i++) {
			this.elm = (SAXElement)cont.get(i);
			ConvLoop(elm);
		}
		
		config.put("name.list", names);


    }
    
    public void ConvLoop(SAXElement elm) {
		String elm_name = elm.getElement();
		String elm_content = elm.getContent();

		//Just for sample.
    }
    
    public Hashtable getConfig() {
		return config;
    }
}
