/*
 * Parses a visualization XML file with Xerces SAX, with external entities turned off. SAX2Handler
 * flattens the elements, and VizConfigConv builds the map that getConfig returns. If a
 * SAXException or IOException occurs, it is only printed, and getConfig returns null.
 */
package jp.ac.gardavan.astro.xml;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class VizConfigParser {

	Hashtable ht=null;

    public VizConfigParser(String file){
		SAX2Handler hdl = new SAX2Handler();
		XMLReader parser = new SAXParser();

		try { 
	     	//外部エンティティを読み込まない設定
	     	parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
	     	parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	     	parser.setContentHandler(hdl);

	     	//パーサに渡すもの
	     	parser.parse(file);

	     	//取り出し方法
	     	Vector cont=hdl.getContents();

	     	// The map has one table per script name, plus "<name>.list" and "name.list" entries.
	     	VizConfigConv conv=new VizConfigConv(cont);
	     	this.ht=conv.getConfig();

   	} catch (SAXException e) {
       	System.out.println("SAXException:"+e);
   	} catch (IOException e) {
       	System.out.println("IOException:"+e);
   	}
	}

	public Hashtable getConfig(){
		return this.ht;
	}
}
