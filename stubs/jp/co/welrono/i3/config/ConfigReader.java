/*
 * Stand-in for the i3 framework's settings reader (the framework is not served by any registry).
 * Reads the name/value pairs of an XML settings file of the form
 * <config><param name="key">value</param>...</config>.
 */
package jp.co.welrono.i3.config;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ConfigReader {

    private final Map<String, String> parameters = new HashMap<String, String>();

    public ConfigReader(String file) throws IOException, SAXException {
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new java.io.File(file), new DefaultHandler() {
                private String name = null;
                private final StringBuilder value = new StringBuilder();

                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    if (qName.equals("param")) {
                        name = attributes.getValue("name");
                        value.setLength(0);
                    }
                }

                public void characters(char[] ch, int start, int length) {
                    value.append(ch, start, length);
                }

                public void endElement(String uri, String localName, String qName) {
                    if (qName.equals("param") && name != null) {
                        parameters.put(name, value.toString());
                        name = null;
                    }
                }
            });
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }

    public Map<String, String> getParameters() {
        return parameters;
    }
}
