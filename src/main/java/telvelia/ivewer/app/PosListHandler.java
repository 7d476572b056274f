/*
 * Collects the text of every Pos element in a reply, in document order, and returns them as an
 * array. The text buffer is reset on each start tag and appended across characters chunks, so
 * split text is kept whole. Empty Pos elements are skipped.
 */
package telvelia.ivewer.app;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PosListHandler extends DefaultHandler {
	private String lastText = null;
	private Boolean expectingText = false;
	private Vector<String> positions = new Vector<>();

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException{
		if( expectingText){
			lastText = lastText + new String(ch, start, length);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		expectingText = false;
		if(localName.equalsIgnoreCase("Pos")){
			if(null != lastText && !lastText.isEmpty() )
				positions.add(lastText);
		}
		lastText = "";
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		expectingText = true;
		lastText = "";
	}

	public String[] getPositions(){
		// Returns null instead of an empty array when no Pos text was found.
		if( positions.size() > 0)
			return positions.toArray(new String[positions.size()]);
		return null;
	}
}
