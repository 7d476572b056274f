/*
 * Reads the text of a Code element that lies inside a UranusRes element into resultCode with SAX.
 * Any Code outside UranusRes is ignored. resultCode stays empty if no such element appears.
 */
package telvelia.ivewer.app;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UranusResultHandler extends DefaultHandler {
	
	private Boolean expectingText = false;
	private String text = null;
	private Boolean inUranusRes= false;
	
	public String resultCode = "";
	
	@Override
	public void characters(char[] arg0, int start, int length) throws SAXException{
		if( expectingText){
			// Only the first characters chunk after a start tag is kept, because expectingText is
			// cleared at once.
			text = new String(arg0, start, length);
			expectingText = false;
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		expectingText = false;
	
		// When several Code elements sit inside UranusRes, the last one wins.
		if(localName.equalsIgnoreCase("Code") && inUranusRes)
			resultCode = text;
		if(localName.equalsIgnoreCase("UranusRes"))
			inUranusRes = false;

		text = "";
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		expectingText = true;
		if(localName.equalsIgnoreCase("UranusRes"))
			inUranusRes = true;
	}

}
