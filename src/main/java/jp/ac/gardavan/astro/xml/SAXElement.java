/*
 * Holds one tag name and its accumulated text, which may arrive in several chunks.
 */
package jp.ac.gardavan.astro.xml;

/*
膨大なタグを読むときはこのクラスを使うととりあえず便利
*/

class SAXElement {
	StringBuffer content = null;
	String name = null;

	SAXElement( String e_name ){
		this.name = e_name;
		this.content = new StringBuffer();
	}

	public void addContent( String e_content ){
		content.append(e_content);
	}

	public String getElement(){
		return name;
	}

	public String getContent(){
		return content.toString();
	}
}
