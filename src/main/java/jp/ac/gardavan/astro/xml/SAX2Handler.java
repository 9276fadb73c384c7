/*
 * Flattens a parsed document into a document-order list of SAXElement objects. A stack tracks the
 * open elements, so each run of trimmed text is appended to the innermost open element only. The
 * contents are available after parsing finishes.
 */
package jp.ac.gardavan.astro.xml;

import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handlerは基本的にこのクラスを使い回す
 */
public class SAX2Handler extends DefaultHandler{

	Stack stack=null;
	Vector contents=null;
	/**
	 * The parser calls this first, so the list is new for each parse.
	 */
	public void startDocument(){
		this.stack=new Stack();
		this.contents=new Vector();
	}

	public void endDocument(){

	}

	//タグを読み込んだ時の処理
	public void startElement(String uri,String localName,String qName,Attributes attributes){
		SAXElement elm=new SAXElement(qName);
		this.contents.addElement(elm);
		this.stack.push(elm);
		
	}

	public void endElement(String uri,String localName,String qName){
		this.stack.pop();
	}

	//文字列を読み込んだ時の処理
	public void characters(char[] ch,int start,int length){
		String str=new String(ch,start,length).trim();
		SAXElement elm=(SAXElement)this.stack.peek();
		elm.addContent(str);

	}
	
	public Vector getContents(){
		return this.contents;
	}
}
