/*
 * SAX handler that collects the text of each Name element closed inside a Topology element into
 * the public names queue, in document order. Each name has its first three characters and its last
 * character removed.
 */
package telvelia.ivewer.app;

import java.util.LinkedList;
import java.util.Queue;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CameraNameHandler extends DefaultHandler {

	private String text = "";
	private Boolean inName=false, inTopology = false;
	public Queue<String> names = new LinkedList<String>();
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if(inName){
			text += new String(ch, start, length);
		}
		
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
	
		// Outside Topology every closing tag throws away the gathered text, so Name elements there
		// never reach the queue.
		if(!inTopology){
			inName=false;
			text = "";
			return;
		}
		
		if(localName.equalsIgnoreCase("Name")){
			// Drops three leading characters and one trailing character; for example, "abcdefg"
			// gives "def". The text must be at least four characters long, or subSequence throws.
			String name = text.subSequence(3, text.length()-1).toString();
			names.add(name);
			
			inName=false;
			text = "";
		}
		
		if(localName.equalsIgnoreCase("Topology")){
			inTopology = false;
		}
		
		
		
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
	
		if(localName.equalsIgnoreCase("Topology")){
			inTopology = true;
		}
		
		if(localName.equalsIgnoreCase("Name")){
			inName=true;
		}
		
	}

}
